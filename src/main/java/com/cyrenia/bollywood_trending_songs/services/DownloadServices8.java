/*
 * Background service that queues downloads as string arrays of [id, type]. Each start command can
 * add an item from the "fileName" extra. A "downloadNextSong" command puts the service in the
 * foreground and runs processDownload, unless a song download is already marked as started.
 * processDownload starts banner, thumbnail and wallpaper downloads and removes them from the
 * queue. It starts at most one song and sets the static bDownloadStarted flag. It stops the
 * service once the queue is empty and no song is running.
 */
package com.cyrenia.bollywood_trending_songs.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.cyrenia.bollywood_trending_songs.DownloadSongsAndImages;
import com.cyrenia.bollywood_trending_songs.util.NotificationHelper;
import com.cyrenia.bollywood_trending_songs.util.NotificationHelperFactory;

import java.util.ArrayList;
import java.util.Iterator;

public class DownloadServices8 extends Service {

	public static final String syncToken = new String();
	
	private ArrayList<String[]> downloadList = new ArrayList<String[]>();

	public ArrayList<String[]> dirtyList = new ArrayList<String[]>();
	
	/**
	 * Shared across instances; this class only sets it to true, and while it stays true
	 * "downloadNextSong" commands do nothing.
	 */
	public static boolean bDownloadStarted=false;

	public static int iDownloadClose=0;

	
	/**
	 * Drops an item whose id (element 0) matches a queued one, ignoring case; ["abc","song"] then
	 * ["ABC","banner"] keeps only the first.
	 */
	public void addToDownloadList(String[] strPassedDownloadItem) {

		if (downloadList != null) {
			int iCount = 0;
			while (iCount < downloadList.size()) {
				if (strPassedDownloadItem[0].equalsIgnoreCase(downloadList.get(iCount)[0])) {
					break;
				}
				iCount++;
			}
			// Only add items that are not queued yet
			if (iCount == downloadList.size()) {
				downloadList.add(strPassedDownloadItem);
			}
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		
	}
	 private NotificationManager mNotificationManager;
		private NotificationCompat.Builder mBuilder;
		public static NotificationHelper notification;
		/**
		 * A fixed id, so repeated startForeground calls reuse one notification.
		 */
		private static final int NOTIFY_ID = 10000;
		int iCount = 0;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Restarts by default; only an explicit "stopForeground" extra makes the service not
		// sticky.
		int result = Service.START_STICKY;
		
		if (intent != null && intent.getStringExtra("stopForeground") != null) {
			this.stopForeground(true);
			result = Service.START_NOT_STICKY;

		}else{
			// Every other command leaves the foreground first; it is re-entered only when a
			// download actually starts below.
			this.stopForeground(true);
		if (intent != null && intent.getStringArrayExtra("fileName") != null) {
			addToDownloadList(intent.getStringArrayExtra("fileName"));
		}
		if (intent != null && intent.getStringExtra("downloadNextSong") != null) {
            if(!bDownloadStarted)
            {
			if(downloadList.size()==0){
				    this.stopForeground(true);
				    this.stopSelf();
			}else{
            notification = NotificationHelperFactory.getInstance(getApplicationContext(), "");

            
			startForeground(NOTIFY_ID, notification.createNotificationForForeground());
			processDownload();
			}
          }
		}
		
		}
		return result;
	}

	@Override
	public void onDestroy() {
	}

	/*
	 * Starts downloads for the queued items; only one song is downloaded at a time.
	 */
	private void processDownload() {
		
		Log.e("Download Service1", "Download Service1");
		

		if(downloadList.size()==0){
		    this.stopForeground(true);
		    this.stopSelf();
	}
		
		Iterator<String[]> df = downloadList.iterator();
		while (df.hasNext()) {
			String[] strDownloadFileName = df.next();
			// Null entries are skipped and stay in the queue.
			if(strDownloadFileName == null)continue;
				if (strDownloadFileName[1].contains("banner")) {
					
					new DownloadSongsAndImages(getBaseContext(), true, strDownloadFileName[0], DownloadSongsAndImages.ACTION_GET_IMAGE, "","", "", "", 0);
					df.remove();
				
				} else if (strDownloadFileName[1].contains("thumbnail")) {
				
					new DownloadSongsAndImages(getBaseContext(), true, strDownloadFileName[0], DownloadSongsAndImages.ACTION_GET_THUMBNAIL, "","", "", "", 0);

					df.remove();
				
			}else if (strDownloadFileName[1].contains("wallpaper")) {
				
				new DownloadSongsAndImages(getBaseContext(), true, strDownloadFileName[0], DownloadSongsAndImages.ACTION_GET_WALLPAPER, "","", "", "", 0);

				df.remove();
			
		}
				else if (strDownloadFileName[1].contains("song")) {
					if(!bDownloadStarted){
					// Only two-element song entries start a download. Whenever no song is running,
					// the loop stops at the first song entry, and any later items wait for the
					// recursion below.
					if (strDownloadFileName.length == 2) {
						
						new DownloadSongsAndImages(getBaseContext(), true, strDownloadFileName[0], DownloadSongsAndImages.ACTION_GET_SONG, "", "","", "", 1);
						
						bDownloadStarted = true;
						df.remove();
					}
					break;
				  }
			   }
			}
		
		// Example: with the queue [songA, bannerB], the loop starts songA and stops. The queue is
		// then [bannerB], whose type isn't a song, so the recursion starts the banner download.
		if (downloadList != null && downloadList.size()>0) {
			
			if (!downloadList.get(0)[1].contains("song")) {
				processDownload();
			}
			
		}else if (!bDownloadStarted) {
		    
		    this.stopForeground(true);
		    this.stopSelf();
		}

	}

}
