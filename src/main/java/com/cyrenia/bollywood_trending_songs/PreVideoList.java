/*
 * Lists video songs from the shared static Constants.VideoData table and opens the tapped one in
 * WebViewActivity. CallAdapter fills the list straight from that table, or first rebuilds the
 * table from JSON cached in the "MY_SHARED_PREF" preferences through MainSplash.getDataFromJson. A
 * tap stores the row's YouTube id in Constants.strCurrentSongYoutube_URL, highlights the row,
 * reports the play on a background thread, then starts WebViewActivity with the row index.
 * Landscape hides the action bar and sets fullScreen, which makes Back do nothing until portrait
 * returns.
 */
package com.cyrenia.bollywood_trending_songs;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.cyrenia.bollywood_trending_songs.util.UnCaughtException;
import com.cyrenia.bollywood_trending_songs.util.Utilities;
import com.cyrenia.bollywood_trending_songs.util.VideoListAdapter;

import org.json.JSONObject;

public class PreVideoList extends Activity {
	public ListView lv_SongList;
	/**
	 * A static handle to this activity, used by listeners and helper calls; it is set only after
	 * showActionBar has run.
	 */
	public static Context cContext;

	// Youtube vedio
	private static final int RECOVERY_REQUEST = 1;
	private YouTubePlayerView youTubeView;
	public String strVideoId;

	ProgressBar progressBar;
	public ActionBar mActionBar;
	/**
	 * Static, assigned in showActionBar and used there as the popup menu's anchor.
	 */
	public static ImageView customOptionImage = null;
	/**
	 * Written by onConfigurationChanged and read by onBackPressed.
	 */
	public boolean fullScreen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The feature must be requested before setContentView adds content.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		// Replaces the default handler for every thread in the process with one bound to this
		// activity.
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
		setContentView(R.layout.activity_pre_video_list);
		showActionBar();
		cContext = this;
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		lv_SongList = (ListView) findViewById(R.id.videoList);
		// These flags mark the video list as the active mode rather than the song list.
		Constants.bVideoButton = true;
		Constants.bSongButton = false;
		CallAdapter();
		lv_SongList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a network, only the alert is shown and WebViewActivity is not started.
				if (Utilities.isNetworkAvailable(cContext)) {
					CallVideoSong(view, position);
					Intent it = new Intent(PreVideoList.this, WebViewActivity.class);
					// Only the row index travels in the Intent; the video id itself goes through
					// Constants.strCurrentSongYoutube_URL, which CallVideoSong has just set.
					it.putExtra("VideoData", position);
					startActivity(it);
				} else {
					CommonMethods.openNetworkAlert(cContext);
				}

			}
		});

	}

	/**
	 * Written on the UI thread in CallVideoSong and read by the background thread started right
	 * after it.
	 */
	String VsongName = null;

	private void CallVideoSong(View view, int position) {
		if (!Utilities.isNetworkAvailable(PreVideoList.this)) {
			CommonMethods.openNetworkAlert(this);
		} else {
			if (Constants.VideoData != null && Constants.VideoData.length > 0) {
				// The row position selects the VideoData row, and the Constants column indexes
				// select fields; tapping the third row reads VideoData[2][YOUTTUBE_URI].
				strVideoId = Constants.VideoData[position][Constants.YOUTTUBE_URI];
				Constants.strCurrentSongYoutube_URL = strVideoId;
				VsongName = Constants.VideoData[position][Constants.SONG_TITILE];
				
				// setViewTransparent is applied to the whole list before the tapped row gets
				// press_text_color text and the white-border background.
				HomeFragment.setViewTransparent(lv_SongList, cContext);
				LinearLayout ll_btn_textConatai = (LinearLayout) view.findViewById(R.id.mainLayout);
				TextView Primary_SongTitle = (TextView) view.findViewById(R.id.txtPrimary_SongTitle);
				TextView Secondary_SongArtist = (TextView) view.findViewById(R.id.txtSecondary_SongArtist);
				Primary_SongTitle.setTextColor(ContextCompat.getColor(cContext, R.color.press_text_color));
				ll_btn_textConatai.setBackgroundResource(R.drawable.set_white_border);
				Secondary_SongArtist.setTextColor(ContextCompat.getColor(cContext, R.color.press_text_color));
			}
			
			// Reporting runs off the UI thread and any exception is only printed. When VideoData
			// is empty, VsongName keeps its earlier value, which may still be null.
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						CommonMethods.callFlurryAgentForUserPath(cContext, "video", VsongName, "Video song streaming");
						CommonMethods.UpdateDownloadORStreamOnServer(3, VsongName, 1, cContext);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();

		}
	}

	private void CallAdapter() {
		if (Constants.VideoData != null && Constants.VideoData.length > 0) {
			// Before any tap, the first row's video id is the current one.
			strVideoId = Constants.VideoData[0][Constants.YOUTTUBE_URI];
			Constants.strCurrentSongYoutube_URL = strVideoId;
			VideoListAdapter videoAdapter = new VideoListAdapter(cContext, Constants.VideoData, "video", 1);
			lv_SongList.setAdapter(videoAdapter);

		} else {
			// Reached when VideoData is null or empty; the cached JSON is parsed to rebuild it.
			try {

				MainSplash ms = new MainSplash();
				SharedPreferences prefs = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
				// "0" is the value meaning nothing is cached, so any other string is parsed as a
				// JSON object.
				String data = prefs.getString("AllData", "0"); // 0 is the default value

				if (data != null && !data.equalsIgnoreCase("0")) {
					ms.dataObject = new JSONObject(data);
				}
				if (ms.dataObject != null) {
					ms.bLoadingSuccess = ms.getDataFromJson(ms.dataObject);
				}
				// VideoData is read again here, so the list is filled only if the parse above
				// populated it.
				if (Constants.VideoData != null && Constants.VideoData.length > 0) {
					VideoListAdapter videoAdapter = new VideoListAdapter(cContext, Constants.VideoData, "video", 1);
					lv_SongList.setAdapter(videoAdapter);

				}

			} catch (Exception e) {
				// A parse failure is only printed, and the list stays empty.
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void showActionBar() {
		mActionBar = getActionBar();
		// The default home icon and title are hidden, so only the custom view appears in the bar.
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);

		View mCustomView = LayoutInflater.from(this).inflate(R.layout.action_bar_title, null);

		TextView customTitleText = (TextView) mCustomView.findViewById(R.id.title);
		ImageView customHomeImage = (ImageView) mCustomView.findViewById(R.id.homeicon);
		customOptionImage = (ImageView) mCustomView.findViewById(R.id.options_btn);// Options
		// INVISIBLE keeps the button's space in the layout; its click listener below cannot be
		// reached while it stays hidden.
		customOptionImage.setVisibility(View.INVISIBLE);
		customHomeImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going through onBackPressed means the home icon obeys the same fullScreen check
				// as the Back key.
				PreVideoList.this.onBackPressed();
			}
		});

		customTitleText.setText(R.string.custom_title_text);

		customOptionImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				PopupMenu popup = new PopupMenu(PreVideoList.this, customOptionImage);

				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.main, popup.getMenu());

				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {

						// The menu acts on the fragment in R.id.content_frame, cast to
						// HomeFragment.
						android.app.Fragment frag = PreVideoList.this.getFragmentManager().findFragmentById(
								R.id.content_frame);
						HomeFragment mdf = (HomeFragment) frag;
						switch (item.getItemId()) {
						case R.id.menu_album_play_all:

							mdf.PlayAll(mdf.album_btnPlayAll);
							break;

						case R.id.menu_download_all:

							mdf.downloadSong();
							break;
						}

						// Returning true consumes the click for any item, including ones the
						// switch does not handle.
						return true;
					}
				});
				popup.show();

			}

		});

		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.show();

	}

	public void onBackPressed() {
		// In landscape, fullScreen is true and Back is ignored.
		if (!fullScreen) {

			// super finishes this activity, and SplashActivity is then started in its place.
			super.onBackPressed();

			Intent it = new Intent(this, SplashActivity.class);
			startActivity(it);
			finish();

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Landscape hides the bar and sets fullScreen, portrait reverses both, and any other
		// orientation value leaves them unchanged.
		int orientation = this.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mActionBar.hide();
			fullScreen = true;
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			mActionBar.show();
			fullScreen = false;

		}
	}

}
