// Stand-in for the YouTube Android Player API's YouTubePlayerView. A plain stand-in: no video
// plays; initialize() succeeds at once and the player records what the app asks of it.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

	private final StandInPlayer player = new StandInPlayer();

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		listener.onInitializationSuccess(this, player, false);
	}

	/** Records the app's requests in public fields; plays nothing. */
	public static class StandInPlayer implements YouTubePlayer {
		public String videoId;
		public boolean playing;
		public boolean fullscreen;
		public PlayerStyle style;
		public int controlFlags;
		public boolean manageAudioFocus;

		public void setManageAudioFocus(boolean manageAudioFocus) {
			this.manageAudioFocus = manageAudioFocus;
		}

		public void setPlayerStyle(PlayerStyle style) {
			this.style = style;
		}

		public void loadVideo(String videoId) {
			this.videoId = videoId;
		}

		public void setFullscreen(boolean fullscreen) {
			this.fullscreen = fullscreen;
		}

		public void setFullscreenControlFlags(int flags) {
			this.controlFlags = flags;
		}

		public void play() {
			this.playing = true;
		}
	}
}
