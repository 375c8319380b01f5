/*
 * Builds and updates the notifications for one song URL with the framework Notification.Builder: a
 * download-progress notification, a persistent song-info notification with playback buttons, a
 * completion notice and a foreground notification. The title is resolved once in the constructor
 * and falls back to Constants.DownloadTitle. createNotification and createSongInfoNotification
 * store the id, builder, manager and RemoteViews that progressUpdate and completed reuse, so those
 * two must follow a create call. Taps and buttons send broadcasts or start activities by action
 * names built from Constants.strPackageName.
 */
package com.cyrenia.bollywood_trending_songs.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.RemoteViews;

import com.cyrenia.bollywood_trending_songs.CommonMethods;
import com.cyrenia.bollywood_trending_songs.Constants;
import com.cyrenia.bollywood_trending_songs.DummyActivity;
import com.cyrenia.bollywood_trending_songs.R;

public class NotificationHelper1 implements NotificationHelper {
	/**
	 * Replaced by the newtask argument of each create call; later updates and cancels act on
	 * whichever id was set last, or 1 if none was.
	 */
	private int NOTIFICATION_ID = 1;
	private String title,url;
	/**
	 * Public queue count shown in the "Songs in Queue" text; this class only reads it, so callers
	 * set it before creating or updating.
	 */
	public int cnt=0;
	private NotificationManager mNotificationManager;
	private Notification.Builder mBuilder;
	private Context mContext;
	/**
	 * Shared between the create methods and progressUpdate, which edits this same object in place
	 * and reposts it.
	 */
	public 	RemoteViews notificationView ;
	
	public NotificationHelper1(Context context,String url) {

		mContext = context;
		 title = CommonMethods.getTrackTitle(url, context);
			if (title == null)
				title = Constants.DownloadTitle;
		this.url=url;
	}

	@Override
	public void createNotification(int newtask) {

		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		NOTIFICATION_ID = newtask;
		 // setDefaults(0) keeps progress posts silent, with no default sound, vibration or lights.
		 mBuilder =new Notification.Builder(mContext)
			.setSmallIcon(R.drawable.noti_icon)
			.setContentTitle(title)
			.setDefaults(0);
		 Intent notificationIntent = new Intent();
		 notificationIntent.putExtra("song_url", url);
			notificationIntent.putExtra("from", "downloadNotification");
			notificationIntent.putExtra("song_title", title);
			notificationIntent.setAction(Constants.strPackageName+"LAUNCH_DOWNLOAD_Q_FRAG");
		// FLAG_CANCEL_CURRENT drops any earlier matching PendingIntent, so a tap carries this
		// song's url and title extras rather than a previous song's.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, notificationIntent,
			        PendingIntent.FLAG_CANCEL_CURRENT);
			    Log.e("NOTIFICATION HELPER","COMPLETED");
			    mBuilder.setContentIntent(pendingIntent);
			    
			    notificationView =new RemoteViews(mContext.getPackageName(), R.layout.activity_download_noti);
				notificationView.setTextViewText(R.id.title_in_notification1,title);
				notificationView.setTextViewText(R.id.percent_complete,"0%");
				notificationView.setTextViewText(R.id.songs_in_queue,"Songs in Queue: "+cnt);
				// Starts indeterminate at 0 of 100 until the first progressUpdate supplies a real
				// percentage.
				notificationView.setProgressBar(R.id.songProgressBar1, 100, 0, true);
				
				Notification noti = mBuilder.build();
				// Only the collapsed view is replaced here; progressUpdate sets the expanded view
				// as well.
				noti.contentView = notificationView;
				 
			    mNotificationManager.notify(NOTIFICATION_ID, noti);
			    
		    
		

	}
	
	public int getCount() {
		return cnt;
	}
	
	@Override
	public void createSongInfoNotification(int newtask) {
		// A null, empty or whitespace-only title posts nothing and leaves bIsSongNoti unchanged.
		if (title != null && !title.trim().equalsIgnoreCase("")) {
       	 
       	 	String artistName = Constants.strCurrentSong_Artist_Name;
       	 	notificationView = new RemoteViews(mContext.getPackageName(),
					R.layout.songinfo_persistent_noti);
       	 	notificationView.setTextViewText(R.id.title,title);
       	 if(artistName!=null){
       		notificationView.setTextViewText(R.id.song_name, artistName);
       	 }else{
       		notificationView.setTextViewText(R.id.song_name, "JIVE ARTIST");
       	 }
         
       	 // Takes the last path segment with its leading slash: "a/b/c.jpg" gives "/c.jpg", so the
       	 // file read is ApplicationCachePath + "/albumThumbnails/c.jpg".
       	 String strUrl = Constants.strCurrentSong_Thumbnail_URL.substring(Constants.strCurrentSong_Thumbnail_URL.lastIndexOf("/"),Constants.strCurrentSong_Thumbnail_URL.length());
       	 if(strUrl!=null){
         	String filename = Constants.ApplicationCachePath+"/albumThumbnails"+strUrl;
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Decodes at half width and half height, so a 200×200 file becomes 100×100, a
					// quarter of the pixels sent to the notification.
					options.inSampleSize = 2;
					Bitmap mIcon_val =BitmapFactory.decodeFile(filename,options);
					notificationView.setImageViewBitmap(R.id.item_thunbnail1, mIcon_val); 
					 
				} catch (Exception e) {
					e.printStackTrace();
					
				}
         }
      
       	 
       	 
			mBuilder = new Notification.Builder(mContext).setSmallIcon(R.drawable.noti_icon)
			.setContentTitle(title);
         	Intent intent = new Intent(mContext, DummyActivity.class);
         	intent.setAction(Intent.ACTION_MAIN);
         	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         	intent.addCategory(Intent.CATEGORY_LAUNCHER);
         	intent.putExtra("startSplash", "1");
         	intent.putExtra("song_url", url);
         	Intent closeIntent = new Intent();
			closeIntent.setAction(Constants.strPackageName+"CLOSENOTI");
			Intent prevIntent = new Intent();
			prevIntent.setAction(Constants.strPackageName+"PREVIOUS");
			Intent pauseIntent = new Intent();
			pauseIntent.setAction(Constants.strPackageName+"PAUSE");
			Intent nextIntent = new Intent();
			nextIntent.setAction(Constants.strPackageName+"NEXT");

			mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			NOTIFICATION_ID = newtask;
				Notification noti = mBuilder.build();
				// Click intents are attached below, after contentView is set; they still reach the
				// posted notification because contentView refers to the same RemoteViews object
				// and notify runs last.
				noti.contentView = notificationView;
				PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,intent,PendingIntent.FLAG_CANCEL_CURRENT);
				notificationView.setOnClickPendingIntent(R.id.ll_songinfo,pendingIntent);
				PendingIntent piClose = PendingIntent.getBroadcast(mContext, 0,closeIntent,PendingIntent.FLAG_CANCEL_CURRENT);
				notificationView.setOnClickPendingIntent(R.id.close,piClose);
				// Prev and pause use FLAG_UPDATE_CURRENT, which keeps an existing matching
				// PendingIntent and refreshes its extras, while the others cancel and recreate
				// theirs; each matches only by its own action.
				PendingIntent piPrev = PendingIntent.getBroadcast(mContext, 0,prevIntent,PendingIntent.FLAG_UPDATE_CURRENT);
				notificationView.setOnClickPendingIntent(R.id.btn_prev,piPrev);
				PendingIntent piPause = PendingIntent.getBroadcast(mContext, 0,pauseIntent,PendingIntent.FLAG_UPDATE_CURRENT);
				notificationView.setOnClickPendingIntent(R.id.btn_play,piPause);
				PendingIntent piNext = PendingIntent.getBroadcast(mContext, 0,nextIntent,PendingIntent.FLAG_CANCEL_CURRENT);
				notificationView.setOnClickPendingIntent(R.id.btn_next,piNext);
				mNotificationManager.notify(NOTIFICATION_ID, noti);
			// Global flag, set only once the song-info notification has been posted.
			Constants.bIsSongNoti=true;
		}
	}

	@Override
	public void progressUpdate(
			int percentageComplete) {
		cnt=getCount();
		notificationView.setTextViewText(R.id.title_in_notification1,title);
		notificationView.setTextViewText(R.id.percent_complete,percentageComplete+"%");
		notificationView.setTextViewText(R.id.songs_in_queue,"Songs in Queue: "+cnt);
		// For 45 this shows "45%" and a determinate bar at 45 of 100.
		notificationView.setProgressBar(R.id.songProgressBar1, 100, percentageComplete, false);
		Notification noti = mBuilder.build();
		noti.bigContentView = notificationView;
		noti.contentView = notificationView;
		// Reposting under the same id updates the notification in place.
		mNotificationManager.notify(NOTIFICATION_ID, noti);
	}

	@Override
	public void completed() {
		// Cancels the progress notification first; with a URL it is then reposted under the same
		// id as a tappable completion notice.
		mNotificationManager.cancel(NOTIFICATION_ID);
		try {
					Intent notificationIntent = new Intent();
					
					if(url == null){
						// With no URL there is nothing to open, so the notification simply stays
						// cancelled.
						clearNotification();
					}else{
						notificationIntent.putExtra("from", "downloadNotification");
						notificationIntent.putExtra("song_title", title);
						notificationIntent.setAction(Constants.strPackageName+"ACTION_PLAY");
						PendingIntent pendingIntent = PendingIntent.getBroadcast(
								mContext, 0, notificationIntent,
								PendingIntent.FLAG_CANCEL_CURRENT);
						mBuilder.setContentTitle(title);
						// setProgress(0, 0, false) removes the progress bar, and auto-cancel
						// dismisses the notice once it is tapped.
						mBuilder.setContentText("download complete")
								.setProgress(0, 0, false).setAutoCancel(true);

						mBuilder.setContentIntent(pendingIntent);
						mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
					}
			
		} catch (Exception e) {
			// Any failure while building or posting is printed and swallowed, so completed never
			// throws to its caller.
			e.printStackTrace();
		}
		
	}

	/**
	 * Fetches the manager itself, so it works even when no create method has run, using the
	 * default id 1 in that case.
	 */
	@Override
	public void clearNotification() {
		((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
	}
	@Override
	public Notification createNotificationForForeground() {
		// Built but not posted; the returned notification uses the service layout and has no tap
		// action.
		notificationView =new RemoteViews(mContext.getPackageName(), R.layout.activity_service_noti);
		mBuilder =new Notification.Builder(mContext)
		.setSmallIcon(R.drawable.noti_icon)
		.setContentTitle(title)
		.setDefaults(0);
		Notification noti = mBuilder.build();
		noti.contentView = notificationView;
		return noti;
	}

}
