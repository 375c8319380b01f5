/*
 * Plays the YouTube video of the VideoData row whose index comes in the intent, by loading its
 * embed page with autoplay.
 */
package com.cyrenia.bollywood_trending_songs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/* Plays the YouTube video of the row "VideoData" of Constants.VideoData in a web view */
public class WebViewActivity extends Activity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_web_view);
		WebView webView = (WebView) findViewById(R.id.webview1);
		webView.getSettings().setJavaScriptEnabled(true);
		// The embed player needs JavaScript, and autoplay needs playback allowed without a touch.
		webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		// Defaults to row 0; an index outside VideoData throws.
		int position = getIntent().getIntExtra("VideoData", 0);
		webView.loadUrl("https://www.youtube.com/embed/"
				+ Constants.VideoData[position][Constants.YOUTTUBE_URI] + "?autoplay=1");
	}
}
