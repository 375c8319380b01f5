/*
 * Tests what reaches the app from outside its screens: push messages and the notifications they
 * post, broadcasts to its receivers, the download queue service, commands to the media
 * notification's service, and the local media server on port 2000. The push and broadcast helpers
 * return what the app started, read from Robolectric's record, so a test checks that intent and
 * then opens it as the system would. Songs are matched by the player's data source, built with
 * DataSource.toDataSource from the expected URL.
 */
package com.cyrenia.bollywood_trending_songs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.cyrenia.bollywood_trending_songs.services.DownloadServices8;
import com.cyrenia.bollywood_trending_songs.services.MyFirebaseMessagingService;
import com.cyrenia.bollywood_trending_songs.services.NotificationReceiverService;
import com.cyrenia.bollywood_trending_songs.services.NotifyService;
import com.cyrenia.bollywood_trending_songs.util.AudioPlayerBroadcastReceiver;
import com.cyrenia.bollywood_trending_songs.util.NotificationHelper1;
import com.google.firebase.messaging.RemoteMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class NotificationsTest extends AppTestBase {

	/**
	 * Stream URLs exactly as the catalogue the AppServer sends lists them.
	 */
	private static final String SONG1 = "http://media.apphandler.example/64K/song1.mp3";
	private static final String SONG2 = "http://media.apphandler.example/64K/song2.mp3";
	private static final String IMAGES = "http://media.apphandler.example/images/";

	private NotificationManager notifications() {
		return app.getSystemService(NotificationManager.class);
	}

	/* Delivers a push message as Firebase does and returns the tap of the notification it posts */
	private PendingIntent push(String isrc) {
		// A fresh service for each push; the notification it posts is read under id 0, so a later
		// push replaces it.
		MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
		// The data map carries the ISRC, and the title and body are the notification part.
		fcm.onMessageReceived(new RemoteMessage(Collections.singletonMap("ISRC", isrc), "New song", "Listen now"));
		Notification n = shadowOf(notifications()).getNotification(0);
		assertEquals("New song", n.extras.getString(Notification.EXTRA_TITLE));
		return n.contentIntent;
	}

	private Intent broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	private static void assertPlaying(String url) throws Exception {
		// The player can start after more posted work has run, so this waits until it exists and
		// is playing.
		waitFor(() -> GenericOnTouchListner.mediaPlayer != null && GenericOnTouchListner.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(url), shadowOf(GenericOnTouchListner.mediaPlayer).getDataSource());
	}

	@Test
	public void pushMessageTapPlaysSongInRunningApp() throws Exception {
		openSongs();
		PendingIntent tap = push("INS181600002");
		// The tap intent carries the song's catalogue row, and its SONG_URI column names the
		// stream.
		assertEquals(SONG2, shadowOf(tap).getSavedIntent().getStringArrayExtra("noti_songDetails")[Constants.SONG_URI]);
		tap.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertPlaying(SONG2);
	}

	@Test
	public void pushTapStartsAppAndPlaysSongOnceListIsUp() throws Exception {
		startApp();
		// the process dies; the saved catalogue stays
		Constants.AudioData = null;
		SplashActivity.context = null;
		// Drops the activities started so far, so the next one read is the one the tap starts.
		shadowOf(app).clearNextStartedActivities();
		push("INS181600003").send();
		shadowOf(Looper.getMainLooper()).idle();
		// With no running menu, the tap opens the splash first.
		MainSplash splash = open(MainSplash.class, shadowOf(app).getNextStartedActivity());
		waitFor(() -> Constants.AudioData != null);
		SplashActivity menu = open(SplashActivity.class, shadowOf(splash).getNextStartedActivity());
		open(MainActivity.class, shadowOf(menu).getNextStartedActivity());
		assertPlaying("http://media.apphandler.example/64K/song3.mp3");
		assertEquals("Tere Bina Mumbai", drawer(R.id.player_handle_title));
		assertEquals("Tere Bina Mumbai", drawer(R.id.songNameonPlaylist));
		assertEquals("Naina Kapoor", drawer(R.id.player_handle_subtitle));
		assertEquals("5:07", drawer(R.id.songTotalDurationLabel));
		// Three more seconds start nothing else, so the song plays without another screen opening.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void mainSplashWithIsrcPlaysItsSong() throws Exception {
		// An ISRC in the launch intent plays that song once the song list is open.
		Intent launch = new Intent(app, MainSplash.class).putExtra("ISRC", "INS181600002");
		MainSplash splash = Robolectric.buildActivity(MainSplash.class, launch).setup().get();
		waitFor(() -> Constants.AudioData != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		SplashActivity menu = open(SplashActivity.class, shadowOf(splash).getNextStartedActivity());
		open(MainActivity.class, shadowOf(menu).getNextStartedActivity());
		assertPlaying(SONG2);
	}

	@Test
	public void pushWithoutTrackOrNotificationPartCarriesOnlyItsOwnSong() throws Exception {
		startApp();
		MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
		fcm.onMessageReceived(new RemoteMessage(Collections.singletonMap("ISRC", "INS181600002"), "New song", "Listen now"));
		// A message without an ISRC replaces notification 0 and carries no song and no
		// fromNotification flag.
		fcm.onMessageReceived(new RemoteMessage(Collections.emptyMap(), "News", "A new album"));
		Intent tap = shadowOf(shadowOf(notifications()).getNotification(0).contentIntent).getSavedIntent();
		assertNull(tap.getStringArrayExtra("noti_songDetails"));
		assertNull(tap.getStringExtra("fromNotification"));

		// A message with a data part only still posts a notification that carries its own song.
		fcm.onMessageReceived(new RemoteMessage(Collections.singletonMap("ISRC", "INS181600001")));
		tap = shadowOf(shadowOf(notifications()).getNotification(0).contentIntent).getSavedIntent();
		assertEquals(SONG1, tap.getStringArrayExtra("noti_songDetails")[Constants.SONG_URI]);
	}

	@Test
	public void downloadServiceWorksThroughQueueAndStops() throws Exception {
		startApp();
		// Clears earlier starts, so the service the broadcast starts is the next one read.
		shadowOf(app).clearStartedServices();
		String wallpaper = Constants.WallpaperData[0][Constants.WALL_IMAGEURI2];
		ServiceController<DownloadServices8> ds = Robolectric.buildService(DownloadServices8.class).create();
		// Each queue item is a URL and its kind; the kind decides the cache folder the file goes
		// to.
		String[][] queue = { { IMAGES + "banner1.jpg", "banner" }, { IMAGES + "thumb2.jpg", "thumbnail" },
				{ wallpaper, "wallpaper" }, { SONG1, "song" } };
		for (String[] item : queue)
			ds.withIntent(new Intent(app, DownloadServices8.class).putExtra("fileName", item)).startCommand(0, 1);
		// Robolectric records the service start the receiver asks for but does not run it, so the
		// recorded intent is delivered by hand below.
		broadcast(Constants.strPackageName + "START_DOWNLOAD_SERVICE");
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		ds.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		// The service keeps running while its queue has items.
		assertFalse(shadowOf(ds.get()).isStoppedBySelf());

		String cache = Constants.ApplicationCachePath;
		// The song is saved under Download with an mp3c suffix.
		File song = new File(Environment.getExternalStorageDirectory(), "Download/song1.mp3c");
		File[] files = { new File(cache, "bannerImages/banner1.jpg"), new File(cache, "albumThumbnails/thumb2.jpg"),
				new File(cache, "wallpaper/w1.jpg"), song };
		waitFor(() -> files[0].exists() && files[1].exists() && files[2].exists() && song.exists());
		// The saved song matches the 128K file in length, although the queue named the 64K URL.
		assertEquals(new File("stubs/server/files/128K/song1.mp3").length(), song.length());
		// The progress notification uses id 10000 and takes the song's title.
		Notification progress = shadowOf(notifications()).getNotification(10000);
		assertEquals("Dil Ki Baarish", progress.extras.getString(Notification.EXTRA_TITLE));

		// the finished song asks for the next one: the queue is empty now
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		// The finished song starts the service again, and this start finds the queue empty.
		ds.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
		assertTrue(shadowOf(ds.get()).isStoppedBySelf());
		// Stopping also removes the progress notification.
		assertEquals(null, shadowOf(notifications()).getNotification(10000));
	}

	@Test
	public void mediaNotificationCommandsActOnServicePlayer() throws Exception {
		openSongs();
		// Tapping both songs fills the player queue with the two entries that next and prev walk
		// below.
		tapSong(0);
		tapSong(1);
		ServiceController<NotificationReceiverService> nrs = Robolectric.buildService(NotificationReceiverService.class).create();
		MediaPlayer mp = command(nrs, "start", SONG1);
		assertEquals(DataSource.toDataSource(SONG1), shadowOf(mp).getDataSource());
		assertTrue(mp.isPlaying());
		// The second action of the media notification switches between Pause and Play with the
		// player's state.
		assertEquals("Pause", mediaNotification().actions[1].title);

		assertFalse(command(nrs, "pause", null).isPlaying());
		assertEquals("Play", mediaNotification().actions[1].title);
		assertTrue(command(nrs, "start", null).isPlaying());

		assertEquals(DataSource.toDataSource(SONG2), shadowOf(command(nrs, "next", null)).getDataSource());
		assertEquals("Chaand Ke Paar", mediaNotification().extras.getString(Notification.EXTRA_TITLE));
		assertEquals(DataSource.toDataSource(SONG1), shadowOf(command(nrs, "prev", null)).getDataSource());

		// a second start (the player throws in a wrong state, as on the phone); prev from a song not in the queue goes to its last
		shadowOf(nrs.get().getMediaPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		assertEquals(DataSource.toDataSource(SONG2), shadowOf(command(nrs, "start", SONG2)).getDataSource());
		// The third song is not in the queue, so prev from it goes to the queue's last entry, the
		// second song.
		command(nrs, "start", "http://media.apphandler.example/64K/song3.mp3");
		assertEquals(DataSource.toDataSource(SONG2), shadowOf(command(nrs, "prev", null)).getDataSource());
		// queue rows naming their stream under /resources/: next twice walks on
		Constants.player_queue.add(Constants.AudioData[2]);
		for (String[] row : Constants.player_queue)
			row[Constants.SONG_URI] = row[Constants.SONG_URI].replace(Constants.strBaseUrl + "64K/", "/resources/");
		command(nrs, "start", "/resources/song1.mp3");
		assertEquals(DataSource.toDataSource(SONG2), shadowOf(command(nrs, "next", null)).getDataSource());
		assertEquals(DataSource.toDataSource("http://media.apphandler.example/64K/song3.mp3"),
				shadowOf(command(nrs, "next", null)).getDataSource());
	}

	private MediaPlayer command(ServiceController<NotificationReceiverService> nrs, String command, String url) {
		// The command always goes in the intent; the url only when a song is named.
		Intent intent = new Intent(app, NotificationReceiverService.class).putExtra("command", command);
		if (url != null)
			intent.putExtra("url", url);
		// The same service object receives every command, so its player carries over from one call
		// to the next.
		nrs.withIntent(intent).startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return nrs.get().getMediaPlayer();
	}

	private Notification mediaNotification() {
		return shadowOf(notifications()).getNotification(0);
	}

	@Test
	public void finishedDownloadPostsCompleteAndSongNotificationPauseWithoutPlayerDoesNothing() throws Exception {
		startApp();
		NotificationHelper1 helper = new NotificationHelper1(app, SONG1);
		// The notification is created under id 10000 and then marked done under the same id.
		helper.createNotification(10000);
		helper.completed();
		Notification done = shadowOf(notifications()).getNotification(10000);
		assertEquals("Dil Ki Baarish", done.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("download complete", done.extras.getString(Notification.EXTRA_TEXT));

		// PAUSE with no player leaves the player null instead of creating one.
		new AudioPlayerBroadcastReceiver().onReceive(app, new Intent(Constants.strPackageName + "PAUSE"));
		assertNull(GenericOnTouchListner.mediaPlayer);
	}

	@Test
	public void receiverOpensScreensWhenAppIsNotRunning() throws Exception {
		// With no screen open, START_APP opens the splash.
		assertEquals(MainSplash.class.getName(),
				broadcast(Constants.strPackageName + "START_APP").getComponent().getClassName());

		Intent album = new Intent(Constants.strPackageName + "ACTION_OPEN_ALBUM").putExtra("noti_item_id", "2");
		app.sendBroadcast(album);
		shadowOf(Looper.getMainLooper()).idle();
		Intent menu = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), menu.getComponent().getClassName());
		// The album id is passed on to the menu intent unchanged.
		assertEquals("2", menu.getStringExtra("noti_item_id"));

		SplashActivity upgrade = open(SplashActivity.class, broadcast(Constants.strPackageName + "ACTION_UPGRADE"));
		// The menu opened by ACTION_UPGRADE starts a view of the APK's URL on the base server.
		Intent apk = shadowOf(upgrade).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, apk.getAction());
		assertEquals(Constants.strBaseUrl + Constants.apkName, apk.getDataString());
	}

	@Test
	public void bootAndRequestStartNotifyServiceAndDownloadService() throws Exception {
		// Both actions start NotifyService once; only boot also starts two download services.
		for (String action : new String[] { Intent.ACTION_BOOT_COMPLETED, Constants.strPackageName + "START_NOTIFY_SERVICE" }) {
			shadowOf(app).clearStartedServices();
			broadcast(action);
			int notify = 0, downloads = 0;
			// Reads the record until it is empty, counting the starts of each service.
			for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
				if (started.getComponent().getClassName().equals(NotifyService.class.getName()))
					notify++;
				else if (started.getComponent().getClassName().equals(DownloadServices8.class.getName()))
					downloads++;
			}
			assertEquals(action, 1, notify);
			assertEquals(action, action.endsWith("BOOT_COMPLETED") ? 2 : 0, downloads);
		}
	}

	@Test
	public void receiverDrivesRunningApp() throws Exception {
		openSongs();
		tapSong(0);
		assertPlaying(SONG1);
		// other apps ask music players to pause and play
		Intent music = new Intent("com.android.music.musicservicecommand");
		app.sendBroadcast(music.putExtra("command", "pause"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(GenericOnTouchListner.mediaPlayer.isPlaying());
		app.sendBroadcast(music.putExtra("command", "play"));
		// Play resumes the same song rather than starting another.
		assertPlaying(SONG1);

		Intent apk = broadcast(Constants.strPackageName + "ACTION_UPGRADE");
		assertEquals(Constants.strBaseUrl + Constants.apkName, apk.getDataString());
	}

	@Test
	public void errorBroadcastsShowTheirAlerts() throws Exception {
		String[][] alerts = { { Constants.ERR_TIMEOUT, "timed out" }, { Constants.ERR_SERVER, "server" },
				{ Constants.ERR_NETWORK, "Network not available" } };
		for (String[] alert : alerts) {
			// Android makes a new manifest receiver for each broadcast (Robolectric keeps one)
			new AudioPlayerBroadcastReceiver().onReceive(app, new Intent(alert[0]));
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			String msg = ((TextView) dialog.findViewById(R.id.exitmsg)).getText().toString();
			assertTrue(msg, msg.contains(alert[1]));
			// Closes each alert before the next broadcast, so the latest dialog is always the new
			// one.
			dialog.findViewById(R.id.exitOK).performClick();
		}
	}

	@Test
	public void mediaPlayerServerServesFileOnPort2000() throws Exception {
		File file = new File("stubs/server/files/64K/song1.mp3");
		MediaPlayerServer server = new MediaPlayerServer(file.getPath());
		server.start();
		try {
			Socket socket = null;
			// Retries up to 100 times, 20 ms apart, while the server thread binds the port.
			for (int i = 0; socket == null; i++) {
				try {
					socket = new Socket("127.0.0.1", 2000);
				} catch (java.net.ConnectException e) {
					assertTrue("server not listening", i < 100);
					Thread.sleep(20);
				}
			}
			ByteArrayOutputStream got = new ByteArrayOutputStream();
			try (InputStream in = socket.getInputStream()) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;)
					got.write(buf, 0, n);
			}
			// ISO-8859-1 maps each byte to one character and back, so the body's bytes survive the
			// round trip through a String.
			String text = new String(got.toByteArray(), "ISO-8859-1");
			assertTrue(text.substring(0, Math.min(40, text.length())), text.startsWith("HTTP/1.1 200 OK\r\n") && text.contains("\r\n\r\n"));
			// The body starts right after the blank line that ends the headers.
			byte[] body = text.substring(text.indexOf("\r\n\r\n") + 4).getBytes("ISO-8859-1");
			assertArrayEquals(Files.readAllBytes(file.toPath()), body);
		} finally {
			// Waits up to five seconds for the thread to end, then closes its socket if it is
			// still set.
			server.join(5000);
			if (server.ss != null)
				server.ss.close();
		}
	}
}
