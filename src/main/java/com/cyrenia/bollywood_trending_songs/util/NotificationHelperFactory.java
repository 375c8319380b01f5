/*
 * Chooses the helper by platform level: API 17 and above get NotificationHelper1, and API 16 and
 * below get the support-library NotificationHelper2.
 */
package com.cyrenia.bollywood_trending_songs.util;

import android.content.Context;
import android.os.Build;

public class NotificationHelperFactory {
	 public static NotificationHelper getInstance(Context context, String url){
	        if(Build.VERSION.SDK_INT>16){
	            return new NotificationHelper1(context,url) ;
	        }else{
	            return new NotificationHelper2(context,url) ;
	        }
	    }
}
