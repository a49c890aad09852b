/*
 * Shows the replies of one forum topic, given by id and title in the intent, with pull-to-refresh,
 * paged loading, an order toggle and a footer for writing a reply with an emoji grid. A first load
 * or an order change goes through refreshData, which clears the list and runs this activity's run
 * on the background executor. run calls loadReplies, which asks the server for one page, falls
 * back to the local database, and posts the result to the handler. Pull gestures instead hand
 * runnables to the network executor. offset, totalCount, sortOrder and the replies list are shared
 * by these steps, and loading blocks a second load-more until finishLoadMore clears it.
 */
package com.obdera.zikao365.bbs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.obdera.crypto.DigestUtil;
import com.obdera.ui.ProgressDialogs;
import com.obdera.zikao365.bbs.adapter.FaceAdapter;
import com.obdera.zikao365.bbs.adapter.ReplyAdapter;
import com.obdera.zikao365.bbs.cache.ApiParams;
import com.obdera.zikao365.bbs.cache.ExecutorHolder;
import com.obdera.zikao365.bbs.cache.NumberParser;
import com.obdera.zikao365.bbs.database.BbsDatabase;
import com.obdera.zikao365.bbs.entity.Post;
import com.obdera.zikao365.bbs.network.ResponseInfo;
import com.obdera.zikao365.bbs.api.ForumApi;
import com.obdera.zikao365.bbs.view.XListView;
import com.obdera.zikao365.bbs.view.XListViewListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ReplyAct extends BaseAct implements View.OnClickListener,XListViewListener,Runnable{

	/**
	 * Message codes for the handler: run sends msgRefresh through loadReplies, and switchInput
	 * sends msgUpdate.
	 */
	private final int msgRefresh = 0;		//刷新
	private final int msgLoadMore = 1;	//加载更多
	private final int msgEmpty = 2;
	private final int msgError = 3;
	private final int msgFinish = 4;
	private final int msgUpdate = 5;

	private final int orderAsc = 0;//正序
	private final int orderDesc = 1;//倒序

	ModelApplication app;
	ReplyAdapter adapter;
	ArrayList<Post> replies;
	XListView listView;
	ProgressDialog progressDialog;
	InputMethodManager inputMethodManager;
	int topicId;
	long totalCount;
	/**
	 * Index of the first reply to request: 0 on refresh, and the number already loaded before
	 * loading more.
	 */
	int offset = 0;
	int sortOrder = orderAsc;
	TranslateAnimation slideAnimation;
	/* 贴子标题 */
	private String topicTitle;
	ViewSwitcher footerSwitcher;
	ImageView faceButton;
	GridView faceGrid;
	FaceAdapter faceAdapter;
	int resultCode;
	EditText contentEdit;
	Button actionButton;
	ProgressBar loadingBar;
	//是否正在加载更多
	boolean loading = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply);
		Intent intent = getIntent();
		topicId = intent.getIntExtra("topicid", 0);
		topicTitle = intent.getStringExtra("topictitle");
		app =(ModelApplication) this.getApplication();
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		replies = new ArrayList();
		resultCode = 0;
		listView = (XListView) findViewById(R.id.replyListView);
		listView.setListener(this);
		listView.enablePullLoad();
		actionButton = (Button) findViewById(R.id.actionButton);
		actionButton.setBackgroundResource(R.drawable.action_text_button);
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setOnClickListener(this);
		// Tag 0 goes with the ascending label; onClick reads this tag to choose the next order.
		actionButton.setTag(0);
		actionButton.setText("顺序");
		findViewById(R.id.backButton).setOnClickListener(this);
		findViewById(R.id.replyBtn).setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.reply_edit_content);
		contentEdit.setOnFocusChangeListener(new ReplyFocusListener(this));
		contentEdit.setOnKeyListener(new ReplyKeyListener(this));
		contentEdit.setOnClickListener(new ToggleFaceListener(this));
		footerSwitcher = (ViewSwitcher) findViewById(R.id.reply_detail_foot_viewswitcher);
		footerImage = (ImageView) findViewById(R.id.reply_footer_img);
		footerImage.setOnClickListener(new ShowInputListener(this));
		((TextView) findViewById(R.id.titleTextView)).setText("回帖");
		((TextView) findViewById(R.id.reply_tv_title)).setText(topicTitle);
		loadingBar = (ProgressBar) findViewById(R.id.loading_prgressBar);
		faceButton = (ImageView) findViewById(R.id.reply_footer_img_face);
		faceButton.setTag(0);
		faceButton.setImageResource(R.drawable.widget_bar_face);
		faceButton.setOnClickListener(this);
		faceAdapter = new FaceAdapter(this);
		faceGrid = (GridView) findViewById(R.id.reply_pub_faces);
		faceGrid.setAdapter(faceAdapter);
		faceGrid.setOnItemClickListener(new FaceItemClickListener(this));
		// Slides the grid up from 224 pixels below its place over 300 ms; fillAfter false leaves
		// no offset once the animation ends.
		slideAnimation = new TranslateAnimation(0.0F, 0.0F, 224.0F, 0.0F);
		slideAnimation.setFillAfter(false);
		slideAnimation.setDuration(300);
		refreshData();
	}

	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.reply_footer_img_face:
			int tag = ((Integer) view.getTag()).intValue();
			switchInput(tag);
			break;
		case R.id.backButton:
			setResult(resultCode);
			finish();
			break;
		case R.id.replyBtn:
			//如果没有登录
			if(!app.isLoggedIn()){
				Toast.makeText(ReplyAct.this, "你还没有登录，请登录", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(ReplyAct.this,LoginAct.class));
			}else {
				String content = contentEdit.getText().toString();
				// Only an exactly empty string is rejected, so text made only of spaces is still
				// posted.
				if (content == null || "".equals(content)) {
					Toast.makeText(this, "内容不能为空，请重新输入", Toast.LENGTH_SHORT).show();
					return;
				}
				// Any dialog still open from an earlier load is closed before the reference is
				// replaced, so it is not left on screen.
				if(progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog =  ProgressDialogs.createProgressDialog(this,"正在提交回复，请稍候");
				progressDialog.show();
				ExecutorHolder.networkExecutor.execute(new ReplyPostTask(this,content));
			}
			break;
		case R.id.actionButton:
			// Tag 0 switches to descending and any other tag to ascending; only updateOrderButton
			// rewrites the tag, so the label changes once that runs.
			int orderTag = NumberParser.parseInt(view.getTag());
			if (orderTag == 0) {
				sortOrder = orderDesc;
			} else {
				sortOrder = orderAsc;
			}
			refreshData();
			break;
		default:
			break;
		}
	}

	/**
	 * faceTag 0 means the grid is closed: hide the keyboard and send msgUpdate to the handler 100
	 * ms later instead of at once. Otherwise show the keyboard and hide the grid. Focus moves to
	 * the edit first in both cases.
	 */
	final void switchInput(int faceTag) {
		contentEdit.requestFocus();
		if (faceTag == 0) {
			inputMethodManager.hideSoftInputFromWindow(faceButton.getWindowToken(), 0);
			handler.sendEmptyMessageDelayed(msgUpdate, 100);
		} else {
			inputMethodManager.showSoftInput(contentEdit, 0);
			hideFaceGrid();
		}
	}

	private ImageView footerImage;

	Handler handler = new ReplyHandler(this);


	/**
	 * 下拉刷新
	 */
	@Override
	public final void onRefresh() {
		// A pull refresh starts again from the first reply; it uses the network executor, not the
		// background one used by refreshData.
		offset = 0;
		ExecutorHolder.networkExecutor.execute(new RefreshReplyRunnable(this));
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public final void onLoadMore() {
		// The next page starts after the loaded replies. With 40 loaded and totalCount 40, the
		// toast shows and the footer hides; with totalCount 55 a load is queued.
		offset = replies.size();
		if (offset >= totalCount) {
			Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
			listView.hideFooter();
		} else {
			// loading stays true until finishLoadMore, so repeated pulls while a page is in flight
			// are ignored.
			if (!loading) {
				loading = true;
				ExecutorHolder.networkExecutor.execute(new LoadMoreReplyRunnable(this));
			}
		}
	}


	/**
	 * 从网络上加载数据，如果网络失败，从本地加载数据
	 *
	 */
	final void loadReplies(int msgType) {
		/* 结果代码 */
		int resultCode = 200;
		// Asks for 20 replies from offset in sortOrder for topicId; the local resultCode above
		// shadows the field, so the activity result is not touched.
		Map params = new HashMap();
		String applyTime = ApiParams.formatDate(new Date());
		// The key digests the key prefix joined with the same formatted time that is sent as
		// applytime, so both come from one Date.
		String key = DigestUtil.digest(ApiParams.getKeyPrefix() + applyTime);
		params.put("topicid", String.valueOf(topicId));
		params.put("offset", String.valueOf(offset));
		params.put("num", String.valueOf(20));
		params.put("key", key);
		params.put("applytime", applyTime);
		params.put("order", String.valueOf(sortOrder));
		params.put("siteid", String.valueOf(73));
		ResponseInfo response = ForumApi.getInstance().getPosts(params);
		Message msg = new Message();
		// Success needs a non-null response of type 200; its status code field is then taken as
		// the total reply count.
		if (response != null && response.getType() == 200) {
			msg.obj = response.getData();
			totalCount = response.getStatusCode();
		} else {
			// On any failure the same page is read from the local database and arg1 becomes -1,
			// which marks the data as cached rather than from the server.
			msg.obj = BbsDatabase.getPosts(topicId, offset, sortOrder);
			totalCount = BbsDatabase.countPosts(topicId);
			resultCode = -1;
		}
		msg.arg1 = resultCode;
		msg.what = msgType;
		handler.sendMessage(msg);
	}

	private void refreshData() {
		offset = 0;
		if (!replies.isEmpty()) {
			replies.clear();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog =  ProgressDialogs.createProgressDialog(this,"正在获取数据");
		progressDialog.show();
		// Runs this.run, that is loadReplies(msgRefresh), off the main thread.
		ExecutorHolder.backgroundExecutor.execute(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(faceGrid.getVisibility() == View.VISIBLE){
			hideFaceGrid();
		}
	}

	/**
	 * The back key returns resultCode just as the back button does; every other key returns false
	 * without calling the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(resultCode);
			finish();
			return true;
		} else {
			return false;
		}
	}

	final void hideFaceGrid() {
		faceButton.setImageResource(R.drawable.widget_bar_face);
		faceButton.setTag(0);
		faceGrid.setVisibility(View.GONE);
	}

	/** 创建或刷新回帖列表的适配器 */
	void showReplies() {
		// The adapter wraps the replies list itself, so later changes to the list only need
		// notifyDataSetChanged.
		if (adapter == null) {
			adapter = new ReplyAdapter(this, replies);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/** 根据当前排序更新排序按钮 */
	void updateOrderButton() {
		if (sortOrder == orderAsc) {
			actionButton.setTag(0);
			actionButton.setText("顺序");
		} else {
			actionButton.setTag(1);
			actionButton.setText("倒序");
		}
	}

	/** 结束列表的刷新和加载状态 */
	void stopListLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.updateRefreshTime();
	}

	void finishLoadMore() {
		loading = false;
	}

	/** 收起输入栏，隐藏表情和输入框 */
	void hideInputFooter() {
		// Child 1 is the input state; collapsing to child 0 also closes the grid, resets the face
		// button and hides the edit.
		if (footerSwitcher.getDisplayedChild() == 1) {
			footerSwitcher.setDisplayedChild(0);
			if (faceGrid.getVisibility() == View.VISIBLE) {
				faceGrid.setVisibility(View.GONE);
				faceButton.setTag(0);
				faceButton.setImageResource(R.drawable.widget_bar_face);
			}
			contentEdit.clearFocus();
			contentEdit.setVisibility(View.GONE);
		}
	}

	void resetOffset() {
		offset = 0;
	}

	/** 显示表情面板 */
	void showFaceGrid() {
		faceButton.setImageResource(R.drawable.widget_bar_soft);
		// Tag 1 tells switchInput the grid is open, so the next face press brings back the
		// keyboard.
		faceButton.setTag(1);
		faceGrid.setVisibility(View.VISIBLE);
		faceGrid.startAnimation(slideAnimation);
	}

	void showSoftInput() {
		switchInput(1);
	}

	@Override
	public void run() {
		//发送网络请求，加载数据
		loadReplies(msgRefresh);
	}

}
