/*
 * Runs on the looper of the thread that creates it, which is where the activity's views may be
 * touched. It applies each fetch result to AttentionAct's topics, its footer, the progress dialog
 * and the list's loading state. Lists that came back with 200 are saved through
 * SaveAttentionTopicsRunnable on ExecutorHolder.executor, so storage stays off this thread. The
 * first load and load more both append to topics, while a refresh replaces them.
 */
package com.obdera.zikao365.bbs;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obdera.zikao365.bbs.cache.ExecutorHolder;
import com.obdera.zikao365.bbs.preferences.AppSettings;

import java.util.ArrayList;

/**
 * Handles AttentionAct topic results: what 0 is the first load, 1 a refresh, 2 load more. obj is
 * the list. Data is shown for any arg1, but saved locally only when arg1 is 200.
 */
final class AttentionHandler extends Handler {

	final AttentionAct activity;

	AttentionHandler(final AttentionAct activity) {
		super();
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {
		ArrayList data;
		switch (msg.what) {
		// 第一次加载关注版块的帖子
		case 0:
			// Only the first load closes the progress dialog. It is closed before any outcome is
			// handled, even an empty one.
			if (activity.progressDialog != null
					&& activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			data = (ArrayList) msg.obj;
			if (data != null && data.size() > 0) {
				activity.topics.addAll(data);
				activity.refreshTopicList();
				// A result whose arg1 is not 200 is still shown but is not saved, and it adds a
				// network-error toast.
				if (msg.arg1 == 200) {
					ExecutorHolder.executor.execute(new SaveAttentionTopicsRunnable(data));
				} else {
					Toast.makeText(activity, R.string.bbs_net_error,
							Toast.LENGTH_SHORT).show();
				}
				// The footer stays shown only while fewer than totalCount topics are loaded.
				if (activity.topics.size() >= activity.totalCount) {
					activity.topicListView.hideFooter();
				} else {
					activity.topicListView.showFooter();
				}
			} else {
				Toast.makeText(activity, R.string.bbs_data_null,
						Toast.LENGTH_SHORT).show();
			}
			break;
		// 下拉刷新
		case 1:
			// The topic time is updated before the result is checked, so a failed refresh updates
			// it as well.
			AppSettings.updateTopicTime();
			data = (ArrayList) msg.obj;
			// The list is cleared only when the refresh returned 200 with data, so a failed or
			// empty refresh keeps the old topics on screen.
			if (msg.arg1 == 200) {
				if (data != null && data.size() > 0) {
					activity.topics.clear();
					activity.topics.addAll(data);
					activity.refreshTopicList();
					ExecutorHolder.executor.execute(new SaveAttentionTopicsRunnable(data));
					if (activity.topics.size() >= activity.totalCount) {
						activity.topicListView.hideFooter();
					} else {
						activity.topicListView.showFooter();
					}
				} else {
					Toast.makeText(activity, R.string.bbs_data_null,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(activity, "刷新失败，请检查网络", Toast.LENGTH_SHORT)
						.show();
			}
			AttentionAct.stopListLoading(activity);
			break;
		// 加载更多，追加到topics
		case 2:
			// Load more is marked finished first, whatever the outcome.
			AttentionAct.finishLoadingMore(activity);
			data = (ArrayList) msg.obj;
			if (data != null && data.size() > 0) {
				activity.topics.addAll(data);
				activity.refreshTopicList();
				if (msg.arg1 == 200) {
					ExecutorHolder.executor.execute(new SaveAttentionTopicsRunnable(data));
				} else {
					Toast.makeText(activity, R.string.bbs_net_error,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(activity, R.string.bbs_data_null,
						Toast.LENGTH_SHORT).show();
			}
			// stopListLoading runs on every path of both refresh and load more.
			AttentionAct.stopListLoading(activity);
			break;
		default:
			break;
		}
	}
}
