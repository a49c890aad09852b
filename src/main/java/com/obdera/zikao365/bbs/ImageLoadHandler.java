/*
 * Receives a Message whose obj is either a loaded Bitmap or null, which is what ImageLoadTask
 * sends. A bitmap is shown in the activity's image view, fitted to the screen and animated. A null
 * obj means the load failed, so a toast is shown and the activity closes. The progress bar is
 * hidden in both cases.
 */
package com.obdera.zikao365.bbs;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

final class ImageLoadHandler extends Handler {

	final ImageAct activity;
	private final Animation animation;

	ImageLoadHandler(final ImageAct activity, final Animation animation) {
		super();
		this.activity = activity;
		this.animation = animation;
	}

	/**
	 * 处理消息
	 * 
	 * @param msg
	 *            消息对象
	 */
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// 判断图像数据对象是否存在
		if (msg.obj != null) {
			// 不显示progressBar
			activity.progressBar.setVisibility(View.GONE);
			// 设置当前活动的图像数据对象
			activity.bitmap = (Bitmap) msg.obj;
			// The density is set before the bitmap is handed to the image view, which uses it when
			// scaling the image.
			activity.bitmap.setDensity(243);
			activity.imageView.setImageBitmap(activity.bitmap);
			// 显示图像到屏幕
			activity.fitImageToScreen();
			activity.imageView.startAnimation(animation);
		} else {
			activity.progressBar.setVisibility(View.GONE);
			Toast.makeText(activity, "抱歉，读取图片失败...", Toast.LENGTH_LONG)
					.show();
			activity.finish();
		}
	}
}
