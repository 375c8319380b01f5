package com.cyrenia.bollywood_trending_songs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/* The player drawer of MainActivity: a SlidingDrawer with the handle showing the current song */
public class JiveSlidingDrawer extends SlidingDrawer {

	public JiveSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
