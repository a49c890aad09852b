/*
 * Shows the soft keyboard when the reply box gains focus and hides it when focus leaves, using the
 * activity's InputMethodManager.
 */
package com.obdera.zikao365.bbs;

import android.view.View;

/**
 * 回复框焦点监听器
 * 
 */
final class ReplyFocusListener implements View.OnFocusChangeListener {
	final ReplyAct activity;

	ReplyFocusListener(ReplyAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			activity.inputMethodManager.showSoftInput(view, 0);
		} else {
			activity.inputMethodManager.hideSoftInputFromWindow(
					view.getWindowToken(), 0);
		}
	}
}
