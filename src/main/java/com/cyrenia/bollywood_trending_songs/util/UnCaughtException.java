package com.cyrenia.bollywood_trending_songs.util;

import android.content.Context;
import android.util.Log;

/* Default handler for exceptions that no thread of the app catches: logs the crash with the screen it happened on,
   then hands it to the handler that was the default before (the system's, which ends the app) */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {

	private Context context;
	private Thread.UncaughtExceptionHandler previous;

	public UnCaughtException(Context context) {
		this.context = context;
		// Captured when this handler is built, so it is whatever default was in place before it
		// was installed.
		previous = Thread.getDefaultUncaughtExceptionHandler();
		// An earlier instance is skipped, so building one per screen never chains a crash through
		// several of these handlers.
		if (previous instanceof UnCaughtException)
			previous = ((UnCaughtException) previous).previous;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("UnCaughtException", "Crash in " + context.getClass().getSimpleName() + " on thread " + thread.getName(), ex);
		// Null when no default handler was set; then the crash is only logged.
		if (previous != null)
			previous.uncaughtException(thread, ex);
	}
}
