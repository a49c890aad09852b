/*
 * Builds the main screen as four tabs, each hosting its own activity, and decides what Back does.
 * On any tab but the first, Back returns to the first; on the first, two presses are needed to
 * exit. On exit it measures the time since ModelApplication.startTime. When the network is up, it
 * sends that time with a timestamp, a signature and a device id through UseTimeUploadTask.
 */
package com.obdera.zikao365.bbs;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.obdera.analysis.DeviceInfo;
import com.obdera.analysis.UseTimeUploadTask;
import com.obdera.ui.ToastUtil;
import com.obdera.zikao365.bbs.database.BbsDatabase;

import java.util.Date;
import java.util.HashMap;

/**
 * TabHost,主界面的四个标签
 */

public class MainFormTabAct extends TabActivity {

	/**
	 * Static, so the TabHost can be reached without an instance; each onCreate replaces it.
	 */
	static TabHost tabHost;
	int currentTab = 0;
	TabWidget tabWidget;
	private BusyTimer backPressTimer;

	// 自定义布局
	private View createTabView(int id, String text) {
		View tabView = LayoutInflater.from(this).inflate(R.layout.tab_item,
				null);
		ImageView image = (ImageView) tabView.findViewById(R.id.tabImage);
		TextView tv = (TextView) tabView.findViewById(R.id.tabTv);
		image.setBackgroundResource(id);
		tv.setText(text);
		// Only the first tab's image starts selected, matching currentTab 0, which onCreate marks
		// on the widget.
		if (id == R.drawable.tab_hot_selector) {
			image.setSelected(true);
		}
		return tabView;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//取消显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		backPressTimer = new BusyTimer();
		

		int[] stateArray = { R.drawable.tab_hot_selector,
				R.drawable.tab_attention_selector,
				R.drawable.tab_forum_selector, R.drawable.tab_member_selector };

		tabHost = getTabHost();
		tabHost.addTab(tabHost
				.newTabSpec("t1")
				.setIndicator(
						createTabView(stateArray[0],
								getString(R.string.tab_topic))).setContent(
						new Intent(this, TopicAct1.class)));

		tabHost.addTab(tabHost
				.newTabSpec("t2")
				.setIndicator(
						createTabView(stateArray[1],
								getString(R.string.tab_attention))).setContent(
						new Intent(this, AttentionAct.class)));
		tabHost.addTab(tabHost
				.newTabSpec("t3")
				.setIndicator(
						createTabView(stateArray[2],
								getString(R.string.tab_section))).setContent(
						new Intent(this, PlateActivity.class)));

		tabHost.addTab(tabHost
				.newTabSpec("t4")
				.setIndicator(
						createTabView(stateArray[3],
								getString(R.string.tab_individual))).setContent(
						new Intent(this, IndividualAct.class)));

		tabWidget = tabHost.getTabWidget();
		tabWidget.getChildAt(currentTab).setSelected(true);

		// 监听TabWidget切换
		tabHost.setOnTabChangedListener(new TabChangeListener(this));

	}

	/**
	 * 监听返回按钮,实现退应用
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& tabHost.getCurrentTabTag().equals("t1")) {
			BbsDatabase.closeDatabase();
			// The first Back on the first tab shows a hint and starts backPressTimer; the app
			// exits only on a press made while the timer still reports busy.
			if (backPressTimer.isBusy()) {
				ModelApplication.endTime=System.currentTimeMillis();
				// Integer division drops the remainder: a start of 10,000 ms and an end of 135,900
				// ms give 125 seconds, while anything under one second gives 0 and nothing is
				// uploaded.
				long usedSeconds = (ModelApplication.endTime-ModelApplication.startTime)/1000;
			    System.out.println("应用使用时间为：："+usedSeconds);
				// 传递参数上传使用时间
				Context context = getApplicationContext();
				if (usedSeconds > 0 && context != null) {
					try {
						if (DeviceInfo.isNetworkAvailable(context)) {
							HashMap<String, String> utParam = new HashMap<String, String>();
							String time = DeviceInfo
									.formatDate(new Date());
							utParam.put("time", time);
							// pkey signs this same time string joined to a fixed suffix, so time
							// and pkey must stay paired.
							utParam.put(
									"pkey",
									DeviceInfo.sign(time + "YOUR_PKEY_SECRET"));

							// 获取设备号
							String deviceId = DeviceInfo.getDeviceId(context);
							// Falls back to the MAC address when the device id is null or empty.
							if (null == deviceId || "".equals(deviceId)) {
								deviceId = DeviceInfo.getMacAddress(context);
							}
							// 设备ID
							utParam.put("deviceid", deviceId);
							// 平台
							utParam.put("appkey",
									DeviceInfo.getAppKey(context));
							// 使用时间
							utParam.put("totaltime",
									String.valueOf(usedSeconds));

							new UseTimeUploadTask()
									.execute(new HashMap[] { utParam });
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// finish() is reached whether or not the upload was started or threw.
				finish();
			} else {
				ToastUtil.show(getApplicationContext(),
						R.string.click_back_button);
				backPressTimer.startTimer();
			}

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			tabHost.setCurrentTabByTag("t1");
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Every Back press is consumed here, so Activity's default back handling never runs for
		// this screen.
		return true;
	}
}
