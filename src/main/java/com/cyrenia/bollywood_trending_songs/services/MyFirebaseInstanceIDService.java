/*
 * Saves each refreshed push token under "fcmToken" in MyPrefs; commit writes synchronously,
 * replacing the previous token.
 */
package com.cyrenia.bollywood_trending_songs.services;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.cyrenia.bollywood_trending_songs.Constants;

/* Keeps the push-message token of this device */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

	@Override
	public void onTokenRefresh() {
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		getSharedPreferences(Constants.MyPREFERENCES, Context.MODE_PRIVATE).edit()
				.putString("fcmToken", refreshedToken).commit();
	}
}
