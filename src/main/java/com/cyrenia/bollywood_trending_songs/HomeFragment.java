/*
 * Runs the home screen: a banner cover flow that advances itself every five seconds, and a song
 * list below it with left and right buttons that step through the list titles in
 * Constants.astrListTitle. onCreateView binds the views, starts the YouTube player and loads the
 * ad. onStart picks the list to show and restarts the slideshow chain. SetListViewAdapter fills
 * the list from Constants.AudioData, rebuilding it from stored JSON when it is empty. A row tap
 * queues that song and starts or toggles playback through MainActivity and GenericOnTouchListner.
 * Most state is held in static fields here and in Constants, so it outlives any one fragment
 * instance.
 */
package com.cyrenia.bollywood_trending_songs;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubePlayerView;
import com.cyrenia.bollywood_trending_songs.util.CoverFlow;
import com.cyrenia.bollywood_trending_songs.util.SongListAdapter;
import com.cyrenia.bollywood_trending_songs.util.Utilities;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, View.OnTouchListener {

	View view;

	public static ListView lv_SongList;

	public static Context cContext;
	/**
	 * Holds a copy of the Constants.AudioData rows made by SetCurrentSong; SetListViewAdapter sets
	 * it back to null.
	 */
	public static String[][] data = null;
	ImageButton btnLeft, btnRight;
	TextView custom_text;
	/**
	 * Used only as the title of the adapter in the artist album branch of onStart.
	 */
	String strListTitle = "Top Videos";
	private TextView tv_listTitle;
	public ImageButton album_btnPlayAll;
	public static CoverFlow coverFlow;
	public static SongListAdapter listAdapter;
	LinearLayout ll_main_holder_Coverflow, ll_homeCoverflowWrapper;
	LinearLayout ll_btn_right;
	View fll, layout;
	ProgressBar progressBar;
	RelativeLayout album_details_layout;
	/**
	 * Index last reported by the cover flow's onItemSelected; the banner click reads the title
	 * column 2 of this row.
	 */
	public static int cover_position = 0;
	public static int noti_item_id;
	/**
	 * Track id from the "fromNotification" argument; SetListViewAdapter plays it once and then
	 * resets it to null.
	 */
	public static String isrcFromNoti = null;
	public boolean bClickOnBanner = false;
	String strTitle = "";

	/**
	 * Row of Constants.astrListTitle for the list now shown; static, so it persists across
	 * fragment instances until onStart overwrites it.
	 */
	public static int iPosition = 0;

	public static int iListItemType = 0;
	public static YTOnInitializedListener yt;

	/**
	 * 1 pauses the slideshow (set by onPause and by a banner click); 0 lets the runnable
	 * reschedule itself and advance.
	 */
	public static int handlerWait = 0;
	public static Object slideShow = new Object();

	JSONArray AdditionalArray;
	ImageView albumImage;
	TextView album_primary_bold_text, album_secondary_lite_text;

	public static boolean isBannerdataNull = true;
	View layoutSeperator;
	private int PicPosition;
	private Handler handler = new Handler();
	int iStartIndex = 0;

	/**
	 * Each tick schedules the next one 5000 ms later before advancing, so the chain continues only
	 * while handlerWait is not 1; once a tick sees 1 the chain stops, and only onStart starts it
	 * again.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {

			synchronized (slideShow) {
				if (handlerWait != 1) {
					handler.postDelayed(this, 5000L);
				}
			}
			myslideshow();
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.main, container, false);
		// ImageAdapter's constructor later overwrites this static with the activity passed from
		// onStart.
		cContext = getActivity().getApplicationContext();
		// getArguments() must be non-null here, so the fragment has to be created with an
		// arguments bundle.
		isrcFromNoti = getArguments().getString("fromNotification");
		noti_item_id = getArguments().getInt("noti_item_id");
		fll = view.findViewById(R.id.album_details_adView);

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		coverFlow = (CoverFlow) view.findViewById(R.id.coverflow);
		
		lv_SongList = (ListView) view.findViewById(R.id.pulltorefreshlistview1);

		btnLeft = (ImageButton) view.findViewById(R.id.btnLeft);
		btnRight = (ImageButton) view.findViewById(R.id.btnRight);
		ll_main_holder_Coverflow = (LinearLayout) view.findViewById(R.id.main_holder_Coverflow);
		ll_homeCoverflowWrapper = (LinearLayout) view.findViewById(R.id.homeCoverflowWrapper);
		ll_btn_right = (LinearLayout) view.findViewById(R.id.ll_btn_right);
		
		album_details_layout = (RelativeLayout) view
				.findViewById(R.id.album_details_layout);
		albumImage = (ImageView) view.findViewById(R.id.albumImage);
		album_primary_bold_text = (TextView) view
				.findViewById(R.id.primary_bold_text);
		album_secondary_lite_text = (TextView) view
				.findViewById(R.id.secondary_lite_text);
		album_btnPlayAll = (ImageButton) view.findViewById(R.id.btnPlayAll);
		tv_listTitle = (TextView) view.findViewById(R.id.tv_listTitle);

		layoutSeperator = view.findViewById(R.id.layoutseperatorview);
		layoutSeperator.setVisibility(View.VISIBLE);

		// Inflated once; onItemClick sets the message text on it and reuses it as a custom toast
		// view.
		LayoutInflater li = getActivity().getLayoutInflater();
		layout = li.inflate(R.layout.custom_toast,
				(ViewGroup) view.findViewById(R.id.custom_toast_layout));
		custom_text = (TextView) layout
				.findViewById(R.id.custom_toast_message);

		// Depends on iListItemType from an earlier visit, because the field is static.
		if (iListItemType == Constants.iSongList) {
			lv_SongList.setScrollingCacheEnabled(false);
		}

		lv_SongList.setOnItemClickListener(this);

		// The buttons use touch listeners rather than click listeners; onTouch forwards
		// ACTION_DOWN to onClick.
		btnLeft.setOnTouchListener(this);
		btnRight.setOnTouchListener(this);
		ll_btn_right.setOnTouchListener(this);

		coverFlow.setAnimationCacheEnabled(false);
		Constants.bSearchViewItemClick = false;
		Constants.bInsearchFragment = false;
		Constants.iList_Download = 0;

		// The player view is stored on MainActivity's static field, and yt receives the
		// initialization result.
		MainActivity.youTubeView = (YouTubePlayerView) view.findViewById(R.id.youtube_view_main);
		yt = new YTOnInitializedListener();
		MainActivity.youTubeView.initialize(Constants.YT_KEY, yt);

		/*
		 * Show the sliding player when the player queue has songs.
		 */

		if (Constants.player_queue.size() > 0) {
			getActivity().findViewById(R.id.slidingPlayerContainer).setVisibility(View.VISIBLE);
		}

		// Without a network, no ad is requested and its container is hidden.
		if (Utilities.isNetworkAvailable(getActivity())) {
			CommonMethods.loadAd(view, MainActivity.cContext);
		} else {
			fll.setVisibility(View.GONE);
		}

		// Keeps the screen on only while the shared media player is playing; otherwise the flag is
		// cleared.
		if ((GenericOnTouchListner.mediaPlayer != null
				&& GenericOnTouchListner.mediaPlayer.isPlaying()))
			getActivity().getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getActivity().getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		
		Log.e("sonyjivetest","in on Start");

		// A present value is parsed with Integer.parseInt, which throws on non-numeric text; when
		// absent, list row 1 is shown and iStartIndex is 0.
		String str_iPosition = getArguments().getString("iPosition");
		
		if (str_iPosition != null) {
			iPosition = Integer.parseInt(str_iPosition);
			iStartIndex = iPosition;
		} else {
			iPosition = 1;
			iStartIndex = 0;
		}

		MainActivity.youTubeView.setVisibility(View.GONE);
		MainActivity.customOptionImage.setVisibility(View.GONE);
		MainActivity.mainPlayerDrawer.setVisibility(View.GONE);
		MainActivity.mainPlayerDrawer.setVisibility(View.VISIBLE);
		MainActivity.customOptionImage.setVisibility(View.VISIBLE);
		// Created before the branch below, so cContext already refers to the activity when
		// SetListViewAdapter runs.
		ImageAdapter coverImageAdapter = new ImageAdapter(getActivity());
		coverFlow.setSelection(0, true);
		setupListeners(coverFlow);

		// One-time hand-off: both MainActivity fields are nulled and the state moves back to
		// ON_ARTIST_ALBUM_SCREEEN, so the next onStart takes the else branch.
		if ((Constants.iArtistState == Constants.ON_ARTIST_ALBUM_SONG_SCREEEN)
				&& (MainActivity.astrArtistAlbum != null)) {
			listAdapter = new SongListAdapter(getActivity(),
					MainActivity.astrArtistAlbum, strListTitle,
					2);
			lv_SongList.setAdapter(listAdapter);
			Constants.iCurrentList = Constants.iAlbumList;

			ll_main_holder_Coverflow.setVisibility(View.GONE);
			ll_homeCoverflowWrapper.setVisibility(View.GONE);

			Constants.displayTitle
					.setText(MainActivity.arrArtist_detials[0]);
			String strImagePath = "";
			// A single space marks a missing image. The substring keeps the last '/', e.g.
			// "a/b/c.jpg" becomes "/c.jpg", and throws if the value contains no '/'.
			if (!MainActivity.arrArtist_detials[2]
					.equalsIgnoreCase(" ")) {
				strImagePath = MainActivity.arrArtist_detials[2]
						.substring(MainActivity.arrArtist_detials[2]
								.lastIndexOf('/'));
			}
			String strBitMapPath = Constants.ApplicationCachePath + "/albumThumbnails" + File.separator
					+ strImagePath;
			albumImage.setImageBitmap(BitmapFactory.decodeFile(strBitMapPath));
			MainActivity.arrArtist_detials = null;
			MainActivity.astrArtistAlbum = null;
			Constants.iArtistState = Constants.ON_ARTIST_ALBUM_SCREEEN;
		} else {
			Constants.bSongs_Loaded = false;
			// Non-zero states are set to their main-screen values, but SetListViewAdapter then
			// sets both to 0.
			if (Constants.iArtistState != 0) {
				Constants.iArtistState = Constants.ON_ARTIST_MAIN_SCREEEN;
			}
			if (Constants.iAlbumState != 0) {
				Constants.iAlbumState = Constants.ON_MAIN_SCREEEN;
			}

			SetListViewAdapter(iPosition);
			// iPosition is used directly as the row index, so it must be below
			// astrListTitle.length.
			if (Constants.astrListTitle != null)
				tv_listTitle.setText(Constants.astrListTitle[iPosition][Constants.LIST_TITLE]);
			Log.e("Loading list view", "Loading list view");
		}

		Log.e("sonyjivetest","data is null");
		coverFlow.setAdapter(coverImageAdapter);
		
		// Clearing the flag and removing pending callbacks leaves only one chain; calling run()
		// directly schedules the next tick and advances one banner at once.
		handlerWait = 0;
		handler.removeCallbacks(runnable);
		runnable.run();

		// Wakes one thread waiting on the slideShow monitor, if there is one.
		synchronized (slideShow) {
			slideShow.notify();
		}
	}

	/**
	 * Matches type names case-insensitively; an unknown name leaves iListItemType unchanged, and
	 * "song" also shows top menu items 5 and 9 when the menu exists.
	 */
	private void setListType(String strListType) {
		if (strListType.equalsIgnoreCase("song")) {
			iListItemType = Constants.iSongList;
			if (MainActivity.topMenu != null) {
				MainActivity.topMenu.getItem(5).setVisible(true);
				MainActivity.topMenu.getItem(9).setVisible(true);
			}
		} else if (strListType.equalsIgnoreCase("album")) {
			iListItemType = Constants.iAlbumList;
		} else if (strListType.equalsIgnoreCase("artist")) {
			iListItemType = Constants.iArtistsList;
		} else if (strListType.equalsIgnoreCase("video")) {
			iListItemType = Constants.iVideoSongList;
		}
	}

	/**
	 * Zeroes both screen states, then shows Constants.AudioData when it has rows. Otherwise it
	 * rebuilds that data from the "AllData" preference through MainSplash, then plays any pending
	 * notification track and sets the margins.
	 */
	private void SetListViewAdapter(int position) {
		Constants.iAlbumState = 0;
		Constants.iArtistState = 0;
		data = null;
		lv_SongList.setAdapter(null); // for clearing old list
		progressBar.setVisibility(View.VISIBLE);
		lv_SongList.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		lv_SongList.setVisibility(View.VISIBLE);
		lv_SongList.setPadding(0, 0, 0, 0);

		// When the song button flag is set, the stored JSON's "audio" array is handed to
		// CommonMethods for conversion; a JSON error is only printed.
		if (Constants.bSongButton) {
			SharedPreferences bannerDataPrefs = cContext.getSharedPreferences(
					"MY_SHARED_PREF",
					Context.MODE_PRIVATE);
			String strJson = bannerDataPrefs.getString("RomanticData",
					null);
			JSONObject jObjt = null;
			JSONArray jArraySong = null;
			try {
				if (strJson != null) {
					jObjt = new JSONObject(strJson);
					jArraySong = jObjt.getJSONArray("audio");
					CommonMethods  cm = new CommonMethods();
					cm.ConvertJsonToStringArray( cContext,
							null, jArraySong, null);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		// strTitle starts as "", so the null check passes unless a title lookup produced null.
		if ((Constants.AudioData != null) && (Constants.AudioData.length > 0)
				&& (strTitle != null)) {
			SongListAdapter audioAdapter = new SongListAdapter(cContext, Constants.AudioData,
					strTitle, 1);
			lv_SongList.setAdapter(audioAdapter);

			// An empty player queue is seeded with the first row before the queue is loaded.
			if (Constants.player_queue.size() == 0) {
				Constants.player_queue.add(Constants.AudioData[0]);
				MainActivity mainActivity = new MainActivity();
				mainActivity.LoadPlayerQueue();
			}
		} else {

			try {
				MainSplash ms = new MainSplash();

				// "0" is the default for a missing preference, and only another value is parsed.
				String strJson = getActivity().getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE).getString("AllData", "0");

				if ((strJson != null) && (!strJson.equalsIgnoreCase("0"))) {
					ms.dataObject = new JSONObject(strJson);
				}

				if (ms.dataObject != null) {
					ms.bLoadingSuccess = ms.getDataFromJson(ms.dataObject);
				}

				// Needs both a successful parse and non-empty AudioData; any other outcome,
				// including an exception, ends in the failure toast.
				if ((ms.bLoadingSuccess == true)
						&& (Constants.AudioData != null)
						&& (Constants.AudioData.length > 0)
						&& (strTitle != null)) {
					SongListAdapter audioAdapter = new SongListAdapter(
							cContext, Constants.AudioData,
							strTitle, 1);
					lv_SongList.setAdapter(audioAdapter);
				} else {
					Toast.makeText(getActivity(), "Fail to get song data ...",
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "Fail to get song data ...",
						Toast.LENGTH_SHORT).show();
			}

		}

		// Cleared after use, so later list reloads do not replay the notification track.
		if (isrcFromNoti != null) {

			String[] strNotiData;
			CommonMethods cm = new CommonMethods();
			strNotiData = cm.getSongFromTackId(getActivity(), isrcFromNoti);

			if ((strNotiData != null) && (strNotiData.length > 0)) {
				MainActivity.PlaySong(strNotiData);
				MainActivity.mainPlayerDrawer.open();
			}

			isrcFromNoti = null;
		}

		// The ad container margins are zeroed and the list gets a bottom margin of
		// padding_bottom_adview.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) fll.getLayoutParams();
		params.setMargins(0, 0, 0, 0);
		int dim = (int) getResources().getDimension(R.dimen.padding_bottom_adview);
		ViewGroup.MarginLayoutParams listParams = (ViewGroup.MarginLayoutParams) lv_SongList.getLayoutParams();
		listParams.setMargins(0, 0, 0, dim);
	}

	/**
	 * Moves to the next banner and wraps at the end: with 3 banners and item 2 selected, 2 + 1 = 3
	 * ≥ 3, so it returns to 0. When banner_Data is null there is no wrap.
	 */
	private void myslideshow() {
		if (handlerWait != 1) {
			PicPosition = coverFlow.getSelectedItemPosition() + 1;
			if (Constants.banner_Data != null
					&& PicPosition >= Constants.banner_Data.length) {
				PicPosition = 0;
				coverFlow.setSelection(PicPosition, true);
			} else
				coverFlow.setSelection(PicPosition, true);
		}
	}

	/**
	 * Builds one ImageView per row of Constants.banner_Data, whose column 0 is the id, 1 the image
	 * path and 2 the title.
	 */
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;

		public ImageAdapter(Context context) {
			cContext = context;
		}

		/**
		 * Returns 0 when no banner data exists and records that state in isBannerdataNull on every
		 * call.
		 */
		public int getCount() {
			int bannerCount = 0;
			if (Constants.banner_Data == null) {
				isBannerdataNull = true;
			} else {
				isBannerdataNull = false;
				bannerCount = Constants.banner_Data.length;
			}
			return bannerCount;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the recycled view when one is given. A banner path other than a single space is
		 * mapped to a cached file named after its last path segment under bannerImages.
		 */
		@Override
		public View getView(int position, View coverFlowImageView,
				ViewGroup parent) {
			if (coverFlowImageView == null) {
				coverFlowImageView = new ImageView(cContext);
			}

			String strBanner_Path = Constants.banner_Data[position][1];
			String strBanner_Id = Constants.banner_Data[position][0];	
			String strBanner_Title = Constants.banner_Data[position][2];

			if (strBanner_Path != null && !strBanner_Path.equalsIgnoreCase(" ")) {
				strBanner_Path = Constants.ApplicationCachePath + "/bannerImages/"
						+ strBanner_Path.substring(strBanner_Path.lastIndexOf("/"));

				// setBackground is only available from API 16; older versions use
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= 16) {
					coverFlowImageView.setBackground(cContext.getResources()
							.getDrawable(R.drawable.image_bg));
				} 
				else {
					coverFlowImageView.setBackgroundDrawable(cContext
							.getResources().getDrawable(R.drawable.image_bg));
				}

				CommonMethods.setImageView((ImageView) coverFlowImageView,
						strBanner_Path);
			} 
			else
				coverFlowImageView.setBackground((cContext.getResources()
						.getDrawable(R.drawable.image_bg)));

			// The click listener reads this "id,title" tag back and passes it to
			// DisplayBannerSongs.
			coverFlowImageView.setTag(strBanner_Id + "," + strBanner_Title);

			Gallery.LayoutParams lp = new Gallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			coverFlowImageView.setLayoutParams(lp);

			((ImageView) coverFlowImageView).setScaleType(ImageView.ScaleType.FIT_XY);

			return coverFlowImageView;
		}
	}

	/**
	 * bClickOnBanner is only ever set to true in this class, so each instance handles just the
	 * first banner tap, and that tap also stops the slideshow.
	 */
	private void setupListeners(CoverFlow mCoverFlow) {
		mCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!bClickOnBanner) {
					handlerWait = 1;
					bClickOnBanner = true;
					// The title comes from cover_position, the last selected item, rather than the
					// tapped position.
					DisplayBannerSongs(view.getTag().toString(),
							Constants.banner_Data[cover_position][2]);
					iListItemType = Constants.iSongList;
				}
			}
		});
		mCoverFlow.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> adapterview, View view,
					int i, long l) {
				cover_position = i;
			}

			public void onNothingSelected(AdapterView<?> adapterview) {
			}
		});
	}

	protected void DisplayBannerSongs(String banner_tags,
			String strBannerTitle) {
	}

	@Override
	public void onPause() {
		// Set before super so the runnable's next tick stops rescheduling.
		handlerWait = 1;
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Does not restart the runnable; onStart, which runs before onResume, does that.
		handlerWait = 0;

		System.out.println("In home fragment resume");
	}


	/**
	 * Copies the row references into data and publishes the row's fields as the current song in
	 * Constants. A 7-column row supplies its YouTube column as the track id; others use TRACK_ID.
	 * Throws if AudioData is null or the position is out of range.
	 */
	public void SetCurrentSong(int position) {
		
		data = Arrays.copyOf(Constants.AudioData, Constants.AudioData.length);

		Constants.strCurrentSong_Name = data[position][Constants.SONG_TITILE];
		Constants.strCurrentSong_URL = data[position][Constants.SONG_URI];
		Constants.strCurrentSong_Thumbnail_URL = data[position][Constants.IMAGE_URI];
		Constants.strCurrentSong_Panel_URL = data[position][Constants.IMAGE_URI2];
		Constants.strCurrentSong_Artist_Name = data[position][Constants.ARTIST_NAME];
		Constants.strCurrentSong_Duration = data[position][Constants.SONG_DURATION];
		
		if(data[position].length == 7)
		Constants.strCurrentSong_TrackId = data[position][Constants.YOUTTUBE_URI];
		else
			Constants.strCurrentSong_TrackId = data[position][Constants.TRACK_ID];
		MainActivity.download.setTag(data[position]);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		if (MainActivity.adView != null && MainActivity.adView.isShown()) {
			MainActivity.adView.setVisibility(View.GONE);
		}
		// The title is saved before playback starts so a later list reload keeps it.
		strTitle = tv_listTitle.getText().toString();

		if ((Constants.AudioData != null)
				&& (Constants.AudioData[position] != null)
				&& (Constants.AudioData[position][Constants.SONG_URI] != null)) {

			// Being offline only shows a toast; the code below still runs.
			if (!Utilities.isNetworkAvailable(getActivity())) {
				Toast toast = new Toast(MainActivity.cContext);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.BOTTOM, 0, 80);
				custom_text.setText("Network Not Available");
				toast.setView(layout);// setting the view of custom toast
										// layout
				toast.show();
			}
			
			ll_main_holder_Coverflow.setVisibility(View.GONE);
			ll_homeCoverflowWrapper.setVisibility(View.GONE);
			// The queue and playback steps run only while the YouTube view is not visible.
			if (MainActivity.youTubeView.getVisibility() != View.VISIBLE) {
				if (Constants.astrListTitle != null
						&& Constants.astrListTitle.length > 0) {
					CommonMethods.callFlurryAgentForUserPath(getActivity(),
							"Song Program List",
							Constants.astrListTitle[iPosition][Constants.LIST_TITLE],
							"Song");
				}

				int dim = (int) getResources().getDimension(
						R.dimen.padding_bottom_General);
				if (MainActivity.mainPlayerDrawer.getVisibility() == View.VISIBLE
						&& getActivity().findViewById(R.id.slidingPlayerContainer).getVisibility() == View.VISIBLE) {
					lv_SongList.setPadding(0, 0, 0, 0);
				}
				
				// All rows are reset first, then the tapped row is marked selected.
				setViewTransparent(lv_SongList, cContext);
				CommonMethods.setItemSelected(itemView,cContext);
				TextView textview = (TextView) itemView.getRootView().findViewById(
						R.id.songTotalDurationLabel);
				// Converts the stored duration format, e.g. "3.45" becomes "3:45".
				textview.setText(Constants.AudioData[position][Constants.SONG_DURATION].replace(".", ":"));
							
				// A song is added to the queue only if it is not already there, so repeated taps
				// do not create duplicates.
				if (!CommonMethods
						.CheckSongExistsinPlayerQueue(Constants.AudioData[position])) {
					Constants.player_queue.add(Constants.AudioData[position]);
				}

				// The background image changes only when nothing is playing.
				if ((GenericOnTouchListner.mediaPlayer != null && GenericOnTouchListner.mediaPlayer.isPlaying() == false)
						|| GenericOnTouchListner.mediaPlayer == null) {
					CommonMethods
							.setBackgroundImage(
									itemView,
									Constants.AudioData[position][Constants.IMAGE_URI2],
									itemView.getContext());
				}

				// Tapping the current song with a player present toggles play or pause, chosen by
				// which button is visible; any other case makes the row current and fires play.
				if (Constants.strCurrentSong_URL
						.equalsIgnoreCase(Constants.AudioData[position][Constants.SONG_URI]
								.toString())
						&& MainActivity.youTubeView.getVisibility() != View.VISIBLE) {

					if (GenericOnTouchListner.mediaPlayer != null) {
						if (MainActivity.playButton.getVisibility() == View.VISIBLE)
							GenericOnTouchListner.playButtonClick(MainActivity.playButton);
						else
							GenericOnTouchListner.pauseButtonClick(MainActivity.pauseButton);
					}
					else{
						SetCurrentSong(position);
						CommonMethods.setItemSelected(itemView,cContext);
						MainActivity
						.firePlayButtonTouch(Constants.AudioData[position][Constants.SONG_URI]
								.toString());
					}
				} else {
					SetCurrentSong(position);
					CommonMethods.setItemSelected(itemView,cContext);
					MainActivity
							.firePlayButtonTouch(Constants.AudioData[position][Constants.SONG_URI]
									.toString());
				}
			}
		}
	}

	/**
	 * Guards onClick against re-entry while a list switch is in progress.
	 */
	boolean clickBeingProcessed = false;

	@Override
	public void onClick(View v) {
		String strListType = "";

		// Returns early when the title table or its current row is missing or empty.
		if (Constants.astrListTitle == null
				|| Constants.astrListTitle[iPosition] == null
				|| Constants.astrListTitle[iPosition].length == 0
				|| clickBeingProcessed) {
			return;
		}

		clickBeingProcessed = true;

		switch (v.getId()) {

		// Wraps around: with 4 lists, left from 0 goes to 3 and right from 3 goes to 0.
		case R.id.btnLeft:
			if (iPosition != 0) {
				strTitle = Constants.astrListTitle[iPosition - 1][Constants.LIST_TITLE];
				strListType = Constants.astrListTitle[iPosition - 1][Constants.LIST_ITEM_TYPE];
				iPosition--;
			} else {
				strTitle = Constants.astrListTitle[Constants.astrListTitle.length - 1][Constants.LIST_TITLE];
				strListType = Constants.astrListTitle[Constants.astrListTitle.length - 1][Constants.LIST_ITEM_TYPE];
				iPosition = Constants.astrListTitle.length - 1;
			}

			break;
		case R.id.btnRight:
		case R.id.ll_btn_right:
			if (iPosition != (Constants.astrListTitle.length - 1)) {
				strTitle = Constants.astrListTitle[iPosition + 1][Constants.LIST_TITLE];
				strListType = Constants.astrListTitle[iPosition + 1][Constants.LIST_ITEM_TYPE];
				iPosition++;
			} else {
				strTitle = Constants.astrListTitle[0][Constants.LIST_TITLE];
				strListType = Constants.astrListTitle[0][Constants.LIST_ITEM_TYPE];
				iPosition = 0;
			}
			
			break;
		default:
			break;
		}

		// For any other view id, strListType stays "" and strTitle keeps its value, so the current
		// list reloads.
		if (strListType != null && strTitle != null) {
			
			setListType(strListType);
			SetListViewAdapter(iPosition);

			tv_listTitle.setText(strTitle);
		}
		clickBeingProcessed = false;
	}

	/**
	 * Acts on ACTION_DOWN, so the switch happens on press; returning false leaves the view's
	 * normal touch handling in place.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if ((v.getId() == R.id.btnLeft) || (v.getId() == R.id.btnRight) || (v.getId() == R.id.ll_btn_right)) {
				onClick(v);
			}
		}
		return false;
	}

	/**
	 * Queues every row not already present, then makes row 0 current and fires play. When a player
	 * exists but is paused, it first updates the duration label and background from row 0.
	 */
	public void PlayAll(View arg0) {
		for (int i = 0; i < Constants.AudioData.length; i++) {
			if (!CommonMethods
					.CheckSongExistsinPlayerQueue(Constants.AudioData[i])) {
				Constants.player_queue.add(Constants.AudioData[i]);
			}
		}

		if (GenericOnTouchListner.mediaPlayer != null
				&& GenericOnTouchListner.mediaPlayer.isPlaying() == false) {
			TextView textview = (TextView) arg0.getRootView().findViewById(
					R.id.songTotalDurationLabel);
			textview.setText(Constants.AudioData[0][Constants.SONG_DURATION].replace(".", ":"));
		
			CommonMethods.setBackgroundImage(arg0,
					Constants.AudioData[0][Constants.IMAGE_URI2],
					arg0.getContext());

			if (Constants.strCurrentSong_URL
					.equalsIgnoreCase(Constants.AudioData[0][Constants.SONG_URI]
							.toString())) {

				SetCurrentSong(0);
				MainActivity
						.firePlayButtonTouch(Constants.AudioData[0][Constants.SONG_URI]
								.toString());
			} else {

				SetCurrentSong(0);
				MainActivity
						.firePlayButtonTouch(Constants.AudioData[0][Constants.SONG_URI]
								.toString());
			}
		} else {
			SetCurrentSong(0);
			MainActivity
					.firePlayButtonTouch(Constants.AudioData[0][Constants.SONG_URI]
							.toString());
		}
	}

	/**
	 * Whatever the value of iList_Download, the only action is a network alert when offline.
	 */
	public void downloadSong() {

		if ((Constants.iList_Download == 2)
				|| (Constants.iList_Download == 3)) {
			if (!Utilities.isNetworkAvailable(getActivity())) {
				CommonMethods.openNetworkAlert(getActivity());
			}
		} else
		{
			if (!Utilities.isNetworkAvailable(getActivity())) {
				CommonMethods.openNetworkAlert(getActivity());
			}
		}
	}

	/**
	 * Walks the view tree depth-first, making each mainLayout background transparent and setting
	 * title and artist text to the normal color.
	 */
	public static void setViewTransparent(ViewGroup vg, final Context context) {
		for (int i = 0; i < vg.getChildCount(); i++) {

			if (vg.getChildAt(i) instanceof ViewGroup)
				setViewTransparent((ViewGroup) vg.getChildAt(i), context);

			if ((vg.getChildAt(i) instanceof LinearLayout)
					&& (vg.getChildAt(i).findViewById(
							R.id.mainLayout) != null)) {
				vg.getChildAt(i).findViewById(R.id.mainLayout)
						.setBackgroundColor(Color.TRANSPARENT);
			}

			// findViewById on a TextView finds only the view itself, so each color change applies
			// only when the child carries that id.
			if (vg.getChildAt(i) instanceof TextView) {
				TextView txtPrimary = (TextView) vg.getChildAt(i).findViewById(
						R.id.txtPrimary_SongTitle);
				if (txtPrimary != null)
					txtPrimary.setTextColor(ContextCompat.getColor(context,
							R.color.normal_text_color));

				TextView txtSecondary = (TextView) vg.getChildAt(i)
						.findViewById(R.id.txtSecondary_SongArtist);
				if (txtSecondary != null)
					txtSecondary.setTextColor(ContextCompat.getColor(context,
							R.color.normal_text_color));
			}
		}
	}

}
