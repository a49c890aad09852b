/*
 * Posts an empty message to the view's handler after a 500 ms delay.
 */
package com.obdera.zikao365.bbs.view;

final class ReloadRunnable implements Runnable {
	final BBSWebView webView;

	ReloadRunnable(BBSWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void run() {
		webView.handler.sendEmptyMessageDelayed(0, 500);
	}
}
