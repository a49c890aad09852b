/*
 * Keeps the feedback screen's remaining-character label current by recomputing it on every text
 * change.
 */
package com.obdera.zikao365.bbs;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 意见反馈剩余字数监听器
 * 
 */
final class FeedbackTextWatcher implements TextWatcher {
	final Setting_Feedback activity;

	FeedbackTextWatcher(Setting_Feedback activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start,
			int count, int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start,
			int before, int count) {
		// The length is counted after trimming, so '  hello  ' counts 5 and the label shows 295;
		// more than 300 characters gives a negative number.
		int len = activity.contentEdit.getText().toString().trim().length();
		activity.remainingText.setText("您还可以 输入：" + (300 - len) + "字");
	}

}
