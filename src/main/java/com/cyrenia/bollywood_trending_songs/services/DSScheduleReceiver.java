/*
 * Starts DownloadServices8 with an empty intent for any broadcast it receives; the intent's action
 * is not checked.
 */
package com.cyrenia.bollywood_trending_songs.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DSScheduleReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		System.out.println("DOWNLOAD ROUTINE  Boot up Done.. Starting Service .... ");
		Intent DS = new Intent(context , DownloadServices8.class);
		context.startService(DS);
		}
	}
