/*
 * Opens the reply input by advancing the footer switcher to its next child and making the text box
 * visible and focused.
 */
package com.obdera.zikao365.bbs;

import android.view.View;

/**
 * 显示回复输入框的监听器
 * 
 */
final class ShowInputListener implements View.OnClickListener {
	final ReplyAct activity;

	ShowInputListener(ReplyAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// 显示回复框
		activity.footerSwitcher.showNext();
		activity.contentEdit.setVisibility(View.VISIBLE);
		activity.contentEdit.requestFocus();
		activity.contentEdit.requestFocusFromTouch();
	}
}
