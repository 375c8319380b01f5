// Stand-in for Firebase's FirebaseInstanceIdService. A plain stand-in: starting the service
// delivers a token refresh (onTokenRefresh) and then nothing else happens.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onTokenRefresh();
		return START_NOT_STICKY;
	}

	public void onTokenRefresh() {
	}
}
