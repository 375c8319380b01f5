package com.cyrenia.bollywood_trending_songs.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/* The banner strip of the songs screen: a Gallery that HomeFragment slides through the banners */
public class CoverFlow extends Gallery {

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
