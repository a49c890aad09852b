/*
 * Feeds every touch on the web view to its gesture detector and returns false, so the WebView
 * still scrolls and zooms normally.
 */
package com.obdera.zikao365.bbs.view;

import android.view.MotionEvent;
import android.view.View;

final class GestureTouchListener implements View.OnTouchListener {
	final BBSWebView webView;

	GestureTouchListener(BBSWebView webView) {
		this.webView = webView;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		webView.gestureDetector.onTouchEvent(event);
		return false;
	}
}
