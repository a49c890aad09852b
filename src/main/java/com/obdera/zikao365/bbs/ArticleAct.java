/*
 * Shows one forum topic at a time from a list passed in the intent, lets the reader page through
 * that list, and offers reply, favourite, font-size and day/night controls. Loading runs off the
 * UI thread. loadTopic shows a progress dialog and hands this Runnable to ExecutorHolder.pool;
 * run() then fetches content for the current topicId (local database first, then ForumApi) and
 * posts it to the handler as MSG_START. Replying, favouriting and reply-count updates are posted
 * to ExecutorHolder.networkPool as separate runnables. The face button's tag (0 or 1) records
 * whether the face grid is shown, and delayed handler messages drive the face grid and the
 * auto-hiding settings panel.
 */
package com.obdera.zikao365.bbs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.obdera.crypto.DigestUtil;
import com.obdera.ui.ProgressDialogs;
import com.obdera.ui.ToastUtil;
import com.obdera.zikao365.bbs.adapter.FaceAdapter;
import com.obdera.zikao365.bbs.api.ForumApi;
import com.obdera.zikao365.bbs.cache.ApiParams;
import com.obdera.zikao365.bbs.cache.ExecutorHolder;
import com.obdera.zikao365.bbs.database.BbsDatabase;
import com.obdera.zikao365.bbs.entity.Profile;
import com.obdera.zikao365.bbs.entity.TopicItem;
import com.obdera.zikao365.bbs.network.ResponseInfo;
import com.obdera.zikao365.bbs.preferences.AppSettings;
import com.obdera.zikao365.bbs.view.BBSWebView;
import com.obdera.zikao365.bbs.view.OnTurnPageListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ArticleAct extends BaseAct implements OnClickListener,
		OnTurnPageListener, Runnable {

	// 字号级别
	private int fontSizeLevel;

	/**
	 * Used as the what value of the message that run() posts once topic content is ready.
	 */
	private final int MSG_START = 0;

	private final int MSG_FACE_SHOW = 1;
	private final int MSG_FACE_HIDE = 2;
	private final int MSG_FACE_SHOW_DELAY = 3;

	private final int MSG_MODE = 1;
	/**
	 * Face-button tag meaning the face grid is hidden; showFaceGrid sets the tag to 1, and
	 * toggleFacePanel branches on it.
	 */
	private final int MSG_NONE = 0;
	private final int MSG_SETTINGS = 1;
	// 设置hide
	private final int MSG_HIDE_SETTINGS = 4;

	/**
	 * Set by showTopic from the current TopicItem. run() reads topicId on a pool thread, and the
	 * action button sends topicId and topicTitle to ReplyAct.
	 */
	int topicId;
	String topicTitle;
	String topicUser;

	BBSWebView webView;
	EditText contentEdit;
	ImageView faceButton;
	FaceAdapter faceAdapter;
	ViewSwitcher contentSwitcher;
	TranslateAnimation faceGridInAnim;

	InputMethodManager inputMethodManager;
	GridView faceGrid;

	private Button replyButton;
	Button replyCountButton;

	private String uid;
	/**
	 * Index into topicList of the topic on screen; prevTopic and nextTopic keep it within
	 * 0..size-1.
	 */
	private int pageIndex;
	ArrayList topicList;
	TopicItem currentTopic;
	ModelApplication app;
	LinearLayout footer;
	View titleBar;
	LinearLayout settingPanel;
	private TranslateAnimation settingHideAnim;
	private TranslateAnimation settingShowAnim;
	private ImageView modeButton;
	private TranslateAnimation titleShowAnim;
	private TranslateAnimation titleHideAnim;
	private TranslateAnimation footerShowAnim;
	private TranslateAnimation footerHideAnim;
	private boolean barsHidden = false;
	Animation exitAnim;
	ProgressDialog progressDialog;
	private TextView titleView;
	private ImageView footerImage;

	/**
	 * run() posts its MSG_START result here, and the delayed face-grid and settings-hide messages
	 * are queued on it too.
	 */
	Handler handler = new ArticleHandler(this);

	/**
	 * 是否显示表情面板
	 * 
	 * @param type
	 */
	private void toggleFacePanel(int type) {
		// Tag 0 means the grid is hidden. The keyboard is closed first, and the follow-up
		// MSG_FACE_SHOW_DELAY is posted 100 ms later so it runs after the keyboard has started to
		// close.
		if (type == 0) {
			inputMethodManager.hideSoftInputFromWindow(
					faceButton.getWindowToken(), 0);
			handler.sendEmptyMessageDelayed(MSG_FACE_SHOW_DELAY, 100);
		} else {
			// Tag 1 (grid shown): the keyboard is brought up for the edit box, and resetFaceButton
			// hides the grid and sets the tag back to 0.
			inputMethodManager.showSoftInput(contentEdit, 0);
			resetFaceButton();
		}
	}

	/**
	 * 显示回帖数，超过一千按千、超过一万按万显示
	 * 
	 * @param count
	 */
	final void showReplyCount(int count) {
		// Integer division drops the remainder: 1500 shows "1千回帖", 25000 shows "2万回帖" and 999
		// shows "999回帖". Exactly 10000 fits neither range and shows "10000回帖".
		replyCountButton.setText(new StringBuilder(String.valueOf(count > 999
				&& count < 10000 ? new StringBuilder(String.valueOf(count / 1000))
				.append("千").toString() : count > 10000 ? new StringBuilder(
				String.valueOf(count / 10000)).append("万").toString()
				: new StringBuilder(String.valueOf(count)).toString()))
				.append("回帖").toString());
		replyCountButton.setVisibility(View.VISIBLE);
	}

	private void showTopic(TopicItem topic) {
		// Only updates fields and the title; loadTopic must be called afterwards to fetch content
		// for the new topicId.
		currentTopic = topic;
		titleView.setText(BbsDatabase.getForumTitle(topic.getForumId()));
		topicId = topic.getTopicId();
		topicTitle = topic.getTitle();
		topicUser = topic.getContent();
	}

	private void setBarsHidden(boolean hidden) {
		barsHidden = hidden;
		// The keyboard is closed before the bars slide away, so it does not stay open without its
		// footer.
		if (barsHidden) {
			inputMethodManager.hideSoftInputFromWindow(
					contentEdit.getWindowToken(), 0);
			// Visibility is not changed here; fillAfter keeps each bar at the animation's end, 80
			// px out of view or back in place.
			footer.startAnimation(footerHideAnim);
			titleBar.startAnimation(titleHideAnim);
		} else {
			footer.startAnimation(footerShowAnim);
			titleBar.startAnimation(titleShowAnim);
		}
	}

	/**
	 * 设置表情按钮及表情面板的状态
	 */
	final void resetFaceButton() {
		faceButton.setImageResource(R.drawable.widget_bar_face);
		faceButton.setTag(MSG_NONE);
		faceGrid.setVisibility(View.GONE);
	}

	/**
	 * 收起回复输入区域，切回底部导航
	 */
	final void collapseEditor() {
		// Child 1 of the switcher is the reply editor; when child 0 is already shown, nothing
		// changes.
		if (contentSwitcher.getDisplayedChild() == 1) {
			contentSwitcher.setDisplayedChild(0);
			// The face grid is reset as well, so reopening the editor starts with tag 0 and the
			// grid hidden.
			if (faceGrid.getVisibility() == View.VISIBLE) {
				faceGrid.setVisibility(View.GONE);
				faceButton.setTag(MSG_NONE);
				faceButton.setImageResource(R.drawable.widget_bar_face);
			}
			contentEdit.clearFocus();
			contentEdit.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.artical);

		// 初始化组件
		titleBar = findViewById(R.id.artical_titlebar);
		footer = (LinearLayout) findViewById(R.id.artical_footer);
		settingPanel = (LinearLayout) findViewById(R.id.artical_setting);
		// The settings panel slides 86 px down to hide and back up to show, 300 ms each way.
		settingHideAnim = new TranslateAnimation(0, 0, 0, 86);
		settingHideAnim.setAnimationListener(new HideSettingPanelAnimationListener(this));
		settingHideAnim.setDuration(300);
		settingShowAnim = new TranslateAnimation(0, 0, 86, 0);
		settingShowAnim.setAnimationListener(new SettingsShownListener(this));
		settingShowAnim.setDuration(300);

		titleShowAnim = new TranslateAnimation(0, 0, -80, 0);
		titleShowAnim.setAnimationListener(new ShowBarsAnimationListener(this));

		titleHideAnim = new TranslateAnimation(0, 0, 0, -80);
		titleHideAnim.setAnimationListener(new HideBarsAnimationListener(this));

		// Without fillAfter the bars would snap back to their layout position once a hide
		// animation ended.
		titleHideAnim.setFillAfter(true);
		titleShowAnim.setFillAfter(true);
		titleHideAnim.setDuration(500);
		titleShowAnim.setDuration(500);

		footerShowAnim = new TranslateAnimation(0, 0, 80, 0);
		footerHideAnim = new TranslateAnimation(0, 0, 0, 80);
		footerShowAnim.setFillAfter(true);
		footerHideAnim.setFillAfter(true);
		footerHideAnim.setDuration(500);
		footerShowAnim.setDuration(500);

		exitAnim = AnimationUtils.loadAnimation(this, R.anim.exit);
		exitAnim.setAnimationListener(new HideSettingPanelAnimationListener(this));

		// 获取字号
		fontSizeLevel = AppSettings.getInstance().getTextSize();
		// The font level is read once above; after that only the font buttons change it, and they
		// save it back to AppSettings.
		findViewById(R.id.content_btn_font_down).setOnClickListener(this);
		findViewById(R.id.content_btn_font_up).setOnClickListener(this);
		modeButton = (ImageView) findViewById(R.id.content_btn_mode);
		modeButton.setOnClickListener(this);
		if (AppSettings.getInstance().isBrightMode()) {
			modeButton.setImageResource(R.drawable.tool_daymode_button);
		} else {
			modeButton.setImageResource(R.drawable.tool_nightmode_button);
		}
		// The settings panel starts hidden; onSingleTap shows it.
		if (settingPanel.getVisibility() == View.VISIBLE) {
			settingPanel.setVisibility(View.GONE);
		}

		// 输入法服务
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		contentEdit = (EditText) findViewById(R.id.artical_edit_content);

		View cv = findViewById(R.id.artical_parent);
		if (AppSettings.getInstance().isBrightMode()) {
			cv.setBackgroundColor(this.getResources().getColor(
					R.color.artical_night_color));
		} else {
			cv.setBackgroundColor(this.getResources().getColor(
					R.color.artical_bg_day_color));
		}

		// barsHidden is set inside setBarsHidden, so onDoubleTap later flips from the state chosen
		// here.
		setBarsHidden(AppSettings.getInstance().isFullScreen());

		// 应用程序上下文
		app = (ModelApplication) getApplication();

		findViewById(R.id.backButton).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.titleTextView);
		// 获取主题
		topicList = getIntent().getParcelableArrayListExtra("data");
		// Both the "data" list and the "position" extra must be present, and position must be a
		// valid index, or get() below throws.
		pageIndex = getIntent().getExtras().getInt("position");

		currentTopic = (TopicItem) topicList.get(pageIndex);
		showTopic(currentTopic);

		findViewById(R.id.artical_pre).setOnClickListener(this);
		findViewById(R.id.artical_next).setOnClickListener(this);
		findViewById(R.id.artical_collection).setOnClickListener(this);
		replyCountButton = (Button) findViewById(R.id.actionButton);
		replyCountButton.setOnClickListener(this);
		replyCountButton.setBackgroundResource(R.drawable.action_text_button);
		replyCountButton.setTextColor(Color.WHITE);

		// 初始化底部导航区域
		contentSwitcher = (ViewSwitcher) findViewById(R.id.artical_detail_foot_viewswitcher);
		replyButton = (Button) findViewById(R.id.artical_reply);
		replyButton.setOnClickListener(this);
		footerImage = (ImageView) findViewById(R.id.artical_footer_img);

		footerImage.setOnClickListener(new FooterImageClickListener(this));

		contentEdit.setOnFocusChangeListener(new SoftInputFocusListener(this));
		contentEdit.setOnKeyListener(new BackKeyListener(this));
		contentEdit.setOnClickListener(new OpenSoftInputListener(this));

		// 表情部分
		faceButton = (ImageView) findViewById(R.id.artical_footer_img_face);
		faceButton.setTag(MSG_NONE);
		faceButton.setImageResource(R.drawable.widget_bar_face);
		faceButton.setOnClickListener(this);
		// 初始化表情面板内容
		faceAdapter = new FaceAdapter(this);
		faceGrid = (GridView) findViewById(R.id.artical_pub_faces);
		faceGrid.setAdapter(faceAdapter);
		faceGrid.setOnItemClickListener(new ArticleFaceItemClickListener(this));
		// When the grid is shown it slides up 224 px into place over 300 ms; fillAfter is off
		// because it ends at its normal position.
		faceGridInAnim = new TranslateAnimation(0, 0, 224, 0);
		faceGridInAnim.setFillAfter(false);
		faceGridInAnim.setDuration(300);

		// 正文内容
		webView = (BBSWebView) findViewById(R.id.webView);
		webView.setInit(false);
		webView.setOnTurnPageListener(this);
		webView.setVisibility(View.INVISIBLE);

		// 多线程加载
		loadTopic();
	}

	private void loadTopic() {
		// A dialog that is still showing is dismissed before the field is replaced; after
		// reassignment nothing here could dismiss it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = ProgressDialogs.createProgressDialog(this,
				"正在加载...");
		progressDialog.show();
		// run() reads topicId on a pool thread, so showTopic must have set it before this call.
		ExecutorHolder.pool.execute(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning with the face grid open closes it and resets the tag to 0.
		if (faceGrid.getVisibility() == View.VISIBLE) {
			resetFaceButton();
		}
	}

	private void prevTopic() {
		// 前一页
		pageIndex--;
		// The index moves first and is put back if it leaves the list. At index 0, prev gives -1,
		// shows the toast, restores 0 and does not reload.
		if (pageIndex < 0) {
			Toast.makeText(this, "已经是第一页了", Toast.LENGTH_SHORT).show();
			pageIndex = 0;
			return;
		}
		showTopic((TopicItem) topicList.get(pageIndex));
		loadTopic();
	}

	private void nextTopic() {
		// 下一页
		pageIndex++;
		// At the last index n-1, next gives n, which is clamped back to n-1 without reloading.
		if (pageIndex >= topicList.size()) {
			Toast.makeText(this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
			pageIndex = topicList.size() - 1;
			return;
		}
		showTopic((TopicItem) topicList.get(pageIndex));
		loadTopic();
	}

	@Override
	public void run() {
		// arg1 carries the outcome: 1 for a local database hit, 200 for a successful network
		// fetch, -1 when the fetch fails.
		int result = 200;
		// 优先使用本地缓存的帖子内容
		Profile topic = BbsDatabase.getTopicContent(topicId);
		Message message = new Message();

		if (topic != null) {
			message.arg1 = 1;
			message.obj = topic;
		} else {
			Map params = new HashMap();
			String day = ApiParams.formatDate(new Date());
			// key is DigestUtil.encrypt of the app key followed by the formatted date, and the
			// same date is sent as applytime.
			String key = DigestUtil.encrypt(new StringBuilder(String
					.valueOf(ApiParams.getAppKey())).append(day).toString());
			// uid is sent only when it is non-null and non-empty.
			if (uid != null && !uid.equals("")) {
				params.put("uid", uid);
			}
			params.put("topicid", String.valueOf(topicId));
			params.put("key", key);
			params.put("applytime", day);
			params.put("type", "android");
			params.put("siteid", String.valueOf(73));
			ResponseInfo info = ForumApi.getInstance()
					.getTopicDetail(params);
			// Success needs a non-null response, type 200 and error code 1. Anything else falls
			// back to the database, which can return null again, so the handler may get a null obj
			// with arg1 -1.
			if (info != null && info.getType() == 200
					&& info.getErrorCode() == 1) {
				message.obj = info.getData();
			} else {
				message.obj = BbsDatabase.getTopicContent(topicId);
				result = -1;
			}
			message.arg1 = result;
		}

		// The message is sent on every path through run(), so each load gets one reply.
		message.what = MSG_START;
		handler.sendMessage(message);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the ReplyAct started from the action button; a positive result
		// code is taken as the new reply count.
		if (requestCode == 0 && this.currentTopic != null && resultCode > 0) {
			this.currentTopic.setLastTime(resultCode);
			// Here the count is shown as a plain number, so 1500 gives "1500回帖" without
			// showReplyCount's 千/万 shortening.
			replyCountButton
					.setText(new StringBuilder(String.valueOf(resultCode))
							.append("回帖").toString());
			ExecutorHolder.networkPool.execute(new UpdateRepliesRunnable(this, resultCode));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton: {
			this.finish();
			return;
		}
		case R.id.actionButton: {
			// ReplyAct opens only once a topic id above 0 and a title are set; its result comes
			// back to onActivityResult.
			if (topicId > 0 && topicTitle != null) {
				Intent intent = new Intent(ArticleAct.this,
						ReplyAct.class);
				intent.putExtra("topicid", topicId);
				intent.putExtra("topictitle", topicTitle);
				startActivityForResult(intent, 0);
			}
			break;
		}

		case R.id.artical_pre:
			prevTopic();
			break;
		case R.id.artical_next:
			nextTopic();
			break;
		case R.id.artical_collection: {
			// 收藏
			if (!app.isLoggedIn()) {
				Toast.makeText(ArticleAct.this, "你还没有登录，请登录",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(ArticleAct.this,
						LoginAct.class);
				startActivity(intent);
				return;
			}
			// The same dismiss-before-replace step as loadTopic, then UpdateTopicRunnable runs on
			// the network pool.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = ProgressDialogs.createProgressDialog(
					this, "正在提交收藏，请稍候...");
			progressDialog.show();
			ExecutorHolder.networkPool.execute(new UpdateTopicRunnable(this));
			break;
		}

		case R.id.artical_reply: {
			// 回复
			if (this.app.isLoggedIn()) {
				String replyText = this.contentEdit.getText().toString();
				// An empty reply is rejected before any dialog or network work starts.
				if ((replyText == null) || (replyText.equals(""))) {
					Toast.makeText(this, "内容不能为空，请重新输入",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = ProgressDialogs.createProgressDialog(
						this, "正在提交回复，请稍候...");
				progressDialog.show();
				ExecutorHolder.networkPool.execute(new PostReplyRunnable(this, replyText));
				return;
			} else {
				Toast.makeText(ArticleAct.this, "你还没有登录，请登录",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, LoginAct.class);
				startActivity(intent);
			}
			break;
		}

		case R.id.artical_footer_img_face: {
			// The tag is 0 or 1, as set by resetFaceButton and showFaceGrid.
			int type = ((Integer) v.getTag()).intValue();
			// 是否显示表情面板
			toggleFacePanel(type);
			break;
		}

		case R.id.content_btn_font_down: {
			// The level stays in 0..2. At 0, a press gives -1, which is clamped to 0 with a toast,
			// and the level is still saved and the web view refreshed. From 2, font up gives 3 and
			// is clamped back to 2.
			--this.fontSizeLevel;
			if (fontSizeLevel < 0) {
				fontSizeLevel = 0;
				ToastUtil.show(this, "已经是最小了");
			}
			// 设置字体
			AppSettings.getInstance().setTextSize(this.fontSizeLevel);
			webView.changeFontSize();
			// Each settings action restarts the 5-second auto-hide of the panel.
			scheduleSettingsHide();
			break;
		}

		case R.id.content_btn_font_up: {
			++this.fontSizeLevel;
			if (fontSizeLevel > 2) {
				fontSizeLevel = 2;
				ToastUtil.show(this, "已经是最大了");
			}
			AppSettings.getInstance().setTextSize(this.fontSizeLevel);
			webView.changeFontSize();
			scheduleSettingsHide();
			break;
		}
		case R.id.content_btn_mode:
			// Flips the stored mode, asks the web view to redraw, and swaps the icon: night icon
			// after switching to dark, day icon after switching to bright.
			final boolean isBrightMode = AppSettings.getInstance()
					.isBrightMode();
			if (isBrightMode) {
				AppSettings.getInstance().setBrightMode(false);
				webView.changeBrightMode();
				modeButton.setImageResource(R.drawable.tool_nightmode_button);
			} else {
				AppSettings.getInstance().setBrightMode(true);
				webView.changeBrightMode();
				modeButton.setImageResource(R.drawable.tool_daymode_button);
			}
			scheduleSettingsHide();
			break;
		}
	}

	/**
	 * 加载下一页
	 */
	@Override
	public void onNextPage() {
		nextTopic();
	}

	@Override
	public void onPrevPage() {
		prevTopic();
	}

	@Override
	public void onDoubleTap() {
		if (barsHidden) {
			barsHidden = false;
		} else {
			barsHidden = true;
		}
		setBarsHidden(barsHidden);
	}

	@Override
	public void onSingleTap() {
		// A pending auto-hide is cancelled so it cannot fire against a panel the user just
		// toggled.
		if (handler.hasMessages(MSG_HIDE_SETTINGS)) {
			handler.removeMessages(MSG_HIDE_SETTINGS);
		}
		if (settingPanel.getVisibility() == View.VISIBLE) {
			// A visible panel slides out; a hidden one is made visible first so its slide-in can
			// be seen.
			settingPanel.startAnimation(settingHideAnim);
		} else {
			settingPanel.setVisibility(View.VISIBLE);
			settingPanel.startAnimation(settingShowAnim);
		}
	}

	final void scheduleSettingsHide() {
		// Only a visible panel gets a timer. Any earlier MSG_HIDE_SETTINGS is removed, so the 5000
		// ms countdown restarts from the latest action.
		if (settingPanel.getVisibility() == View.VISIBLE) {
			if (handler.hasMessages(MSG_HIDE_SETTINGS)) {
				handler.removeMessages(MSG_HIDE_SETTINGS);
			}
			handler.sendEmptyMessageDelayed(MSG_HIDE_SETTINGS, 5000);
		}
	}

	/**
	 * 显示表情面板
	 */
	final void showFaceGrid() {
		faceButton.setImageResource(R.drawable.widget_bar_soft);
		// Tag 1 makes the next face-button click take the keyboard branch of toggleFacePanel.
		faceButton.setTag(1);
		faceGrid.setVisibility(View.VISIBLE);
		faceGrid.startAnimation(faceGridInAnim);
	}

	/**
	 * 弹出输入法并收起表情面板
	 */
	final void openSoftInput() {
		// Takes the tag-1 path: shows the keyboard for the edit box and hides the face grid.
		toggleFacePanel(1);
	}

}
