/*
 * Shows one web page in a WebView under a custom title bar, taking the page address and the title
 * text from the launching Intent's "MENUURL" and "MENUNAME" extras. onCreate configures the
 * WebView settings, sets the title, and wires the external-link icon to hand the same address to
 * another app through ACTION_VIEW. The home icon restarts SplashActivity and closes this screen.
 * Titles starting with "Privacy" load the address with the app's package name appended.
 */
package com.cyrenia.bollywood_trending_songs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class OpenWebView extends Activity {
	WebView webView;
	String url;
	String title;

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws; the custom
		// title layout is then installed by setFeatureInt after the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_open_web_view);

		webView = (WebView) findViewById(R.id.webview1);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.action_bar_title);
		TextView customTitleText = (TextView) findViewById(R.id.title); // title
		ImageView customOptionImage = (ImageView) findViewById(R.id.options_btn);// Options
		ImageView homeicon = (ImageView) findViewById(R.id.homeicon);
		// This screen reuses the shared action_bar_title layout, so the options button is hidden
		// and the external-link icon is made visible.
		customOptionImage.setVisibility(View.GONE);
		ImageView external_link = (ImageView) findViewById(R.id.external_link);
		external_link.setVisibility(View.VISIBLE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		
		webView.getSettings().setDomStorageEnabled(true);
		// 1024 * 1024 * 20 = 20,971,520 bytes, a 20 MB application cache limit.
		webView.getSettings().setAppCacheMaxSize(1024*1024*20);
		// With file access off, this WebView does not load file-system content.
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setCacheMode( WebSettings.LOAD_DEFAULT );
		webView.getSettings().setGeolocationEnabled(true);

		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		
		webView.requestFocusFromTouch();
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra returns null for a missing key, so url and title stay null when the
			// extras are absent.
			url = getIntent().getStringExtra("MENUURL");
			title = getIntent().getStringExtra("MENUNAME");
		}
		customTitleText.setText(title);
		external_link.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no url, tapping the icon does nothing.
				if (url != null) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);
				}
			}
		});
		homeicon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish() removes this screen, so Back from the splash screen does not return
				// here.
				Intent intent = new Intent(OpenWebView.this, SplashActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// Privacy pages take the package name as a URL suffix
		if (url != null && title.startsWith("Privacy")) {
			// No separator is added, so the stored URL must already end exactly where the package
			// name belongs.
			webView.loadUrl(url + getPackageName());
		} else {
			webView.loadUrl(url);
		}
	}
}
