/*
 * On any broadcast, starts DownloadServices8 with an intent carrying no extras, so the service
 * only receives a null-extra start command.
 */
package com.cyrenia.bollywood_trending_songs.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
			Intent serviceIntent = new Intent(context, DownloadServices8.class);
			context.startService(serviceIntent);

	}

}
