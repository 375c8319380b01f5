/*
 * Drives the music player from touch events: one listener handles play, pause, next, previous,
 * repeat, shuffle, share and download taps, and reacts only to ACTION_DOWN. All player state is
 * static and shared: the single WhiteMediaPlayer, the seek bar, the duration labels, the root view
 * group and the queue position. These are read by the static helpers and by callers such as
 * MainActivity. A play request carries the song URI in the view tag. playButtonClick then rebuilds
 * the player and prefers a cached local file, and HandleMediaPlayer registers the callbacks that
 * start playback. Those callbacks track buffering and advance the queue through playNextSong,
 * playPreviousSong and SetCurrentSong.
 */
package com.cyrenia.bollywood_trending_songs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrenia.bollywood_trending_songs.services.DownloadServices8;
import com.cyrenia.bollywood_trending_songs.util.AudioFocusChange;
import com.cyrenia.bollywood_trending_songs.util.NotificationHelperFactory;
import com.cyrenia.bollywood_trending_songs.util.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class GenericOnTouchListner implements View.OnTouchListener {

	/**
	 * The one player shared by every handler here and by other classes; it is released and
	 * replaced each time a new song URI is played.
	 */
	public static WhiteMediaPlayer mediaPlayer = null;
	public static SeekBar seekBar = null;
	public static TextView duration = null;
	public static TextView songCurrentDurationLabel = null;
	/**
	 * Debounce flags: set when next or previous starts loading a song, and cleared only when a tap
	 * finds the player playing or the play button visible.
	 */
	public static boolean bisNextClicked = false, bisPreviousClicked = false;
	/**
	 * Background task that advances the seek bar; startSeekbar replaces it because an AsyncTask
	 * can be executed only once.
	 */
	public static SeekBarHandler sbk = new SeekBarHandler();
	static AudioFocusChange audioFocusChange = new AudioFocusChange();
	Context context;

	
	/**
	 * Records which button started the current load: 1 after next, 2 after previous, 0 once an
	 * offline skip has been handled; playButtonClick reads it to skip in the same direction.
	 */
	public static int iButtonId = 0;

	public static View view, layout;
	static ViewGroup vg;
	static TextView textview;

	public static TextView custom_text;
	private ArrayList<String> downloadArraylist = new ArrayList<String>();

	public boolean onTouch(View v, MotionEvent event) {

		// The touched view's context, root and toast layout are refreshed on every touch, so the
		// static helpers and showToast always use the latest screen.
		context = v.getContext();
		vg = (ViewGroup) v.getRootView();
		view = v;
		textview = (TextView) vg.findViewById(R.id.songTotalDurationLabel);
		// playNextSong reads this tag to find the current queue position, so it must hold the
		// current song URL before any next action runs.
		textview.setTag(Constants.strCurrentSong_URL.toString());
		LayoutInflater li = LayoutInflater.from(context);
		layout = li.inflate(R.layout.custom_toast, (ViewGroup) view
				.findViewById(R.id.custom_toast_layout));
		custom_text = (TextView) layout
				.findViewById(R.id.custom_toast_message);

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			
			 // The pause flag is cleared in memory and in preferences on every tap; the pause case
			 // below sets it back to true.
			 Constants.bpausebtnClicked=false;
		        SharedPreferences.Editor editorpausebtn = Constants.sharedPreferences.edit();
		        editorpausebtn.putBoolean("bpausebtnClicked", false);
		        editorpausebtn.commit();
			
			AudioManager mAudioManager = (AudioManager)MainActivity.cContext.getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.requestAudioFocus(audioFocusChange, AudioManager.STREAM_MUSIC,  AudioManager.AUDIOFOCUS_GAIN);
			Constants.bPlayerTouch = true;
			switch (v.getId()) {

			case R.id.playBtn:
			case R.id.player_handle_play:
				// Clearing the buffered amount first stops the old song's buffering from showing
				// while the new one loads.
				if (GenericOnTouchListner.seekBar != null) {
					GenericOnTouchListner.seekBar.setSecondaryProgress(0);
				}
				playButtonClick(v);
				break;
				
			case R.id.pauseBtn:
			case R.id.player_handle_pause:
				Constants.bpausebtnClicked=true;
		        SharedPreferences.Editor editorpausebtn1 = Constants.sharedPreferences.edit();
		        editorpausebtn1.putBoolean("bpausebtnClicked", true);
		        editorpausebtn1.commit();
		        bisNextClicked = false;
				pauseButtonClick(v);
				break;

			case R.id.nextBtn:
			case R.id.player_handle_nextClick:
				
				// The flag is cleared only when the player is playing or paused with the play
				// button showing; otherwise a load is still under way and the tap only shows the
				// toast.
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					bisNextClicked = false;
				} else {
					if (vg.findViewById(R.id.playBtn).getVisibility() == View.VISIBLE) {
						bisNextClicked = false;
					} 
				}
				
				if (Constants.player_queue != null && !bisNextClicked) {
					bisNextClicked = true;
					if (mediaPlayer != null)
						mediaPlayer.pause();
					// Tagging the pressed view "Running" lets a later play tap resume rather than
					// reload.
					v.setTag("Running");
					playNextSong(1);
				}else{
					showToast("Please wait... Song is loading");
				}
				break;

			case R.id.prevBtn:
			case R.id.player_handle_prevClick:
				
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					bisPreviousClicked = false;
				} else {
					if (vg.findViewById(R.id.playBtn).getVisibility() == View.VISIBLE) {
						bisPreviousClicked = false;
					} 
				}
				
				if (Constants.player_queue != null && !bisPreviousClicked) {
					bisPreviousClicked = true;
					playPreviousSong(v);
				}else{
					showToast("Please wait... Song is loading");
				}
				break;

			case R.id.repeatnormalIcon:

				Map<String, Integer> map;
				
				// Repeat cycles off, then single song, then whole queue, then off again, and the
				// icon changes to match each mode.
				if (Constants.iRepeat == 0 || Constants.iRepeat == Constants.iSongRepeat) {
					
					 map = new HashMap<String, Integer>();

					if (Constants.iRepeat == Constants.iSongRepeat) {
						Constants.iRepeat = Constants.iAllRepeat;
						showToast("Repeating your player queue");
						map.put("image", R.drawable.repeat_hover);
					} else {
						Constants.iRepeat = Constants.iSongRepeat;
						showToast("Repeating your song");
						map.put("image", R.drawable.repeat_single);
					}

					((ImageButton) v).setImageResource(map.get("image"));

				} else if (Constants.iRepeat == Constants.iAllRepeat) {

					map = new HashMap<String, Integer>();
					showToast("Repeat Off");
					map.put("image", R.drawable.repeat_normal);
					((ImageButton) v).setImageResource(map.get("image"));
					Constants.iRepeat = 0;
				}

				break;
			case R.id.downloadIcon:

                if (!Utilities.isNetworkAvailable(context)) {
                    CommonMethods.openNetworkAlert(context);
                    break;
                
                } else {
                	
 
						// The icon's tag is expected to hold the song record array; a different
						// tag type makes this cast throw.
						final String[] strData = (String[]) view.getTag();
								
						String strSongUrl = strData[Constants.SONG_URI];
						
						Constants.strDownloadSong_Duration = strData[Constants.SONG_DURATION];
						
						if(CommonMethods.isSongExitsOnSD(strSongUrl,"temp")) {
							new File(strSongUrl);
						}
												
					}
break;

			case R.id.shareIcon:

				// The share message puts the current song name in front of the store link from
				// Constants.
				Constants.bShareFromPlayer = true;
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT,"Hi, I am listening to  " +Constants.strCurrentSong_Name+ " from Bollywood Trending Songs. Click to download Bollywood Trending Songs app from "+Constants.strShareUrl);
				sendIntent.setType("text/plain");
				context.startActivity(sendIntent);
				break;

			case R.id.shuffleIcon:
				Map<String, Integer> shufflemap;
				// Each tap flips the shuffle flag and the icon; GetCurrentSongPostion and the
				// completion handler read the flag to choose random songs.
				if (Constants.bShuffle == false) {
					shufflemap = new HashMap<String, Integer>();
					shufflemap.put("image", R.drawable.shuffle_hover);
					((ImageButton) v).setImageResource(shufflemap.get("image"));
					Toast.makeText(context, "Shuffle On", Toast.LENGTH_SHORT).show();
					Constants.bShuffle = true;
				} else if (Constants.bShuffle == true) {
					shufflemap = new HashMap<String, Integer>();
					shufflemap.put("image", R.drawable.shuffle_normal);
					((ImageButton) v).setImageResource(shufflemap.get("image"));
					Toast.makeText(context, "Shuffle Off", Toast.LENGTH_SHORT).show();
					Constants.bShuffle = false;
				}
				break;

			}
		}
		// Returning false leaves the event unconsumed, so the views still get their normal touch
		// handling.
		return false;
	}

	

	//Handle Pause button
	public static void pauseButtonClick(View v) {
		
		if (mediaPlayer != null)
			mediaPlayer.pause();
		// Marking the pause view and the play handle "Running" makes the next playButtonClick call
		// resume the paused player instead of treating the tag as a new URI.
		v.setTag("Running");
		// This method can be called before any touch has set vg, so the root is taken from the
		// given view.
		if (vg == null) {
			vg = (ViewGroup) v.getRootView();
		}

		vg.findViewById(R.id.player_handle_play).setTag("Running");
		vg.findViewById(R.id.playBtn).setVisibility(View.VISIBLE);
		vg.findViewById(R.id.player_handle_play).setVisibility(View.VISIBLE);
		vg.findViewById(R.id.pauseBtn).setVisibility(View.GONE);
		vg.findViewById(R.id.player_handle_pause).setVisibility(View.GONE);

	}

	//Handle previous button
	public static void playPreviousSong(View v) {

		if (seekBar != null && mediaPlayer != null) {
			seekBar.setSecondaryProgress(0);
			seekBar.setProgress(0);
		}

		// Position comes from the current song URL; in shuffle mode the lookup returns a random
		// index instead.
		iCurrentSongPostion = GetCurrentSongPostion(Constants.strCurrentSong_URL);
		if (iCurrentSongPostion != -1) {
			iButtonId = 2;
			if (Constants.iRepeat == Constants.iAllRepeat
					|| Constants.iRepeat == 0) {
				// Under repeat-all or off, position 3 becomes 2, position 1 becomes 0, and
				// position 0 wraps to the last index; under single-song repeat, 0 also wraps to
				// the last and anything else steps back one.
				if (iCurrentSongPostion - 1 <= 0) {
					if (iCurrentSongPostion == 1) {
						iCurrentSongPostion = 0;
					} else {
						iCurrentSongPostion = Constants.player_queue
								.size() - 1;
					}
				} else
					iCurrentSongPostion--;
			} else {
				if (iCurrentSongPostion == 0) {
					iCurrentSongPostion = Constants.player_queue.size() - 1;
				} else
					iCurrentSongPostion--;
			}

			if (Constants.bShuffle)
				iCurrentSongPostion = GetCurrentSongPostion(getShuffleSong());

			// The old song is paused and the view marked before firePlayButtonTouch starts loading
			// the chosen one.
			if (Constants.player_queue != null && mediaPlayer != null) {
				mediaPlayer.pause();
				v.setTag("Running");
			}
			SetCurrentSong(iCurrentSongPostion);
			
			textview.setText(Constants.player_queue
					.get(iCurrentSongPostion)[Constants.SONG_DURATION]);
			CommonMethods.setBackgroundImage(view,Constants.player_queue.get(iCurrentSongPostion)[Constants.IMAGE_URI2],view.getContext());
			System.out.println("Loading Song " + Constants.player_queue.get(iCurrentSongPostion)[Constants.SONG_TITILE]);
			MainActivity.firePlayButtonTouch(Constants.player_queue.get(iCurrentSongPostion)[Constants.SONG_URI]);

		}

	}

	//Handle play button
	public static boolean playButtonClick(View v) {
		String songUri;
		// The tag selects the action: "Running" resumes the existing player, and any other value
		// is taken as the URI of a new song to load.
		if (v.getTag() != null) {
			if (v.getTag().toString().equalsIgnoreCase("Running") && mediaPlayer != null) {

					mediaPlayer.start();
					startSeekbar();
					if (seekBar != null) {
						// A source that is not http needs no buffering, so the buffered bar is
						// filled at once.
						if (!Constants.strCurrentSong_URL.contains("http:")) {
							seekBar.setSecondaryProgress(seekBar.getMax());
						}
					}

					v.setTag("Running");
					vg.findViewById(R.id.playBtn).setVisibility(View.GONE);
					vg.findViewById(R.id.player_handle_play).setVisibility(
							View.INVISIBLE);
				    vg.findViewById(R.id.pauseBtn).setVisibility(View.VISIBLE);
					vg.findViewById(R.id.player_handle_pause).setVisibility(
							View.VISIBLE);
					AudioManager mAudioManager = (AudioManager)MainActivity.cContext.getSystemService(Context.AUDIO_SERVICE);
					mAudioManager.requestAudioFocus(audioFocusChange, AudioManager.STREAM_MUSIC,  AudioManager.AUDIOFOCUS_GAIN);
			} else {
				songUri = v.getTag().toString();
				try {

					// The old player is stopped, if it is playing, and then released before a
					// fresh one is built, so only one native player is held at a time.
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						try {
							mediaPlayer.stop();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					if (mediaPlayer != null) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
					
					mediaPlayer = new WhiteMediaPlayer();
					
					if (seekBar != null) {
						seekBar.setProgress(0);
						seekBar.setSecondaryProgress(0);
					}

					seekBar = (SeekBar) vg.findViewById(R.id.songProgressBar);

					duration = (TextView) vg
							.findViewById(R.id.songTotalDurationLabel);
					songCurrentDurationLabel = (TextView) vg
							.findViewById(R.id.songCurrentDurationLabel);
					songCurrentDurationLabel.setText("0:00");
					// Listeners are registered before prepareAsync so that onPrepared cannot fire
					// before they exist.
					HandleMediaPlayer();
					duration.setTag(songUri);
					// The tag keeps the original URI, while playback may use a local copy that
					// getURL finds.
					songUri = getURL(songUri, Constants.strCurrentSong_Name);
					if (seekBar != null) {
						if (!Constants.strCurrentSong_URL.contains("http:")) {
							seekBar.setSecondaryProgress(seekBar.getMax());
						}
					}
					
					// With no network and no local copy, the song is added to online_player_queue
					// and the player skips in the direction given by iButtonId; once that list is
					// as long as the queue, it returns without skipping again.
					if (!Utilities.isNetworkAvailable(MainActivity.cContext)
							&& songUri.startsWith("http://")) {
						if (Constants.online_player_queue.size() != Constants.player_queue
								.size()) {
							Constants.online_player_queue
									.add(Constants.player_queue
											.get(iCurrentSongPostion));

							if (iButtonId <= 1) {
								playNextSong(1);
								iButtonId = 0;
								return false;
							} else {
								playPreviousSong(v);
								iButtonId = 0;
							}

						}
						return false;
					}
					// A playable song resets the offline skip list, so a later offline run starts
					// counting from zero.
					Constants.online_player_queue = new ArrayList<String[]>();
						
					// Normalises a duration such as "4.5" to "4:05"; the label must contain a
					// separator, or strD[1] throws and the catch below releases the player.
					duration.setText(duration.getText().toString().replace(".", ":"));
					String[] strD = duration.getText().toString().split(":");
					if (strD[1].length() == 1) {
						strD[1] = "0" + strD[1];
						duration.setText(strD[0] + ":" + strD[1]);
					}
					
					mediaPlayer .setAudioStreamType(AudioManager.STREAM_MUSIC);
					
					mediaPlayer.setDataSource(songUri);
					mediaPlayer.prepareAsync();

					// A new listener replaces the previous song's each time; seek bar units are
					// seconds, matching the buffering callback.
					seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						public void onStopTrackingTouch(SeekBar seekBar) {
							 
							 if (mediaPlayer != null) {
							
							 int iCurrentPosition = seekBar.getProgress();
							 // Dropping to 125 gives the label "2:05" and a seek to 125000 ms; a
							 // drop at 0 or at the maximum seeks to the start instead.
							 if(iCurrentPosition!=seekBar.getMax() && iCurrentPosition!=0) {
							 double iMinutes =
							 Double.parseDouble(GenericOnTouchListner.duration.getText().toString().split(":")[0]);
							 double iSeconds =
							 Double.parseDouble(GenericOnTouchListner.duration.getText().toString().split(":")[1]);
							 // The duration label "4:05" parses to 4 minutes and 5 seconds, so 245
							 // is passed to the player.
							 int durationSeconds = (int)((iMinutes * 60) + iSeconds);
							 mediaPlayer.setCurrentSongDuration(durationSeconds);
							 String strCurrentPostion = (iCurrentPosition / 60) +
							 ":"
							 + String.format("%02d", (iCurrentPosition % 60)).substring(0, 2);
							
							 GenericOnTouchListner.songCurrentDurationLabel
							 .setText("" + strCurrentPostion);
							 iCurrentPosition = iCurrentPosition * 1000;
							
							 // A seek also resumes a paused player and switches the main screen to
							 // show the pause button.
							 if (mediaPlayer.isPlaying() == false) {
								 mediaPlayer.start();
							 }
							
							 mediaPlayer.seekTo(iCurrentPosition);
										MainActivity.playButton.setVisibility(View.GONE);
										MainActivity.pauseButton.setVisibility(View.VISIBLE);
										MainActivity.isViewOn = true;
									
							 }
							 else
							 {
								 mediaPlayer.seekTo(0);
							 }
							 }
						}

						public void onStartTrackingTouch(SeekBar seekBar) {
							// isViewOn is cleared while the user drags, and set again when the
							// drag ends in a seek.
							MainActivity.isViewOn = false;
						}

						public void onProgressChanged(SeekBar seekBar,
								int progressValue, boolean fromTouch) {

							// Drags are forwarded to the stop handler, so the player seeks
							// continuously while the user drags.
							if (fromTouch) {
								onStopTrackingTouch(seekBar);

							} else {

								// The first few seconds of progress confirm that playback has
								// begun, so the pause button is shown then.
								if (progressValue > 0 && progressValue < 5) {
									vg.findViewById(R.id.playBtn).setVisibility(View.GONE);
									vg.findViewById(R.id.player_handle_play).setVisibility( View.INVISIBLE);
								    vg.findViewById(R.id.pauseBtn).setVisibility(View.VISIBLE);
									vg.findViewById(R.id.player_handle_pause).setVisibility(View.VISIBLE);
									
								}

								if (mediaPlayer != null) {

									int iCurrentPosition = mediaPlayer
											.getCurrentPosition();
									// The player reports milliseconds; 65432 becomes 65 seconds
									// and the label "1:05".
									iCurrentPosition = iCurrentPosition / 1000;
									String strCurrentPostion = (iCurrentPosition / 60)
											+ ":"
											+ String.format("%02d",
													(iCurrentPosition % 60))
													.substring(0, 2);

									GenericOnTouchListner.songCurrentDurationLabel
											.setText(strCurrentPostion);

								}

							}

						}
					});

				} catch (Exception e) {
					if (mediaPlayer != null) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
					e.printStackTrace();
				}
				try {
					Log.e("Duration", "" + mediaPlayer.getDuration());

					v.setTag("Running");
					vg.findViewById(R.id.playBtn).setVisibility(View.GONE);
					vg.findViewById(R.id.player_handle_play).setVisibility(
							View.GONE);
					vg.findViewById(R.id.pauseBtn).setVisibility(View.VISIBLE);
					vg.findViewById(R.id.player_handle_pause).setVisibility(View.VISIBLE);

					Log.e("Playbutton pressed", "Playbutton pressed" + songUri);
				} catch (Exception e) {
					if (mediaPlayer != null) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
					e.printStackTrace();
				}

			}

		}

		return false;
	}

	// Use a locally cached or downloaded copy of the song if one exists, otherwise the given URL
	private static String getURL(String songUri, String strSongTitle) {

		// Only http URIs are redirected: a cached copy is looked for first, then a downloaded copy
		// named after the song title, and if neither exists the URI is returned unchanged.
		if (songUri.startsWith("http:")) {
			{
				int iIndex;
				String strFileName;
				String strPlayerMusic_Path;
				if (songUri != null && songUri.contains("?")) {
					// For a URI ending in /dir/song.mp3?k=v, the slash before the query is found,
					// so the file name is "/song.mp3", with the leading slash kept.
					iIndex = songUri.lastIndexOf("/", songUri.indexOf("?"));
					strFileName = songUri.substring(iIndex, songUri.indexOf("?"));
				} else {
					iIndex = songUri.lastIndexOf("/");
					strFileName = songUri.substring(iIndex);
				}
				strPlayerMusic_Path = Constants.ApplicationCachePath + "/songs"
						+ strFileName;
				// Cached songs carry a trailing "c", giving a cache path that ends in
				// songs/song.mp3c.
				strPlayerMusic_Path = strPlayerMusic_Path + "c";

				File fleMP3 = new File(strPlayerMusic_Path);

				if (fleMP3.exists()) {
					songUri = strPlayerMusic_Path;
				} else {
					strPlayerMusic_Path = Constants.fortumoSongPath
							+ strSongTitle + ".mp3";

					fleMP3 = new File(strPlayerMusic_Path);

					if (fleMP3.exists()) {
						songUri = strPlayerMusic_Path;
					}
				}

			}
		}
		return songUri;
	}

	/**
	 * A finished task is replaced, and a pending or running one is cancelled and then replaced;
	 * the new task is then executed once.
	 */
	private static void startSeekbar() {
		if (sbk.getStatus() == AsyncTask.Status.FINISHED) {
			sbk = new SeekBarHandler();
		} else if (sbk.getStatus() == AsyncTask.Status.PENDING
				|| sbk.getStatus() == AsyncTask.Status.RUNNING) {
			sbk.cancel(true);
			sbk = new SeekBarHandler();
		} else {
			return;
		}

		MainActivity.isViewOn = true;
		sbk.execute();
	}

	
	static int iCurrentSongPostion;
	
	//Handle Next button click
	public static void playNextSong(int iFrom) {

		if (seekBar != null && mediaPlayer != null) {
			seekBar.setSecondaryProgress(0);
			seekBar.setProgress(0);
		}

		// The position is looked up from the URL stored in the duration label's tag by onTouch; -1
		// means the song is not in the queue, and nothing happens.
		iCurrentSongPostion = GetCurrentSongPostion(textview.getTag().toString());
		if (iCurrentSongPostion != -1) {

			iButtonId = 1;

			// iFrom 1 is a user tap: the index always advances, and past the last index it wraps
			// to 0; for a five-song queue, index 4 becomes 0.
			if (iFrom == 1) {
				iCurrentSongPostion++;
				if (iCurrentSongPostion >= Constants.player_queue.size())
					iCurrentSongPostion = 0;
				
				SetCurrentSong(iCurrentSongPostion);
				
				textview.setText(Constants.player_queue.get(iCurrentSongPostion)[Constants.SONG_DURATION]);
				
				MainActivity.firePlayButtonTouch(Constants.player_queue.get(iCurrentSongPostion)[Constants.SONG_URI]);

			} else {

				// For an automatic advance (iFrom 0), single-song repeat keeps the same index,
				// while repeat-all or off advances with the same wrap.
				if (Constants.iRepeat == Constants.iAllRepeat
						|| Constants.iRepeat == 0) {

					if (iCurrentSongPostion + 1 >= Constants.player_queue
							.size())
						iCurrentSongPostion = 0;
					else
						iCurrentSongPostion++;

				}

				// In shuffle mode this lookup ignores the URL and returns a random index.
				if (Constants.bShuffle)
					iCurrentSongPostion = GetCurrentSongPostion(textview.getTag().toString());

				SetCurrentSong(iCurrentSongPostion);
				
				textview.setText(Constants.player_queue.get(iCurrentSongPostion)[Constants.SONG_DURATION]);
				
				System.out.println("Loading Song " + Constants.player_queue.get(iCurrentSongPostion)[Constants.SONG_TITILE]);
				
				MainActivity.firePlayButtonTouch(Constants.player_queue.get(iCurrentSongPostion)[Constants.SONG_URI]);
				// When a song notification is enabled, it is cleared and rebuilt for the new
				// current song.
				if(Constants.bIsSongNoti){
					MainActivity.mNotificationHelper.clearNotification();
					MainActivity.mNotificationHelper=NotificationHelperFactory.getInstance(MainActivity.cContext,Constants.strCurrentSong_URL);
					MainActivity.mNotificationHelper.createSongInfoNotification(100000021);
				}
			}
		}
	}
	
	
	/**
	 * Copies every field of the queue record at iPosition into the current-song globals and the
	 * drawer labels; the index must be valid for player_queue.
	 */
	public static void SetCurrentSong(int iPosition) {

		Constants.strCurrentSong_Name = Constants.player_queue.get(iPosition)[Constants.SONG_TITILE].toString();
		Constants.strCurrentSong_URL = Constants.player_queue.get(iPosition)[Constants.SONG_URI].toString();
		Constants.strCurrentSong_Thumbnail_URL = Constants.player_queue.get(iPosition)[Constants.IMAGE_URI].toString();
		Constants.strCurrentSong_Artist_Name = Constants.player_queue.get(iPosition)[Constants.ARTIST_NAME].toString();
		Constants.strCurrentSong_Duration = Constants.player_queue.get(iPosition)[Constants.SONG_DURATION].toString();
		Constants.strCurrentSong_Panel_URL = Constants.player_queue.get(iPosition)[Constants.IMAGE_URI2].toString();

		TextView txtSongName = (TextView) MainActivity.mainPlayerDrawer.findViewById(R.id.songNameonPlaylist);
		TextView txtartistOrAlbumName = (TextView) MainActivity.mainPlayerDrawer.findViewById(R.id.artistOrAlbumName);
		txtSongName.setText(Constants.strCurrentSong_Name);
		txtartistOrAlbumName.setText(Constants.strCurrentSong_Artist_Name);
		
	}
	
	
	private static String getShuffleSong() {
		String songUri = null;
		// A queue of two or more songs gives a random entry, which also becomes the current song;
		// a single-song queue keeps the current URL.
		if (Constants.player_queue.size() > 1) {

			int iRandom = randInt(0, Constants.player_queue.size() - 1);
			SetCurrentSong(iRandom);
			textview.setText(Constants.player_queue.get(iRandom)[Constants.SONG_DURATION]);
			
			songUri = Constants.player_queue.get(iRandom)[Constants.SONG_URI];
			
		} else {
			songUri = Constants.strCurrentSong_URL;
		}
		return songUri;
	}

	
	
	/**
	 * Without shuffle, this finds the first entry whose URI matches, ignoring case, or returns -1;
	 * with shuffle it returns a random index whatever the argument.
	 */
	public static int GetCurrentSongPostion(String strSong_Url) {
		int iPostion = -1;
		if (!Constants.bShuffle)
		{
			for (int i = 0; i < Constants.player_queue.size(); i++) {
				if (strSong_Url.equalsIgnoreCase(Constants.player_queue.get(i)[Constants.SONG_URI])) {
					iPostion = i;
					break;
				}
			}
		} else {
			iPostion = randInt(0, Constants.player_queue.size() - 1);
		}
		
		return iPostion;
		
	}
	
	
	/**
	 * Registers the prepared callback, which itself adds the buffering and completion callbacks to
	 * the new player.
	 */
	private static void HandleMediaPlayer() {

		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			public void onPrepared(MediaPlayer mp) {
				try {

					// Playback starts only if the pause button still shows, so a song paused while
					// loading stays prepared but silent.
					if (vg.findViewById(R.id.pauseBtn).getVisibility() == View.VISIBLE) {
						mediaPlayer.start();
						startSeekbar();

						Thread thread = new Thread(new Runnable() {

							public void run() {
								// Off the UI thread, reports the stream to the server, with status
								// 0 if a downloaded file exists and 1 otherwise, and then logs the
								// event.
								int stat=CommonMethods.CheckSongFileExistInDownload(Constants.strCurrentSong_URL,Constants.strCurrentSong_Name,MainActivity.cContext)?0:1;
								
								CommonMethods.UpdateDownloadORStreamOnServer(1, Constants.strCurrentSong_Name,stat, MainActivity.cContext);

								CommonMethods.callFlurryAgentForSongStream(MainActivity.cContext);

							}
						});
						thread.start();
					}

					mediaPlayer
							.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

								public void onBufferingUpdate(MediaPlayer mp,
										int percent) {

									// Buffered progress is converted to seconds to match the seek
									// bar; 50 percent of a 240000 ms song gives 120.
									seekBar.setSecondaryProgress((int) ((percent / 100.0) * (mp
											.getDuration() / 1000.0)));

									// Once buffering is complete, the partly written cache file
									// ending "temp1" is renamed to the cached name, so getURL
									// finds it next time.
									if (percent == 100) {
										String strUri = Constants.strCurrentSong_URL;
										
										strUri=strUri.substring(strUri.lastIndexOf("/"));
										strUri = Constants.ApplicationCachePath + "/songs" + strUri;
										strUri = strUri +"c";
										File f1 = new File(strUri);
										if(!f1.exists()) {
											strUri=strUri+"temp1";
											File f2 = new File(strUri);
											if(f2.exists()) {
												f2.renameTo(f1);
											}
										}
									}
								}
							});

					mediaPlayer
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								// On completion the UI is reset, the same cache rename is done,
								// and the next song is chosen.
								public void onCompletion(MediaPlayer mp) {
									seekBar.setProgress(0);
									seekBar.setSecondaryProgress(0);
									mediaPlayer.seekTo(0);
									vg.findViewById(R.id.playBtn).setVisibility( View.VISIBLE);
									vg.findViewById(R.id.player_handle_play) .setVisibility(View.VISIBLE);
									vg.findViewById(R.id.pauseBtn).setVisibility(View.GONE);
									vg.findViewById(R.id.player_handle_pause).setVisibility(View.GONE);
									songCurrentDurationLabel.setText("0:00");
									
										String strUri = Constants.strCurrentSong_URL;
										
										strUri=strUri.substring(strUri.lastIndexOf("/"));
										strUri = Constants.ApplicationCachePath + "/songs" + strUri;
										strUri = strUri +"c";
										File f1 = new File(strUri);
										if(!f1.exists()) {
											strUri=strUri+"temp1";
											File f2 = new File(strUri);
											if(f2.exists()) {
												f2.renameTo(f1);
											}
										}
									// Shuffle picks a random song unless single-song repeat is
									// set; single-song repeat replays the current URL; otherwise
									// the queue advances as an automatic next.
									if (Constants.bShuffle
											&& Constants.iRepeat != Constants.iSongRepeat) {
										MainActivity.firePlayButtonTouch(getShuffleSong());
									} else if (Constants.iRepeat == Constants.iSongRepeat) {
										MainActivity.firePlayButtonTouch(Constants.strCurrentSong_URL);
									} else {
										GenericOnTouchListner.playNextSong(0);
										seekBar.setProgress(0);
										seekBar.setSecondaryProgress(0);
									}

								}
							});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Both bounds are inclusive: randInt(0, 4) calls nextInt(5) and returns 0 to 4; an empty queue
	 * gives max -1, and nextInt(0) throws IllegalArgumentException.
	 */
	public static int randInt(int min, int max) {

		Random rand = new Random();

		int randomNum = rand.nextInt((max - min) + 1) + min;

		return randomNum;
	}
	
	/**
	 * On a worker thread, searches downloadArraylist for the file name; when the index check
	 * passes, it records the name, queues the download with the current time and starts
	 * DownloadServices8 with the file names.
	 */
	private void UpdateCount(final String[] strTag,final String[] strPassedFileName) {

		Thread thread = new Thread(new Runnable() {

			public void run() {

				int i;
				for (i = 0; i < downloadArraylist.size(); i++) {
					if (strPassedFileName[0] .equalsIgnoreCase( downloadArraylist.get(i))) {
						break;
					}
				}

				if (i != downloadArraylist.size() - 1) {

					
					downloadArraylist.add(strPassedFileName[0]);
					downloadArraylist.add(strPassedFileName[0]);

					CommonMethods.AddToDownloadQueue(MainActivity.cContext,strTag,
							Utilities.getCurrentDateTimeinMillis(), "audio", 0);
					Intent intent = new Intent(context, DownloadServices8.class);
					intent.putExtra("fileName", strPassedFileName);
					context.startService(intent);


				}
			}
		});
		thread.start();
	}
	
	/**
	 * Uses the layout and text view inflated by onTouch, so it needs at least one touch first; the
	 * toast sits 80 pixels above the bottom.
	 */
	public void showToast(String toast_message) {

		Toast toast = new Toast(MainActivity.cContext);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 80);
		custom_text.setText(toast_message);
		toast.setView(layout);
		
		toast.show();
	}


}
