/*
 * Intercepts the back key on the reply view. If the input footer is open, it switches back to the
 * plain footer, clears and hides the text box, and closes the face panel if it is showing. Every
 * back key event is consumed, even when the footer is already closed.
 */
package com.obdera.zikao365.bbs;

import android.view.KeyEvent;
import android.view.View;

final class ReplyKeyListener implements View.OnKeyListener {
	final ReplyAct activity;

	ReplyKeyListener(ReplyAct activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// 拦截手机返回按钮事件
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 如果输入框打开，关闭输入框
			if (activity.footerSwitcher.getDisplayedChild() == 1) {
				// 改变界面
				activity.footerSwitcher.setDisplayedChild(0);
				// 清空焦点
				activity.contentEdit.clearFocus();
				activity.contentEdit.setVisibility(View.GONE);
				// 如果表情面板打开状态，关闭并隐藏表情面板
				if (activity.faceGrid.getVisibility() == View.VISIBLE) {
					activity.hideFaceGrid();
				}
			}

			return true;
		}

		return false;
	}

}
