// Stand-in for the Flurry analytics SDK's FlurryAgent. A plain stand-in: no network; it keeps
// what it is told in memory so a test can read it.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FlurryAgent {

	/** One entry per logEvent: the event name, then a space and the params when there are any. */
	public static final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<String>());

	public static volatile boolean sessionActive;

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		sessionActive = true;
	}

	public static void onEndSession(Context context) {
		sessionActive = false;
	}

	public static void logEvent(String eventName, Map<String, String> params) {
		loggedEvents.add(params == null ? eventName : eventName + " " + params);
	}
}
