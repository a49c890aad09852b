/*
 * Click listener on the face toggle that delegates to ReplyAct.showSoftInput.
 */
package com.obdera.zikao365.bbs;

import android.view.View;

/**
 * 切换表情面板的监听器
 * 
 */
final class ToggleFaceListener implements View.OnClickListener {
	final ReplyAct activity;

	ToggleFaceListener(ReplyAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showSoftInput();
	}
}
