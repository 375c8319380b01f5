// Stand-in for the YouTube Android Player API's YouTubeBaseActivity. A plain stand-in: an Activity.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
