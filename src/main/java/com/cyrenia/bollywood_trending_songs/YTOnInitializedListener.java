package com.cyrenia.bollywood_trending_songs;

import android.util.Log;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/* Keeps the player of MainActivity's YouTube view once it is initialized; SongListAdapter plays the songs' videos in it */
public class YTOnInitializedListener implements YouTubePlayer.OnInitializedListener {

	public static YouTubePlayer youTubePlayer;

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		youTubePlayer = player;
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
		Log.e("YTOnInitializedListener", "YouTube player failed: " + result);
	}
}
