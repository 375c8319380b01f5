/*
 * Runs the home menu, where each of the three buttons opens its screen, records which one in the
 * Constants button flags and finishes this activity. When launched by a notification, it forwards
 * the notification extras to MainActivity at once; an "upgrade" extra also opens the apk download.
 */
package com.cyrenia.bollywood_trending_songs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/* The home menu: songs, videos and wallpapers; hands the notifications' songs on to the songs screen */
public class SplashActivity extends Activity implements View.OnClickListener {

	/**
	 * Holds the most recently created instance.
	 */
	public static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		context = this;
		findViewById(R.id.btnSongs).setOnClickListener(this);
		findViewById(R.id.btnVideos).setOnClickListener(this);
		findViewById(R.id.btnWallpapers).setOnClickListener(this);

		Intent intent = getIntent();
		// Any non-null value triggers the apk download.
		if (intent.getStringExtra("upgrade") != null) {
			CommonMethods.UpdateApp(Constants.strBaseUrl + Constants.apkName, this);
		}
		Bundle b = intent.getExtras();
		// getExtras returns null when the intent carries no extras, hence the guard.
		String[] notificationArray = b != null ? b.getStringArray("NotificationArray") : null;
		// Any one of the four markers sends the user straight on; "from1" only triggers this and
		// is not forwarded, and the array is passed on under the key "FromNotificationSongURL".
		if (notificationArray != null || intent.getStringExtra("fromNotification") != null
				|| intent.getStringExtra("noti_item_id") != null || intent.getStringExtra("from1") != null) {
			Intent it = new Intent(this, MainActivity.class);
			it.putExtra("fromNotification", intent.getStringExtra("fromNotification"));
			it.putExtra("FromNotificationSongURL", notificationArray);
			it.putExtra("noti_item_id", intent.getStringExtra("noti_item_id"));
			it.putExtra("song_url", intent.getStringExtra("song_url"));
			openScreen(it, true, false, false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSongs:
			openScreen(new Intent(this, MainActivity.class), true, false, false);
			break;
		case R.id.btnVideos:
			openScreen(new Intent(this, PreVideoList.class), false, true, false);
			break;
		case R.id.btnWallpapers:
			openScreen(new Intent(this, Wallpaper_Gallery.class), false, false, true);
			break;
		}
	}

	private void openScreen(Intent intent, boolean bSongs, boolean bVideos, boolean bWallpapers) {
		// The flags are set before the start so the new screen can read which button opened it.
		Constants.bSongButton = bSongs;
		Constants.bVideoButton = bVideos;
		Constants.bWallpaper = bWallpapers;
		startActivity(intent);
		// Finishing means back from the new screen does not return here.
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back opens the exit-ad screen instead of closing this one.
		startActivity(new Intent(this, LoadExitInter_Ad.class));
	}
}
