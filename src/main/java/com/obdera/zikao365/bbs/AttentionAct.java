/*
 * Shows topics from the forums the logged-in user follows, or a board tree for choosing them when
 * none are stored. onResume picks one of three screens and tags actionButton to match: 2 for the
 * login prompt, 1 for the topic list, 0 for the board picker. Topic loading runs off the UI
 * thread: startLoading queues this activity on cacheExecutor, run calls fetchTopics(0), which asks
 * ForumApi, falls back to BbsDatabase and posts the result to handler as a Message.
 * Pull-to-refresh and load-more go through RefreshRunnable and LoadMoreRunnable on
 * networkExecutor, and onActivityResult makes the next onResume skip its reload.
 */
package com.obdera.zikao365.bbs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.crypto.DigestUtil;
import com.obdera.ui.ProgressDialogs;
import com.obdera.zikao365.bbs.adapter.ForumExpandableAdapter;
import com.obdera.zikao365.bbs.adapter.TopicListAdapter;
import com.obdera.zikao365.bbs.cache.ApiParams;
import com.obdera.zikao365.bbs.cache.ExecutorHolder;
import com.obdera.zikao365.bbs.api.ForumApi;
import com.obdera.zikao365.bbs.database.BbsDatabase;
import com.obdera.zikao365.bbs.entity.TopicItem;
import com.obdera.zikao365.bbs.network.ResponseInfo;
import com.obdera.zikao365.bbs.view.XListView;
import com.obdera.zikao365.bbs.view.XListViewListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 关注板块页面activity
 */
public class AttentionAct extends BaseAct implements XListViewListener,
		Runnable {

	private TextView titleView;

	private Button actionButton;

	private ExpandableListView settingListView;

	private TopicListAdapter topicAdapter;

	ModelApplication app;

	AttentionAct activity;

	// 设置关注的版块列表适配器
	ForumExpandableAdapter settingAdapter;

	/**
	 * Paging cursor sent as the time parameter; null or empty means the first page, so
	 * startLoading and onRefresh reset it to empty.
	 */
	private String lastTime;

	XListView topicListView;

	/**
	 * Topic rows shared with topicAdapter; the list is cleared and refilled in place so the
	 * adapter keeps the same reference.
	 */
	ArrayList topics;

	/**
	 * Total number of topics available, taken from the API status code or the database count;
	 * onLoadMore stops once topics.size() reaches it.
	 */
	long totalCount;

	String forumId;

	ProgressDialog progressDialog;

	ArrayList parentForums;

	ArrayList childForums;

	final private int STATE_IDLE = 0;

	final private int STATE_LOADED = 1;

	final private int STATE_ERROR = 2;

	/**
	 * Sent as the offset parameter and set back to 0 by onRefresh.
	 */
	private int offset = 0;

	/**
	 * Cleared by onActivityResult so the onResume that follows a returning activity keeps the
	 * current screen; that onResume then sets it back to true.
	 */
	private boolean resumeRefresh = true;

	/**
	 * Keeps a second load-more from being queued while one is running; finishLoadingMore clears
	 * it.
	 */
	boolean loadingMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.attention);
		activity = this;
		app = (ModelApplication) this.getApplicationContext();
		topics = new ArrayList();
		titleView = (TextView) findViewById(R.id.titlebarTextView);
		topicListView = (XListView) findViewById(R.id.myAttentionListView);

		actionButton = (Button) findViewById(R.id.actionButton);
		actionButton.setVisibility(View.VISIBLE);
		findViewById(R.id.logoImageView).setVisibility(View.VISIBLE);

		settingListView = (ExpandableListView) findViewById(R.id.attentionSetListView);

		actionButton.setOnClickListener(actionClickListener);

		topicListView.setOnItemClickListener(itemClickListener);
		topicListView.setListener(this);
		topicListView.enablePullLoad();
		settingListView
				.setOnGroupClickListener(new AttentionGroupClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		resumeRefresh = false;

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (resumeRefresh) {
			if (!app.isLoggedIn()) {
				settingListView.setVisibility(View.GONE);
				topicListView.setVisibility(View.GONE);
				titleView.setText("关注");
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				actionButton.setText("登录");
				actionButton
						.setBackgroundResource(R.drawable.action_text_button);
				actionButton.setTag(2);
			} else {
				// A stored member forum record leads to the topic list even if it holds no ids; an
				// empty id string then only shows a toast and loads nothing.
				if (BbsDatabase.hasMemberForums(app.getUid())) {
					// 获取关注的版块id
					forumId = BbsDatabase.getMemberForumIds(app.getUid());
					showAttentionView();
					if (!forumId.equals("")) {
						startLoading();
					} else {
						Toast.makeText(this, "请选择关注版块", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					this.showSettingView();
					HashMap map = BbsDatabase.getBoardTreeForUser(app.getUid());
					// With no board tree, parentForums and childForums keep their earlier values,
					// null on the first visit, and the adapter is still built from them.
					if (map != null && map.size() > 0) {
						parentForums = (ArrayList) map.get("parent");
						childForums = (ArrayList) map.get("child");
					}
					refreshSettingList();
				}
			}
		} else {
			this.resumeRefresh = true;
		}

	}

	/**
	 * Clears the topics, the time cursor and totalCount and redraws first, so old topics
	 * disappear before the fetch of the first page. The fetch then runs on cacheExecutor through
	 * run(), with what = 0.
	 */
	final void startLoading() {
		if (topics.size() > 0) {
			topics.clear();
		}
		lastTime = "";
		totalCount = 0;
		this.refreshTopicList();
		topicListView.hideFooter();
		// The dialog is created once and reused for every later load.
		if (progressDialog == null) {
			progressDialog = ProgressDialogs.createProgressDialog(activity,
					"正在获取数据");
		}
		progressDialog.show();
		ExecutorHolder.cacheExecutor.execute(this);
	}

	final void refreshSettingList() {
		if (settingAdapter == null) {
			settingAdapter = new ForumExpandableAdapter(activity, parentForums,
					childForums);
			settingListView.setAdapter(settingAdapter);
		} else {
			settingAdapter.notifyDataSetChanged();
		}
	}

	final void refreshTopicList() {
		if (topicAdapter == null) {
			topicAdapter = new TopicListAdapter(this, topics);
			topicListView.setAdapter(topicAdapter);
		} else {
			topicAdapter.notifyDataSetChanged();
		}
	}

	final void showSettingView() {
		settingListView.setVisibility(View.VISIBLE);
		topicListView.setVisibility(View.GONE);
		titleView.setText("设置关注");
		actionButton.setText("确定");
		actionButton.setBackgroundResource(R.drawable.action_text_button);
		actionButton.setTag(0);
	}

	final void showAttentionView() {
		topicListView.setVisibility(View.VISIBLE);
		settingListView.setVisibility(View.GONE);
		titleView.setText("我的关注");
		actionButton.setText("");
		actionButton.setBackgroundResource(R.drawable.setting_button_selector);
		actionButton.setTag(1);
	}

	static void startLogin(AttentionAct act) {
		Intent intent = new Intent();
		intent.setClass(act, LoginAct.class);
		act.startActivity(intent);
	}

	/**
	 * Ends both the pull-to-refresh and the load-more indicators, whichever one was active.
	 */
	static void stopListLoading(AttentionAct act) {
		act.topicListView.stopRefresh();
		act.topicListView.stopLoadMore();
		act.topicListView.updateRefreshTime();
	}

	static void finishLoadingMore(AttentionAct act) {
		act.loadingMore = false;
	}

	@Override
	public void run() {
		fetchTopics(0);
	}

	// 通过api获取关注版块的帖子，失败时读取本地数据库
	final void fetchTopics(int what) {
		int status = 200;
		Map params = new HashMap();
		// The key is the digest of the secret followed by the formatted current time, and the same
		// time string is sent as applytime.
		String time = ApiParams.formatTime(new Date());
		String key = ApiParams.getSecret() + time;
		key = DigestUtil.digest(key);
		params.put("from", "myinterestforums");
		params.put("SID", app.getSid());
		// Only a non-empty cursor is sent, so a first-page request carries no time parameter.
		if (null != lastTime && !lastTime.equals("")) {
			params.put("time", URLEncoder.encode(lastTime));
		}
		params.put("forumid", forumId);
		params.put("offset", String.valueOf(offset));
		// Each request asks for 20 topics.
		params.put("num", String.valueOf(20));
		params.put("key", key);
		params.put("applytime", time);
		params.put("siteid", String.valueOf(73));

		ResponseInfo responseInfo = ForumApi.getInstance().getTopics(params,
				0);
		Message msg = new Message();
		Object obj = null;
		// Network data counts only when a response came back and getType() is 200, and totalCount
		// then comes from getStatusCode(); otherwise topics and count come from the local database
		// for the same forum ids and cursor, and status becomes -1.
		if (responseInfo != null && responseInfo.getType() == 200) {
			obj = responseInfo.getData();
			totalCount = responseInfo.getStatusCode();
		} else {
			obj = BbsDatabase.getTopicsByForums(forumId, lastTime);
			totalCount = BbsDatabase.countTopicsInForums(forumId);
			status = -1;
		}
		// arg1 carries 200 for network data or -1 for the database fallback, and what carries the
		// load kind passed in, which is 0 from run.
		msg.obj = obj;
		msg.arg1 = status;
		msg.what = what;
		handler.sendMessage(msg);
	}

	private View.OnClickListener actionClickListener = new AttentionClickListener(
			this);

	private AdapterView.OnItemClickListener itemClickListener = new AttentionItemClickListener(
			this);

	Handler handler = new AttentionHandler(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 不处理任何按键事件
		return false;
	}

	@Override
	public void onRefresh() {
		// Resetting offset and cursor makes the refresh fetch the first page again.
		offset = 0;
		lastTime = "";
		ExecutorHolder.networkExecutor.execute(new RefreshRunnable(this));
	}

	@Override
	public void onLoadMore() {
		// Example: with totalCount 45, 40 loaded topics queue a load, while 45 show the no-more
		// toast and hide the footer.
		if (topics.size() >= totalCount) {
			Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
			topicListView.hideFooter();
		} else {
			if (!loadingMore) {
				loadingMore = true;
				// The last topic's getImageUrl() value becomes the cursor for the next page.
				lastTime = ((TopicItem) topics.get(topics.size() - 1))
						.getImageUrl();
				ExecutorHolder.networkExecutor.execute(new LoadMoreRunnable(
						this));
			}
		}
	}

}
