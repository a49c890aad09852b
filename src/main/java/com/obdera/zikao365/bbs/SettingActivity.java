/*
 * Settings screen that shows the stored full-screen, bright-mode and text-size preferences and the
 * image cache size, and writes each change straight back to AppSettings. onCreate sets the widgets
 * from AppSettings before it attaches any listener, so the first setChecked and check calls do not
 * write the same values back. Clearing the cache goes through a confirm dialog whose buttons are
 * handled by separate listener classes. A failure there is sent to ClearCacheHandler as message
 * -1. The remaining rows open the guide and the feedback screens.
 */
package com.obdera.zikao365.bbs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obdera.ui.ToastUtil;
import com.obdera.zikao365.bbs.cache.ImageCache;
import com.obdera.zikao365.bbs.preferences.AppSettings;

import java.text.DecimalFormat;

public class SettingActivity extends BaseAct implements View.OnClickListener,
		 CompoundButton.OnCheckedChangeListener,RadioGroup.OnCheckedChangeListener {
	Handler handler;
	ProgressDialog progressDialog;
	// 全屏Button
	private CheckBox fullCheckBox;
	// 日夜间模式Button
	private CheckBox modeCheckBox;
	// 字体大小
	private RadioGroup fontSizeGroup;
	// 清理缓存Button
	private LinearLayout clearButton;
	// 当前缓存大小
	private TextView cacheSizeText;
	// 关于我们Button
	private LinearLayout aboutButton;
	// 功能向导Button
	private LinearLayout guideButton;
	// 返回Button
	private Button backButton;
	// 标题文本
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		backButton = (Button) this.findViewById(R.id.backButton);
		titleText = (TextView) this.findViewById(R.id.titleTextView);
		titleText.setText("设置");
		// 当前缓存大小
		cacheSizeText = (TextView) this.findViewById(R.id.cacheSizeText);
		fullCheckBox = (CheckBox) this.findViewById(R.id.full_checkbox);
		modeCheckBox = (CheckBox) this.findViewById(R.id.mode_checkbox);
		clearButton = (LinearLayout) this.findViewById(R.id.clear_button);
		aboutButton = (LinearLayout) this.findViewById(R.id.about_button);
		guideButton = (LinearLayout)this.findViewById(R.id.guide_button);
		fontSizeGroup = (RadioGroup) this.findViewById(R.id.font_size);
		
		int fontsize = AppSettings.getInstance().getTextSize(); // 判断字体大小
		// Stored sizes 0, 1 and 2 map to small, medium and big; any other value leaves no button
		// checked.
		switch (fontsize) {
		case 0:// 小号字体
			fontSizeGroup.check(R.id.small_font_size);
			break;
		case 1:// 中号字体
			fontSizeGroup.check(R.id.medium_font_size);
			break;
		case 2:// 大号字体
			fontSizeGroup.check(R.id.big_font_size);
			break;
		}
		// 判断日夜间模式
		if (AppSettings.getInstance().isBrightMode()) {
		modeCheckBox.setChecked(true);
		} else {
		modeCheckBox.setChecked(false);
		}
		// 判断是否全屏
		if (AppSettings.getInstance().isFullScreen()) {
		fullCheckBox.setChecked(true);
		} else {
		fullCheckBox.setChecked(false);
		}
		showCacheSize();
		backButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
		fontSizeGroup.setOnCheckedChangeListener(this);
		guideButton.setOnClickListener(this);
		fullCheckBox.setOnCheckedChangeListener(this);
		modeCheckBox.setOnCheckedChangeListener(this);
		// The handler is created at the end of onCreate; the error path in onClick sends messages
		// to it.
		handler = new ClearCacheHandler(this);
		
	}

	/** 显示缓存大小 **/
	public final void showCacheSize() {
		// Picks the largest unit the size reaches in powers of 1024 and formats it with two
		// decimals: 1536 bytes gives 1.50K, and 3145728 gives 3.00M.
		try {
			long size = ImageCache.getCacheSize(getApplicationContext());
			String unit = "K";
			String cache_size = "0.00KB";
			// Zero shows 0.00KB, a different unit label from the K used for sizes of 1024 and up.
			if (size == 0) {
				cache_size = "0.00KB";
			} else {
				DecimalFormat df = new DecimalFormat("#.00");
				// Below 1024 the raw byte count is shown, so 512 gives 512.00B.
				if (size < 1024) {
					unit = "B";
					cache_size = df.format((double) size) + unit;
				} else if (size >= 1024 && size < 1024 * 1024) {
					unit = "K";
					cache_size = df.format(size / 1024.0) + unit;
				} else if (size >= 1024 * 1024 && size < 1024 * 1024 * 1024) {
					unit = "M";
					cache_size = df.format(size / (1024.0 * 1024.0)) + unit;
				} else if (size >= 1024 * 1024 * 1024) {
					unit = "G";
					cache_size = df.format(size / (1024.0 * 1024.0 * 1024.0))
							+ unit;
				}
			}

			cacheSizeText.setText(cache_size);
		} catch (Exception e) {
			e.printStackTrace();
			cacheSizeText.setText("");
		}
	}

	/** 监听器选择事件 **/
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each checkbox writes its new state straight to AppSettings; nothing else is applied
		// here.
		switch (buttonView.getId()) {
		case R.id.full_checkbox:
			AppSettings.getInstance().setFullScreen(isChecked);
			break;
		case R.id.mode_checkbox:
			AppSettings.getInstance().setBrightMode(isChecked);
			break;
		}
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reverses the mapping in onCreate: small is stored as 0, medium as 1 and big as 2.
		switch (checkedId) {
		case R.id.small_font_size:// 小号字体
			AppSettings.getInstance().setTextSize(0);
			break;
		case R.id.medium_font_size:// 中号字体
			AppSettings.getInstance().setTextSize(1);
			break;
		case R.id.big_font_size:// 大号字体
			AppSettings.getInstance().setTextSize(2);
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.clear_button:
			try {
				long cache = ImageCache.getCacheSize(getApplicationContext());
				// The confirm dialog appears only when the cache holds something, and it cannot be
				// cancelled without choosing a button.
				if (cache > 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
					builder.setMessage("确定要清理缓存?")
							.setCancelable(false)
							.setPositiveButton("确定",new ClearCacheDialogListener(this))
							.setNegativeButton("取消",new CancelDialogListener(this));
					builder.create().show();
				} else {
					ToastUtil.show(getApplicationContext(), "没有缓存数据");
				}
			} catch (Exception e) {
				// An error while reading the cache size goes to ClearCacheHandler as message -1.
				this.handler.sendEmptyMessage(-1);
				e.printStackTrace();
			}
			break;
		case R.id.guide_button:
			this.startActivity(new Intent(this, ExplanationActivity.class));
			this.overridePendingTransition(R.anim.enter, R.anim.exit);
			break;
		case R.id.about_button:
			//在这里做跳转到设置意见或建议.
			this.startActivity(new Intent(SettingActivity.this, Setting_Feedback.class));
			break;


		}
	}

}
