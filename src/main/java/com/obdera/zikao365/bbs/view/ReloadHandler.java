/*
 * Handler whose every message, whatever its content, triggers another attempt to render the post.
 */
package com.obdera.zikao365.bbs.view;

import android.os.Handler;
import android.os.Message;

final class ReloadHandler extends Handler {
	final BBSWebView webView;

	ReloadHandler(BBSWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void handleMessage(Message msg) {
		webView.getPaperAgain();
	}
}
