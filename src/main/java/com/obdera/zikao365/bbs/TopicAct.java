/*
 * Shows one forum's topics in an XListView with pull to refresh and load more. Each load runs
 * loadTopics off the UI thread, which calls ForumApi and falls back to BbsDatabase when the call
 * fails. The result goes to TopicHandler as a message whose what is the load mode, and that
 * handler updates the list through the static helpers below. Paging follows lastTime, taken from
 * the last loaded item, and stops once topicList reaches totalCount.
 */
package com.obdera.zikao365.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.crypto.DigestUtil;
import com.obdera.zikao365.bbs.api.ForumApi;
import com.obdera.zikao365.bbs.adapter.TopicListAdapter;
import com.obdera.zikao365.bbs.cache.ApiParams;
import com.obdera.zikao365.bbs.cache.ExecutorHolder;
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
 * 帖子列表
 * 
 */
public class TopicAct extends BaseAct implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListViewListener, Runnable {
	/** 常量 */
	private final int MODE_REFRESH = 0;

	private final int MODE_LOAD_MORE = 1;

	private final int MODE_TOP = 2;

	/** 视图组件 */
	XListView listView;

	private ImageView logoView;

	private TextView titleView;

	private Button postButton;

	private Button backButton;

	ProgressBar loadingBar;

	/** 数据 */
	TopicListAdapter adapter;

	ArrayList topicList;

	private String forumTitle;

	/**
	 * Stays -1 when the intent has no forumid; loadTopics sends forumid only when it is positive.
	 */
	private int forumId = -1;

	/**
	 * Paging cursor. An empty value asks for the first page; otherwise it holds the last item's
	 * getImageUrl value, set in onLoadMore.
	 */
	private String lastTime = "";

	private int offset = 0;

	/**
	 * Holds the server total on success, or the cached count for this forum on fallback.
	 * onLoadMore stops when topicList reaches it.
	 */
	long totalCount;

	/**
	 * Set before a load-more request and cleared only through resetLoadingFlag, so a second
	 * request is not queued while one is pending.
	 */
	boolean loading = false;

	private ModelApplication app;

	Handler handler = new TopicHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic);
		// findViewById
		app = (ModelApplication) getApplication();
		topicList = new ArrayList();
		listView = (XListView) findViewById(R.id.topicListView);
		listView.setOnItemClickListener(this);
		listView.setListener(this);
		listView.enablePullLoad();

		titleView = (TextView) findViewById(R.id.titlebarTextView);
		postButton = (Button) findViewById(R.id.actionButton);
		postButton.setVisibility(View.VISIBLE);
		postButton.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		logoView = (ImageView) findViewById(R.id.logoImageView);
		loadingBar = (ProgressBar) findViewById(R.id.list_loading_prgressBar);

		forumId = getIntent().getIntExtra("forumid", -1);
		forumTitle = getIntent().getStringExtra("forumtitle");

		postButton.setText("发帖");
		postButton.setTag(1);
		postButton.setBackgroundResource(R.drawable.action_text_button);
		backButton.setVisibility(View.VISIBLE);
		logoView.setVisibility(View.GONE);
		titleView.setText(forumTitle);

		loadingBar.setVisibility(View.VISIBLE);
		// The first load runs run(), and so loadTopics(MODE_REFRESH), on the load executor rather
		// than the UI thread.
		ExecutorHolder.loadExecutor.execute(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.actionButton:
			// onCreate tags the action button with 1, so it opens PostActivity for this forum; tag
			// 0 would open settings instead.
			int tag = (Integer) v.getTag();
			Intent intent = new Intent();
			if (tag == 0) {
				intent.setClass(this, SettingActivity.class);
			} else if (tag == 1) {
				intent.setClass(this, PostActivity.class);
				intent.putExtra("forumid", forumId);
				intent.putExtra("forumtitle", forumTitle);
			}
			startActivity(intent);
			break;
		case R.id.backButton:
			finish();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ArticleAct.class);
		intent.putExtra("data", topicList);
		// ArticleAct gets the whole list and the tapped row minus one as its start index.
		intent.putExtra("position", position - 1);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Inside a parent activity, keys are not passed to super and are reported unhandled here.
		if (getParent() == null) {
			return super.onKeyDown(keyCode, event);
		} else {
			return false;
		}
	}

	@Override
	public void run() {
		loadTopics(MODE_REFRESH);
	}

	/**
	 * Runs on a worker thread and only posts a Message; TopicHandler touches the views later.
	 */
	final void loadTopics(final int mode) {
		int status = 200;
		Map params = new HashMap();
		Date date = new Date();
		String time = ApiParams.formatTime(date); // 转化为时间戳
		// key is the digest of the key prefix plus the same formatted time that is sent as
		// applytime, so both come from one timestamp.
		final String key = DigestUtil
				.digest(ApiParams.getKeyPrefix() + time);

		params.put("from", "forum");
		String sid = app.getSid();
		if (sid != null && !sid.equals("")) {
			params.put("SID", app.getSid());
		}
		if (lastTime != null && !lastTime.equals(""))
			params.put("time", URLEncoder.encode(lastTime));
		if (forumId > 0)
			params.put("forumid", String.valueOf(forumId));
		params.put("offset", String.valueOf(offset));
		params.put("num", String.valueOf(20));
		params.put("key", key);
		params.put("applytime", time);
		params.put("siteid", String.valueOf(73));

		ResponseInfo info = ForumApi.getInstance().getTopics(
				params, 0);
		Message msg = new Message();
		// Only a type of 200 counts as success. Otherwise the cached topics for this forum and
		// lastTime are sent, with arg1 set to -1.
		if (info != null && info.getType() == 200) {
			msg.obj = info.getData();
			totalCount = info.getStatusCode();

		} else {
			msg.obj = BbsDatabase.getTopicsByForum(
					forumId, lastTime);
			totalCount = BbsDatabase.countForumTopics(forumId);
			status = -1;
		}
		msg.arg1 = status;
		msg.what = mode;
		handler.sendMessage(msg);

	}

	/** 首次创建适配器，之后只刷新数据 */
	static void showTopicList(TopicAct act) {
		if (act.adapter == null) {
			act.adapter = new TopicListAdapter(act, act.topicList);
			act.listView.setAdapter(act.adapter);
		} else {
			act.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Ends both the refresh and load-more indicators, whichever was active, and stamps the refresh
	 * time.
	 */
	static void stopListLoading(TopicAct act) {
		act.listView.stopRefresh();
		act.listView.stopLoadMore();
		act.listView.updateRefreshTime();
	}

	static void resetLoadingFlag(TopicAct act) {
		act.loading = false;
	}

	@Override
	public void onRefresh() {
		// Resetting both cursors makes the refresh ask for the first page again.
		offset = 0;
		lastTime = "";
		ExecutorHolder.taskExecutor.execute(new RefreshTopicsRunnable(this));
	}

	@Override
	public void onLoadMore() {
		// For example, with 40 topics loaded and totalCount 40, this shows a toast and hides the
		// footer instead of sending a request.
		if (topicList.size() >= totalCount) {
			Toast.makeText(TopicAct.this, "没有更多了", Toast.LENGTH_SHORT).show();
			listView.hideFooter();
			return;
		}
		// If a request is already pending, this call does nothing.
		if (loading) {
		} else {
			loading = true;
			TopicItem item = (TopicItem) topicList.get(topicList.size() - 1);
			lastTime = item.getImageUrl();
			ExecutorHolder.taskExecutor.execute(new LoadMoreTopicsRunnable(this));
		}
	}
}
