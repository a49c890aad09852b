/*
 * Sends the topic's parameter map through ForumApi.replyTopic off the UI thread, then on the UI
 * thread dismisses the dialog, toasts the outcome and finishes the posting screen on success.
 */
package com.obdera.zikao365.bbs.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.obdera.zikao365.bbs.PostActivity;
import com.obdera.zikao365.bbs.api.ForumApi;
import com.obdera.zikao365.bbs.network.ResponseInfo;

import java.util.Map;

/**
 * 发布新帖（参数中 act=createtopic），完成后关闭进度框并提示，成功时关闭发帖页面
 */
public final class PostTopicTask extends AsyncTask {

	private final PostActivity activity;
	private final ProgressDialog progressDialog;

	public PostTopicTask(PostActivity activity, ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// params[0] must be the map; further arguments are ignored.
		return ForumApi.getInstance().replyTopic((Map) params[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// A null response, no data or a status other than the string "1" all count as failure.
		ResponseInfo info = (ResponseInfo) result;
		// status 1 means the topic was created, as for replies.
		if (info != null && info.getData() != null
				&& "1".equals(((Map) info.getData()).get("status"))) {
			Toast.makeText(activity, "发帖成功", Toast.LENGTH_SHORT).show();
			activity.finish();
		} else {
			Toast.makeText(activity, "发帖失败", Toast.LENGTH_SHORT).show();
		}
	}
}
