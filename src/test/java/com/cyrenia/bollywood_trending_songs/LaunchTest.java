/*
 * Tests the launch path: the permission request and its result, and the first load from the
 * AppServer with what it saves to shared preferences and the static Constants. It also covers
 * using the saved catalogue offline and online, the offline alert when nothing can be loaded, and
 * the home menu with its back behaviour. Further tests cover the chain of uncaught-exception
 * handlers, the pixel-to-dip conversion, the image cache service and the instance-id token. Each
 * test starts from the phone AppTestBase prepares, then changes the permissions, the network or
 * the server port for its own case.
 */
package com.cyrenia.bollywood_trending_songs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import appserver.AppServer;

import com.cyrenia.bollywood_trending_songs.services.DownloadServicesImages8;
import com.cyrenia.bollywood_trending_songs.services.MyFirebaseInstanceIDService;
import com.cyrenia.bollywood_trending_songs.util.Utilities;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends AppTestBase {

	/**
	 * The three permissions the splash asks for at once, in the order of the result array passed
	 * back below.
	 */
	private static final String[] PERMISSIONS = { permission.READ_PHONE_STATE, permission.READ_EXTERNAL_STORAGE,
			permission.WRITE_EXTERNAL_STORAGE };

	@Test
	public void firstStartAsksPermissionsThenLoadsSavesAndOpensTheHomeMenu() throws Exception {
		// Denied at first, so the splash has to request them instead of loading.
		shadowOf(app).denyPermissions(PERMISSIONS);
		MainSplash splash = Robolectric.buildActivity(MainSplash.class).setup().get();
		assertEquals(3, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
		// Takes the intent Robolectric records for the permission dialog off the record, so it is
		// not read as the home menu later on.
		shadowOf(splash).getNextStartedActivity(); // the system's permission dialog
		assertNull(Constants.AudioData);

		shadowOf(app).grantPermissions(PERMISSIONS);
		// No user answers the dialog, so the result is passed in by hand; all three granted lets
		// the load begin.
		splash.onRequestPermissionsResult(111, PERMISSIONS, new int[] { PackageManager.PERMISSION_GRANTED,
				PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		// Three things arrive separately and in no fixed order: the catalogue, the operator name
		// and the visit recorded by the server.
		waitFor(() -> Constants.AudioData != null && "Airtel".equals(Constants.strOperatorName)
				&& server.received("SaveVisit").size() > 0);

		// The first load stores the lists, the caller-tune data, the server URLs, an enabled flag
		// and the whole catalogue under separate keys.
		SharedPreferences prefs = app.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
		assertEquals("Trending Songs", new JSONObject(prefs.getString("RomanticData", null)).getString("title"));
		assertEquals("Trending Videos", new JSONObject(prefs.getString("VideoData", null)).getString("title"));
		assertTrue(prefs.getString("CrbtData", "").contains("INS181600001"));
		assertTrue(prefs.getString("SERVERURL", "").contains("Privacy Policy"));
		assertTrue(prefs.getBoolean("ISENABLED", false));
		assertNotNull(prefs.getString("AllData", null));

		assertEquals("Trending Songs", Constants.astrListTitle[0][Constants.LIST_TITLE]);
		assertEquals("Trending Videos", Constants.astrListTitle[1][Constants.LIST_TITLE]);
		assertEquals("Dil Ki Baarish", Constants.AudioData[0][Constants.SONG_TITILE]);
		assertEquals("http://media.apphandler.example/64K/song1.mp3", Constants.AudioData[0][Constants.SONG_URI]);
		assertEquals(2, Constants.VideoData.length);
		assertEquals(5, Constants.WallpaperData.length);
		// A banner row holds the song's ISRC, the banner image URL and the song title, in that
		// order.
		assertArrayEquals(new String[] { "INS181600002", "http://media.apphandler.example/images/banner2.jpg",
				"Chaand Ke Paar" }, Constants.banner_Data[1]);
		// True only for an ISRC found in the saved caller-tune data.
		assertTrue(CommonMethods.isCRBTcontaints("INS181600001", app));
		assertFalse(CommonMethods.isCRBTcontaints("INS181600003", app));

		Map<String, String> visit = server.received("SaveVisit").get(0);
		assertEquals("356938035643809", visit.get("imei"));
		assertEquals(Constants.appid, visit.get("appid"));
		assertNotNull(visit.get("Datetime"));

		// Nothing is started yet; the home menu opens only after the splash's two seconds have
		// passed.
		assertNull(shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		open(SplashActivity.class, shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void deniedPermissionLoadsNothing() throws Exception {
		shadowOf(app).denyPermissions(PERMISSIONS);
		MainSplash splash = Robolectric.buildActivity(MainSplash.class).setup().get();
		// A single denial among the three is enough to stop the load and finish the splash.
		splash.onRequestPermissionsResult(111, PERMISSIONS, new int[] { PackageManager.PERMISSION_GRANTED,
				PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED });
		assertEquals("Some Permission is Denied", ShadowToast.getTextOfLatestToast());
		// The sleep and the idle give any load that had begun time to fill AudioData, so the null
		// check below shows that nothing was loaded.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(Constants.AudioData);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void laterStartUsesTheSavedCatalogueAtOnceAndRefreshesIt() throws Exception {
		JSONObject saved = serverCatalogue().getJSONObject("data");
		// Removing the third song makes the refresh visible later as a change from 2 songs to 3.
		saved.getJSONArray("programlist").getJSONObject(0).getJSONArray("audio").remove(2);
		// a list with songs and videos has one title
		saved.getJSONArray("programlist").getJSONObject(0).put("video",
				saved.getJSONArray("programlist").getJSONObject(1).getJSONArray("video"));
		app.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE).edit()
				.putString("AllData", saved.toString()).commit();

		// offline, the saved catalogue serves at once
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, the saved catalogue is the only source, and it is in Constants
		// as soon as setup returns, with no waiting.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(MainSplash.class).setup();
		assertEquals(2, Constants.AudioData.length);
		// Each list gives one title, so two lists give two titles even though the first now holds
		// both songs and videos.
		assertEquals(2, Constants.astrListTitle.length);
		assertEquals("Trending Videos", Constants.astrListTitle[1][Constants.LIST_TITLE]);

		// online, it serves at once and is refreshed from the server
		shadowOf(cm).setActiveNetworkInfo(network);
		Activity splash = Robolectric.buildActivity(MainSplash.class).setup().get();
		// The server's catalogue replaces the saved one: three songs again, and the saved AllData
		// now contains the third song's title.
		waitFor(() -> Constants.AudioData.length == 3);
		assertTrue(app.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE).getString("AllData", "")
				.contains("Tere Bina Mumbai"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		open(SplashActivity.class, shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void firstStartOfflineShowsTheOfflineAlertWhoseOkOpensSettings() throws Exception {
		// A first start with no network and nothing saved.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Activity splash = Robolectric.buildActivity(MainSplash.class).setup().get();
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.dialog_offline_message),
				((TextView) alert.findViewById(R.id.exitmsg)).getText().toString());

		// OK opens the system settings and finishes the splash.
		alert.findViewById(R.id.exitOK).performClick();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
		assertTrue(splash.isFinishing());
		assertNull(Constants.AudioData);
	}

	@Test
	public void firstLoadThatFailsOrLacksAFieldEndsInTheOfflineAlert() throws Exception {
		JSONObject lacking = serverCatalogue();
		// The catalogue without fixurls is served by a second AppServer from a temporary folder.
		lacking.getJSONObject("data").remove("fixurls");
		File dir = Files.createTempDirectory("server").toFile();
		Files.write(new File(dir, "catalogue.json").toPath(), lacking.toString().getBytes("UTF-8"));
		AppServer lackingServer = AppServer.start(0, dir);
		int closedPort;
		// Binding to port 0 gets a free port, and closing the socket leaves nothing listening
		// there, so the first round's connection is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		String proxyPort = System.getProperty("http.proxyPort");
		try {
			// Two rounds, one where the connection fails and one where a field is missing, and
			// both must end in the same offline alert.
			for (int port : new int[] { closedPort, lackingServer.port() }) {
				// Sends the app's HTTP traffic to this round's port.
				System.setProperty("http.proxyPort", "" + port);
				Robolectric.buildActivity(MainSplash.class).setup();
				// Waits for a shown dialog that is not the progress dialog, which is the offline
				// alert.
				waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
						&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
				// No progress dialog may still be showing beneath the alert.
				for (Dialog d : ShadowDialog.getShownDialogs())
					assertFalse(d instanceof ProgressDialog && d.isShowing());
				Dialog alert = ShadowDialog.getLatestDialog();
				assertEquals(app.getString(R.string.dialog_offline_message), text(alert.getWindow().getDecorView(), R.id.exitmsg));
				assertNull(Constants.AudioData);
				// Closes the alert so the next round starts without it.
				alert.findViewById(R.id.exitOK).performClick();
			}
		} finally {
			// Restored because the static server from AppTestBase stays on the original port for
			// the tests that follow.
			System.setProperty("http.proxyPort", proxyPort);
			lackingServer.stop();
		}
	}

	@Test
	public void crashOnAnyThreadGoesOnToTheHandlerBefore() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handled = new ArrayList<>();
		// Set before the launch, so any handler the app installs takes this one as the handler
		// before it; exactly one recorded crash with this message shows that the chain forwards
		// the crash.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handled.add(e));
		try {
			Robolectric.buildActivity(MainSplash.class).setup();
			// A thread of its own, with no handler set on it, so its crash goes to the default
			// handler.
			Thread crashing = new Thread(() -> {
				throw new IllegalStateException("crash");
			});
			crashing.start();
			crashing.join();
			assertEquals(1, handled.size());
			assertEquals("crash", handled.get(0).getMessage());
		} finally {
			// Restores the JVM-wide handler so later tests do not record into this list.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void pixelsBecomeDipsByTheScreenDensity() {
		// xhdpi is 320 dpi, twice the 160 dpi baseline, so 100 px gives 50 dip.
		assertEquals(50f, Utilities.pixelToDip(app, 100), 0.01f);
	}

	@Test
	public void homeMenuEntriesOpenSongsVideosAndWallpapers() throws Exception {
		SplashActivity menu = startApp();
		menu.findViewById(R.id.btnSongs).performClick();
		// Each menu button sets its own flag and clears the others, as the checks after the next
		// two clicks show.
		assertTrue(Constants.bSongButton);
		assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		// The menu finishes after opening the songs screen; the later clicks still work on the
		// same finishing activity.
		assertTrue(menu.isFinishing());

		menu.findViewById(R.id.btnVideos).performClick();
		assertTrue(Constants.bVideoButton && !Constants.bSongButton);
		assertEquals(PreVideoList.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		menu.findViewById(R.id.btnWallpapers).performClick();
		assertTrue(Constants.bWallpaper && !Constants.bVideoButton);
		assertEquals(Wallpaper_Gallery.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOnTheHomeMenuClosesTheAppAfterThreeSeconds() throws Exception {
		SplashActivity menu = startApp();
		// The splash is reached through the static context MainSplash keeps, since startApp
		// returns only the menu.
		Activity splash = (Activity) MainSplash.context;
		menu.onBackPressed();
		LoadExitInter_Ad exit = open(LoadExitInter_Ad.class, shadowOf(menu).getNextStartedActivity());
		// Back opens the exit screen first and does not finish the menu at once.
		assertFalse(menu.isFinishing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// After three seconds the exit screen, the menu and the splash are all finishing, and the
		// menu's static context is cleared.
		assertTrue(exit.isFinishing() && menu.isFinishing() && splash.isFinishing());
		assertNull(SplashActivity.context);
	}

	@Test
	public void imageServiceCachesBannersThumbnailsAndWallpapers() throws Exception {
		startApp();
		// startApp has already filled AudioData, so the service's wait loop ends at once and the
		// downloads begin on its thread.
		Robolectric.buildService(DownloadServicesImages8.class).create().startCommand(0, 1);
		// One sample per cache folder: banners, thumbnails and wallpapers.
		String[] files = { "/bannerImages/banner1.jpg", "/bannerImages/banner3.jpg", "/albumThumbnails/thumb2.jpg",
				"/wallpaper/w1.jpg", "/wallpaper/w3.jpg" };
		waitFor(() -> {
			for (String f : files)
				if (!new File(Constants.ApplicationCachePath + f).exists())
					return false;
			return true;
		});
	}

	@Test
	public void instanceIdServiceKeepsTheToken() {
		Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
		// The token is kept under fcmToken in the app's preferences file.
		assertNotNull(app.getSharedPreferences(Constants.MyPREFERENCES, Context.MODE_PRIVATE)
				.getString("fcmToken", null));
	}
}
