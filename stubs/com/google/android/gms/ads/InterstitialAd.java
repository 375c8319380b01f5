// Stand-in for the AdMob SDK's InterstitialAd. A plain stand-in: no network, an ad never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	/** AdMob's ERROR_CODE_NO_FILL. */
	private static final int ERROR_CODE_NO_FILL = 3;

	private String adUnitId;
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Never fills: tells a set listener "no fill" on the main looper. */
	public void loadAd(AdRequest request) {
		final AdListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				l.onAdFailedToLoad(ERROR_CODE_NO_FILL);
			}
		});
	}

	/** Nothing is ever loaded, so nothing is shown. */
	public void show() {
	}
}
