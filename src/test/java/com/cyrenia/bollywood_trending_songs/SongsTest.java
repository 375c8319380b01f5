/*
 * Robolectric tests of the songs screen reached from the home menu. They cover the song list and
 * banner strip, the mini and full player, repeat and shuffle, and the song cache. They also cover
 * the options and download menus, the background notification, and call and audio-focus handling.
 * Most tests open the screen through AppTestBase helpers, act on static views and fields of
 * MainActivity, HomeFragment and Constants, then poll with waitFor until the player reaches the
 * expected state. The private helpers at the end read the shared media player, compare its data
 * source with a stream URL or a cache path built by cached(), and move main-looper time forward to
 * drive playback.
 */
package com.cyrenia.bollywood_trending_songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyrenia.bollywood_trending_songs.services.DownloadServicesImages8;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/* The songs screen and its player, from the home menu's songs entry */
public class SongsTest extends AppTestBase {

	/**
	 * Stream URLs of the three songs in list order; the cached copy of song n is the file that
	 * cached(n) names, so URL2 pairs with cached(2).
	 */
	static final String URL1 = "http://media.apphandler.example/64K/song1.mp3";
	static final String URL2 = "http://media.apphandler.example/64K/song2.mp3";
	static final String URL3 = "http://media.apphandler.example/64K/song3.mp3";

	@Test
	public void listShowsFirstProgramListBannersAndFirstSongInMiniPlayer() throws Exception {
		// as on the phone, MainSplash's image service has cached the images before the songs entry is chosen
		SplashActivity menu = startApp();
		// Runs before the click, so the thumbnails and banners checked below are already on disk.
		cacheImages();
		menu.findViewById(R.id.btnSongs).performClick();
		MainActivity main = open(MainActivity.class, shadowOf(menu).getNextStartedActivity());
		// The list is read from a static field of HomeFragment rather than through the activity.
		ListView list = HomeFragment.lv_SongList;
		assertEquals(3, list.getCount());
		String[] titles = { "Dil Ki Baarish", "Chaand Ke Paar", "Tere Bina Mumbai" };
		String[] artists = { "Arjun Mehra, Kavya Sen", "Rohan Iyer", "Naina Kapoor" };
		for (int i = 0; i < 3; i++) {
			View row = list.getChildAt(i);
			assertEquals(titles[i], text(row, R.id.txtPrimary_SongTitle));
			assertEquals(artists[i], text(row, R.id.txtSecondary_SongArtist));
			ImageView thumb = (ImageView) row.findViewById(R.id.item_thunbnail);
			// Thumbnails are set asynchronously, so each row is polled until its image view holds
			// a bitmap before the file it came from is checked.
			waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
			// Row i shows thumb(i+1), e.g. the second row shows thumb2.jpg; the doubled slash is
			// part of the literal suffix being matched.
			assertTrue(bitmapPath(thumb.getDrawable()).endsWith("/albumThumbnails//thumb" + (i + 1) + ".jpg"));
		}
		assertEquals("Trending Songs", text(main.getWindow().getDecorView(), R.id.tv_listTitle));
		assertEquals("Dil Ki Baarish", drawer(R.id.player_handle_title));
		assertEquals("Arjun Mehra, Kavya Sen", drawer(R.id.player_handle_subtitle));
		// The mini player writes the length with a dot, 4.32, while the full player's labels use a
		// colon, as 3:58 does below.
		assertEquals("4.32", drawer(R.id.songTotalDurationLabel));
		// the banner strip slides to the next cached banner every 5 s, round to the first
		int first = HomeFragment.coverFlow.getSelectedItemPosition();
		for (int i = 1; i <= 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			// The expected position wraps modulo 3: starting at 2, one slide gives 0, the next 1,
			// the next 2 again.
			int pos = (first + i) % 3;
			assertEquals(pos, HomeFragment.coverFlow.getSelectedItemPosition());
			ImageView banner = (ImageView) HomeFragment.coverFlow.getSelectedView();
			// Each banner view's tag joins the banner entry's first field and the song title at
			// the same position with a comma.
			assertEquals(Constants.banner_Data[pos][0] + "," + titles[pos], banner.getTag());
			assertTrue(bitmapPath(banner.getDrawable()).endsWith("/bannerImages//banner" + (pos + 1) + ".jpg"));
		}
	}

	@Test
	public void songsOpenFromTheSavedCatalogueWhenTheirListIsNotSaved() throws Exception {
		// Saves only the catalogue's data object under AllData, and the network is cut next, so
		// the list can come only from this saved copy.
		app.getSharedPreferences("MY_SHARED_PREF", 0).edit()
				.putString("AllData", serverCatalogue().getJSONObject("data").toString()).commit();
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		openSongs();
		assertEquals(3, HomeFragment.lv_SongList.getCount());
	}

	@Test
	public void tappedSongStreamsIsCachedAndThenPlaysFromTheFile() throws Exception {
		openSongs();
		// Counts the gateway reports already received, so the one caused by the tap can be read at
		// this index afterwards.
		int reports = server.received("GatewayServlet").size();
		tapSong(1);
		waitPlaying(URL2);
		assertEquals("Chaand Ke Paar", drawer(R.id.songNameonPlaylist));
		assertEquals("Rohan Iyer", drawer(R.id.artistOrAlbumName));
		assertEquals("3:58", drawer(R.id.songTotalDurationLabel));
		// While it streams, the song is copied beside its cache path with temp1 appended, e.g.
		// .../songs/song2.mp3ctemp1; the wait below needs that copy to reach 2080 bytes.
		File temp = new File(cached(2) + "temp1");
		waitFor(() -> temp.length() == 2080);
		waitFor(() -> server.received("GatewayServlet").size() == reports + 1);
		Map<String, String> report = server.received("GatewayServlet").get(reports);
		// Joining the four fields with spaces checks report, type, text and status in order with
		// one assertion.
		assertEquals("stream 1 Chaand Ke Paar 1", String.join(" ", report.get("report"), report.get("type"),
				report.get("text"), report.get("status")));
		waitFor(() -> FlurryAgent.loggedEvents.stream()
				.anyMatch(e -> e.startsWith("Song streaming") && e.contains("Song=Chaand Ke Paar")));
		// at its end (repeat off) the stream's copy becomes the cache and the queue goes on
		endSong();
		assertTrue(new File(cached(2)).exists());
		waitPlaying(URL1);
		tapSong(1);
		// Tapping the same row again now plays the cache file instead of the URL.
		waitPlaying(cached(2));
	}

	@Test
	public void lowSpaceStreamsWithoutCaching() throws Exception {
		openSongs();
		// Registers external storage with only 1000 available blocks out of 100000, so the song
		// still streams but no temp copy is written.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 1000, 1000);
		tapSong(1);
		waitPlaying(URL2);
		// An absent file cannot be polled for, so a fixed pause gives any copying work time to
		// start before the check.
		Thread.sleep(500);
		assertFalse(new File(cached(2) + "temp1").exists());
	}

	@Test
	public void pauseAndPlayButtons() throws Exception {
		openSongs();
		tapSong(1);
		waitPlaying(URL2);
		touch(MainActivity.pauseButton);
		assertFalse(player().isPlaying());
		// Pausing swaps the buttons: play becomes visible and pause is removed.
		assertEquals(View.VISIBLE, MainActivity.playButton.getVisibility());
		assertEquals(View.GONE, MainActivity.pauseButton.getVisibility());
		touch(MainActivity.playButton);
		assertTrue(playing(URL2));
		assertEquals(View.VISIBLE, MainActivity.pauseButton.getVisibility());
		// The drawer handle's own pause button acts on the same player.
		touch(MainActivity.pauseHandleButton);
		assertFalse(player().isPlaying());
		touch(MainActivity.player_handle_nextClick);
		waitPlaying(URL1); // the queue is song 1, song 2: next goes round
	}

	@Test
	public void playAllQueuesEverySongAndNextPreviousWalkTheQueue() throws Exception {
		openSongs();
		// Play all is triggered by the popup menu item id; it fills Constants.player_queue with
		// all three songs and starts the first.
		optionsMenu().getMenu().performIdentifierAction(R.id.menu_album_play_all, 0);
		assertEquals(3, Constants.player_queue.size());
		waitPlaying(URL1);
		touch(MainActivity.nextButton);
		waitPlaying(URL2);
		assertEquals("Chaand Ke Paar", drawer(R.id.songNameonPlaylist));
		touch(MainActivity.nextButton);
		waitPlaying(URL3);
		touch(MainActivity.nextButton);
		waitPlaying(URL1);
		// Previous from the first song wraps to the last one, URL3.
		touch(MainActivity.previousButton);
		waitPlaying(URL3);
		touch(MainActivity.previousButton);
		waitPlaying(URL2);
	}

	@Test
	public void repeatCyclesOneAllOffAndTheEndOfASongFollowsIt() throws Exception {
		openSongs();
		tapSong(1);
		waitPlaying(URL2);
		// Each touch moves the repeat mode on, from song to queue to off, and announces it in a
		// custom-layout toast.
		touch(MainActivity.repeatnormalplaylist);
		assertEquals("Repeating your song", customToast());
		endSong();
		waitPlaying(cached(2)); // a song heard to its end plays from the cache
		touch(MainActivity.repeatnormalplaylist);
		assertEquals("Repeating your player queue", customToast());
		endSong();
		waitPlaying(URL1); // the last of the queue goes round to the first
		touch(MainActivity.repeatnormalplaylist);
		assertEquals("Repeat Off", customToast());
		// Off is stored as 0 in Constants.iRepeat.
		assertEquals(0, Constants.iRepeat);
	}

	@Test
	public void shuffleButtonTurnsShuffleOnAndOff() throws Exception {
		openSongs();
		tapSong(1);
		waitPlaying(URL2);
		touch(MainActivity.shuffleIcon);
		assertEquals("Shuffle On", ShadowToast.getTextOfLatestToast());
		assertTrue(Constants.bShuffle);
		// With shuffle on, play all queues all three songs, so each end can land on any of them.
		optionsMenu().getMenu().performIdentifierAction(R.id.menu_album_play_all, 0);
		SeekBar bar = (SeekBar) MainActivity.mainPlayerDrawer.findViewById(R.id.songProgressBar);
		Map<String, String> lengths = Map.of(URL1, "4:32", URL2, "3:58", URL3, "5:07");
		for (int i = 0; i < 4; i++) { // each end plays a random song of the three
			endSong();
			waitFor(() -> player().isPlaying());
			// The random order can't be predicted, so the URL now playing picks the expected
			// length.
			String length = lengths.get(Constants.strCurrentSong_URL);
			assertEquals(length, drawer(R.id.songTotalDurationLabel));
			String[] ms = length.split(":");
			// The bar's maximum is the length in seconds: 4:32 gives 4*60+32 = 272, 3:58 gives
			// 238, 5:07 gives 307.
			waitFor(() -> bar.getMax() == Integer.parseInt(ms[0]) * 60 + Integer.parseInt(ms[1]));
		}
		touch(MainActivity.shuffleIcon);
		assertEquals("Shuffle Off", ShadowToast.getTextOfLatestToast());
		assertFalse(Constants.bShuffle);
	}

	@Test
	public void seekBarAndTimeLabelsFollowThePlayerAndSeekIt() throws Exception {
		openSongs();
		tapSong(1);
		waitPlaying(URL2);
		SeekBar bar = (SeekBar) MainActivity.mainPlayerDrawer.findViewById(R.id.songProgressBar);
		// Advancing main-looper time by 60 s lets the progress updates run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// After 60 s the bar reads 61 while the label reads 1:00, and the test expects both
		// together.
		waitFor(() -> bar.getProgress() == 61 && drawer(R.id.songCurrentDurationLabel).equals("1:00"));
		// 238 is 3:58 in seconds.
		assertEquals(238, bar.getMax());
		bar.setProgress(90); // the listener drags the thumb to 1:30
		// Setting the progress alone does not seek; the listener's stop-tracking callback is
		// called as a finished drag would call it.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		shadowOf(Looper.getMainLooper()).idle();
		// Progress counts seconds, so 90 becomes a player position of 90 * 1000 = 90000 ms.
		assertEquals(90000, player().getCurrentPosition());
		waitFor(() -> drawer(R.id.songCurrentDurationLabel).equals("1:30"));
	}

	@Test
	public void shareSendsListeningText() throws Exception {
		MainActivity main = openSongs();
		tapSong(1);
		touch(MainActivity.share);
		Intent send = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The two spaces before the title are part of the expected text, and the message ends with
		// Constants.strShareUrl.
		assertTrue(text, text.startsWith("Hi, I am listening to  Chaand Ke Paar from Bollywood Trending Songs."));
		assertTrue(text, text.endsWith(Constants.strShareUrl));
	}

	@Test
	public void optionsMenuOpensServerPagesAndOfflineShowsToast() throws Exception {
		MainActivity main = openSongs();
		PopupMenu menu = optionsMenu();
		assertEquals(4, menu.getMenu().size());
		assertEquals("Privacy Policy", menu.getMenu().getItem(2).getTitle().toString());
		assertEquals("More Apps", menu.getMenu().getItem(3).getTitle().toString());
		menu.getMenu().performIdentifierAction(menu.getMenu().getItem(3).getItemId(), 0);
		OpenWebView page = open(OpenWebView.class, shadowOf(main).getNextStartedActivity());
		assertEquals("More Apps", text(page.getWindow().getDecorView(), R.id.title));
		WebView web = (WebView) page.findViewById(R.id.webview1);
		assertEquals("http://apphandler.example/moreapps", shadowOf(web).getLastLoadedUrl());

		// With no active network, the privacy page must not open and a custom toast is shown
		// instead.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		menu = optionsMenu();
		menu.getMenu().performIdentifierAction(menu.getMenu().getItem(2).getItemId(), 0);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("Please check your internet connection", customToast());
	}

	@Test
	public void downloadButtonShowsPurchaseDialogThatBuysNothing() throws Exception {
		openSongs();
		// Drains services the launch already started, so the null check after the purchase only
		// sees a service started by it.
		while (shadowOf(app).getNextStartedService() != null)
			; // the launch's own services
		downloadButton(1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The dialog title quotes the song name followed by three dots.
		assertEquals("Buy \"Chaand Ke Paar...\" Song", text(dialog.getWindow().getDecorView(), R.id.dialogTitle_purchase));
		dialog.findViewById(R.id.positiveButton).performClick();
		// Runs posted work so the dismissal has completed before isShowing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(app).getNextStartedService());
		// Confirming starts no service and leaves no song file under fortumoSongPath.
		assertFalse(new File(Constants.fortumoSongPath, "Chaand Ke Paar.mp3").exists());
	}

	@Test
	public void downloadButtonWithTooLittleSpaceShowsToast() throws Exception {
		openSongs();
		// Same low-space volume as above; the download button then refuses with a toast and opens
		// no dialog.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 1000, 1000);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		downloadButton(1).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry, there is insufficient space"));
		// The latest dialog is still the one from before the click, so no purchase dialog was
		// created.
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void downloadButtonOfSongAlreadyDownloadingSaysPleaseWait() throws Exception {
		openSongs();
		new File(Constants.fortumoSongPath).mkdirs();
		// A file named after the URL's last segment plus temp marks song 2 as downloading;
		// createNewFile returns true only if it did not exist yet.
		assertTrue(new File(Constants.fortumoSongPath, "song2.mp3temp").createNewFile());
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		downloadButton(1).performClick();
		assertEquals("Please wait Song is Downloading ", ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backgroundPlayPostsSongNotificationThatLeadsBackAndIsClearedOnDestroy() throws Exception {
		MainActivity main = openSongs();
		tapSong(1);
		waitPlaying(URL2);
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		// Pausing the activity is what posts the song notification.
		in.callActivityOnPause(main);
		Notification n = notification();
		assertEquals("Chaand Ke Paar", n.extras.getString(Notification.EXTRA_TITLE));
		// Inflates the notification's RemoteViews into a throwaway parent so their views can be
		// read and clicked.
		View views = n.contentView.apply(app, new FrameLayout(app));
		assertEquals("Rohan Iyer", text(views, R.id.song_name));
		views.findViewById(R.id.ll_songinfo).performClick();
		DummyActivity dummy = open(DummyActivity.class, shadowOf(app).getNextStartedActivity());
		// The song info area opens a DummyActivity that finishes at once after starting
		// MainActivity.
		assertTrue(dummy.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(dummy).getNextStartedActivity().getComponent().getClassName());
		in.callActivityOnStop(main);
		in.callActivityOnDestroy(main);
		// Destroying the activity removes the notification.
		assertNull(notification());
	}

	@Test
	public void notificationButtonsActOnThePlayer() throws Exception {
		MainActivity main = openSongs();
		tapSong(1);
		waitPlaying(URL2);
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		click(R.id.btn_next); // queue: the mini player's first song, the tapped song
		waitPlaying(URL1);
		assertEquals("Dil Ki Baarish", notification().extras.getString(Notification.EXTRA_TITLE));
		// Previous from song 1 wraps back to the tapped song.
		click(R.id.btn_prev);
		waitPlaying(URL2);
		// btn_play toggles: the first click pauses, the second resumes the same stream.
		click(R.id.btn_play);
		assertFalse(player().isPlaying());
		click(R.id.btn_play);
		assertTrue(playing(URL2));
		// Close both stops playback and removes the notification.
		click(R.id.close);
		assertFalse(player().isPlaying());
		assertNull(notification());
	}

	@Test
	public void callsAndLostFocusPauseAndResumeAndOutgoingCallPauses() throws Exception {
		openSongs();
		tapSong(1);
		waitPlaying(URL2);
		TelephonyManager phone = app.getSystemService(TelephonyManager.class);
		// Ringing pauses; going straight back to idle resumes.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
		assertFalse(player().isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, ""); // rang only
		assertTrue(playing(URL2));
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
		assertFalse(player().isPlaying());
		// An answered call, offhook then idle, also resumes once it ends.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5551234");
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		assertTrue(playing(URL2));

		// Takes the listener from the app's last audio focus request to simulate focus changes
		// directly.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(app.getSystemService(AudioManager.class))
				.getLastAudioFocusRequest().listener;
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertFalse(player().isPlaying());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(playing(URL2));

		// The outgoing-call broadcast takes effect only after the main looper delivers it.
		app.sendBroadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(player().isPlaying());
	}


	@Test
	public void streamWithQueryPlaysItsCachedCopyAndPlayerDownloadButtonGetsTheSong() throws Exception {
		openSongs();
		// An empty cache file for song 2 exists before the tap.
		new File(cached(2)).getParentFile().mkdirs();
		assertTrue(new File(cached(2)).createNewFile());
		// Adds a query to song 2's URL; the cached copy still plays, so the query is not part of
		// the cache file name.
		Constants.AudioData[1][Constants.SONG_URI] = URL2 + "?token=1";
		tapSong(1);
		waitPlaying(cached(2));
		// Cleared first so the check shows the download button sets it, from 3:58 written as 3.58.
		Constants.strDownloadSong_Duration = null;
		touch(MainActivity.download);
		assertEquals("3.58", Constants.strDownloadSong_Duration);
		// The download button does not interrupt playback.
		assertTrue(playing(cached(2)));
	}

	/**
	 * The player lives in a static field of GenericOnTouchListner shared by every test.
	 */
	private static WhiteMediaPlayer player() {
		return GenericOnTouchListner.mediaPlayer;
	}

	private static boolean playing(String source) {
		WhiteMediaPlayer p = player();
		// True only for a non-null, playing player whose Robolectric data source equals the one
		// built from source, either a URL or a file path.
		return p != null && p.isPlaying() && DataSource.toDataSource(source).equals(shadowOf(p).getDataSource());
	}

	/**
	 * On timeout, fails with a message naming a different stream URL if one is playing; otherwise
	 * rethrows waitFor's AssertionError.
	 */
	private static void waitPlaying(String source) throws Exception {
		try {
			waitFor(() -> playing(source));
		} catch (AssertionError e) {
			for (String s : new String[] { URL1, URL2, URL3 })
				assertFalse(source + " expected, " + s + " playing", playing(s));
			throw e;
		}
	}

	/**
	 * Cache path of song n, e.g. song 2 gives ApplicationCachePath + /songs/song2.mp3c.
	 */
	private static String cached(int song) {
		return Constants.ApplicationCachePath + "/songs/song" + song + ".mp3c";
	}

	/* Lets the playing song run to its end (MediaInfo: 232 s) */
	private static void endSong() {
		// One second past the song's length, so its completion has fired.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(233));
	}

	/**
	 * Reads the message view of the latest toast, for toasts built from the custom layout.
	 */
	private static String customToast() {
		return text(ShadowToast.getLatestToast().getView(), R.id.custom_toast_message);
	}

	private static String bitmapPath(Drawable d) {
		// Robolectric records the file each bitmap was decoded from.
		return shadowOf(((BitmapDrawable) d).getBitmap()).getCreatedFromPath();
	}

	private static PopupMenu optionsMenu() {
		MainActivity.customOptionImage.performClick();
		// Runs posted work so the popup exists before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowPopupMenu.getLatestPopupMenu();
	}

	private static View downloadButton(int row) {
		return HomeFragment.lv_SongList.getChildAt(row).findViewById(R.id.btn_download_container);
	}

	private Notification notification() {
		// Looks up the song notification by its fixed id; Robolectric returns null when none is
		// posted.
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(100000021);
	}

	/* Taps a button of the song notification */
	private void click(int id) {
		// Builds fresh views from the current notification on each call, so the click uses its
		// latest content.
		notification().contentView.apply(app, new FrameLayout(app)).findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/* What MainSplash's DownloadServicesImages8 does on the phone */
	private static void cacheImages() throws Exception {
		// Starts the image service directly with start id 1.
		Robolectric.buildService(DownloadServicesImages8.class).create().startCommand(0, 1);
		for (String name : new String[] { "bannerImages/banner", "albumThumbnails/thumb" }) {
			for (int i = 1; i <= 3; i++) {
				File f = new File(Constants.ApplicationCachePath + "/" + name + i + ".jpg");
				// Waits for each of the six files, three banners and three thumbnails, to reach
				// 632 bytes.
				waitFor(() -> f.length() == 632);
			}
		}
	}
}
