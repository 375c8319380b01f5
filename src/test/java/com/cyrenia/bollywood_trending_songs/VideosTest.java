/*
 * Robolectric tests of the videos entry's list, of playing a video in a web view or inside the
 * songs screen, and of songs arriving through the notification broadcast. The list tests check the
 * rows built by VideoListAdapter, including when Constants.VideoData is cleared. The playback
 * checks read the static media player in GenericOnTouchListner together with
 * Constants.strCurrentSong_URL. The notification tests send the play action straight to
 * AudioPlayerBroadcastReceiver, with the song's data row as the extra.
 */
package com.cyrenia.bollywood_trending_songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrenia.bollywood_trending_songs.util.AudioPlayerBroadcastReceiver;
import com.cyrenia.bollywood_trending_songs.util.VideoListAdapter;
import com.flurry.android.FlurryAgent;
import com.google.android.youtube.player.YouTubePlayerView.StandInPlayer;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

public class VideosTest extends AppTestBase {

	/**
	 * Clicks the home screen's videos button and opens the PreVideoList activity the click starts.
	 */
	private static PreVideoList openVideos(SplashActivity menu) {
		menu.findViewById(R.id.btnVideos).performClick();
		return open(PreVideoList.class, shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void videosEntryListsSecondProgramListWithServerThumbnails() throws Exception {
		ListView list = openVideos(startApp()).lv_SongList;
		assertTrue(list.getAdapter() instanceof VideoListAdapter);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Watch Now", text(list.getChildAt(0), R.id.txtPrimary_SongTitle));
		assertEquals("Nachle Saari Raat", text(list.getChildAt(1), R.id.txtPrimary_SongTitle));
		assertEquals("DJ Vikram, Meera Joshi", text(list.getChildAt(1), R.id.txtSecondary_SongArtist));
		// Thumbnails come from the test server, so its request log shows that both rows asked for
		// their images.
		waitFor(() -> server.received("images/thumb4.jpg").size() > 0 && server.received("images/thumb5.jpg").size() > 0);
	}

	@Test
	public void videoListFallsBackToSavedCatalogue() throws Exception {
		SplashActivity menu = startApp();
		// Clearing the in-memory list before opening forces the screen to build its two rows from
		// another source.
		Constants.VideoData = null;
		ListView list = openVideos(menu).lv_SongList;
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Nachle Saari Raat", text(list.getChildAt(1), R.id.txtPrimary_SongTitle));
	}

	@Test
	public void tappingVideoPlaysItInWebViewAndReportsStream() throws Exception {
		PreVideoList videos = openVideos(startApp());
		int reports = server.received("GatewayServlet").size();
		tap(videos.lv_SongList, 1);
		WebViewActivity player = open(WebViewActivity.class, shadowOf(videos).getNextStartedActivity());
		WebView web = player.findViewById(R.id.webview1);
		// The video loads as an embed URL with autoplay on.
		assertEquals("https://www.youtube.com/embed/Lr6bT1xQe9F?autoplay=1", shadowOf(web).getLastLoadedUrl());
		// Waits for both the gateway report and the analytics event before reading the report at
		// the saved index.
		waitFor(() -> server.received("GatewayServlet").size() > reports
				&& FlurryAgent.loggedEvents.contains("Video song streaming {video=Nachle Saari Raat}"));
		Map<String, String> report = server.received("GatewayServlet").get(reports);
		assertEquals("stream", report.get("report"));
		assertEquals("3", report.get("type"));
		assertEquals("Nachle Saari Raat", report.get("text"));
		assertEquals("1", report.get("status"));
	}

	@Test
	public void tappingVideoOfflineShowsTheNetworkAlert() throws Exception {
		PreVideoList videos = openVideos(startApp());
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		tap(videos.lv_SongList, 1);
		// Offline, no player activity starts, and the dialog's exit message opens with the network
		// warning.
		assertNull(shadowOf(videos).getNextStartedActivity());
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.exitmsg)).getText().toString()
				.startsWith("Network not available"));
	}

	@Test
	public void songVideoButtonPlaysVideoInMainViewAndPausesSong() throws Exception {
		openSongs();
		tapSong(0);
		waitFor(() -> GenericOnTouchListner.mediaPlayer != null && GenericOnTouchListner.mediaPlayer.isPlaying());
		View button = HomeFragment.lv_SongList.getChildAt(0).findViewById(R.id.btn_video_container);
		assertTrue("video button shown", button.isShown());
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Casts to StandInPlayer to read the video id it was given and its playing flag.
		StandInPlayer player = (StandInPlayer) YTOnInitializedListener.youTubePlayer;
		assertEquals("qZ3xW7pLm2A", player.videoId);
		assertTrue(player.playing);
		assertEquals(View.VISIBLE, MainActivity.youTubeView.getVisibility());
		// Starting the video pauses the song.
		assertFalse(GenericOnTouchListner.mediaPlayer.isPlaying());
	}

	/* What the song notification's PendingIntent delivers (MyFirebaseMessagingService) */
	private void playFromNotification(String[] song) {
		// Sends the receiver the play action with the song's data row as extra noti_songDetails,
		// then runs the main looper so it is handled.
		app.sendBroadcast(new Intent(app, AudioPlayerBroadcastReceiver.class)
				.setAction(Constants.strPackageName + "ACTION_PLAY_NOTIFICATION").putExtra("noti_songDetails", song));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean playing(String url) {
		// Compares with the URL the app records for the current song, not with the player's data
		// source.
		return GenericOnTouchListner.mediaPlayer != null && GenericOnTouchListner.mediaPlayer.isPlaying()
				&& url.equals(Constants.strCurrentSong_URL);
	}

	@Test
	public void notificationSongClosesOpenVideoList() throws Exception {
		MainActivity songs = openSongs();
		// Backing out of the songs screen starts the home screen, which then opens the video list.
		songs.onBackPressed();
		PreVideoList videos = openVideos(open(SplashActivity.class, shadowOf(songs).getNextStartedActivity()));
		String[] song = Constants.AudioData[1];
		playFromNotification(song);
		// The incoming song finishes the open video list.
		assertTrue(videos.isFinishing());
		waitFor(() -> playing(song[Constants.SONG_URI]));
	}

	/* A song already playing when the notification's song comes: the new one must replace it */
	@Test
	public void notificationSongReplacesPlayingSong() throws Exception {
		openSongs();
		tapSong(0);
		waitFor(() -> playing(Constants.AudioData[0][Constants.SONG_URI]));
		String[] song = Constants.AudioData[1];
		playFromNotification(song);
		waitFor(() -> playing(song[Constants.SONG_URI]));
		// Also checks the player's own data source, so the new song really replaced the old one.
		assertEquals(DataSource.toDataSource(song[Constants.SONG_URI]),
				shadowOf(GenericOnTouchListner.mediaPlayer).getDataSource());
	}
}
