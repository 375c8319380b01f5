/*
 * Posts an ongoing media-player notification for the current track, with previous, play or pause,
 * and next controls. The three-argument constructor stores the context, title and artist, and
 * createNotification relies on them; the no-argument constructor leaves the context null. Each
 * control becomes a PendingIntent that starts NotificationReceiverService with its own action and
 * a "command" extra. Tapping the body starts an activity through the ACTION_PLAY action. The same
 * intents are wired both to the builder's standard actions and to a custom RemoteViews layout,
 * which then replaces the rendered views.
 */
package com.cyrenia.bollywood_trending_songs.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.RemoteViews;

import com.cyrenia.bollywood_trending_songs.R;
import com.cyrenia.bollywood_trending_songs.services.NotificationReceiverService;

public class LaunchNotificationPlayer {

	int icon;
	CharSequence tickerText;
	 private NotificationManager mNotificationManager;
	private String title,artist;
	private Notification.Builder mBuilder;
	private Context mContext;
	

	public LaunchNotificationPlayer(Context context,String title,String artist) {
		mContext=context;
		this.title=title;
		this.artist=artist;
	}
	public LaunchNotificationPlayer(){
		
	}
	public void createNotification(int newtask) {

		 // No component is set, so the tap starts whichever activity resolves for this action
		 // string.
		 Intent resultIntent = new Intent("com.cyrenia.sonyjive.ACTION_PLAY");
		 // NEW_TASK lets the activity start from outside an activity context, and CLEAR_TASK with
		 // it clears any existing task of that activity before it starts.
		 resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		 PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    
		 Intent prevIntent = new Intent(mContext,NotificationReceiverService.class);
		 prevIntent.setAction("Previous");
		 prevIntent.putExtra("command","prev");
		 // All four service PendingIntents share request code 0 and are told apart only by their
		 // actions, because extras are ignored when the system matches PendingIntents; reusing an
		 // action for two controls would make them share one intent and one command.
		 PendingIntent piPrev = PendingIntent.getService(mContext, 0, prevIntent, 0);
		 
		 Intent playIntent = new Intent(mContext,NotificationReceiverService.class);
		 playIntent.setAction("Play");
		 playIntent.putExtra("command","start");
		 PendingIntent piPlay = PendingIntent.getService(mContext, 0, playIntent, 0);
		 
		 Intent pauseIntent = new Intent(mContext,NotificationReceiverService.class);
		 pauseIntent.setAction("Pause");
		 pauseIntent.putExtra("command","pause");
		 PendingIntent piPause = PendingIntent.getService(mContext, 0, pauseIntent, 0);
		 
		 ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
		 
		 Intent nextIntent = new Intent(mContext,NotificationReceiverService.class);
		 nextIntent.setAction("Next");
		 nextIntent.putExtra("command","next");
		 PendingIntent piNext = PendingIntent.getService(mContext, 0, nextIntent, 0);
		 
		// newtask 200 shows the Play action instead of Pause
		if (newtask != 200) {
			// Any value other than 200 is the playing state, so the middle action pauses.
			mBuilder = new Notification.Builder(mContext)
					.setSmallIcon(R.drawable.noti_icon)
					.setContentTitle(title)
					.setOngoing(true)
					.setDefaults(Notification.DEFAULT_ALL)
					.setStyle(new Notification.BigTextStyle().bigText(artist))
					.addAction(R.drawable.previous_btn, "Prev", piPrev)
										.addAction(R.drawable.pause_but, "Pause", piPause)
										.addAction(R.drawable.next_btn, "Next", piNext);							
		}else{
			// Paused state, so the middle action resumes playback through the "start" command.
			mBuilder = new Notification.Builder(mContext)
					.setSmallIcon(R.drawable.noti_icon)
					.setContentTitle(title)
					.setOngoing(true)
					.setDefaults(Notification.DEFAULT_ALL)
					.setStyle(new Notification.BigTextStyle().bigText(artist))
					.addAction(R.drawable.previous_btn, "Prev", piPrev)
					.addAction(R.drawable.play, "Play", piPlay)
					.addAction(R.drawable.next_btn, "Next", piNext);
		}
		
		
		
    	
    	mNotificationManager = (NotificationManager)mContext.
				getSystemService(Context.NOTIFICATION_SERVICE);
    	// The custom layout reuses the same four PendingIntents, so its buttons send the same
    	// commands as the builder actions.
    	RemoteViews notificationView = new RemoteViews(mContext.getPackageName(), R.layout.notification_mediacontroller);
    	
         if(newtask!=200){
        	
        	 // Playing state shows only the pause button, matching the builder actions chosen
        	 // above.
        	 notificationView.setViewVisibility(R.id.btn_play_in_notification, View.GONE);
        	 notificationView.setViewVisibility(R.id.btn_pause_in_notification, View.VISIBLE);
         }else{
        	 // Paused state (newtask 200) shows only the play button.
        	 notificationView.setViewVisibility(R.id.btn_play_in_notification, View.VISIBLE);
        	 notificationView.setViewVisibility(R.id.btn_pause_in_notification, View.GONE);
         }
         
         notificationView.setTextViewText(R.id.title_in_notification,title);
         notificationView.setTextViewText(R.id.artist_in_notification,artist);
         notificationView.setOnClickPendingIntent(R.id.btn_play_in_notification, piPlay);
         notificationView.setOnClickPendingIntent(R.id.btn_pause_in_notification, piPause);
         notificationView.setOnClickPendingIntent(R.id.btn_prev_in_notification, piPrev);
         notificationView.setOnClickPendingIntent(R.id.btn_next_in_notification, piNext);
         

    	mBuilder.setContentIntent(resultPendingIntent);
       	 Notification noti = mBuilder.build();
       	// Setting both views after build() makes the custom layout replace what the builder would
       	// render, in both the collapsed and expanded forms.
       	noti.bigContentView = notificationView;
	    noti.contentView = notificationView;
    	// The fixed id 0 means each call replaces the previous player notification instead of
    	// adding another.
    	mNotificationManager.notify( 0,noti);
     
     }
     
}
