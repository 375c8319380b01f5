/*
 * Hosts the app's main screen: a custom title bar with an options popup, a home fragment in the
 * content frame, and a sliding mini-player drawer whose controls are driven by a shared touch
 * listener. Many views and flags are static so that other classes can call the static methods
 * (PlaySong, firePlayButtonTouch, loadHomeFragment) without holding a reference to this activity.
 * Those methods depend on onCreate having run first, because it sets cContext and looks up every
 * drawer view. Song state is passed through static fields on Constants, and the player queue holds
 * one String array per song, indexed by the Constants column offsets. The lifecycle methods start
 * a broadcast alarm, bind to the notification service, track phone calls, and show a song
 * notification while the app is in the background.
 */
package com.cyrenia.bollywood_trending_songs;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.LayoutInflater.Factory;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubePlayerView;
import com.cyrenia.bollywood_trending_songs.services.NotificationReceiverService;
import com.cyrenia.bollywood_trending_songs.util.AudioFocusChange;
import com.cyrenia.bollywood_trending_songs.util.AudioPlayerBroadcastReceiver;
import com.cyrenia.bollywood_trending_songs.util.NotificationHelper;
import com.cyrenia.bollywood_trending_songs.util.NotificationHelperFactory;
import com.cyrenia.bollywood_trending_songs.util.SongListAdapter;
import com.cyrenia.bollywood_trending_songs.util.UnCaughtException;
import com.cyrenia.bollywood_trending_songs.util.Utilities;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends YouTubeBaseActivity {
	private static final int REQUEST_CODE = 11111;
	Handler handler = new Handler();

	/**
	 * Holds the JSON array string stored under SERVERURL in preferences; it is read once in
	 * onCreate and used to add extra menu entries.
	 */
	String data;
	/**
	 * Parsed again each time a menu is built, and kept so that the popup click handler can use a
	 * clicked item's id as an index into the same array.
	 */
	JSONArray jsonArray;
	JSONObject jsonObject = null;
	View layout; // for toast message
	public SplashActivity progressBar;

	public static String[][] astrArtistAlbum;
	public static String fromNoti;
	public static Context cContext;
	public static YouTubePlayerView youTubeView;

	private PendingIntent pending;

	public static boolean bDownloadTop20;
	public static AdView adView;
	public static ListView listview = null;
	/**
	 * The drawer and the button fields below are assigned only in onCreate; static callers such as
	 * PlaySong dereference them without null checks.
	 */
	public static JiveSlidingDrawer mainPlayerDrawer = null;
	public static ImageButton nextButton, pauseButton, playButton,
			previousButton, download, share, repeatnormalplaylist,
			player_handle_nextClick, sdcardPlaylist;
	public static TextView player_handle_title, player_handle_subtitle,
			songTotalDurationLabel;
	public static GenericOnTouchListner gol = null;
	public static String[] arrArtist_detials;
	static int iPosition = 0;
	/**
	 * Set once the bind started in onStart connects; until then it stays null.
	 */
	static NotificationReceiverService mService = null;
	/**
	 * mBound first takes the return value of bindService, which only says the bind was requested,
	 * and onServiceConnected later sets it true; onStop uses it to decide whether to unbind.
	 */
	public static boolean mBound, isPause = false, appExited = false,
			isViewOn;
	public static ImageView customOptionImage = null;
	public static NotificationHelper mNotificationHelper;
	public static SearchView mSearchView;
	static AudioFocusChange audioFocusChange = new AudioFocusChange();
	public static boolean mediaplayerisplaying = false;
	public static boolean isOnResume = false;
	public static ImageButton playHandleButton, pauseHandleButton,
			shuffleIcon;

	public boolean bExitAdShown = false;
	public static int actionBarHeight;
	public static Menu topMenu = null;
	/**
	 * Receives the binder of the local service and unwraps it through the service's MyBinder to
	 * reach the service instance.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			NotificationReceiverService.MyBinder binder = (NotificationReceiverService.MyBinder) service;
			mService = binder.getService();
			mBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			mBound = false;
		}

	};
	/**
	 * Constructor parameter types (Context, AttributeSet) that MenuColorFix looks up by
	 * reflection, matching the usual view inflation constructor.
	 */
	static final Class<?>[] constructorSignature = new Class[] { Context.class,
			AttributeSet.class };
	public static WhitePhoneStateListener wht;
	public static TelephonyManager telManager;

	@Override
	public void onStart() {

		super.onStart();
		// Both branches send the same broadcast to AudioPlayerBroadcastReceiver, and
		// FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending intent, so repeated
		// onStart calls keep one alarm.
		if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
			AlarmManager service = (AlarmManager) cContext
					.getSystemService(Context.ALARM_SERVICE);
			Intent i = new Intent(cContext, AudioPlayerBroadcastReceiver.class);
			i.setAction(Constants.strPackageName + "START_DOWNLOAD_SERVICE");
			pending = PendingIntent.getBroadcast(cContext, 0, i,
					PendingIntent.FLAG_CANCEL_CURRENT);
			// With RTC the trigger is wall-clock milliseconds since the epoch, so 5000 is already
			// in the past and the alarm is delivered right after it is set, once.
			service.set(AlarmManager.RTC, 5000, pending);
		} else {
			AlarmManager service = (AlarmManager) cContext
					.getSystemService(Context.ALARM_SERVICE);
			Intent i = new Intent(cContext, AudioPlayerBroadcastReceiver.class);
			i.setAction(Constants.strPackageName + "START_DOWNLOAD_SERVICE");
			pending = PendingIntent.getBroadcast(cContext, 0, i,
					PendingIntent.FLAG_CANCEL_CURRENT);
			// Repeats every 100000 ms (100 seconds) on elapsed time, starting at 0, which is
			// already past, so the first delivery comes at once.
			service.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					0, 100000, pending);
		}

		// The service bind and the notification cancel run on a separate thread, and
		// Looper.prepare gives that thread a looper.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();

				Intent intent = new Intent(cContext,
						NotificationReceiverService.class);
				mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
				try {
					NotificationManager mNotificationManager = (NotificationManager) cContext
							.getSystemService(Context.NOTIFICATION_SERVICE);

					// Cancels notification id 0, which is not the id used for the song
					// notification (100000021).
					mNotificationManager.cancel(0);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		thread.start();
		/* Request audio focus */
		AudioManager mAudioManager = (AudioManager) cContext
				.getSystemService(Context.AUDIO_SERVICE);

		// Focus changes are reported to the shared static AudioFocusChange listener.
		mAudioManager.requestAudioFocus(audioFocusChange,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

	}

	@Override
	public void onStop() {

		super.onStop();

		if (cContext != null) {
			FlurryAgent.onEndSession(cContext);
		}
		// Unbinds only if the bind was recorded, so that unbindService is not called for a
		// connection that was never bound.
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
	}

	/**
	 * Does nothing until the player exists; when it does, it builds a helper for the current song
	 * URL and posts the song notification under id 100000021, which onResume and onDestroy cancel.
	 */
	public void CreateSongInfoNotitication() {
		if (GenericOnTouchListner.mediaPlayer != null) {
			mNotificationHelper = NotificationHelperFactory.getInstance(
					cContext, Constants.strCurrentSong_URL);
			mNotificationHelper.createSongInfoNotification(100000021);
		}
	}

	public void BackOnSplash() {

		AudioManager mAudioManager = (AudioManager) cContext
				.getSystemService(Context.AUDIO_SERVICE);

		// Focus is abandoned only while the player is playing.
		if (GenericOnTouchListner.mediaPlayer != null
				&& GenericOnTouchListner.mediaPlayer.isPlaying()) {
			mAudioManager.abandonAudioFocus(audioFocusChange);
		}
		// Restores the program song list from its saved copy before returning to the splash
		// screen.
		if (Constants.astrProgramListSongTemp != null) {
			Constants.astrProgramListSong = Constants.astrProgramListSongTemp;
		}
		Intent intent = new Intent(MainActivity.this, SplashActivity.class);
		startActivity(intent);

		// The activity finishes only when there is no player or the player is stopped or paused,
		// so while a song plays it stays alive behind SplashActivity.
		if (GenericOnTouchListner.mediaPlayer == null) {
			finish();
		}

		if (GenericOnTouchListner.mediaPlayer != null) {
			if (!GenericOnTouchListner.mediaPlayer.isPlaying()) {
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The song and album detail lists are cleared on every back press, including one that only
		// closes the drawer.
		if (Constants.strSongDetails != null) {
			Constants.strSongDetails.clear();
		}

		if (Constants.strAlbumDetails != null) {
			Constants.strAlbumDetails.clear();
		}
		// An open player drawer takes the back press first; a second press then goes through
		// BackOnSplash.
		if (mainPlayerDrawer.isOpened()) {
			mainPlayerDrawer.close();
			return;
		}
		BackOnSplash();

	}

	/**
	 * Static entry used from outside the activity; it needs cContext to be this activity, and it
	 * throws NumberFormatException if noti_item_id is not a decimal integer.
	 */
	public static void LaunchHomeFragAlbumSong(String noti_item_id) {

		CommonMethods.turnOffAllMenus();

		if (topMenu != null) {
			// Hides the menu item at position 1 of the top menu, that is, the second item.
			MenuItem item = topMenu.getItem(1);
			item.setVisible(false);
		}

		if (mainPlayerDrawer.isOpened()) {
			mainPlayerDrawer.close();
		}

		// commitAllowingStateLoss below lets this replace run even after the activity state has
		// been saved, for example when it is triggered from a notification.
		FragmentTransaction ft = ((Activity) cContext).getFragmentManager()
				.beginTransaction();

		HomeFragment fragment = new HomeFragment();
		ft.replace(R.id.content_frame, fragment);

		Bundle bundle = new Bundle();

		bundle.putInt("noti_item_id", Integer.parseInt(noti_item_id));
		bundle.putInt("from_noti", 1);

		fragment.setArguments(bundle);

		ft.commitAllowingStateLoss();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// cContext is set before super.onCreate so that the static helpers and the exception
		// handler below already see this activity.
		appExited = false;
		cContext = this;
		super.onCreate(savedInstanceState);
		Constants.bAppPause = false;

		if (cContext != null) {
			CommonMethods.Displayinterstitial(cContext);
		}

		// Every thread without its own handler now reports uncaught exceptions through
		// UnCaughtException, bound to this activity.
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(
				cContext));

		// The custom title feature must be requested before setContentView; the title layout can
		// only be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.action_bar_title);
		TextView customTitleText = (TextView) findViewById(R.id.title);

		ImageView customHomeImage = (ImageView) findViewById(R.id.homeicon);
		customOptionImage = (ImageView) findViewById(R.id.options_btn);

		customHomeImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		SharedPreferences pref = getSharedPreferences("MY_SHARED_PREF",
				MODE_PRIVATE);
		// Null when nothing has been stored, in which case the menus show only the items from
		// R.menu.main.
		data = pref.getString("SERVERURL", null);

		LayoutInflater li = getLayoutInflater();

		// Getting the View object as defined in the custom_toast.xml file
		layout = li.inflate(R.layout.custom_toast,
				(ViewGroup) findViewById(R.id.custom_toast_layout));

		final TextView custom_text = (TextView) layout
				.findViewById(R.id.custom_toast_message);

		customTitleText.setText(R.string.custom_title_text);

		customOptionImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				LayoutInflater inflater = getLayoutInflater();

				PopupMenu popup = new PopupMenu(cContext, customOptionImage);

				MenuInflater infl = popup.getMenuInflater();

				infl.inflate(R.menu.main, popup.getMenu());

				// For example, [{"title":"News","url":"x"},{"title":"Blank","url":""}] adds only
				// "News", with item id 0 and order 1; the entry with an empty url is skipped, but
				// its index is still used up.
				if (data != null) {
					try {

						jsonArray = new JSONArray(data);

						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.getJSONObject(i);

							String title = jsonObject.getString("title");
							String urls = jsonObject.getString("url");

							// Only entries with a non-empty url become menu items; getString
							// throws JSONException if either key is missing, and that ends the
							// loop.
							if (urls != null && !urls.equals("")) {
								popup.getMenu().add(0, i, i + 1, title);
							}

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				// A LayoutInflater accepts a factory only once, so MenuColorFix is installed just
				// the first time.
				if (inflater.getFactory() == null) {
					inflater.setFactory(new MenuColorFix());
				}

				popup.setOnMenuItemClickListener(new OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {

						// Assumes the content frame holds a HomeFragment; any other fragment there
						// makes this cast throw ClassCastException.
						Fragment frag = getFragmentManager().findFragmentById(
								R.id.content_frame);
						HomeFragment mdf = (HomeFragment) frag;

						switch (item.getItemId()) {
						case R.id.menu_album_play_all:
							mdf.PlayAll(mdf.album_btnPlayAll);

							break;

						default:

							// Dynamic items were added with their JSON index as id, so the id
							// selects the same entry again from jsonArray.
							int pos = item.getItemId();

							try {
								if (Utilities.isNetworkAvailable(cContext)) {
									jsonObject = jsonArray.getJSONObject(pos);

									String title = jsonObject
											.getString("title");
									String urls = jsonObject.getString("url");
									Intent intent = new Intent(
											MainActivity.this,
											OpenWebView.class);
									intent.putExtra("MENUNAME", title);
									intent.putExtra("MENUURL", urls);
									MainActivity.this.startActivity(intent);
								} else {
									// The toast uses the custom layout inflated in onCreate; its
									// message view is filled in just before it is shown.
									Toast toast = new Toast(
											getApplicationContext());
									toast.setDuration(Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.BOTTOM, 0, 80);
									custom_text
											.setText("Please check your internet connection");
									toast.setView(layout);

									toast.show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

							break;
						}

						return true;
					}
				});
				popup.show();
			}
		});

		// A fromNotification extra is kept in the static fromNoti until loadHomeFragment passes it
		// on once.
		final Bundle extras = getIntent().getExtras();

		if (extras != null)
			fromNoti = extras.getString("fromNotification");

		// The platform search button is looked up by resource name because it has no public id;
		// mSearchView must already have been set elsewhere.
		if (Constants.bSearchViewItemClick) {
			int searchIconId = mSearchView
					.getContext()
					.getResources()
					.getIdentifier("android:id/search_button", null, null);
			ImageView searchIcon = (ImageView) mSearchView
					.findViewById(searchIconId);
			searchIcon.setImageResource(R.drawable.thumb);
			searchIcon.setVisibility(View.GONE);
			mSearchView.setSuggestionsAdapter(null);
			mSearchView.clearFocus();
			mSearchView.setIconified(true);
		}

		Log.e("In main", "In main");
		// Keeps the screen on only while the shared player is playing; otherwise the flag is
		// cleared.
		if (GenericOnTouchListner.mediaPlayer != null) {
			if (GenericOnTouchListner.mediaPlayer.isPlaying()) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		} else {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		Constants.sharedPreferences = this.getSharedPreferences(Constants.MyPREFERENCES,
				Context.MODE_PRIVATE);
		listview = (ListView) findViewById(R.id.listview_drawer);
		RelativeLayout slideDrawer = (RelativeLayout) findViewById(R.id.slidingPlayerContainer);
		slideDrawer.setVisibility(View.VISIBLE);
		listview.setSelector(R.drawable.listselector);
		bDownloadTop20 = false;

		mainPlayerDrawer = (JiveSlidingDrawer) findViewById(R.id.player_sliding_drawer);
		// On open, the drawer swaps its closed handle for the song details and fills them from the
		// current-song fields in Constants.
		mainPlayerDrawer
				.setOnDrawerOpenListener(new JiveSlidingDrawer.OnDrawerOpenListener() {
					public void onDrawerOpened() {

						if (mainPlayerDrawer.isOpened()) {

							mainPlayerDrawer.findViewById(R.id.closed_handle)
									.setVisibility(View.GONE);
							mainPlayerDrawer.findViewById(R.id.songDetailsLayout).setVisibility(View.VISIBLE);

							TextView txtSongName = (TextView) mainPlayerDrawer.findViewById(R.id.songNameonPlaylist);
							TextView txtartistOrAlbumName = (TextView) mainPlayerDrawer.findViewById(R.id.artistOrAlbumName);

							txtSongName
									.setText(Constants.strCurrentSong_Name);
							txtartistOrAlbumName
									.setText(Constants.strCurrentSong_Artist_Name);

							player_handle_title
									.setText(Constants.strCurrentSong_Name);

						}

					}
				});
		// On close, the drawer reverses the open listener's swap: the handle becomes visible again
		// and the details are hidden.
		mainPlayerDrawer.setOnDrawerCloseListener(new JiveSlidingDrawer.OnDrawerCloseListener() {
					public void onDrawerClosed() {

						if (!mainPlayerDrawer.isOpened()) {

							mainPlayerDrawer.findViewById(R.id.closed_handle)
									.setVisibility(View.VISIBLE);
							mainPlayerDrawer.findViewById(
									R.id.songDetailsLayout).setVisibility(
									View.GONE);
						}

					}
				});

		// This local variable shadows the static gol field, which this method leaves unchanged.
		GenericOnTouchListner gol = new GenericOnTouchListner();

		playHandleButton = (ImageButton) mainPlayerDrawer
				.findViewById(R.id.player_handle_play);

		pauseHandleButton = (ImageButton) mainPlayerDrawer
				.findViewById(R.id.player_handle_pause);
		player_handle_nextClick = (ImageButton) mainPlayerDrawer
				.findViewById(R.id.player_handle_nextClick);
		playButton = (ImageButton) mainPlayerDrawer.findViewById(R.id.playBtn);
		pauseButton = (ImageButton) mainPlayerDrawer
				.findViewById(R.id.pauseBtn);
		nextButton = (ImageButton) mainPlayerDrawer.findViewById(R.id.nextBtn);
		previousButton = (ImageButton) mainPlayerDrawer
				.findViewById(R.id.prevBtn);
		share = (ImageButton) mainPlayerDrawer.findViewById(R.id.shareIcon);
		download = (ImageButton) mainPlayerDrawer.findViewById(R.id.downloadIcon);
		shuffleIcon = (ImageButton) mainPlayerDrawer
				.findViewById(R.id.shuffleIcon);

		player_handle_title = (TextView) mainPlayerDrawer
				.findViewById(R.id.player_handle_title);
		player_handle_subtitle = (TextView) mainPlayerDrawer
				.findViewById(R.id.player_handle_subtitle);
		repeatnormalplaylist = (ImageButton) mainPlayerDrawer
				.findViewById(R.id.repeatnormalIcon);
		songTotalDurationLabel = (TextView) mainPlayerDrawer
				.findViewById(R.id.songTotalDurationLabel);

		// All drawer controls share one touch listener, so the listener must tell the buttons
		// apart by the view it receives.
		playButton.setOnTouchListener(gol);
		pauseButton.setOnTouchListener(gol);
		nextButton.setOnTouchListener(gol);
		previousButton.setOnTouchListener(gol);
		share.setOnTouchListener(gol);
		download.setOnTouchListener(gol);
		playHandleButton.setOnTouchListener(gol);
		pauseHandleButton.setOnTouchListener(gol);
		player_handle_nextClick.setOnTouchListener(gol);

		repeatnormalplaylist.setOnTouchListener(gol);
		shuffleIcon.setOnTouchListener(gol);

		// Fills the drawer from the first queued song when the queue is not empty; it must run
		// after the button lookups above, because it sets their tags.
		LoadPlayerQueue();

		Constants.iCurrentList = Constants.iSongList;

		wht = new WhitePhoneStateListener();
		telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Call-state changes go to WhitePhoneStateListener; onPause stops this listening and
		// onResume starts it again.
		telManager.listen(wht, PhoneStateListener.LISTEN_CALL_STATE);

		// Launched from a notification with a full song array: the song is queued if it is not
		// already there, made current and started inside a fresh HomeFragment.
		if (getIntent() != null
				&& getIntent().getStringArrayExtra("FromNotificationSongURL") != null) {
			String[] songDetails = getIntent()
					.getStringArrayExtra("FromNotificationSongURL");

			// Queued only if it is not already present, so repeated notification launches do not
			// add the same song twice.
			if (!(CommonMethods.CheckSongExistsinPlayerQueue(songDetails)))
				Constants.player_queue.add(songDetails);
			SetCurrentSong(songDetails);
			songTotalDurationLabel.setText(songDetails[Constants.SONG_DURATION]);
			Constants.bSongButton = true;
			callHomeFragment();
			firePlayButtonTouch(songDetails[Constants.SONG_URI]);
		} else {

			loadHomeFragment("true");
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

		// Later getIntent calls return the newest intent; onCreate does not run again, so its
		// notification handling is not repeated here.
		setIntent(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.main, menu);

		// Builds the same extra entries as the popup menu: ids are JSON indices and entries with
		// an empty url are skipped.
		if (data != null) {
			try {

				jsonArray = new JSONArray(data);

				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);

					String title = jsonObject.getString("title");
					String urls = jsonObject.getString("url");

					if (urls != null && !urls.equals("")) {
						menu.add(0, i, i + 1, title);
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		Log.e("MainActivityDestroyJJ", "MainActivityDestroyJJ");
		// Without a helper, the song notification is cancelled directly by its id, 100000021.
		if (mNotificationHelper != null) {
			mNotificationHelper.clearNotification();
		} else {
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			mNotificationManager.cancel(100000021);
		}
		// The player is stopped and released only if it is playing; a paused player is left as it
		// is.
		if (GenericOnTouchListner.mediaPlayer != null) {
			if (GenericOnTouchListner.mediaPlayer.isPlaying()) {
				GenericOnTouchListner.mediaPlayer.stop();
				GenericOnTouchListner.mediaPlayer.release();
				GenericOnTouchListner.mediaPlayer = null;
			}
		}
	}

	/**
	 * Static entry point for playing a song array from anywhere; it needs onCreate to have run,
	 * and data must contain every Constants column used below.
	 */
	public static void PlaySong(String[] data) {
		mainPlayerDrawer.setVisibility(View.VISIBLE);
		System.out.println("In play song of main activity");
		// If the wallpaper or video screen is open and its flag is set, that screen is finished
		// and the home fragment is loaded again beneath it.
		if (Wallpaper_Gallery.mContext != null) {
			if (Constants.bWallpaper) {
				((Activity) Wallpaper_Gallery.mContext).finish();
				loadHomeFragment("true");
			}
		}
		if (PreVideoList.cContext != null) {
			if (Constants.bVideoButton) {

				((Activity) PreVideoList.cContext).finish();
				loadHomeFragment("true");
			}
		}
		System.out.println("In play song of main activity 2");
		// The duration label is updated in both branches; only the queue add depends on the song
		// being new.
		if (!(CommonMethods.CheckSongExistsinPlayerQueue(data))) {
			Constants.player_queue.add(data);
			songTotalDurationLabel.setText(data[Constants.SONG_DURATION]);
		} else {
			songTotalDurationLabel
					.setText(data[Constants.SONG_DURATION]);
		}
		CommonMethods
				.setBackgroundImage(songTotalDurationLabel,
						data[Constants.IMAGE_URI2],
						songTotalDurationLabel.getContext());

		// Matching the current URL ignoring case makes a second tap on the same song toggle it: if
		// the play button is visible it plays, otherwise it pauses. With no player yet, the song
		// is started fresh.
		if (Constants.strCurrentSong_URL != null
				&& Constants.strCurrentSong_URL
						.equalsIgnoreCase(data[Constants.SONG_URI].toString())) {

			if (GenericOnTouchListner.mediaPlayer != null) {
				if (playButton.getVisibility() == View.VISIBLE) {
					GenericOnTouchListner.playButtonClick(playButton);
				} else {
					GenericOnTouchListner.pauseButtonClick(pauseButton);
				}
			} else {
				firePlayButtonTouch(data[Constants.SONG_URI].toString());
			}
		} else {
			SetCurrentSong(data);
			firePlayButtonTouch(data[Constants.SONG_URI].toString());
		}

		// loadHomeFragment("true") sets bSongButton to true, so, for example, two calls in a row
		// with the flag false load the fragment only on the first call.
		if (!Constants.bSongButton) {

			loadHomeFragment("true");
		}
	}

	public void LoadPlayerQueue() {

		try {
			// An empty queue leaves the drawer as it is; any exception while filling it is printed
			// and ignored.
			if (Constants.player_queue.size() > 0) {
				mainPlayerDrawer.setVisibility(View.VISIBLE);
				SetCurrentSong();
				setMiniPlayer();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * data must be non-null and long enough for every column index read below, since the fields
	 * are read before the null check.
	 */
	public static void SetCurrentSong(String[] data) {

		Constants.strCurrentSong_Name = data[Constants.SONG_TITILE].toString();
		Constants.strCurrentSong_URL = data[Constants.SONG_URI].toString();
		Constants.strCurrentSong_Thumbnail_URL = data[Constants.IMAGE_URI]
				.toString();

		Constants.strCurrentSong_Artist_Name = data[Constants.ARTIST_NAME]
				.toString();
		Constants.strCurrentSong_Duration = data[Constants.SONG_DURATION]
				.toString();
		Constants.strCurrentSong_Panel_URL = data[Constants.IMAGE_URI2]
				.toString();
		// The whole song array is stored as the download button's tag.
		if (data != null) {
			download.setTag(data);
		}
	}

	/**
	 * Copies the head of the queue (index 0) into the current-song fields; the queue must not be
	 * empty, which LoadPlayerQueue checks.
	 */
	public static void SetCurrentSong() {

		Constants.strCurrentSong_Name = Constants.player_queue.get(0)[Constants.SONG_TITILE]
				.toString();
		Constants.strCurrentSong_URL = Constants.player_queue.get(0)[Constants.SONG_URI]
				.toString();
		Constants.strCurrentSong_Thumbnail_URL = Constants.player_queue.get(0)[Constants.IMAGE_URI]
				.toString();

		Constants.strCurrentSong_Artist_Name = Constants.player_queue.get(0)[Constants.ARTIST_NAME]
				.toString();
		Constants.strCurrentSong_Duration = Constants.player_queue.get(0)[Constants.SONG_DURATION]
				.toString();
		Constants.strCurrentSong_Panel_URL = Constants.player_queue.get(0)[Constants.IMAGE_URI2]
				.toString();
		download.setTag(Constants.player_queue.get(0));

	}

	/**
	 * Shows the current song in both the expanded details and the collapsed handle, and stores its
	 * URL as the tag of both play buttons.
	 */
	private static void setMiniPlayer() {

		TextView txtSongName = (TextView) mainPlayerDrawer
				.findViewById(R.id.songNameonPlaylist);
		TextView txtartistOrAlbumName = (TextView) mainPlayerDrawer
				.findViewById(R.id.artistOrAlbumName);

		txtSongName.setText(Constants.strCurrentSong_Name);
		txtartistOrAlbumName.setText(Constants.strCurrentSong_Artist_Name);

		player_handle_title.setText(Constants.strCurrentSong_Name);
		player_handle_subtitle.setText(Constants.strCurrentSong_Artist_Name);

		// strCurrentSong_URL must already be set, which SetCurrentSong does.
		playButton.setTag(Constants.strCurrentSong_URL.toString());

		songTotalDurationLabel.setText(Constants.strCurrentSong_Duration);
		CommonMethods.setBackgroundImage(songTotalDurationLabel,
				Constants.strCurrentSong_Panel_URL,
				songTotalDurationLabel.getContext());
		playHandleButton.setTag(Constants.strCurrentSong_URL.toString());

	}

	/**
	 * Refreshes the drawer from the current-song fields, tags the play button with songUri, then
	 * either pauses or simulates a press on the play button.
	 */
	public static void firePlayButtonTouch(String songUri) {
		TextView txtSongName = (TextView) mainPlayerDrawer
				.findViewById(R.id.songNameonPlaylist);
		TextView txtartistOrAlbumName = (TextView) mainPlayerDrawer
				.findViewById(R.id.artistOrAlbumName);

		txtSongName.setText(Constants.strCurrentSong_Name);
		txtartistOrAlbumName.setText(Constants.strCurrentSong_Artist_Name);

		player_handle_title.setText(Constants.strCurrentSong_Name);
		player_handle_subtitle.setText(Constants.strCurrentSong_Artist_Name);
		CommonMethods.setBackgroundImage(songTotalDurationLabel,
				Constants.strCurrentSong_Panel_URL, playButton.getContext());
		playButton.setTag(songUri);
		if (mainPlayerDrawer != null) {

			if (mainPlayerDrawer.getVisibility() != View.VISIBLE) {
				mainPlayerDrawer.setVisibility(View.VISIBLE);
			}
		}

		// A song that was just removed from the queue pauses playback instead of starting it, and
		// the one-shot flag is reset.
		if (SongListAdapter.bFromRemoveSongfromQ) {

			firePuaseButtonTouch();
			SongListAdapter.bFromRemoveSongfromQ = false;
		} else {
			// A synthetic ACTION_DOWN at (0,0), with down time now and event time 100 ms later, is
			// sent through the view, so the shared touch listener reacts as if the user had
			// pressed play.
			playButton.dispatchTouchEvent(MotionEvent.obtain(
					SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, 0, 0,
					0));

		}
	}

	/**
	 * Does nothing without a player; otherwise it pauses and swaps both pause buttons for play
	 * buttons, tagging the pause buttons "Running".
	 */
	public static void firePuaseButtonTouch() {
		if (GenericOnTouchListner.mediaPlayer != null) {
			GenericOnTouchListner.mediaPlayer.pause();
			pauseButton.setTag("Running");
			pauseHandleButton.setTag("Running");
			playButton.setVisibility(View.VISIBLE);
			playHandleButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.GONE);
			pauseHandleButton.setVisibility(View.GONE);
		}

	}

	@Override
	public void onPause() {
		// handlerWait is set to 1 here and to 0 in onResume, marking whether the activity is in
		// the foreground.
		HomeFragment.handlerWait = 1;
		if (GenericOnTouchListner.mediaPlayer != null) {

			// The playing state is recorded only if a player exists; otherwise the last value is
			// kept.
			if (GenericOnTouchListner.mediaPlayer.isPlaying()) {
				mediaplayerisplaying = true;
			} else {
				mediaplayerisplaying = false;
			}
		}
		Constants.bAppPause = true;

		isPause = true;
		isOnResume = false;
		// Call-state listening stops while the activity is paused; onResume registers it again.
		if (telManager != null) {
			telManager.listen(wht, PhoneStateListener.LISTEN_NONE);
		}
		// A pause caused by sharing from the player keeps isViewOn unchanged and resets the share
		// flag; any other pause clears isViewOn.
		if (Constants.bShareFromPlayer) {
			super.onPause();
			Constants.bShareFromPlayer = false;
		} else {
			isViewOn = false;
			super.onPause();
		}

		// if mediaPlayer is running then create notification.
		if ((GenericOnTouchListner.mediaPlayer != null)
				&& (GenericOnTouchListner.mediaPlayer.isPlaying())) {

			// Posted only while a song is playing, so the user can follow playback from outside
			// the app.
			CreateSongInfoNotitication();

		}

	}

	@Override
	public void onResume() {
		// if app is opened from home screen.
		if (cContext == null) {
			Intent intent = new Intent();
			intent.setAction("com.cyrenia.christmas_songs.START_APP");
			pending = PendingIntent.getBroadcast(cContext, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);

		} else {
			// The foreground branch restores the flags set in onPause, listens for calls again and
			// removes the song notification.
			HomeFragment.handlerWait = 0;
			super.onResume();
			isOnResume = true;
			// if Activity is coming on foreground-
			Constants.bAppPause = false;
			isViewOn = true;
			if (telManager != null) {
				telManager.listen(wht, PhoneStateListener.LISTEN_CALL_STATE);
			}
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			// Same id as in CreateSongInfoNotitication, so returning to the app removes that
			// notification.
			mNotificationManager.cancel(100000021);
			isPause = false;

			(new SeekBarHandler()).execute();

		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {

		super.onPostCreate(savedInstanceState);

	}

	/**
	 * Like loadHomeFragment, but it leaves bSongButton and fromNoti unchanged and passes only
	 * iPosition.
	 */
	private void callHomeFragment() {
		FragmentTransaction ft = getFragmentManager().beginTransaction();

		ft.addToBackStack(null);

		HomeFragment fragment = new HomeFragment();
		ft.replace(R.id.content_frame, fragment);
		Bundle args = new Bundle();
		Constants.iCurrentList = Constants.iSongList;
		// iPosition is passed as a string, so the fragment must read it with getString.
		args.putString("iPosition", "" + iPosition);
		fragment.setArguments(args);

		ft.commitAllowingStateLoss();
	}

	public static void cancelAlarm() {
	}

	/**
	 * Depth-first walk: a group holding a TextView and a nested group with an ImageView yields
	 * [TextView, ImageView]; the groups themselves are never included.
	 */
	public List<View> getAllChildren(ViewGroup vg) {

		ArrayList<View> result = new ArrayList<View>();

		for (int i = 0; i < vg.getChildCount(); i++) {

			View child = vg.getChildAt(i);

			// only leaf views are collected, parents are descended into
			if (child instanceof ViewGroup) {
				result.addAll(getAllChildren((ViewGroup) child));
			} else {
				result.add(child);
			}
		}
		return result;
	}

	/**
	 * Shows a purchase dialog for the song array; cContext must be an activity, because an
	 * AlertDialog needs a window token.
	 */
	public static void purchaseSong(final String[] strData) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				cContext);
		// The dialog is shown before setContentView so that its window exists and the views looked
		// up below come from the custom layout.
		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		alertDialog.setContentView(R.layout.dialog_with_title_fortumo);

		TextView dialog_message_title = (TextView) alertDialog
				.findViewById(R.id.dialogTitle_purchase);
		TextView dialog_message = (TextView) alertDialog
				.findViewById(R.id.dialog_message);
		TextView dialog_message1 = (TextView) alertDialog
				.findViewById(R.id.dialog_message1);
		WebView txt_setting_static = (WebView) alertDialog
				.findViewById(R.id.txt_fortumo_static);

		// Titles are cut to 25 characters and "..." is always added; for example "Tum Hi Ho" gives
		// Buy "Tum Hi Ho..." Song.
		int iLength = strData[Constants.SONG_TITILE].length();
		if (iLength > 25) {
			iLength = 25;
		}
		dialog_message_title.setText("Buy \""
				+ strData[Constants.SONG_TITILE].substring(0, iLength) + "..."
				+ "\" Song");

		Button postiveBtn = (Button) alertDialog
				.findViewById(R.id.positiveButton);

		Button nigativeBtn = (Button) alertDialog
				.findViewById(R.id.negativeButton);

		dialog_message.setSingleLine(false);
		dialog_message
				.setText(Html
						.fromHtml("&#8226; Download High Resolution 320Kbps CD Quality Audio Song."));

		dialog_message1
				.setText(Html
						.fromHtml("&#8226;Own MP3 File and share with your friends @30.00 INR"));

		txt_setting_static.loadData(Constants.fortumoAlertMsg, "text/html",
				"UTF-8");

		postiveBtn.setText("BUY");
		nigativeBtn.setText("LATER");

		nigativeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
		// BUY dismisses the dialog only when the network is available; offline, it opens the
		// network alert and the dialog stays open.
		postiveBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				try {
					if (!Utilities.isNetworkAvailable(cContext)) {

						CommonMethods.openNetworkAlert(cContext);
					} else {
						alertDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					alertDialog.dismiss();
				}

			}
		});

		// Checks the network once more when the dialog opens, so an offline user sees the network
		// alert straight away.
		if (!Utilities.isNetworkAvailable(cContext)) {

			CommonMethods.openNetworkAlert(cContext);
		}
	}

	// Recolours the popup menu items
	class MenuColorFix implements Factory {

		/**
		 * Handles only the internal list menu item view; returning null for any other name, or on
		 * any reflection failure, lets the inflater create the view in its usual way.
		 */
		@Override
		public View onCreateView(String name, Context context,
				AttributeSet attrs) {

			if (name.equalsIgnoreCase("com.android.internal.view.menu.ListMenuItemView")) {

				try { // Ask our inflater to create the view
					// The view is built by reflection through its (Context, AttributeSet)
					// constructor, so the class must have a public constructor with that
					// signature.
					final Class<? extends ViewGroup> clazz = context
							.getClassLoader().loadClass(name)
							.asSubclass(ViewGroup.class);
					Constructor<? extends ViewGroup> constructor = clazz
							.getConstructor(constructorSignature);
					ViewGroup view = constructor.newInstance(context, attrs);

					// colours are applied after inflation, so they are posted
					new Handler().post(new Runnable() {

						@Override
						public void run() {
							try {
								// The runnable is posted because the item's child views are added
								// after onCreateView returns; on the next pass the background and
								// every leaf TextView are restyled, and any error is ignored.
								view.setBackgroundColor(getResources().getColor(R.color.popup_bg));

								List<View> viewList = getAllChildren(view);

								for (int i = 0; i < viewList.size(); i++) {
									View vv = viewList.get(i);

									if (vv instanceof TextView) {
										TextView txt = (TextView) vv;
										txt.setTextColor(Color.WHITE);
										txt.setTextSize(15.0f);
									}
								}
							} catch (Exception e) {
							}

						}
					});

					// Returning the constructed view makes the inflater use it instead of creating
					// its own.
					return view;
				} catch (Exception e) {

				}

			}
			return null;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Needs cContext to be an activity; strSongButton must not be null, because equalsIgnoreCase
	 * is called on it before the null check.
	 */
	public static void loadHomeFragment(String strSongButton) {
		System.out.println("In splash from HomeF noti data");

		// Any value other than "true" (ignoring case) clears bSongButton.
		Constants.bSongButton = strSongButton.equalsIgnoreCase("true");

		FragmentTransaction ft = ((Activity) cContext).getFragmentManager()
				.beginTransaction();

		ft.addToBackStack(null);

		HomeFragment fragment = new HomeFragment();
		ft.replace(R.id.content_frame, fragment);
		Bundle args = new Bundle();

		// fromNoti is passed once and then cleared, so later fragment loads do not repeat the
		// notification handling.
		if (fromNoti != null) {
			args.putString("fromNotification", fromNoti);
			fromNoti = null;
		}

		Constants.iCurrentList = Constants.iSongList;
		// The fragment receives iPosition as a string and strSongButton unchanged, and
		// arrArtist_detials is reset before the commit.
		args.putString("iPosition", "" + iPosition);
		if (strSongButton != null) {
			args.putString("strSongButton", strSongButton);
		}
		fragment.setArguments(args);
		arrArtist_detials = null;
		ft.commitAllowingStateLoss();

	}
}
