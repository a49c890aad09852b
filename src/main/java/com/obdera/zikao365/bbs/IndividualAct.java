/*
 * Personal center screen that lists the signed-in user's topics, replies or favorites in an
 * XListView, chosen by three tabs. Each load runs off the main thread: startLoading resets paging
 * and runs this Runnable, while refresh and load-more hand the work to RefreshTask and
 * LoadMoreTask. requestData asks ForumApi for a page, falls back to the local BbsDatabase when the
 * call fails, and posts the result to a ListHandler built in the constructor. The action button's
 * tag holds the login state, 0 for logged out and 1 for logged in, and decides between opening
 * LoginAct and logging out.
 */
package com.obdera.zikao365.bbs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.crypto.DigestUtil;
import com.obdera.ui.ProgressDialogs;
import com.obdera.zikao365.bbs.adapter.TopicListAdapter;
import com.obdera.zikao365.bbs.api.ForumApi;
import com.obdera.zikao365.bbs.cache.ApiParams;
import com.obdera.zikao365.bbs.cache.ExecutorHolder;
import com.obdera.zikao365.bbs.database.BbsDatabase;
import com.obdera.zikao365.bbs.network.ResponseInfo;
import com.obdera.zikao365.bbs.view.XListView;
import com.obdera.zikao365.bbs.view.XListViewListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 类说明:个人中心
 */
public class IndividualAct extends BaseAct implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListViewListener, Runnable {
	//我的帖子 or 我回复的帖子
private final int typeTopics=0;
private final int typePosts=1;
private final int typeTopicsId=0;
private final int typePostsId=1;
/**
 * listType takes typeTopics, typePosts or typeInterests; the values 0, 1 and 2 match the tab
 * indexes and the cases of saveToDatabase.
 */
private final int typeInterests=2;

	XListView listView;
	Handler handler;

	ProgressDialog progressDialog;

	private TextView[] tabViews;
	private Button actionButton;

	
	/**
	 * Total number of records reported by the server, or counted in the database on fallback;
	 * onLoadMore compares the loaded count with it.
	 */
	long totalCount;
	ArrayList dataList;
	private int offset=0;
	int listType;
	

	private TopicListAdapter adapter;
	/**
	 * Stays false until the first onResume, so that resume does not repeat the load onCreate
	 * started.
	 */
	private boolean loginRequested=false;
	/**
	 * Blocks a second load-more task until autoLoadMore clears it.
	 */
	boolean loading=false;
	ModelApplication app;

	public IndividualAct() {
		tabViews = new TextView[3];
		// The handler is made during construction, which happens on the main thread, so posted
		// results are handled there.
		handler = new ListHandler(this);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.individual);
		app = (ModelApplication) getApplication();

		tabViews[0] = (TextView) findViewById(R.id.individual_tv_myBbs);
		tabViews[0].setSelected(true);
		tabViews[1] = (TextView) findViewById(R.id.individual_tv_myReply);
		tabViews[2] = (TextView) findViewById(R.id.individual_tv_myCollection);
		for (TextView tab : tabViews) {
			tab.setOnClickListener(this);
		}

		((TextView) findViewById(R.id.titlebarTextView)).setText("个人中心");
		findViewById(R.id.logoImageView).setVisibility(View.VISIBLE);

		actionButton = (Button) findViewById(R.id.actionButton);
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setBackgroundResource(R.drawable.action_text_button);
		actionButton.setOnClickListener(this);

		listView = (XListView) findViewById(R.id.individualListView);
		listView.setOnItemClickListener(this);
		listView.setListener(this);
		listView.enablePullLoad();

		dataList = new ArrayList();
		listType=typeTopics;

		refreshLoginState();

	}
	
	/**
	 * 发送请求
	 * @param what
	 */
	final void requestData(int what){

		Map params = new HashMap();
		// The request is signed by digesting the API key joined to the same applytime string that
		// is sent with it.
		String applyTime = ApiParams.formatDate(new Date());
		String keyApi = DigestUtil.digest(ApiParams.getApiKey() + applyTime);
		params.put("from",listType==typeTopics ? "mytopics" : (listType==typePosts ? "myposts" : "myinterests"));

		String sid=app.getSid();
		// SID is sent only when the session id is non-empty.
		if(sid!=null && !sid.equals("")){
			params.put("SID",app.getSid());
		}
		params.put("offset", String.valueOf(offset));
		// Pages hold 20 items, starting at offset.
		params.put("num", String.valueOf(20));
		params.put("key", keyApi);		
		params.put("applytime", applyTime);
		params.put("uid", app.getUid());
		params.put("siteid", String.valueOf(73));
		ResponseInfo data = ForumApi.getInstance().getTopics(params, listType);
		int status=-1;
		Message message = new Message();
		// Only a response of type 200 counts as success, and its status code carries the total
		// count; otherwise the page and count come from the local database for the same list type,
		// user and offset, and arg1 stays -1 instead of 200.
		if (data != null && data.getType() == 200) {			
			message.obj = data.getData();
			totalCount=data.getStatusCode();// toallcount
			status=200;

		} else {
			message.obj = BbsDatabase.getUserTopics(listType,app.getUid(),offset);
			totalCount = BbsDatabase.countUserRecords(listType,app.getUid());		

		}
		message.arg1 = status;
		message.what = what;
		// what is passed through unchanged; run always uses 0.
		handler.sendMessage(message);
	}
	
	/**
	 * 点击顶部按钮后更新顶栏状态
	 * @param tab
	 */
	private void selectTab(int tab) {
		for (int i = 0; i < 3; i++) {
			if (i == tab) {
				tabViews[i].setSelected(true);
				tabViews[i].setTextColor(Color.parseColor("#ffffff"));
			} else {
				tabViews[i].setSelected(false);
				tabViews[i].setTextColor(Color.parseColor("#2f3545"));
			}
		}
	}
	
	/**
	 * 刷新应用程序的登录状态
	 */
	private void refreshLoginState(){
		if(!app.isLoggedIn()){
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			actionButton.setText("登录");
			actionButton.setTag(0);
		} else {
			actionButton.setText("退出");
			actionButton.setTag(1);
			startLoading();
		}
	}
	
	/**
	 * 首次加载个人数据
	 */
	private void startLoading() {
		// Paging starts over and the list is hidden while the progress dialog shows; any dialog
		// already open is dismissed first, so only one remains.
		totalCount = 0;
		offset = 0;
		dataList.clear();
		listView.setVisibility(View.INVISIBLE);
		if (progressDialog != null && progressDialog.isShowing() == true) {
			progressDialog.dismiss();
		}
		progressDialog = ProgressDialogs.createProgressDialog(this, "正在获取数据");
		progressDialog.show();
		ExecutorHolder.loadExecutor.execute(this);		
	}
	
	/**
	 * 更新列表数据，含首次加载
	 */
	final void updateList() {
		if (progressDialog != null && progressDialog.isShowing() == true) {
			progressDialog.dismiss();
		}
		// The adapter keeps the dataList object, so later updates only need a change notification.
		if (adapter == null) {
			adapter = new TopicListAdapter(this, dataList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 按列表类型把数据保存到数据库
	 */
	void saveToDatabase(int type, ArrayList list) {
		switch (type) {
		case 0:
			// The uid must be numeric, since every case parses it with Integer.parseInt.
			BbsDatabase.saveMemberTopics(list, Integer.parseInt(app.getUid()));
			break;
		case 1:
			BbsDatabase.saveMemberPosts(list, Integer.parseInt(app.getUid()));
			break;
		case 2:
			BbsDatabase.saveMemberFavorites(list, Integer.parseInt(app.getUid()));
			break;
		}
	}

	/**
	 * 结束列表的刷新和加载状态
	 */
	void stopListLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.updateRefreshTime();
	}

	void autoLoadMore() {
		loading = false;
	}
	

	@Override
	public final void onRefresh() {
		offset = 0;
		ExecutorHolder.taskExecutor.execute(new RefreshTask(this));
	}

	@Override
	public final void onLoadMore() {
		// The next page starts after what is already loaded: with 20 of 45 loaded the offset is 20
		// and a task starts; at 45 of 45 the footer is hidden instead.
		offset = dataList.size();
		//数量达到了最大提示没有更多数据
		if (offset >= totalCount) {
			Toast.makeText(IndividualAct.this, "没有更多了", Toast.LENGTH_SHORT).show();
			listView.hideFooter();
		} else {
			//防止重复加载
			if(!loading){
				loading = true;
			ExecutorHolder.taskExecutor.execute(new LoadMoreTask(this));
			}
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			// Clearing loginRequested keeps the onResume that follows this result from running
			// refreshLoginState a second time.
			loginRequested=false;
			refreshLoginState();
		} 
	}

	@Override
	public void onClick(View v) {		
		switch (v.getId()) {
		case R.id.individual_tv_myBbs:		
			listType=typeTopics;
			selectTab(0);
			if(!app.isLoggedIn()){
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			} else {
				startLoading();
			}
			
			break;
		case R.id.individual_tv_myReply:
			listType=typePosts;
			selectTab(1);
			if(!app.isLoggedIn()){
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			} else {
				startLoading();
			}
			break;
		case R.id.individual_tv_myCollection:
			listType=typeInterests;
			selectTab(2);
			if(!app.isLoggedIn()){
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			} else {
				startLoading();
			}
			break;
		
		case R.id.actionButton:
			//登录
			if(((Integer)v.getTag())==0){
				Intent intent=new Intent();
				intent.setClass(this, LoginAct.class);
				startActivityForResult(intent, 0);
			} else {
				//退出
				app.logout();
				actionButton.setText("登录");
				actionButton.setTag(0);
				// On logout the list is emptied and redrawn and the footer hidden, so none of the
				// previous user's data stays on screen.
				dataList.clear();
				updateList();
				listView.hideFooter();
				Toast.makeText(this, "已退出", Toast.LENGTH_SHORT).show();
			}
			
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is not called and false is returned, so the activity's default key
		// handling does not run here.
		return false;
	}



	@Override
	protected void onResume() {
		super.onResume();
		if(dataList.size()<=0 && loginRequested){			
				refreshLoginState();
		}
		loginRequested=true;
	}


	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		Intent intent = new Intent(this, ArticleAct.class);
		intent.putExtra("data", dataList);
		// List positions are one ahead of dataList indexes, so position 1 opens item 0; the whole
		// list is sent along with the index.
		intent.putExtra("position", position-1);
		startActivity(intent);


	}


	@Override
	public void run() {
		// Runs on loadExecutor from startLoading, so the network call stays off the main thread.
		requestData(0);		
	}
	
}
