// Stand-in for the AdMob SDK's banner AdView. A plain stand-in: no network, an ad never fills
// and the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Never fills: the view stays empty. */
	public void loadAd(AdRequest request) {
	}
}
