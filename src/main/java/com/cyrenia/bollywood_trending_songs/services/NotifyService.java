/*
 * Turns rows of notification data into status-bar notifications on a background thread started by
 * each start command. Each row gives an id, description, title, item type and item id at Constants
 * NOTI_* indexes. The item type and title choose the action and extras of an Intent for
 * SplashActivity, wrapped in a PendingIntent keyed by the row id. A RemoteViews layout shows the
 * description and an icon, which a downloaded image can replace. The binder exposes the service so
 * callers can append to downloadList, and the service stops itself once the rows are done if the
 * network is available.
 */
package com.cyrenia.bollywood_trending_songs.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.cyrenia.bollywood_trending_songs.Constants;
import com.cyrenia.bollywood_trending_songs.R;
import com.cyrenia.bollywood_trending_songs.SplashActivity;
import com.cyrenia.bollywood_trending_songs.util.Utilities;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class NotifyService extends Service
{
	static final String ACTION = "NotifyServiceAction";
	static final int RQS_STOP_SERVICE = 1;
	static final String STOP_SERVICE = "";
	/**
	 * Static, so it is looked up on the first start command and reused for the life of the
	 * process.
	 */
	public static String IMEI = null;

	private NotificationManager notificationManager;
	public  ArrayList<String[]> downloadList = new ArrayList<String[]>();
	
	private final IBinder mBinder = new NotifyServiceBinder();
	/**
	 * Reset per row from NOTI_ID and used as both notification id and PendingIntent request code,
	 * so rows sharing an id replace each other's notification.
	 */
	private int MY_NOTIFICATION_ID = 1;
	
	public void addToDownloadList(String[] strPassedDownloadItem)
	{
		downloadList.add(strPassedDownloadItem);
	}
	
	public class NotifyServiceBinder extends Binder
	{
		public NotifyService getService()
		{
			return NotifyService.this;
		}
	}
	
	@Override
	public IBinder onBind(Intent arg0)
	{
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		if(IMEI == null) {
			IMEI = Utilities.getIMEINumber(this.getApplicationContext());
		}
		// Network checks and image downloads run off the main thread; onStartCommand returns
		// START_STICKY without waiting for them.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// An empty array skips the loop and goes straight to stopSelf.
				String[][] strNotiData = {};

				// Check internet connection
 					if (Utilities.isNetworkAvailable(NotifyService.this.getBaseContext()))
					{
						if (strNotiData != null && strNotiData.length > 0) {
							for (int i = 0; i < strNotiData.length; i++) {
								Intent myIntent = null;
								String strSongDetails[][] = null;
								try {

									notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
									RemoteViews	contentView = new RemoteViews(NotifyService.this.getPackageName(),	R.layout.activity_notifications);
									contentView.setTextViewText(R.id.text, strNotiData[i][Constants.NOTI_DESCRIPTION]);
									String notificationText = strNotiData[i][Constants.NOTI_DESCRIPTION];
									try {
										// A row with no id, or one that does not parse (for
										// example "abc"), is skipped before any notification is
										// built; "42" gives id 42.
										if (strNotiData[i][Constants.NOTI_ID] == null) 
										{
											continue;
										}
										
										MY_NOTIFICATION_ID = Integer.parseInt(strNotiData[i][Constants.NOTI_ID]);
									} 
									catch (Exception e) 
									{
										e.printStackTrace();
										continue;
									}

									System.out.println("NOTIFICATION CREATED ");

									myIntent = new Intent(NotifyService.this,
											SplashActivity.class);

									try {
										// Songs not titled "Upgrade" get ACTION_MAIN with song
										// details and "fromNotification"; system items titled
										// "Upgrade" get the upgrade action; albums get
										// ACTION_OPEN_ALBUM with item and notification ids. Other
										// rows, or any exception here, keep a plain intent that
										// opens SplashActivity.
										if (Utilities.isNetworkAvailable(NotifyService.this
												.getBaseContext())
												&& strNotiData[i][Constants.NOTI_ITEM_TYPE]
														.equalsIgnoreCase("song")
												&& !strNotiData[i][Constants.NOTI_TITLE]
														.equalsIgnoreCase("Upgrade")
												&& strSongDetails[0] != null) {

											myIntent.setAction(Intent.ACTION_MAIN);
											Bundle b = new Bundle();
											b.putStringArray("noti_songDetails",
													strSongDetails[0]);
											myIntent.putExtras(b);
											myIntent.putExtra("noti_songTitle",
													strNotiData[i][Constants.NOTI_TITLE]);
											myIntent.putExtra("fromNotification", "1");
										} else if (Utilities
												.isNetworkAvailable(NotifyService.this
														.getBaseContext())
												&& strNotiData[i][Constants.NOTI_ITEM_TYPE]
														.equalsIgnoreCase("system")) {

											if (strNotiData[i][Constants.NOTI_TITLE]
													.equalsIgnoreCase("Upgrade")) {

												myIntent.setAction(Constants.strPackageName
														+ "ACTION_UPGRADE");
											}
										} else if (Utilities
												.isNetworkAvailable(NotifyService.this
														.getBaseContext())
												&& strNotiData[i][Constants.NOTI_ITEM_TYPE]
														.equalsIgnoreCase("album")) {
											
											myIntent.setAction(Constants.strPackageName + "ACTION_OPEN_ALBUM");
											myIntent.putExtra("noti_item_id", strNotiData[i][Constants.NOTI_ITEM_ID]);
											myIntent.putExtra("noti_id", strNotiData[i][Constants.NOTI_ID]);
										}

									} catch (Exception e) {
										e.printStackTrace();
									}

									// FLAG_UPDATE_CURRENT makes a later row with the same id
									// overwrite the extras of the existing PendingIntent instead
									// of adding one.
									PendingIntent contentIntent = PendingIntent
											.getActivity(getApplicationContext(),MY_NOTIFICATION_ID,myIntent,PendingIntent.FLAG_UPDATE_CURRENT);

									Notification notification = new Notification(
											R.drawable.noti_icon,
											notificationText,
											System.currentTimeMillis());

									// custom_notification1 shows the text with noti_icon in one
									// image view and hides the other image view.
									contentView = new RemoteViews(
											getPackageName(),
											R.layout.custom_notification1);

									System.out
											.println("NOTIFICATION CREATED before code of images  ");
									contentView.setTextViewText(R.id.notification_text1,notificationText);
									contentView.setViewVisibility(R.id.notifiation_image1,View.VISIBLE);
									contentView.setViewVisibility(R.id.image_notification1,View.GONE);
									contentView.setViewVisibility(R.id.notification_text1,View.VISIBLE);
									contentView.setImageViewResource(R.id.notifiation_image1,	R.drawable.noti_icon);
									try {
										// The image name after the last "/" of IMAGE_URI is
										// appended to Constants.strBaseUrl, so ".../img/a.jpg"
										// becomes strBaseUrl + "a.jpg"; any failure keeps
										// noti_icon.
										if (strSongDetails[i][Constants.IMAGE_URI] != null && strSongDetails[i][Constants.IMAGE_URI].length() > 0) {

											String strSongImageUri = strSongDetails[i][Constants.IMAGE_URI];
											strSongImageUri = strSongImageUri.substring(strSongImageUri.lastIndexOf("/") + 1);
											strSongImageUri = Constants.strBaseUrl + strSongImageUri	+ "";
											try {
												URL url = new URL(strSongImageUri);
												// The download blocks this worker thread, so each
												// row waits for its image before the next starts.
												URLConnection conn = url.openConnection();
												conn.connect();
												InputStream is = conn.getInputStream();
												BufferedInputStream bis = new BufferedInputStream(is);

												Log.e("NotifyService","Setting image.....");
												Bitmap bm = BitmapFactory.decodeStream(bis);
												bis.close();
												is.close();
												contentView.setImageViewBitmap(R.id.notifiation_image1, bm);
												
											} 
											catch (Exception e) 
											{
												e.printStackTrace();
											}
										}
									} 
									catch (Exception e)
									{
										e.printStackTrace();
									}
									notification.contentView = contentView;
									notification.contentIntent = contentIntent;
									// Auto-cancel removes the notification when tapped;
									// DEFAULT_SOUND adds the default notification sound.
									notification.flags |= Notification.FLAG_AUTO_CANCEL;
									notification.defaults |= Notification.DEFAULT_SOUND;
									notificationManager.notify(MY_NOTIFICATION_ID,notification);
								}
								catch (Exception e) 
								{
									e.printStackTrace();
									System.out.println("singleapplication"+ strSongDetails[i][Constants.SONG_TITILE]);
								}
							}
						}
						// Reached only when the network was available; otherwise the thread ends
						// and the service stays started.
						stopSelf();
					}
				}
		});
		thread.start();

		return Service.START_STICKY;
	}

	
}
