/*
 * Binds each row of a two-dimensional string table, one String[] per song or video, to a list row,
 * and wires that row's buttons to the app's shared player, download and caller-tune flows. getView
 * chooses between a song layout and a video layout from the static Constants.bSongButton flag, and
 * highlights the row matching the currently playing URL. It stores the row array as the tag of
 * each button container, so the click handlers read their data back through getTag. The
 * caller-tune path runs from the click handler through makeAlertDialog and removeNull to
 * makecallCRBT and CallToSetCRBT. The alertDialog field must be assigned before CallToSetCRBT
 * runs, because that method dismisses it. Many fields are static, so their state is shared across
 * all instances and all rows.
 */
package com.cyrenia.bollywood_trending_songs.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.youtube.player.YouTubePlayer;
import com.cyrenia.bollywood_trending_songs.CommonMethods;
import com.cyrenia.bollywood_trending_songs.Constants;
import com.cyrenia.bollywood_trending_songs.GenericOnTouchListner;
import com.cyrenia.bollywood_trending_songs.HomeFragment;
import com.cyrenia.bollywood_trending_songs.MainActivity;
import com.cyrenia.bollywood_trending_songs.R;
import com.cyrenia.bollywood_trending_songs.YTOnInitializedListener;
import com.cyrenia.bollywood_trending_songs.services.DownloadServices8;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class SongListAdapter extends BaseAdapter {

	/**
	 * Static and shared by every adapter; strVideoId is set by the video click handler to the
	 * tapped row's video id.
	 */
	public static String destinationDirName, imgName, strVideoId, strUrl;
	public String strBannersongsUri;
	public TextView dialog_title, dialog_message;
	public String operatorName, callNo;
	public boolean bchkSongExist;
	public ListView list_operator;
	public static boolean bFromRemoveSongfromQ = false;
	/**
	 * Replaced by makeAlertDialog on each caller-tune tap with a compacted array of operator
	 * labels.
	 */
	public String[] arrOperators1 = new String[10];
	public ArrayList<String[][]> arrProgramList, arrWallList;
	private String[][] mtitle;
	/**
	 * Selects which lists keep the favourite button; see the checks near the end of getView.
	 */
	private int iPosition = 0;
	private String strListTitle;
	/**
	 * Static, so each constructor call replaces the context for every existing instance.
	 */
	private static Context context;
	private LayoutInflater inflater;
	/**
	 * These static view fields are reassigned on every getView call, so they always point at the
	 * views of the row built most recently, not at the row that was tapped.
	 */
	public static TextView tv_SongTitle, tv_SongArtist;
	/**
	 * Time of the last accepted download tap, shared by all rows of this adapter; it starts at 0,
	 * so the first tap always passes the 3000 ms check.
	 */
	private long lPreveTimeInMilis = 0;
	public long avlbl_memory;
	public static ImageView imv_SongThumb, btn_fav, btn_options;
	public static LinearLayout ll_btn_option_container,
			ll_btn_download_container, ll_btn_caller_container,
			ll_btn_video_container, ll_btn_play_container,
			ll_btn_textConatai;
	public static ProgressBar asyncLoading;
	private String filename = "";
	public String strOeratorCode;
	public AlertDialog alertDialog;
	NativeExpressAdView adView;
	private PopupMenu.OnMenuItemClickListener itemClickListener = null;
	/**
	 * Holds the file names that UpdateCount has already queued on this adapter.
	 */
	private ArrayList<String> downloadArraylist = new ArrayList<String>();
	public static ImageView btn_Play, btn_video, imv_SongThumbPause,
			imv_SongThumbPlay;
	public String strURL;
	public RelativeLayout showThumbnail;
	/**
	 * The copy is shallow: only the outer array is duplicated, so the row arrays stay shared with
	 * the caller. i is stored as iPosition.
	 */
	public SongListAdapter(Context c, String[][] title, String allSongsFileName,
			int i) {
		context = c;
		mtitle = Arrays.copyOf(title, title.length);
		strListTitle = allSongsFileName;
		iPosition = i;
	}

	@Override
	public int getCount() {
		// One list row per element of the outer array.
		return mtitle.length;
	}

	@Override
	public Object getItem(int i) {
		// Returns the boxed position, not the row data.
		return i;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each call inflates a fresh row, fills it from mtitle[position] and attaches new click
	 * listeners that capture this adapter's fields.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vi = inflater.inflate(R.layout.new_list_item, parent, false);

		tv_SongTitle = (TextView) vi.findViewById(R.id.txtPrimary_SongTitle);
		tv_SongArtist = (TextView) vi
				.findViewById(R.id.txtSecondary_SongArtist);
		imv_SongThumb = (ImageView) vi.findViewById(R.id.item_thunbnail);
		// Starts an asynchronous load of the row thumbnail into this row's own ImageView.
		new ImageDownloaderTask(imv_SongThumb, context).execute(mtitle[position][Constants.IMAGE_URI]);
		asyncLoading = (ProgressBar) vi.findViewById(R.id.asyncLoadingPB);
		btn_fav = (ImageView) vi.findViewById(R.id.btn_fav);
		btn_options = (ImageView) vi.findViewById(R.id.btn_options);
		btn_Play = (ImageView) vi.findViewById(R.id.btn_play);
		btn_video = (ImageView) vi.findViewById(R.id.btn_video);
		ll_btn_textConatai = (LinearLayout) vi.findViewById(R.id.mainLayout);

		ll_btn_option_container = (LinearLayout) vi
				.findViewById(R.id.btn_options_container);
		ll_btn_download_container = (LinearLayout) vi
				.findViewById(R.id.btn_download_container);
		ll_btn_video_container = (LinearLayout) vi
				.findViewById(R.id.btn_video_container);
		ll_btn_caller_container = (LinearLayout) vi
				.findViewById(R.id.btn_caller_container);
		ll_btn_play_container = (LinearLayout) vi
				.findViewById(R.id.playButton);
		showThumbnail =(RelativeLayout) vi.findViewById(R.id.asyncLoadingProgress1);
		imv_SongThumbPause = (ImageView) vi
				.findViewById(R.id.item_thunbnailPause);
		imv_SongThumbPlay = (ImageView) vi
				.findViewById(R.id.item_thunbnailPlay);
		strURL = mtitle[position][Constants.SONG_URI];
		// Song mode shows the play button and hides the video button and the thumbnail overlay;
		// the caller-tune button appears only when the track id is found by
		// CommonMethods.isCRBTcontaints.
		if (Constants.bSongButton) {
		
				try {
					ll_btn_play_container.setVisibility(View.VISIBLE);
					ll_btn_video_container.setVisibility(View.GONE);
					showThumbnail.setVisibility(View.GONE);
					if (mtitle[position][Constants.TRACK_ID] != null) {
						if (CommonMethods.isCRBTcontaints(
								mtitle[position][Constants.TRACK_ID], context)) {
							ll_btn_caller_container.setVisibility(View.VISIBLE);
						} else {
							ll_btn_caller_container.setVisibility(View.GONE);
						}
					}
					if (CommonMethods.CheckSongFileExistInDownloadFolder(
							mtitle[position][Constants.SONG_URI],
							mtitle[position][Constants.SONG_TITILE], context)) {
						
						btn_fav.setImageResource(R.drawable.thumb);
					} else {
						btn_fav.setImageResource(R.drawable.thumb);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
		}
		// Video mode shows the thumbnail and the video button and hides every other action
		// container.
		if (!Constants.bSongButton) {
			btn_video.setImageResource(R.drawable.video);
			showThumbnail.setVisibility(View.VISIBLE);
			ll_btn_video_container.setVisibility(View.VISIBLE);
			ll_btn_download_container.setVisibility(View.GONE);
			ll_btn_caller_container.setVisibility(View.GONE);
			ll_btn_option_container.setVisibility(View.GONE);
			ll_btn_play_container.setVisibility(View.GONE);
		}

		// The URL extension picks the styling. An ".mp3" row gets normal colours, and an ".mp4"
		// row gets white bold text.
		if (strURL != null && strURL.contains(".mp3")) {
			tv_SongTitle.setTextColor(ContextCompat.getColor(context, R.color.normal_text_color));
			tv_SongTitle.setTypeface(tv_SongTitle.getTypeface(), Typeface.BOLD);
			tv_SongArtist.setTextColor(ContextCompat.getColor(context, R.color.normal_text_color));
			// In video mode, outside wallpaper mode, the row whose video id matches the one being
			// played gets the white border and pink text.
			if (!Constants.bSongButton && !Constants.bWallpaper) {
				if (Constants.strCurrentSongYoutube_URL != null) {
					if (Constants.strCurrentSongYoutube_URL
							.equalsIgnoreCase(mtitle[position][Constants.YOUTTUBE_URI])) {
						ll_btn_textConatai
								.setBackgroundResource(R.drawable.set_white_border);
						tv_SongTitle.setTextColor(Color.parseColor("#fe0089"));
						tv_SongTitle.setTypeface(tv_SongTitle.getTypeface(),
								Typeface.BOLD);
						tv_SongArtist.setTextColor(Color.parseColor("#fe0089"));
					}
				}
			}
			// In song or wallpaper mode, the row whose URL matches the current song is
			// highlighted, and its overlay shows pause while the shared MediaPlayer is playing and
			// play otherwise.
			if (Constants.bSongButton || Constants.bWallpaper) {
				if (Constants.strCurrentSong_URL.equalsIgnoreCase(strURL)) {
					ll_btn_textConatai
							.setBackgroundResource(R.drawable.set_white_border);
					tv_SongArtist.setTextColor(ContextCompat.getColor(context, R.color.press_text_color));
					tv_SongTitle.setTextColor(ContextCompat.getColor(context, R.color.press_text_color));
					tv_SongTitle.setTypeface(tv_SongTitle.getTypeface(),
							Typeface.BOLD);
					if (GenericOnTouchListner.mediaPlayer != null) {
						if (GenericOnTouchListner.mediaPlayer.isPlaying()) {
							imv_SongThumbPause.setVisibility(View.VISIBLE);
							imv_SongThumbPlay.setVisibility(View.GONE);

						} else {
							imv_SongThumbPause.setVisibility(View.GONE);
							imv_SongThumbPlay.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			if (CommonMethods.CheckSongFileExistInDownloadFolder(
					mtitle[position][Constants.SONG_URI],
					mtitle[position][Constants.SONG_TITILE], context)) {
				btn_fav.setImageResource(R.drawable.thumb);
			} else {
				btn_fav.setImageResource(R.drawable.thumb);
			}

			// A video id counts only if it is non-null, is not the literal "null", has no space
			// and is longer than one character; for example "null" or "a" leave the video button
			// in its earlier state.
			if (mtitle[position][Constants.YOUTTUBE_URI] != null
					&& !mtitle[position][Constants.YOUTTUBE_URI]
							.equalsIgnoreCase("null")
					&& !mtitle[position][Constants.YOUTTUBE_URI].contains(" ")
					&& mtitle[position][Constants.YOUTTUBE_URI].length() > 1) {
				ll_btn_video_container.setVisibility(View.VISIBLE);
			}
		} else if (strURL != null && strURL.contains(".mp4")) {
			tv_SongTitle.setTextColor(Color.WHITE);
			tv_SongTitle.setTypeface(tv_SongTitle.getTypeface(), Typeface.BOLD);
			tv_SongArtist.setTextColor(Color.WHITE);
		}
		// Each container carries the whole row array so its click handler can read every column
		// with getTag.
		ll_btn_download_container.setTag(mtitle[position]);
		ll_btn_caller_container.setTag(mtitle[position]);
		ll_btn_option_container.setTag(mtitle[position]);
		ll_btn_video_container.setTag(mtitle[position]);
		ll_btn_play_container.setTag(mtitle[position]);

		tv_SongTitle.setText(mtitle[position][Constants.SONG_TITILE]);
		tv_SongArtist.setText(mtitle[position][Constants.ARTIST_NAME]);

		// A promotional title replaces the song title only in video mode and only when it is
		// neither "null" nor empty; otherwise the song title set above stays in place.
		try {
			if (mtitle[position][Constants.PROMOTIONAL_TITLE] != null) {
				if (!mtitle[position][Constants.PROMOTIONAL_TITLE]
						.equalsIgnoreCase("null")
						&& !mtitle[position][Constants.PROMOTIONAL_TITLE]
								.equalsIgnoreCase("")) {
					if (!Constants.bSongButton) {
						tv_SongTitle
								.setText(mtitle[position][Constants.PROMOTIONAL_TITLE]);
					} else {
						tv_SongTitle
								.setText(mtitle[position][Constants.SONG_TITILE]);
					}
				}
			} else {
				tv_SongTitle.setText(mtitle[position][Constants.SONG_TITILE]);
			}
		} catch (Exception e) {
			tv_SongTitle.setText(mtitle[position][Constants.SONG_TITILE]);
			e.printStackTrace();
		}

		tv_SongArtist.setText(mtitle[position][Constants.ARTIST_NAME]);
		// After songs are loaded, non-mp3 rows lose the favourite button, and mp3 rows show it
		// together with the options container.
		if (Constants.bSongs_Loaded) {
			if (!strURL.contains(".mp3")) {

				btn_fav.setVisibility(View.GONE);
			} else {
				btn_fav.setVisibility(View.VISIBLE);
				ll_btn_option_container.setVisibility(View.VISIBLE);
			}
		}
		// If songs are not loaded, the favourite button stays only for list positions 0, 1, 2, 8,
		// 9 and 10. For example iPosition 5 hides it, and iPosition 11 hides it in every case
		// below.
		if ((iPosition != 0) && (iPosition != 1) && (iPosition != 2)
				&& (iPosition != 9) && (iPosition != 8) && !Constants.bSongs_Loaded&&iPosition != 10) {
			btn_fav.setVisibility(View.GONE);

		}
		
		if (iPosition == 11) {
			btn_fav.setVisibility(View.GONE);
		}
		// Tags are the song URI plus a fixed suffix, so both buttons of a row can be told apart by
		// the same key.
		btn_fav.setTag(mtitle[position][Constants.SONG_URI] + "::btn_fav");
		btn_options.setTag(mtitle[position][Constants.SONG_URI]
				+ "::btn_options");

		// Caller-tune tap: requires a SIM, loads the per-operator entries for the track, and then
		// either dials at once with a stored operator name or lets the user pick one from a
		// dialog.
		ll_btn_caller_container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

					TelephonyManager manager = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					int simState = manager.getSimState();
					// Any SIM state other than absent is accepted, including locked states.
					if (simState != TelephonyManager.SIM_STATE_ABSENT) {

						
							final String TAG[] = (String[]) v.getTag();
							try {
								final String[][] arrCRBT = CommonMethods
										.getCRBTListFromDb(context,
												TAG[Constants.TRACK_ID]);
								// Null when the database returns no entries, and empty when every
								// operator column is null or "null"; in both cases no dialog is
								// shown.
								arrOperators1 = makeAlertDialog(arrCRBT, TAG);
							} catch (Exception e1) {
								e1.printStackTrace();
							}

							if (arrOperators1 != null && arrOperators1.length > 0) {
								AlertDialog.Builder dialog = new AlertDialog.Builder(
										MainActivity.cContext);
								// Created in both branches because CallToSetCRBT dismisses
								// alertDialog after dialling.
								alertDialog = dialog.create();
								// A stored operator name other than "Failed" skips the picker and
								// dials right away for that operator.
								if (Constants.strOperatorName != null
										&& !Constants.strOperatorName
												.equalsIgnoreCase("Failed")) {
									asyncLoading.setVisibility(View.VISIBLE);
									makecallCRBT(TAG[Constants.TRACK_ID], 1,
											TAG[Constants.SONG_TITILE],
											Constants.strOperatorName);

								} else {
									alertDialog.show();
									alertDialog
											.setContentView(R.layout.dialog_caller_tone);
									dialog_title = (TextView) alertDialog
											.findViewById(R.id.dialogTitle);
									dialog_message = (TextView) alertDialog
											.findViewById(R.id.dialog_message);
									list_operator = (ListView) alertDialog
											.findViewById(R.id.list_operator);
									// Titles are cut to 25 characters before the fixed "..."
									// suffix; a 30-character title shows its first 25, and a
									// 10-character title shows in full, still followed by "...".
									int iLength = TAG[Constants.SONG_TITILE]
											.length();
									if (iLength > 25) {
										iLength = 25;
									}
									dialog_title.setText("Set \""
											+ TAG[Constants.SONG_TITILE]
													.substring(0, iLength)
											+ "...\" Song as your Ring Back Tone");

									dialog_message.setText(" Select your Network");

									ArrayAdapter<String> all_songs_adapater = new ArrayAdapter<String>(
											context,
											R.layout.dialog_caller_adapter,
											R.id.txtOperator_Title,
											arrOperators1);

									list_operator
											.setAdapter(all_songs_adapater);

									list_operator
											.setOnItemClickListener(new AdapterView.OnItemClickListener() {

												@Override
												public void onItemClick(
														AdapterView<?> adapterView,
														View view, int operatorPosition,
														long id) {

													operatorName = (String) adapterView
															.getItemAtPosition(operatorPosition);
													// Rows of length 7 supply the id from the
													// YOUTTUBE_URI column instead of TRACK_ID.
													if (TAG.length == 7) {

														makecallCRBT(
																TAG[Constants.YOUTTUBE_URI],
																operatorPosition, TAG[Constants.SONG_TITILE],
																operatorName);
													} else {
														makecallCRBT(
																TAG[Constants.TRACK_ID],
																operatorPosition, TAG[Constants.SONG_TITILE],
																operatorName);
													}
												}
											});
								}
							}
						
					} else {
						Toast.makeText(context, "SIM card Not Available",
								Toast.LENGTH_SHORT).show();
					}
			}
		});

		// Video tap: starts the tapped row's video in the shared YouTube player, hides the sliding
		// audio player, and records the current video id so getView highlights this row.
		ll_btn_video_container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					if (!Utilities.isNetworkAvailable(context)) {
						CommonMethods.openNetworkAlert(context);
					} else {
						try {
							// Touches the shared player first; if that throws, the tap ends with a
							// toast before any state is changed.
							YTOnInitializedListener.youTubePlayer.setManageAudioFocus(true);

						} catch (Exception e) {
							Toast.makeText(context,
									"Can not start video due to internal error",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// Pauses audio playback so it does not overlap the video.
						GenericOnTouchListner.pauseButtonClick(MainActivity.pauseButton);
						final String TAG[] = (String[]) v.getTag();
						Constants.REQ_CODE = 0;
						// Reaches the row root through two parents, which relies on the container
						// sitting exactly two levels below the row layout.
						LinearLayout llholder = (LinearLayout) v.getParent()
								.getParent();
						LinearLayout ll_btn_textConatai = (LinearLayout) llholder
								.findViewById(R.id.mainLayout);
						TextView tv_SongTitle = (TextView) llholder
								.findViewById(R.id.txtPrimary_SongTitle);
						TextView tv_SongArtist = (TextView) llholder
								.findViewById(R.id.txtSecondary_SongArtist);
						strVideoId = TAG[Constants.YOUTTUBE_URI];
						final String VsongName = TAG[Constants.SONG_TITILE];
						Constants.strCurrentSongYoutube_URL = TAG[Constants.YOUTTUBE_URI];

						HomeFragment.setViewTransparent(
								HomeFragment.lv_SongList, context);

						YouTubePlayer.PlayerStyle style = YouTubePlayer.PlayerStyle.DEFAULT;
						YTOnInitializedListener.youTubePlayer.setPlayerStyle(style);
						try{
							YTOnInitializedListener.youTubePlayer.loadVideo(strVideoId);
						}catch(Exception e){
							e.printStackTrace();
						}

						((Activity) MainActivity.cContext).findViewById(R.id.slidingPlayerContainer).setVisibility(
								View.GONE);
						Fragment frag = ((Activity) MainActivity.cContext)
								.getFragmentManager().findFragmentById(
										R.id.content_frame);
						// Layout changes apply only while the home fragment holds the content
						// frame.
						if (frag instanceof HomeFragment) {
							HomeFragment.coverFlow.setVisibility(View.VISIBLE);

							((Activity) MainActivity.cContext).findViewById(R.id.main_holder_Coverflow)
									.setVisibility(View.GONE);
							((Activity) MainActivity.cContext).findViewById(R.id.LinearLayout1)
							.setVisibility(View.VISIBLE);
							if (HomeFragment.lv_SongList != null)

							HomeFragment.lv_SongList.setPadding(0, 0, 0, 0);
						}


						YTOnInitializedListener.youTubePlayer.setFullscreen(true);
						YTOnInitializedListener.youTubePlayer.setFullscreenControlFlags(8);
						YTOnInitializedListener.youTubePlayer.setFullscreenControlFlags(15);

						YTOnInitializedListener.youTubePlayer.setPlayerStyle(style);
						YTOnInitializedListener.youTubePlayer.setFullscreenControlFlags(5);
						MainActivity.youTubeView.setVisibility(View.VISIBLE);
						YTOnInitializedListener.youTubePlayer.play();

						// Reporting runs on a background thread so the click handler does not wait
						// for it.
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									CommonMethods.callFlurryAgentForUserPath(
											context, "video", VsongName,"Video song streaming");
									CommonMethods
											.UpdateDownloadORStreamOnServer(
													3,
													VsongName,
													1,
													context);

								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}

						}).start();

						// Clears the tapped button's margins and gives the song list a bottom
						// margin of the video-section dimension, in pixels.
						ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v
								.getLayoutParams();
						mlp.setMargins(0, 0, 0, 0);

						int dim =	(int)context.getResources().getDimension(R.dimen.padding_bottom_videoSection);
						ViewGroup.MarginLayoutParams listParams = (ViewGroup.MarginLayoutParams) HomeFragment.lv_SongList
								.getLayoutParams();
						listParams.setMargins(0, 0, 0, dim);
					}
			}
		});
		ll_btn_download_container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// ignore repeated taps within 3 seconds
				long diff=Calendar.getInstance().getTimeInMillis()-lPreveTimeInMilis;
				// Taps are accepted at most once per 3000 ms across all rows. A tap at t+2000 is
				// ignored, and because only accepted taps reset the timestamp, a tap at t+3500
				// passes.
				if(diff>=3000){
					lPreveTimeInMilis= Calendar.getInstance().getTimeInMillis();
				
					if(!Utilities.isNetworkAvailable(context)){
						CommonMethods.openNetworkAlert(context);
					}else{
					
							String[] arr = (String[])v.getTag();
							// Copies the row and its URL and duration into shared Constants for
							// the download and purchase flows that run after this handler.
							Constants.setArr_FrtmDwnldData = Arrays.copyOf(arr, arr.length);
							String songURL= arr[Constants.SONG_URI];
							String songTitle= arr[Constants.SONG_TITILE];
							Constants.strDownloadSong_Duration=arr[Constants.SONG_DURATION];
							Constants.songUrlTofrtmDwnld = songURL;
							avlbl_memory=CommonMethods.FreeMemory();
							// Free memory, as reported by CommonMethods.FreeMemory, must exceed 15
							// before any download path runs.
							if(avlbl_memory>15)
							{
								// An existing file starts the download routine. A matching temp
								// file means a download is in progress, and its name is the URL
								// from its last "/" onward plus "temp": ".../abc.mp3" gives
								// "/abc.mp3temp". Otherwise the purchase flow starts with the row.
								if(CommonMethods.CheckSongFileExistInDownloadFolder(songURL,songTitle,context)){
									CommonMethods.FrtmDownldSong(context);
									Constants.PaymentSuccess = 5;
									Toast.makeText(context, "Song is Downloading ",Toast.LENGTH_SHORT).show();
								}else if(CommonMethods.CheckSongFileExistInDownloadFolder(songURL,songURL.substring(songURL.lastIndexOf("/"))+"temp",context)){
									Toast.makeText(context, "Please wait Song is Downloading ",Toast.LENGTH_SHORT).show();
								}else
								MainActivity.purchaseSong(arr);

							}

							else
								Toast.makeText(context, "Sorry, there is insufficient space available on your mobile. Request to delete unwanted content or clear memory", Toast.LENGTH_SHORT).show();

						}
					}
						
				}
			});

		return vi;

	}// end of getView

	/**
	 * Runs on a new thread: scans downloadArraylist for the first passed file name, then records
	 * it, adds the row to the download queue with the current time, and starts DownloadServices8
	 * with the file-name array as an extra.
	 */
	private void UpdateCount(final String[] strTag,
			final String[] strPassedFileName) {

		Thread myThread = new Thread(new Runnable() {

			@SuppressWarnings("resource")
			@Override
			public void run() {
				int i = 0;
				for (i = 0; i < downloadArraylist.size(); i++) {
					if (strPassedFileName[0]
							.equalsIgnoreCase(downloadArraylist.get(i))) {

						break;
					}
				}
				if (i != downloadArraylist.size() - 1) {

					downloadArraylist.add(strPassedFileName[0]);

					CommonMethods.AddToDownloadQueue(MainActivity.cContext,
							strTag, Utilities.getCurrentDateTimeinMillis(),
							"audio", 0);

					Intent dwnldService = new Intent(context,
							DownloadServices8.class);
					dwnldService.putExtra("fileName", strPassedFileName);
					context.startService(dwnldService);

				}
			}
		});
		myThread.start();
	}

	/**
	 * Looks up the dial number stored for this track and operator; when none is found, nothing
	 * happens. xPosition is not read.
	 */
	public void makecallCRBT(String TRACK_ID, int xPosition,
			String strSongTitle, String operatorName) {
		String strCallerDB = CommonMethods.getCRBTSingleDb(context, TRACK_ID,
				operatorName);
		if (strCallerDB != null) {
			CallToSetCRBT(strCallerDB, operatorName, strSongTitle);
		}
	}

	/**
	 * Hides the shared progress bar, places a direct call to the number through a tel: URI (this
	 * needs call permission), then closes the operator dialog.
	 */
	private void CallToSetCRBT(String callNumber, String operatorName,
			String strSongTitle) {
		if (callNumber != null) {
			asyncLoading.setVisibility(View.GONE);
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + callNumber));
			context.startActivity(callIntent);
			alertDialog.dismiss();

			CommonMethods.callFlurryAgentForUserPath(context, "CRBT",
					operatorName + "::" + strSongTitle,
					"CRBT_CALL_INITIATED");

			// Reports the call to the server with a last argument of 1 when a network is available
			// and 0 when it is not.
			if (Utilities.isNetworkAvailable(context)) {
				CommonMethods.UpdateCRBTOnServer(2, operatorName
						+ "::" + strSongTitle, 1, context);
			} else {
				CommonMethods.UpdateCRBTOnServer(2, operatorName
						+ "::" + strSongTitle, 0, context);
			}
		}
	}

	/**
	 * Reads only the first row of arrCRBT, using columns 3 to 13, since arrOperators1.length - 1
	 * is 14. Each column holding a value other than null or "null" appends its operator label, so
	 * filled columns 3 and 5 yield a two-element array in that order.
	 */
	public String[] makeAlertDialog(String[][] arrCRBT, String[] strTAG) {
		if (arrCRBT == null) {

			return null;
		}
		int iSize = 1;
		arrOperators1 = new String[15];
		int iCount = 0;
		try {
			for (int i = 0; i < iSize; i++) {// AIRTEL, VODAFONE, IDEA, AIRCEL,
												// DOCOMO, UNINOR, BSNL, MTS,
												// MTNL, RELIANCE, VIDEOCON
				for (int j = 3; j < arrOperators1.length - 1; j++) {
					if ((arrCRBT[i][j]) != null
							&& !arrCRBT[i][j].equalsIgnoreCase("null")) {
						if (j == 3) {
							arrOperators1[iCount] = "Airtel";
						}
						if (j == 4) {
							arrOperators1[iCount] = "Vodafone";
						}
						if (j == 5) {
							arrOperators1[iCount] = "IDEA";
						}
						if (j == 6) {
							arrOperators1[iCount] = "Aircel";
						}
						if (j == 7) {
							arrOperators1[iCount] = "Docomo";
						}
						if (j == 8) {
							arrOperators1[iCount] = "Uninor";
						}
						if (j == 9) {
							arrOperators1[iCount] = "BSNL";
						}
						if (j == 10) {
							arrOperators1[iCount] = "MTS";
						}
						if (j == 11) {
							arrOperators1[iCount] = "MTNL";
						}
						if (j == 12) {
							arrOperators1[iCount] = "Reliance";
						}
						if (j == 13) {
							arrOperators1[iCount] = "Videocon";
						}
						iCount++;
					}
				}
			}
			// Compacts the 15-slot array so the dialog lists only real labels.
			arrOperators1 = removeNull(arrOperators1);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrOperators1;
	}

	/**
	 * Keeps the non-null entries in their original order; an all-null or empty input gives an
	 * empty array.
	 */
	public String[] removeNull(String[] arr) {
		ArrayList<String> aux = new ArrayList<String>();
		for (String str : arr) {
			if (str != null) {
				aux.add(str);
			}
		}
		return aux.toArray(new String[aux.size()]);
	}

}
