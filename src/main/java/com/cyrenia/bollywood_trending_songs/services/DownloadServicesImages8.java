package com.cyrenia.bollywood_trending_songs.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.cyrenia.bollywood_trending_songs.Constants;
import com.cyrenia.bollywood_trending_songs.DownloadSongsAndImages;

/*
 * Caches the catalogue's banner images, song thumbnails and wallpapers into
 * ApplicationCachePath /bannerImages, /albumThumbnails and /wallpaper, once the catalogue is loaded.
 */
public class DownloadServicesImages8 extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				// on the first start the catalogue is still on its way from the server
				for (int i = 0; i < 60 && Constants.AudioData == null; i++) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
				}
				download(Constants.banner_Data, 1, DownloadSongsAndImages.ACTION_GET_IMAGE);
				download(Constants.AudioData, Constants.IMAGE_URI, DownloadSongsAndImages.ACTION_GET_THUMBNAIL);
				download(Constants.WallpaperData, Constants.WALL_IMAGEURI2, DownloadSongsAndImages.ACTION_GET_WALLPAPER);
				stopSelf();
			}
		});
		thread.start();
		return Service.START_NOT_STICKY;
	}

	private void download(String[][] rows, int column, int actionCode) {
		if (rows == null)
			return;
		for (int i = 0; i < rows.length; i++) {
			if (rows[i][column] != null && rows[i][column].length() > 0) {
				new DownloadSongsAndImages(getBaseContext(), true, rows[i][column], actionCode, "", "", "", "", 0);
			}
		}
	}
}
