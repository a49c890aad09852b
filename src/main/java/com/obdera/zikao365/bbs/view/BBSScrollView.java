/*
 * Scroll view that never intercepts touch events, so its children always get them first and keep
 * gestures such as swipes and taps.
 */
package com.obdera.zikao365.bbs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class BBSScrollView extends ScrollView {

	public BBSScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BBSScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returning false without calling super means this view never steals a gesture from a child;
	 * it scrolls only on events that children leave unhandled.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}
}
