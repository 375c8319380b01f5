// Stand-in for the YouTube Android Player API's YouTubePlayer. A plain stand-in: the members
// the app calls; YouTubePlayerView.StandInPlayer implements it.
package com.google.android.youtube.player;

public interface YouTubePlayer {

	void setManageAudioFocus(boolean manageAudioFocus);

	void setPlayerStyle(PlayerStyle style);

	void loadVideo(String videoId);

	void setFullscreen(boolean fullscreen);

	void setFullscreenControlFlags(int flags);

	void play();

	enum PlayerStyle {
		DEFAULT, MINIMAL, CHROMELESS
	}

	/**
	 * Empty here; the real Provider declares initialize.
	 */
	interface Provider {
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}
}
