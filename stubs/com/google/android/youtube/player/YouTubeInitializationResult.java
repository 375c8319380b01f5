// Stand-in for the YouTube Android Player API's YouTubeInitializationResult. A plain stand-in.
package com.google.android.youtube.player;

/**
 * Holds only three of the real enum's many values.
 */
public enum YouTubeInitializationResult {
	SUCCESS, SERVICE_MISSING, INTERNAL_ERROR
}
