// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService. A plain stand-in: no network;
// a test or the host delivers a push by calling onMessageReceived(new RemoteMessage(...)).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onMessageReceived(RemoteMessage remoteMessage) {
	}
}
