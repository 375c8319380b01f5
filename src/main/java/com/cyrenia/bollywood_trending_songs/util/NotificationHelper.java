/*
 * Contract for posting, updating and clearing a song's download, song-info and foreground
 * notifications, so callers can use either implementation alike.
 */
package com.cyrenia.bollywood_trending_songs.util;

import android.app.Notification;

public interface NotificationHelper {

	public int getCount();

	public void createSongInfoNotification(int newtask);

	public void createNotification(int newtask);

	public void progressUpdate(int percentageComplete);

	public void completed();

	public void clearNotification();

	public Notification createNotificationForForeground();

}
