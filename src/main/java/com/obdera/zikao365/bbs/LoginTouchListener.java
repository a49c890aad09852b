/*
 * Touch listener that calls LoginAct.resetPopupShowing on every touch, then returns false so the
 * touched view still handles the event.
 */
package com.obdera.zikao365.bbs;

import android.view.MotionEvent;
import android.view.View;

final class LoginTouchListener implements View.OnTouchListener {

	final LoginAct activity;

	LoginTouchListener(final LoginAct activity) {
		this.activity = activity;
	}

	/**
	 * 触摸屏幕时隐藏软键盘
	 */
	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		// 屏幕触控随意点击，软键盘失去焦点消失
		LoginAct.resetPopupShowing(activity);
		return false;
	}
}
