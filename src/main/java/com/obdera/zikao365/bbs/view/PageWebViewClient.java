/*
 * Tells the BBSWebView it serves that a page has finished loading.
 */
package com.obdera.zikao365.bbs.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageWebViewClient extends WebViewClient {
	final BBSWebView webView;

	PageWebViewClient(BBSWebView webView) {
		this.webView = webView;
	}

	/**
	 * Once blank.html has loaded, getPaperAgain stops waiting and fills in the topic.
	 */
	@Override
	public final void onPageFinished(WebView view, String url) {
		// Runs for every finished page, so each load sets the flag again.
		webView.setInit(true);
	}
}
