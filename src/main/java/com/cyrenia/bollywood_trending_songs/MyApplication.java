/*
 * Multidex Application that registers a callback logging every activity lifecycle event. When an
 * activity whose local class name is "MainActivity" is destroyed, the callback cancels
 * notification id 100000021.
 */
package com.cyrenia.bollywood_trending_songs;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

public class MyApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * A single instance serves every activity in the process, so strActivityName holds the name of
     * the most recently destroyed one.
     */
    private static final class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        String strActivityName;
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Logs at error level with an empty tag.
            Log.e("" , "onActivityCreated:" + activity.getLocalClassName());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.e("" , "onActivityDestroyed:" + activity.getLocalClassName());
            System.out.println("Activity Name "+activity.getLocalClassName());
            strActivityName = activity.getLocalClassName();
            // getLocalClassName is relative to the app package, so this matches only MainActivity
            // in the root package, ignoring case.
            if(strActivityName.equalsIgnoreCase("MainActivity")){
                try {
                    // Wrapped in try/catch so a failure to cancel the notification does not crash
                    // the app while an activity is destroyed.
                    NotificationManager manager = (NotificationManager) activity.getSystemService(NOTIFICATION_SERVICE);
                    manager.cancel(100000021);
                    Log.e("" , "onActivityDestroyed:InNoti" + activity.getLocalClassName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.e("" , "onActivityPaused:" + activity.getLocalClassName());
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.e("" , "onActivityResumed:" + activity.getLocalClassName());
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Log.e("" , "onActivitySaveInstanceState:" + activity.getLocalClassName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.e("" , "onActivityStarted:" + activity.getLocalClassName());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.e("" , "onActivityStopped:" + activity.getLocalClassName());
        }
    }
}
