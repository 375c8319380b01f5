/*
 * Handles Firebase Cloud Messaging messages by posting a system notification. Title and body come
 * from the message's notification part and are null for data-only messages. An optional "ISRC"
 * data key is looked up through CommonMethods.getSongFromTackId. Tapping the notification
 * broadcasts to AudioPlayerBroadcastReceiver with the song array and track id. NotificationID
 * supplies a rising request code for each message, so earlier PendingIntents aren't overwritten.
 */
package com.cyrenia.bollywood_trending_songs.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cyrenia.bollywood_trending_songs.CommonMethods;
import com.cyrenia.bollywood_trending_songs.Constants;
import com.cyrenia.bollywood_trending_songs.R;
import com.cyrenia.bollywood_trending_songs.util.AudioPlayerBroadcastReceiver;

import java.util.concurrent.atomic.AtomicInteger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private int MY_NOTIFICATION_ID = 1;
    public String trackid = null;
    String[] songData;
    NotificationID nId;
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A new NotificationID per message still shares the static counter, so ids run 1, 2, 3 for
        // the life of the process.
        nId = new NotificationID();
        MY_NOTIFICATION_ID = nId.getID();
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String msg = notification != null ? notification.getBody() : null;
        String title = notification != null ? notification.getTitle() : null;
		System.out.print("Data = " + remoteMessage.getData());
        String strISRCid = remoteMessage.getData().get("ISRC");	
		// The service instance handles many messages, so both fields are cleared to keep a
		// previous message's song from being attached to this one.
		trackid = null;
		songData = null;
		if(strISRCid != null)
		{
			trackid = strISRCid;
		}
		if(trackid != null) {
		  getSongDetail(trackid);
		}
		sendNotification(msg, title);
    }

    private void getSongDetail(String trackid) {
		CommonMethods cm = new CommonMethods();
       songData =  cm.getSongFromTackId(this, trackid);
    }

    private void sendNotification(String msg, String title) {
        Intent intent = new Intent(this, AudioPlayerBroadcastReceiver.class);
		Bundle b = new Bundle();
		if(songData != null)
		{
			b.putStringArray("noti_songDetails", songData);
		}
		
		intent.putExtras(b);
		// trackid is null when the message had no ISRC, and the extra is then set to null.
		intent.putExtra("fromNotification",trackid);
        intent.setAction(Constants.strPackageName + "ACTION_PLAY_NOTIFICATION");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_SINGLE_TOP
            | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The unique request code plus FLAG_UPDATE_CURRENT keeps each message's extras in its own
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,MY_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews mContentView = new RemoteViews(getPackageName(), R.layout.custom_notification1);
        mContentView.setImageViewResource(R.id.notifiation_image1, R.drawable.ic_launcher);
        mContentView.setTextViewText(R.id.notification_title, title);
        mContentView.setTextViewText(R.id.notification_text1, msg);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setAutoCancel(true)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(title)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
            .setContentText(msg)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent).setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setContentText(msg);
        NotificationManager notificationManager =
            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is always 0, so each new message replaces the notification already
        // shown.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    public static class NotificationID {
        /**
         * Static, so the count is shared across all NotificationID objects, and incrementAndGet
         * keeps it atomic between threads.
         */
        private static final AtomicInteger c = new AtomicInteger(0);
        public int getID() {
            return c.incrementAndGet();
        }
    }
}
