/*
 * Drives one launch from start to finish and prints what each screen shows instead of asserting
 * it. The splash loads the catalogue from the AppServer, the intent it starts opens the home menu,
 * and a click on the songs button opens the song list. Each screen is reached by building the
 * intent the previous screen started, so the steps must run in this order.
 */
package com.cyrenia.bollywood_trending_songs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/*
 * The app's start (README): Robolectric plays the phone and launches MainSplash as the launcher does,
 * with the app server's replacement (stubs/appserver) running, and prints what each screen shows.
 * Not part of the test run: mvn -q test -Dtest=AppStart
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		MainSplash splash = Robolectric.buildActivity(MainSplash.class).setup().get();
		System.out.println("== Splash (MainSplash): loading the catalogue");
		// The catalogue arrives on other threads, so waitFor keeps idling the main looper until
		// the static AudioData is filled.
		waitFor(() -> Constants.AudioData != null);
		System.out.println("   catalogue from the server: " + Constants.AudioData.length + " songs, "
				+ Constants.VideoData.length + " videos, " + Constants.WallpaperData.length + " wallpapers; operator "
				+ Constants.strOperatorName);
		// Moves the main looper's clock two seconds on, so the splash's delayed start of the home
		// menu is recorded before its intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		SplashActivity menu = open(SplashActivity.class, shadowOf(splash).getNextStartedActivity());
		System.out.println("== Home menu (SplashActivity): " + ((Button) menu.findViewById(R.id.btnSongs)).getText()
				+ " | " + ((Button) menu.findViewById(R.id.btnVideos)).getText() + " | "
				+ ((Button) menu.findViewById(R.id.btnWallpapers)).getText());

		menu.findViewById(R.id.btnSongs).performClick();
		MainActivity songs = open(MainActivity.class, shadowOf(menu).getNextStartedActivity());
		System.out.println("== Songs (MainActivity): " + ((TextView) songs.findViewById(R.id.tv_listTitle)).getText());
		// Only rows the list has laid out are children, so this prints the visible songs, which
		// may be fewer than AudioData holds.
		for (int i = 0; i < HomeFragment.lv_SongList.getChildCount(); i++) {
			View row = HomeFragment.lv_SongList.getChildAt(i);
			System.out.println("   " + text(row, R.id.txtPrimary_SongTitle) + " - " + text(row, R.id.txtSecondary_SongArtist));
		}
		System.out.println("   player: " + text(songs.getWindow().getDecorView(), R.id.player_handle_title) + " - "
				+ text(songs.getWindow().getDecorView(), R.id.player_handle_subtitle) + " "
				+ text(songs.getWindow().getDecorView(), R.id.songTotalDurationLabel));
	}

}
