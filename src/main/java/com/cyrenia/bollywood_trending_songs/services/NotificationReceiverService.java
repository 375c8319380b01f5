/*
 * Plays audio for a notification player through one MediaPlayer held in a static field, shared by
 * every instance, the getters and setMediaPlayer. onStartCommand reads a "command" extra (start,
 * pause, next, prev) and an optional "url" extra. Track changes find the current url in
 * playerQueue, take the neighbouring entry with wrap-around, build a fresh player and start it
 * from the prepared listener that HandleMediaPlayer installs. After each change a
 * LaunchNotificationPlayer notification is posted, with code 100 after start, next or prev and 200
 * after pause.
 */
package com.cyrenia.bollywood_trending_songs.services;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.cyrenia.bollywood_trending_songs.Constants;
import com.cyrenia.bollywood_trending_songs.util.LaunchNotificationPlayer;

import java.util.ArrayList;

public class NotificationReceiverService  extends Service{
	
	private String title;
	private  String artist;
	private  String url;
	private final IBinder mBinder = new MyBinder();
	/**
	 * Starts as the shared Constants.player_queue list and is replaced by setMediaPlayer; each
	 * entry is a String[] read at Constants.SONG_TITILE, ARTIST_NAME and SONG_URI.
	 */
	private ArrayList<String[]> playerQueue = Constants.player_queue;

	/**
	 * onDestroy releases it and sets it to null, so the next onCreate or getMediaPlayer builds a
	 * new one.
	 */
	private static MediaPlayer mediaPlayer = null;
	
	public static NotificationReceiverService sNotificationService = null;

	@Override
	public void onCreate() 
	{
		super.onCreate();
		sNotificationService = this;

		// A player injected through setMediaPlayer or left from an earlier instance is kept rather
		// than replaced.
		if(mediaPlayer==null)
		{
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}
	}
	
	public MediaPlayer getMediaPlayer() {
		if(null == mediaPlayer)
			mediaPlayer = new MediaPlayer();
		return mediaPlayer;
	}
	
	/**
	 * The url stored here is what next and prev search for, so it must equal an entry's SONG_URI
	 * (ignoring case) for the position lookup to find it.
	 */
	public void setMediaPlayer(MediaPlayer mediaPlayer, String strCurrentSong_Name, String strCurrentSong_Artist_Name, String strCurrentSong_URL, ArrayList<String[]> queue) {
		this.title = strCurrentSong_Name;
		this.artist = strCurrentSong_Artist_Name;
		NotificationReceiverService.mediaPlayer = mediaPlayer;
		this.url = strCurrentSong_URL;
		this.playerQueue = queue;
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		sNotificationService = null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		Log.d("NRS", "Create Media Player");

		if(intent==null)
		{
			return -1;
		}
		
		// An intent with empty extras and no action carries no command
		if( intent.getExtras() != null && intent.getExtras().size()==0 && intent.getAction()==null)
		{
			return START_STICKY;
		}
		
		Log.d("NRS", "Create Media Player 2");
		
		Log.d("NRS","Action is "+intent.getAction());

		String strCommand = null ;
		String strUrl = null ;

		// A missing extra leaves the local null; a null command matches no branch and ends at
		// START_STICKY.
		if (intent.getStringExtra("command") != null) {
			strCommand = intent.getStringExtra("command");
		}
		if (intent.getStringExtra("url") != null) {
			strUrl = intent.getStringExtra("url");
		}

		Log.d("NRS","Command is "+strCommand);
		Log.d("NRS","Url is "+strUrl);

		if(mediaPlayer==null){
			Log.d("NRS","Media Player is null");
		}
		
		// With a url the stream is loaded from scratch; without one the current player is resumed
		// if it is not already playing.
		if (strCommand != null && strCommand.equalsIgnoreCase("start")) {
			if (strUrl != null) {
				url = strUrl;
				if ( mediaPlayer != null) {
					
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

					Log.d("NRS", "Create Media Player 1");
					// Try to play music file by setting source Streaming of the file
					try {
						// reset returns the player to idle so setDataSource is accepted from any
						// state; a failure is only logged and prepareAsync still runs.
						mediaPlayer.reset();
						mediaPlayer.setDataSource(strUrl);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// prepareAsync returns at once; playback begins in the onPrepared listener
					// registered next.
					mediaPlayer.prepareAsync();
					HandleMediaPlayer();

					LaunchNotificationPlayer npa = new LaunchNotificationPlayer(this, title, artist);
					npa.createNotification(100);
				}
			} else {
				if ( mediaPlayer != null) {
					Log.d("NRS", "Media Player start executed ");
					try {
						if(!mediaPlayer.isPlaying()){
							mediaPlayer.start();
							LaunchNotificationPlayer npa = new LaunchNotificationPlayer(
									this, title, artist);
							
							npa.createNotification(100);
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
			}
		}

		if (strCommand != null && strCommand.equalsIgnoreCase("pause")) {
			try {
				// pause, next and prev act only while the player is playing.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					LaunchNotificationPlayer npa = new LaunchNotificationPlayer(this, title,artist);
					npa.createNotification(200);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		if (strCommand != null	&& strCommand.equalsIgnoreCase("next")) {
			try {
				if (mediaPlayer.isPlaying()) {

					// With 3 entries, index 2 wraps to 0 and index 1 goes to 2; a url not in the
					// queue gives -1, which increments to 0, the first entry.
					int iSongPosition=GetCurrentSongPostion(url);
					Log.d("NRS",""+iSongPosition);

					if(iSongPosition == playerQueue.size()-1)
					{
						iSongPosition = 0;
					}
					else
					{
						iSongPosition++;
					}
					
					String[] strSongArray=playerQueue.get(iSongPosition);
					title = strSongArray[Constants.SONG_TITILE];
					artist = strSongArray[Constants.ARTIST_NAME];
					url = strSongArray[Constants.SONG_URI];
					
					try
					{
						// The old player is released and replaced rather than reset, so the new
						// instance needs its own prepared listener.
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = null;
						mediaPlayer = new MediaPlayer();
						// The url field keeps the raw queue URI, so later lookups still match;
						// only the data source swaps "/resources/" for Constants.strBaseUrl, the
						// STREAM_QALITY value and "K/".
						mediaPlayer.setDataSource(url.replace("/resources/",Constants.strBaseUrl + Constants.STREAM_QALITY + "K/"));
						mediaPlayer.prepareAsync();
					
						HandleMediaPlayer();

					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					LaunchNotificationPlayer npa = new LaunchNotificationPlayer(this, title,artist);
					npa.createNotification(100);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		
		if (strCommand != null && strCommand.equalsIgnoreCase("prev")) {
			try {
				if (mediaPlayer.isPlaying()) {

					int iSongPosition=GetCurrentSongPostion(url);
					Log.d("NRS",""+iSongPosition);
					
					// Index 0 or -1 (not found) wraps to the last entry; with 3 entries, 0 becomes
					// 2 and 2 becomes 1.
					if(iSongPosition<=0)
					{
						iSongPosition = playerQueue.size()-1;
					}
					else
					{
						iSongPosition--;
					}
					
					String[] strSongArray=playerQueue.get(iSongPosition);
					title = strSongArray[Constants.SONG_TITILE];
					artist = strSongArray[Constants.ARTIST_NAME];
					url = strSongArray[Constants.SONG_URI];
					
					try
					{
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = null;
						mediaPlayer = new MediaPlayer();
						mediaPlayer.setDataSource(url.replace("/resources/",Constants.strBaseUrl + Constants.STREAM_QALITY + "K/"));
						mediaPlayer.prepareAsync();
					
						HandleMediaPlayer();

					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					LaunchNotificationPlayer npa = new LaunchNotificationPlayer(this, title,artist);
					npa.createNotification(100);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		return START_STICKY;
	}

	/**
	 * The listener starts whatever the static field holds when preparation finishes, which is the
	 * same player unless it was replaced in between.
	 */
	private static void HandleMediaPlayer() {
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			public void onPrepared(MediaPlayer mp) {

				try {
					mediaPlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	public class MyBinder extends Binder {
		public NotificationReceiverService getService() {
			return NotificationReceiverService.this;
		}
	}
	/**
	 * Linear, case-insensitive search by SONG_URI returning the first match or -1; strSong_Url
	 * must not be null.
	 */
	public int GetCurrentSongPostion(String strSong_Url) {
		
		int iPostion=-1;

		for (int i = 0; i < playerQueue.size(); i++) {

			if (strSong_Url.equalsIgnoreCase(playerQueue.get(i)[Constants.SONG_URI])) {
				iPostion = i;
				break;
			}
		}
		return iPostion;
	}
}
