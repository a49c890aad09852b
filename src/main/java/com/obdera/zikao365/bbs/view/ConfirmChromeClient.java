/*
 * Chrome client that confirms every JavaScript alert at once and returns true, so no dialog is
 * shown and the page script continues.
 */
package com.obdera.zikao365.bbs.view;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ConfirmChromeClient extends WebChromeClient {
	final BBSWebView webView;

	ConfirmChromeClient(BBSWebView webView) {
		this.webView = webView;
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		result.confirm();
		return true;
	}
}
