/*
 * Handles list results for IndividualAct on the thread that created it. msg.what picks the request
 * kind (0 first load, 1 pull-to-refresh, 2 load more), msg.obj carries the ArrayList of posts, and
 * arg1 of 200 marks a successful request. When posts arrive, the handler updates dataList and the
 * adapter and hands data from successful requests to a background task that saves it to the
 * database. It then shows or hides the list footer by comparing dataList's size with totalCount.
 */
package com.obdera.zikao365.bbs;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.obdera.zikao365.bbs.cache.ExecutorHolder;
import com.obdera.zikao365.bbs.preferences.AppSettings;

import java.util.ArrayList;

final class ListHandler extends Handler {

	final IndividualAct activity;

	ListHandler(final IndividualAct activity) {
		super();
		this.activity = activity;
	}

	/**
	 * 消息线程处理响应
	 * 
	 * @param msg
	 *            消息对象
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {
		ArrayList data;
		switch (msg.what) {
		// 第一次初始化加载数据
		case 0:
			// 隐藏调用数据缓冲框
			if (activity.progressDialog != null
					&& activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			activity.listView.setVisibility(View.VISIBLE);
			data = (ArrayList) msg.obj;
			if (data != null) {
				// An empty list gets a toast chosen by listType: 0 for posts, 1 for replies, 2 for
				// favourites, and any other value a busy-server message.
				if (data.size() == 0) {
					String emptyText;
					switch (activity.listType) {
					case 0:
						emptyText = "暂时没发过帖子";
						break;
					case 1:
						emptyText = "暂时未回复任何帖子";
						break;
					case 2:
						emptyText = "暂时未收藏任何帖子";
						break;
					default:
						emptyText = "服务器忙，请稍候重试";
						break;
					}
					// 提示暂时未查询到数据
					Toast.makeText(activity, emptyText, Toast.LENGTH_SHORT).show();
				} else {
					// 向ListView适配器中添加内容
					activity.dataList.addAll(data);
					// 通知UI线程，adapter中的内容改变，刷新布局
					activity.updateList();
					if (msg.arg1 == 200) {
						// 执行数据存储到本地
						ExecutorHolder.executor.execute(new LoadListTask(this,
								data));
					} else {
						// 网络连接错误
						Toast.makeText(activity, R.string.bbs_net_error,
								Toast.LENGTH_SHORT).show();
					}
					// The footer stays while fewer than totalCount items are loaded. For example,
					// 20 of 45 shows it and 45 of 45 hides it.
					if (activity.dataList.size() >= activity.totalCount) {
						activity.listView.hideFooter();
					} else {
						activity.listView.showFooter();
					}
				}
			} else {
				// 提示暂时未查询到数据
				Toast.makeText(activity, R.string.bbs_data_null,
						Toast.LENGTH_SHORT).show();
			}
			break;
		// 下拉刷新列表数据
		case 1:
			AppSettings.getInstance().updateTopicTime();
			data = (ArrayList) msg.obj;
			// Refresh replaces dataList only when arg1 is 200 and the data is non-empty; an empty
			// successful result leaves the old list in place.
			if (msg.arg1 == 200) {
				if (data != null && data.size() > 0) {
					// 清除之前的缓存数据
					activity.dataList.clear();
					// 向ListView适配器中添加内容
					activity.dataList.addAll(data);
					// 通知UI线程，adapter中的内容改变，刷新布局
					activity.updateList();
					// 执行数据存储到本地
					ExecutorHolder.executor.execute(new RefreshListTask(this,
							data));
					if (activity.dataList.size() >= activity.totalCount) {
						activity.listView.hideFooter();
					} else {
						activity.listView.showFooter();
					}
				}
			} else {
				Toast.makeText(activity, "刷新失败，请检查网络", Toast.LENGTH_SHORT)
						.show();
			}
			// stopListLoading runs whether or not the refresh succeeded.
			activity.stopListLoading();
			break;
		// 加载更多，追加数据到dataList
		case 2:
			// autoLoadMore is called before the result is checked, for both empty and non-empty
			// pages.
			activity.autoLoadMore();
			data = (ArrayList) msg.obj;
			if (data != null && data.size() > 0) {
				// 向ListView适配器中添加内容
				activity.dataList.addAll(data);
				// 通知UI线程，adapter中的内容改变，刷新布局
				activity.updateList();
				if (msg.arg1 == 200) {
					// 执行数据存储到本地
					ExecutorHolder.executor.execute(new AppendListTask(this,
							data));
				} else {
					// 网络连接错误
					Toast.makeText(activity, R.string.bbs_net_error,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// 提示暂时未查询到数据
				Toast.makeText(activity, R.string.bbs_data_null,
						Toast.LENGTH_SHORT).show();
			}
			activity.stopListLoading();
			break;
		default:
			break;
		}
	}
}
