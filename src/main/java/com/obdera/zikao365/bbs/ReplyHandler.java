/*
 * Handles, on the main thread, the results of the reply screen's background work, dispatching on
 * msg.what. Loaded lists arrive in msg.obj as an ArrayList<Post>, with the HTTP status in
 * msg.arg1. Codes 0, 1, 2 and 4 merge into or replace ReplyAct.replies, redraw the list and, when
 * the status is 200, queue a cache runnable on the shared executor. Code 3 is the result of
 * posting a reply; on success it starts a mode-4 reload. Code 5 shows the face panel.
 */
package com.obdera.zikao365.bbs;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obdera.zikao365.bbs.cache.ExecutorHolder;
import com.obdera.zikao365.bbs.entity.Post;
import com.obdera.zikao365.bbs.preferences.AppSettings;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class ReplyHandler extends Handler {
	final ReplyAct activity;

	ReplyHandler(ReplyAct activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {
		ArrayList<Post> list;
		switch (msg.what) {
			// 加载跟贴
			case 0:
				// The dialog is dismissed before any result is handled, so it closes on every
				// outcome, including the empty-list return below.
				if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}
				list = (ArrayList<Post>) msg.obj;

				if (list != null) {
					if (list.size() == 0) {
						Toast
								.makeText(activity, "暂时还没有回复",
										Toast.LENGTH_SHORT).show();
						// Returns before updateOrderButton, so the order button is left as it was.
						return;
					}
					// The page is appended rather than replacing the list, so replies already held
					// stay ahead of it.
					activity.replies.addAll(list);

					activity.showReplies();

					// A non-200 list is still shown, but it is not cached and a network-error
					// toast appears.
					if (msg.arg1 == HttpURLConnection.HTTP_OK) {
						ExecutorHolder.executor.execute(new CacheReplyListRunnable(this, list));
					} else {
						Toast.makeText(activity,
								R.string.bbs_net_error,
								Toast.LENGTH_SHORT).show();
					}
					activity.listView.setSelection(1);

					// The footer offers more loading only while fewer replies are held than
					// totalCount; for example, 20 of 35 shows it and 35 of 35 hides it.
					if (activity.replies.size() >= activity.totalCount) {
						activity.listView.hideFooter();
					} else {
						activity.listView.showFooter();
					}
					activity.updateOrderButton();
				} else {
					Toast.makeText(activity,
							R.string.bbs_data_null, Toast.LENGTH_SHORT).show();
				}
				break;

			case 5:
				// 刷新跟贴
				activity.showFaceGrid();
				break;

			case 1:
				// The topic time is updated before the status is checked, so a failed refresh
				// updates it too.
				AppSettings.getInstance();
				AppSettings.updateTopicTime();
				// 更新刷新时间
				list = (ArrayList<Post>) msg.obj;
				// A 200 status with a non-empty list replaces the current replies; a 200 status
				// with an empty list leaves the old list shown and shows no toast.
				if (msg.arg1 == HttpURLConnection.HTTP_OK) {
					if (list != null && list.size() > 0) {
						activity.replies.clear();
						activity.replies.addAll(list);
						activity.showReplies();

						ExecutorHolder.executor.execute(new CacheReloadedRepliesRunnable(this, list));

						if (activity.replies.size() >= activity.totalCount) {
							activity.listView.hideFooter();
						} else {
							activity.listView.showFooter();
						}
					}

				} else {
					Toast.makeText(activity, "刷新失败，请检查网络",
							Toast.LENGTH_SHORT).show();
				}
				// The refresh indicator is stopped on every path of this case.
				activity.stopListLoading();
				break;

			// 加载更多跟贴
			case 2:
				// This is called first so it runs on every outcome of this case, including the
				// early return below.
				activity.finishLoadMore();
				list = (ArrayList<Post>) msg.obj;
				if (list != null && list.size() > 0) {
					if (msg.arg1 == HttpURLConnection.HTTP_OK) {
						// With no replies held there is no last id to compare against, so the page
						// is dropped; this return also skips stopListLoading.
						if (activity.replies.size() == 0) {
							return;
						}
						// The post id of the last reply shown marks where the new page should
						// continue.
						int lastPostId = activity.replies.get(
								activity.replies.size() - 1).getPostId();

						for (Post p : list) {
							// sortOrder 0 keeps only ids smaller than the last one and any other
							// order keeps only larger ids, which drops posts already shown; for
							// example, with last id 50 in order 0, ids 52, 49 and 47 add only 49
							// and 47.
							if (activity.sortOrder == 0) {
								if (p.getPostId() < lastPostId) {
									activity.replies.add(p);
								}
							} else {
								if (p.getPostId() > lastPostId) {
									activity.replies.add(p);
								}
							}
						}

						activity.showReplies();
						// The full received list is cached, including the posts the id filter
						// skipped.
						ExecutorHolder.executor.execute(new CacheMoreRepliesRunnable(this, list));
					} else {
						// With a non-200 status every post is appended without the id filter.
						activity.replies.addAll(list);
						activity.showReplies();
						Toast.makeText(activity,
								R.string.bbs_net_error,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(activity,
							R.string.bbs_data_null, Toast.LENGTH_SHORT).show();
				}
				activity.stopListLoading();
				break;

			// 回复跟贴
			case 3:
				if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}
				Map<String, String> map;
				// msg.obj is the response map from ReplyPostTask; null means the request did not
				// return HTTP 200.
				if (msg.obj != null) {
					map = (HashMap<String, String>) msg.obj;
					// status stays -1 when the "status" entry is missing or not numeric, and -1
					// counts as failure.
					int status = -1;
					try {
						status = Integer.parseInt(map.get("status"));
					} catch (NumberFormatException e) {
						// ignore
					}

					// 发布成功
					if (status == 1) {
						activity.hideInputFooter();

						Toast.makeText(activity, "回复成功",
								Toast.LENGTH_SHORT).show();

						// 清空回复内容EditText
						activity.contentEdit.setText("");

						// 收起软键盘
						InputMethodManager imm = (InputMethodManager) activity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								activity.contentEdit.getWindowToken(), 0);

						// The loading bar shown here is hidden again by case 4.
						activity.loadingBar.setVisibility(View.VISIBLE);
						// "postcount" must be a numeric string here, because parseInt throws
						// otherwise.
						activity.resultCode = Integer.parseInt(map.get("postcount"));
						// The offset is reset before the refresh is queued, so it is already in
						// place when the background load runs.
						activity.resetOffset();
						ExecutorHolder.executor.execute(new RefreshRepliesRunnable(this));
					} else {
						Toast.makeText(activity, "回复失败",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(activity, R.string.bbs_net_error,
							Toast.LENGTH_SHORT).show();
				}
				break;

			// 刷新跟贴成功
			case 4: {
				// This hides the loading bar shown by case 3 before the refreshed list is handled.
				if (activity.loadingBar.getVisibility() == View.VISIBLE) {
					activity.loadingBar.setVisibility(View.GONE);
				}

				AppSettings.getInstance();
				AppSettings.updateTopicTime();
				// 通过Handler.obj传递过来的list
				list = (ArrayList<Post>) msg.obj;

				if (msg.arg1 == HttpURLConnection.HTTP_OK) {
					if (list != null && list.size() > 0) {
						activity.replies.clear();

						activity.replies.addAll(list);

						activity.showReplies();

						// After the list is swapped, the list view's content is scrolled back to
						// its origin.
						activity.listView.scrollTo(0, 0);

						ExecutorHolder.executor.execute(new CacheRefreshedRepliesRunnable(this, list));

						if (activity.replies.size() >= activity.totalCount) {
							activity.listView.hideFooter();
						} else {
							activity.listView.showFooter();
						}

					} else {
						Toast.makeText(activity,
								R.string.bbs_data_null, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(activity, "刷新失败，请检查网络",
							Toast.LENGTH_SHORT).show();
				}
			}

				break;

			default:
				break;
		}
	}

}
