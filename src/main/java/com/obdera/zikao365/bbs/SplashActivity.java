/*
 * Startup screen that records the start time, starts analytics and runs the update check in run on
 * the background executor. run compares the server's version code with the installed one. It sends
 * SplashHandler 0 when an update exists, 1 when there is none and 4 when the request or its data
 * fails. initLocalData sends 5 after the one-time setup of the database and cache. The other
 * methods show or dismiss progress, build the update dialog and choose the next screen.
 */
package com.obdera.zikao365.bbs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.obdera.analysis.AnalysisReporter;
import com.obdera.model.PageInfo;
import com.obdera.net.AppUtil;
import com.obdera.ui.ProgressDialogs;
import com.obdera.zikao365.bbs.api.ForumApi;
import com.obdera.zikao365.bbs.cache.AppCacheHelper;
import com.obdera.zikao365.bbs.cache.ExecutorHolder;
import com.obdera.zikao365.bbs.database.BbsDatabase;
import com.obdera.zikao365.bbs.network.ResponseInfo;
import com.obdera.zikao365.bbs.preferences.AppSettings;

/**
 * 启动界面
 */
public class SplashActivity extends BaseAct implements Runnable {

	Handler handler = new SplashHandler(this);
	//更新的内容
	String updateInfo;
	SplashActivity activity ;
	String downloadUrl = null;
	int newVersionCode = 0;
	ProgressDialog progressDialog;
	AlertDialog updateDialog;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		this.setContentView(R.layout.splash);
		// 统计应用启动数据
		AnalysisReporter.start(this.getApplicationContext());
        // The start time is kept in a static field on ModelApplication, not on this activity.
        ModelApplication.startTime = System.currentTimeMillis();
        System.out.println("应用开始时间：："+ModelApplication.startTime);
		//开启新线程去向服务器获取是否有新版本
		ExecutorHolder.backgroundExecutor.execute(this);
	}

	/** 首次启动时初始化本地数据 */
	void initLocalData() {
		if (!BbsDatabase.isInitialized()) {
			BbsDatabase.initialize(getApplicationContext());
			AppCacheHelper.init(getApplicationContext());
		}
		handler.sendEmptyMessage(5);
	}

	void showProgress(String message) {
		progressDialog = ProgressDialogs.createProgressDialog(activity, message);
		progressDialog.show();
	}

	/** 显示版本更新对话框 */
	void showUpdateDialog() {
		// The dialog is built once and then reused, and updateInfo is read only while it is built,
		// so later changes to it are not shown.
		if (updateDialog == null) {
			View view = View.inflate(this, R.layout.update_info, null);
			TextView infoText = (TextView) view.findViewById(R.id.update_tv_info);
			if (updateInfo != null) {
				infoText.setText(Html.fromHtml(updateInfo));
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.update_title).setView(view).setCancelable(false)
					.setPositiveButton(R.string.update, new UpdateConfirmListener(this))
					.setNegativeButton(R.string.cancel, new UpdateCancelListener(this));
			updateDialog = builder.create();
		}
		updateDialog.show();
	}

	void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/** 版本变化时进入功能向导，否则进入主界面 */
	void startNextActivity() {
		int versionCode;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			// If the package lookup fails, 1 is used as the installed version.
			versionCode = 1;
		}
		Intent intent = new Intent();
		// A stored version that differs from the installed one is overwritten, and the guide opens
		// with first set to true; otherwise the main tabs open.
		if (AppSettings.getInstance().getVersion() != versionCode) {
			AppSettings.getInstance().setVersion(versionCode);
			intent.setClass(this, ExplanationActivity.class);
			intent.putExtra("first", true);
		} else {
			intent.setClass(this, MainFormTabAct.class);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.enter, R.anim.exit);
	}

	@Override
	public void run() {
		ResponseInfo response = ForumApi.getInstance().checkUpdate();
		if(response != null && response.getType() == 200){
			PageInfo info = (PageInfo) response.getData();
			if(info != null){
				// The PageInfo fields are reused: page holds the latest version code, url the new
				// version code and name the download address.
				int versionCode = Integer.valueOf(info.getPage());
				if(versionCode > AppUtil.getAppVersionCode(activity)){
					newVersionCode = Integer.valueOf(info.getUrl());
					downloadUrl = info.getName();
					updateInfo = response.getMessage();
					// Message 0 is sent only after newVersionCode, downloadUrl and updateInfo are
					// set.
					handler.sendEmptyMessage(0);
				}else{
					//不做更新
					handler.sendEmptyMessage(1);
				}
			}else{
				//没有更新
				handler.sendEmptyMessage(1);
			}
		}else{
			//网络出错，数据获取错误
			handler.sendEmptyMessage(4);
		}
	}

}
