/*
 * Base for the Robolectric tests. The AppServer is started once per JVM, and before each test its
 * recorded requests are cleared and the app's static fields are reset. The shadow phone then gets
 * permissions, a device id, mounted storage with free space, media of a fixed length and a
 * bindable NotificationReceiverService. The helpers drive screens the way a user and the system
 * would: open builds the activity an intent names, startApp and openSongs walk from launch to the
 * home menu or the song list, and waitFor, touch and tap idle the main looper after acting.
 */
package com.cyrenia.bollywood_trending_songs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import appserver.AppServer;

import com.cyrenia.bollywood_trending_songs.services.DownloadServices8;
import com.cyrenia.bollywood_trending_songs.services.NotificationReceiverService;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

/* The phone the app runs on: the replacement server, granted permissions, storage, a SIM and a media player */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Static, so one server serves every test class in the JVM; setUpPhone only clears what it has
	 * recorded.
	 */
	protected static AppServer server;
	protected Application app;

	@Before
	public void setUpPhone() throws Exception {
		if (server == null) {
			// Listens on the port given by the http.proxyPort system property; LaunchTest changes
			// that property for a while to send the app elsewhere.
			server = AppServer.start(Integer.getInteger("http.proxyPort"), new File("stubs/server"));
		}
		server.clear();
		app = RuntimeEnvironment.getApplication();
		resetApp();
		shadowOf(app).grantPermissions(permission.READ_PHONE_STATE, permission.READ_EXTERNAL_STORAGE,
				permission.WRITE_EXTERNAL_STORAGE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 100000 blocks with 50000 free and 50000 available at the external storage
		// root, so storage space checks find room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// Every data source reports 232000 ms (3:52) and prepares with no delay.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(232000, 0));
		NotificationReceiverService service = Robolectric.setupService(NotificationReceiverService.class);
		// Without this, a bindService call from the app would not reach the service set up on the
		// line above; with it, the call gets that service's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, NotificationReceiverService.class), service.onBind(null));
	}

	/* The app's static state lives as long as its process: each test starts a fresh one */
	private static void resetApp() {
		// The player is released before the reference is dropped, so no player from an earlier
		// test keeps running.
		if (GenericOnTouchListner.mediaPlayer != null) {
			GenericOnTouchListner.mediaPlayer.release();
			GenericOnTouchListner.mediaPlayer = null;
		}
		GenericOnTouchListner.seekBar = null;
		// A value left over from an earlier test would change the next test's path. For example, a
		// non-null AudioData would make the first waitFor return before anything loads.
		Constants.AudioData = null;
		Constants.VideoData = null;
		Constants.WallpaperData = null;
		Constants.astrListTitle = null;
		Constants.banner_Data = null;
		Constants.player_queue.clear();
		Constants.strCurrentSong_URL = "";
		Constants.strOperatorName = null;
		Constants.iRepeat = 0;
		Constants.bIsSongNoti = false;
		Constants.bpausebtnClicked = false;
		WhitePhoneStateListener.iCallStateRinging = 0;
		DownloadServices8.bDownloadStarted = false;
		Constants.bShuffle = false;
		Constants.bonBack = false;
		Constants.ERR_MSG_SHOWN = false;
		Constants.fortumoSongPath = Environment.getExternalStorageDirectory() + "/Download/";
		MainActivity.cContext = null;
		MainActivity.mNotificationHelper = null;
		SplashActivity.context = null;
		PreVideoList.cContext = null;
		Wallpaper_Gallery.mContext = null;
		FlurryAgent.loggedEvents.clear();
	}

	/* Runs the main looper until the condition holds (the server answers on other threads) */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 500 rounds of idling and a 20 ms sleep, so roughly ten seconds plus the idle time.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		// The condition is checked once more after the loop, so a condition that became true
		// during the last sleep still passes.
		assertTrue("timed out waiting", condition.call());
	}

	/* Starts the app from its launcher activity and returns the home menu it opens */
	protected SplashActivity startApp() throws Exception {
		Activity splash = Robolectric.buildActivity(MainSplash.class).setup().get();
		waitFor(() -> Constants.AudioData != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return open(SplashActivity.class, shadowOf(splash).getNextStartedActivity());
	}

	/* Opens the activity that an intent names, as the system does */
	protected static <T extends Activity> T open(Class<T> activityClass, Intent intent) {
		// The null check comes first, so a missing intent fails with this message and not with an
		// exception from getComponent.
		assertTrue("expected " + activityClass.getSimpleName() + " but was " + intent,
				intent != null && intent.getComponent().getClassName().equals(activityClass.getName()));
		// setup runs create, start, post-create, resume and visible, as a launch by the system
		// would.
		T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		// Runs the work the activity posted while starting.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/* The replacement server's catalogue file, {"operator", "data"} */
	protected static JSONObject serverCatalogue() throws Exception {
		// Reads the file the AppServer serves, so a test can build a changed copy of the
		// catalogue.
		return new JSONObject(new String(Files.readAllBytes(new File("stubs/server/catalogue.json").toPath()), "UTF-8"));
	}

	protected MainActivity openSongs() throws Exception {
		SplashActivity menu = startApp();
		menu.findViewById(R.id.btnSongs).performClick();
		return open(MainActivity.class, shadowOf(menu).getNextStartedActivity());
	}

	protected static void touch(View v) {
		// Sends only ACTION_DOWN at 0,0; listeners that act on the down event fire without an up
		// event.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void tapSong(int position) {
		tap(HomeFragment.lv_SongList, position);
	}

	protected static void tap(ListView list, int position) {
		// getChildAt counts laid-out rows, so the position matches the adapter position only while
		// the list is scrolled to its top.
		list.performItemClick(list.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String drawer(int id) {
		// Looks the id up inside the player drawer that MainActivity keeps in a static field.
		return text(MainActivity.mainPlayerDrawer, id);
	}
}
