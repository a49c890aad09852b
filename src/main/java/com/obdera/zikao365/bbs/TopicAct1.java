/*
 * Shows the forum's hot topics on a top-level screen, with a header view above the list. onCreate
 * starts two loads: a TopicsLoadTask with from set to img, and run(), which requests from set to
 * hottopics on the load executor and falls back to BbsDatabase.getHotTopics on failure. Both
 * report through handler, a TopicAct1Handler. Unlike TopicAct, this class creates the adapter once
 * in onCreate, so refreshAdapter only notifies it.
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
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.crypto.DigestUtil;
import com.obdera.zikao365.bbs.api.ForumApi;
import com.obdera.zikao365.bbs.adapter.TopicListAdapter;
import com.obdera.zikao365.bbs.cache.ApiParams;
import com.obdera.zikao365.bbs.cache.ExecutorHolder;
import com.obdera.zikao365.bbs.database.BbsDatabase;
import com.obdera.zikao365.bbs.network.ResponseInfo;
import com.obdera.zikao365.bbs.task.TopicsLoadTask;
import com.obdera.zikao365.bbs.view.ScrollingTextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 帖子列表
 * 
 */
public class TopicAct1 extends BaseAct implements View.OnClickListener,
		AdapterView.OnItemClickListener, Runnable {
	/** 常量 */
	private final int START_OFFSET = 0;

	/** 视图组件 */
	private ListView listView;

	private ImageView logoView;

	private TextView titleView;

	private Button postButton;

	private Button backButton;

	ProgressBar loadingBar;

	ProgressBar headLoadingBar;

	View headView;

	Gallery galleryTop = null;

	Gallery galleryBottom = null;

	ScrollingTextView scrollText = null;

	/** 数据 */
	TopicListAdapter adapter;

	ArrayList topicList;

	int[] imageIds;

	int hotCount;

	private String lastTime = "";

	private int offset = START_OFFSET;

	int currentPosition = 0;

	ArrayList hotList;

	int selectedPosition;

	private ModelApplication app;

	Handler handler = new TopicAct1Handler(this);

	/**
	 * Relies on onCreate having created the adapter.
	 */
	static void refreshAdapter(TopicAct1 act) {
		act.adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic1);
		// findViewById
		app = (ModelApplication) getApplication();
		topicList = new ArrayList();
		loadingBar = (ProgressBar) findViewById(R.id.list_loading_prgressBar);

		listView = (ListView) findViewById(R.id.topicListView);
		listView.setOnItemClickListener(this);

		headView = View.inflate(this, R.layout.topic_head, null);
		headLoadingBar = (ProgressBar) headView
				.findViewById(R.id.top_loading_prgressBar);
		// The header is added before setAdapter, as older ListView versions require, and it takes
		// list position 0.
		listView.addHeaderView(headView);

		adapter = new TopicListAdapter(this, topicList);
		listView.setAdapter(adapter);

		titleView = (TextView) findViewById(R.id.titlebarTextView);
		postButton = (Button) findViewById(R.id.actionButton);
		postButton.setVisibility(View.VISIBLE);
		postButton.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		logoView = (ImageView) findViewById(R.id.logoImageView);

		// Here the action button is an icon-only settings button and the back button is hidden,
		// unlike the post button on TopicAct.
		postButton.setText("");
		postButton.setBackgroundResource(R.drawable.setting_button_selector);
		backButton.setVisibility(View.GONE);
		logoView.setVisibility(View.VISIBLE);

		hotList = new ArrayList();
		selectedPosition = -1;

		titleView.setText("论坛热帖");

		headLoadingBar.setVisibility(View.VISIBLE);

		// The header's request carries from, key, applytime, siteid and SID when it is non-empty,
		// but no paging fields.
		Map params = new HashMap();
		Date date = new Date();
		String time = ApiParams.formatTime(date); // 转化为时间戳
		final String key = DigestUtil
				.digest(ApiParams.getKeyPrefix() + time);

		params.put("from", "img");
		String sid = app.getSid();
		if (sid != null && !sid.equals("")) {
			params.put("SID", app.getSid());
		}
		params.put("key", key);
		params.put("applytime", time);
		params.put("siteid", String.valueOf(73));

		new TopicsLoadTask(handler).execute(params);

		loadingBar.setVisibility(View.VISIBLE);
		ExecutorHolder.loadExecutor.execute(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.actionButton:
			Intent intent = new Intent();
			intent.setClass(this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.backButton:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ArticleAct.class);
		// Rows of topicListView are shifted by the header, hence position - 1. Clicks from any
		// other AdapterView index hotList directly.
		if (parent.getId() == R.id.topicListView) {
			intent.putExtra("data", topicList);
			intent.putExtra("position", position - 1);
			startActivity(intent);
		} else {
			intent.putExtra("data", hotList);
			intent.putExtra("position", position);
			startActivity(intent);
		}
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
		// status starts at 200 and becomes -1 only on fallback. The handler gets it in arg1, and
		// what is always 0.
		int status = 200;
		
		Map params = new HashMap();
		Date date = new Date();
		String time = ApiParams.formatTime(date); // 转化为时间戳
		// key digests the key prefix together with the same time that is sent as applytime.
		final String key = DigestUtil
				.digest(ApiParams.getKeyPrefix() + time);

		params.put("from", "hottopics");
		String sid = app.getSid();
		if (sid != null && !sid.equals("")) {
			params.put("SID", app.getSid());
		}
		// Nothing in this class changes lastTime or offset, so the time parameter is skipped and
		// each run asks for the first 20 topics.
		if (lastTime != null && !lastTime.equals(""))
			params.put("time", URLEncoder.encode(lastTime));
		params.put("offset", String.valueOf(offset));
		params.put("num", String.valueOf(20));
		params.put("key", key);
		params.put("applytime", time);
		params.put("siteid", String.valueOf(73));

		ResponseInfo info = ForumApi.getInstance().getTopics(
				params, -1);
		Message msg = new Message();
		msg.what = 0;
		// A null response or any type other than 200 switches to the cached hot topics for
		// lastTime.
		if (info != null && info.getType() == 200) {
			msg.obj = info.getData();
		} else {
			msg.obj = BbsDatabase.getHotTopics(lastTime);
			status = -1;
		}
		msg.arg1 = status;
		handler.sendMessage(msg);
	}
}
