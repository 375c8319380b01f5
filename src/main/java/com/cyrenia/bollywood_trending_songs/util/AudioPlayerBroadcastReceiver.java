/*
 * Routes broadcast actions for the player: notification controls, opening screens from
 * notifications, restarting background services, outgoing calls, reloading dirty program lists and
 * rate-limited error alerts. Most actions are Constants.strPackageName plus a suffix, compared
 * without regard to case. When MainActivity has no context or has exited, launch-type actions
 * start a splash or main activity and return early. Otherwise the same actions work on the running
 * app through static members of MainActivity, Constants, GenericOnTouchListner and
 * WhitePhoneStateListener.
 */
package com.cyrenia.bollywood_trending_songs.util;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.cyrenia.bollywood_trending_songs.CommonMethods;
import com.cyrenia.bollywood_trending_songs.Constants;
import com.cyrenia.bollywood_trending_songs.GenericOnTouchListner;
import com.cyrenia.bollywood_trending_songs.MainActivity;
import com.cyrenia.bollywood_trending_songs.MainSplash;
import com.cyrenia.bollywood_trending_songs.SplashActivity;
import com.cyrenia.bollywood_trending_songs.WhitePhoneStateListener;
import com.cyrenia.bollywood_trending_songs.services.DownloadServices8;
import com.cyrenia.bollywood_trending_songs.services.NotifyService;

import java.util.Date;
import java.util.Iterator;

public class AudioPlayerBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Holds the context of the current broadcast so the worker thread and handler created below
	 * can reach it.
	 */
	private Context cContext;
	private String[][] data;
	/**
	 * Holds the last dirty-list entry read by the RELOAD loop.
	 */
	private String strItem;


	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		cContext = context;
		System.out.println("I m in Action"+intent.getAction());
		Log.e("I m in App Exited",MainActivity.appExited?"true":"false");


		if( action != null) {

			// With an empty dirty list there is nothing to reload, so MainActivity.cancelAlarm is
			// called and no other action is handled.
			if(Constants.arrDirtyProgramList.size()==0 && action.equalsIgnoreCase(Constants.RELOAD))
			{
				MainActivity.cancelAlarm();
				return;
			}

			else if(MainActivity.cContext==null || cContext==null || (MainActivity.cContext !=null && MainActivity.appExited))
			{
				// Reached when the UI is not alive, meaning there is no MainActivity context or
				// appExited is set. Launch actions here start an activity and return. Any other
				// action falls through to the checks below.
				Log.e("I m in null context",intent.getAction());
				System.out.println("I am in null Context");
				if(action.equalsIgnoreCase(Constants.strPackageName+"START_APP"))
				{
					Intent i=new Intent(context,MainSplash.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
					return;
				}

				else if(action.equalsIgnoreCase(Constants.strPackageName+"ACTION_PLAY_NOTIFICATION"))
				{
					Log.e("I m in play noti", "I m in play noti ok");
					Bundle b=intent.getExtras();
					Intent i=new Intent();
					// Without a splash context, the song details go to MainSplash under the key
					// FromNotificationSongURL. Otherwise MainActivity gets them under
					// noti_songDetails, so the two targets read differently named extras.
					if(SplashActivity.context==null) {
						i.setClass(context, MainSplash.class);
						i.setAction(ConnectivityManager.CONNECTIVITY_ACTION);
						Constants.bSongButton=true;
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Log.d("ABCDEF", b.getStringArray("noti_songDetails").toString());
						Log.d("ABCDEFGHI", b.getStringArray("noti_songDetails").toString());
						i.putExtra("FromNotificationSongURL", b.getStringArray("noti_songDetails"));
						i.putExtra("fromNotification", "1");
						cContext.startActivity(i);
					}
					else {
						i.setClass(context, MainActivity.class);
						i.setAction(ConnectivityManager.CONNECTIVITY_ACTION);
						Constants.bSongButton=true;
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("noti_songDetails", b.getStringArray("noti_songDetails"));
						i.putExtra("fromNotification", b.getString("fromNotification"));
						cContext.startActivity(i);
					}
					return;
				}
				else if(action.equalsIgnoreCase(Constants.strPackageName+"ACTION_OPEN_ALBUM"))
				{
					Bundle b=intent.getExtras();
					Intent i=new Intent();
					i.setClassName("com.cyrenia.bollywood_trending_songs", "com.cyrenia.bollywood_trending_songs.SplashActivity");
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("noti_item_id", b.getString("noti_item_id"));
					i.putExtra("fromAlbumNotification", "1");
					cContext.startActivity(i);
					return;
				}
				else if(action.equalsIgnoreCase(Constants.strPackageName+"ACTION_UPGRADE"))
				{
					Intent i=new Intent(cContext,SplashActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("upgrade", "upgrade");
					cContext.startActivity(i);
					return;
				}
				else if(action.equalsIgnoreCase(Constants.strPackageName+"ACTION_PLAY_SONGINFONOTI"))
				{
					Log.e("In play song", "In play song");
					String strFrom = intent.getStringExtra("from");
					String strSongUrl = intent.getStringExtra("song_url");
					Log.e("In play song", "Song url "+strSongUrl+" From "+strFrom);
					// A missing URL becomes an empty string, so the song_url extra passed on is
					// never null.
					if(strSongUrl==null)
						strSongUrl = "";
					// Only song-info notifications open the splash screen; any other sender just
					// returns.
					if(strFrom!=null && strFrom.equalsIgnoreCase("songInfoNotification"))
					{
						Intent i=new Intent(cContext,SplashActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("from1", strFrom);
						i.putExtra("song_url", strSongUrl);
						cContext.startActivity(i);
					}
					return;
				}
			}			
			// Maps the standard music-service command broadcast to the app's controls. "pause"
			// fires the pause button, and "play" replays Constants.strCurrentSong_URL.
			if (MainActivity.cContext != null
					&& action.equalsIgnoreCase("com.android.music.musicservicecommand")) 
			{
				String strCommand = intent.getStringExtra("command");
				if (strCommand != null) 
				{
					if (strCommand.equalsIgnoreCase("pause")) 
					{
						MainActivity.firePuaseButtonTouch();
					}
					if (strCommand.equalsIgnoreCase("play")) 
					{
						MainActivity.firePlayButtonTouch(Constants.strCurrentSong_URL);
					}
				}
			}

			if(action.equalsIgnoreCase("android.intent.action.BOOT_COMPLETED"))
			{
				System.out.println("You are in boot completed");
				Log.e("In boot completed" , "In boot completed");
				Intent serviceLauncher = new Intent(context, NotifyService.class);
				context.startService(serviceLauncher);
			}

			if(action.equalsIgnoreCase(Constants.strPackageName+"START_DOWNLOAD_SERVICE"))
			{
				Log.e("Download Service","Download Service");
				// Starts DownloadServices8 from a new thread, asking it to fetch the next song
				// through the downloadNextSong extra.
				new Thread(new Runnable() 
				{
					@Override
					public void run()
					{
						Intent myIntent = new Intent(cContext, DownloadServices8.class);
						myIntent.putExtra("downloadNextSong", "downloadNext");
						cContext.startService(myIntent);
					}
				}).start();

				// On Xiaomi devices an alarm rebroadcasts this same action 100000 ms (100 s)
				// later, so the service keeps being restarted. FLAG_CANCEL_CURRENT replaces any
				// pending intent that matches this one.
				if(Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
					AlarmManager mAlarmMgr = (AlarmManager)cContext.getSystemService(Context.ALARM_SERVICE);
					Intent i=new Intent(cContext,AudioPlayerBroadcastReceiver.class);
					i.setAction(Constants.strPackageName+"START_DOWNLOAD_SERVICE");
					PendingIntent iPending=PendingIntent.getBroadcast(cContext, 0, i,PendingIntent.FLAG_CANCEL_CURRENT);
					mAlarmMgr.set(AlarmManager.RTC,System.currentTimeMillis()+100000,iPending);
				}
			}

			if(action.equalsIgnoreCase(Constants.strPackageName+"START_NOTIFY_SERVICE"))
			{
				Log.e("Notify Service","Notify Service");
				Intent notifyIntent = new Intent(cContext, NotifyService.class);
				cContext.startService(notifyIntent);

				// Uses the same self-rescheduling as the download service, but repeats every 5000
				// ms.
				if(Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
					AlarmManager mAlarmMgr = (AlarmManager)cContext.getSystemService(Context.ALARM_SERVICE);
					Intent i=new Intent(cContext,AudioPlayerBroadcastReceiver.class);
					i.setAction(Constants.strPackageName + "START_NOTIFY_SERVICE");
					PendingIntent iPending=PendingIntent.getBroadcast(cContext, 0, i,PendingIntent.FLAG_CANCEL_CURRENT);
					mAlarmMgr.set(AlarmManager.RTC,System.currentTimeMillis()+5000,iPending);
				}
			}

			if(action.equalsIgnoreCase(Constants.strPackageName+"CLEARNOTI"))
			{
				// Only when MainActivity is gone, it cancels the pending CLEARNOTI alarm by
				// rebuilding an equal intent with request code 0. It then removes notification id
				// 100000021.
				if(MainActivity.cContext == null)
				{
					AlarmManager mAlarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
					Intent i=new Intent(context,AudioPlayerBroadcastReceiver.class);
					i.setAction(Constants.strPackageName+"CLEARNOTI");
					PendingIntent iPending=PendingIntent.getBroadcast(context, 0, i,PendingIntent.FLAG_CANCEL_CURRENT);
					mAlarmMgr.cancel(iPending);
					Log.e("Cancelled now","Cancelled the alarm");
					NotificationManager nMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
					nMgr.cancel(100000021);
				}
			}

			if(action.equalsIgnoreCase(Constants.strPackageName+"CLOSENOTI"))
			{
				// Runs only if the notification helper exists. It pauses playback, clears the song
				// notification and resets Constants.bIsSongNoti.
				if(MainActivity.mNotificationHelper != null)
				{
					MainActivity.firePuaseButtonTouch();
					MainActivity.mNotificationHelper.clearNotification();
					Constants.bIsSongNoti = false;
				}
			}

			if(action.equalsIgnoreCase("android.intent.action.NEW_OUTGOING_CALL"))
			{
				if(GenericOnTouchListner.mediaPlayer!=null)
				{
					if(GenericOnTouchListner.mediaPlayer.isPlaying())
					{
						MainActivity.firePuaseButtonTouch();	
						// Flags the call so AudioFocusChange ignores the next focus change instead
						// of acting on it.
						WhitePhoneStateListener.iCallStateRinging=1;
					}
				}
			}

			// Reached only with a live app, because the earlier branch returns for this action. If
			// a player exists, it brings MainActivity forward and opens the player drawer.
			if(action.equalsIgnoreCase(Constants.strPackageName+"ACTION_PLAY_SONGINFONOTI"))
			{
				String strFrom = intent.getStringExtra("from");
				if(strFrom!=null && strFrom.equalsIgnoreCase("songInfoNotification"))
				{
					if(GenericOnTouchListner.mediaPlayer != null)
					{
						Intent mainIntent = new Intent(MainActivity.cContext, MainActivity.class);
						MainActivity.cContext.startActivity(mainIntent);
						MainActivity.mainPlayerDrawer.open();
					}
				}
				return;
			}

			else if(action.equalsIgnoreCase(Constants.strPackageName+"ACTION_PLAY_NOTIFICATION"))
			{
				// Plays the notification's song details and opens the player drawer. A missing
				// bundle or song array is silently skipped.
				System.out.println("Playing Song in top");
				Bundle b=intent.getExtras();
				if(b!=null)
				{
					String [] arrSongDetails = b.getStringArray("noti_songDetails");
					if(arrSongDetails != null)
					{
						Log.e("Playing song", "playing song");
						MainActivity.PlaySong(arrSongDetails);
						MainActivity.mainPlayerDrawer.open();
					}

				}
			}

			else if(action.equalsIgnoreCase(Constants.strPackageName+"ACTION_OPEN_ALBUM"))
			{
				String noti_item_id = intent.getStringExtra("noti_item_id");
				if(noti_item_id!=null)
					MainActivity.LaunchHomeFragAlbumSong(noti_item_id);
			}

			else if(action.equalsIgnoreCase(Constants.strPackageName+"ACTION_UPGRADE"))
			{
				// Builds the APK address by joining Constants.strBaseUrl and Constants.apkName,
				// then passes it to CommonMethods.UpdateApp.
				CommonMethods.UpdateApp(Constants.strBaseUrl+Constants.apkName,MainActivity.cContext);
			}

			if(action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF))
			{
				System.out.println("PHONE LOCK");
			}

			if(action.equalsIgnoreCase(Intent.ACTION_SCREEN_ON))
			{
				System.out.println("PHONE UNLOCK");
			}

			if(action.equalsIgnoreCase(Constants.strPackageName+"PREVIOUS"))
			{
				// Previous, pause and next act only while the YouTube view exists and is hidden.
				// Each one refreshes the song-info notification afterwards.
				if(MainActivity.youTubeView != null)
					if(MainActivity.youTubeView.getVisibility() != View.VISIBLE)
					{
						GenericOnTouchListner.playPreviousSong(GenericOnTouchListner.view);
						CommonMethods.createSongInfoNotification();
					}
			}

			if(action.equalsIgnoreCase(Constants.strPackageName+"PAUSE"))
			{
				// Toggles playback: it pauses the player directly when playing, otherwise it
				// resumes through the play button's click handler.
				if(GenericOnTouchListner.mediaPlayer!=null && GenericOnTouchListner.mediaPlayer.isPlaying() && MainActivity.youTubeView!=null
						&& MainActivity.youTubeView.getVisibility()!=View.VISIBLE)
				{
					GenericOnTouchListner.mediaPlayer.pause();
					CommonMethods.createSongInfoNotification();
				}
				else if(GenericOnTouchListner.mediaPlayer!=null && !GenericOnTouchListner.mediaPlayer.isPlaying() && MainActivity.youTubeView!=null
						&& MainActivity.youTubeView.getVisibility()!=View.VISIBLE)
				{
					GenericOnTouchListner.playButtonClick(MainActivity.playButton);
					CommonMethods.createSongInfoNotification();
				}
			}

			if(action.equalsIgnoreCase(Constants.strPackageName+"NEXT"))
			{
				if(MainActivity.youTubeView != null)
					if(MainActivity.youTubeView.getVisibility() != View.VISIBLE)
					{
						GenericOnTouchListner.playNextSong(1);
						CommonMethods.createSongInfoNotification();
					}
			}

			if(action.equalsIgnoreCase(Constants.RELOAD))
			{
				// The no-argument Handler binds to the looper of the thread running onReceive.
				// Messages posted by the worker threads are therefore handled on that thread.
				final Handler handler = new Handler() 
				{
					@Override
					public void handleMessage(Message l_oMessage) 
					{
						// A message is processed only if arg1 is 1, obj is non-null and the
						// network is available.
						if(l_oMessage.arg1!=1)
							return;
						if(l_oMessage.obj == null || (!Utilities.isNetworkAvailable(cContext)))
							return;
						else
						{	
							// arg2 is the entry's list index, and its slot is replaced only when
							// that index is in range. The entry is then removed from the dirty
							// list by matching its full string.
							if(Constants.astrProgramListSong.size() > l_oMessage.arg2)
								Constants.astrProgramListSong.set(l_oMessage.arg2, (String[][])l_oMessage.obj);
							int iIndex = Constants.arrDirtyProgramList.indexOf(l_oMessage.getData().getString("item"));
							if(iIndex != -1)
								if(iIndex < Constants.arrDirtyProgramList.size())
									Constants.arrDirtyProgramList.remove(iIndex);
						}
					}
				};
				// Each dirty entry needs at least three comma-separated fields, and the first must
				// be an integer. For example, "3,a,b" gives arg2 = 3. One worker thread per entry
				// posts a message carrying that index and the entry text.
				Iterator<String> dfIter = Constants.arrDirtyProgramList.iterator();
				while(dfIter.hasNext())
				{
					strItem = dfIter.next();
					final String arrUrlData[] = strItem.split(",");
					final String strDirtyItem = strItem;
					String strDateString = arrUrlData[1];
					String strTextFileName = arrUrlData[2];
					Thread thread = new Thread(new Runnable()
					{
						@Override
						public void run() 
						{
							int iCurrent = Integer.parseInt(arrUrlData[0]);
							Message l_oMessage = new Message();
							l_oMessage.arg1=1;
							l_oMessage.arg2=iCurrent;
							l_oMessage.getData().putString("item", strDirtyItem);
							handler.sendMessage(l_oMessage);
						}
					});
					thread.start();
				}
			}

			// An error alert shows only while lLastTime is 0 and more than 5000 ms have passed.
			// Any first broadcast reaching this point sets lLastTime, so this instance shows no
			// more alerts. Each alert is also skipped while Constants.ERR_MSG_SHOWN is true.
			lCurrentTime = new Date().getTime();
			if(lCurrentTime - lLastTime > 5000)
			{
				if(lLastTime == 0)
				{
					if(action.equalsIgnoreCase(Constants.ERR_TIMEOUT) && !Constants.ERR_MSG_SHOWN)
						CommonMethods.openConnetionTimeoutAlert(context);
					if(action.equalsIgnoreCase(Constants.ERR_SERVER) && !Constants.ERR_MSG_SHOWN && context != null)
						CommonMethods.openInternalServerAlert(context);
					if(action.equalsIgnoreCase(Constants.ERR_NETWORK) && !Constants.ERR_MSG_SHOWN)
						CommonMethods.openNetworkAlert(context);
					lLastTime = new Date().getTime();
				}
			}
		}
	}

	/**
	 * Millisecond timestamps used by the error-alert limit.
	 */
	private long lCurrentTime = 0;
	private long lLastTime = 0;

}
