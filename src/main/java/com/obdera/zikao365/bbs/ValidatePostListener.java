/*
 * Checks the post form before submitting. The trimmed title must be 1 to 20 characters and the
 * trimmed content 6 to 300. The first rule that fails shows its toast, and only a form that passes
 * all of them calls PostActivity.submitPost.
 */
package com.obdera.zikao365.bbs;

import android.view.View;

import com.obdera.ui.ToastUtil;

/**
 * 发布消息按钮监听器
 * 
 */
final class ValidatePostListener implements View.OnClickListener {
	final PostActivity activity;

	ValidatePostListener(PostActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String title = activity.titleEdit.getText().toString().trim();
		int titleLenth = title.length();
		String content = activity.contentEdit.getText().toString().trim();
		int contentLenth = content.length();
		if (titleLenth == 0) {
			ToastUtil.show(activity.context,
					R.string.bbs_Post_input_title);
		} else if (titleLenth > 20) {
			ToastUtil
					.show(activity.context,
							R.string.bbs_Post_many_title);
		} else if (contentLenth == 0) {
			ToastUtil.show(activity.context,
					R.string.bbs_Post_input_content);
		} else if (contentLenth < 6) {
			ToastUtil.show(activity.context,
					R.string.bbs_backup_input_content_min);
		} else if (contentLenth > 300) {
			ToastUtil.show(activity.context,
					R.string.bbs_Post_many_content);
		} else {
			PostActivity.submitPost(activity);
		}
	}

}
