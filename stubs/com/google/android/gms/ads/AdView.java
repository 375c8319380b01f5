// Stand-in for the AdMob SDK's banner AdView. A plain stand-in: no network, an ad never fills
// and the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	/** AdMob's ERROR_CODE_NO_FILL. */
	private static final int ERROR_CODE_NO_FILL = 3;

	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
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
}
