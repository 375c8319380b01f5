package com.cyrenia.bollywood_trending_songs.util;

import android.content.Context;
import android.util.Log;

/* Default handler for exceptions that no thread of the app catches: logs the crash with the screen it happened on */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {

	private Context context;

	public UnCaughtException(Context context) {
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("UnCaughtException", "Crash in " + context.getClass().getSimpleName() + " on thread " + thread.getName(), ex);
	}
}
