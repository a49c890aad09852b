/*
 * Drives PostActivity's upload-then-post flow on the main thread. Message 5 starts an upload: it
 * builds signed parameters and runs an UploadImageTask, which is given the activity's handler to
 * report to. Message 3 carries the upload result. A URL adds an img tag to the post parameters and
 * starts a PostTopicTask, while any other value ends the flow with an error toast. Message 4
 * carries an upload failure text. Every path that stops early dismisses the shared progress
 * dialog.
 */
package com.obdera.zikao365.bbs;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obdera.lib.date.DateUtil;
import com.obdera.zikao365.bbs.task.PostTopicTask;
import com.obdera.zikao365.bbs.task.UploadImageTask;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 发布消息图片上传Handler
 * 
 */
final class PostImageHandler extends Handler {
	final PostActivity activity;

	PostImageHandler(PostActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		String time;

		switch (msg.what) {
			// 图片上传返回，发布帖子
			case 3: {
				// msg.obj must be a non-null String here, because the contains call below would
				// throw on null.
				String remotePath = (String) msg.obj;
				// 上传图片成功
				if (remotePath.contains("http")) {
					// The image goes into the post body as an HTML img tag; buildPostParams fills
					// activity.params, which the topic task uses next.
					PostActivity.buildPostParams(activity, "<img src=\"" + remotePath
							+ "\" border=\"0\" alt=\"\" />");

					// The same progress dialog is passed to the topic task instead of being
					// dismissed here.
					activity.createTopicTask = new PostTopicTask(activity, activity.progressDialog);
					activity.createTopicTask.execute(activity.params);
				} else {
					if (activity.progressDialog != null
							&& activity.progressDialog.isShowing()) {
						activity.progressDialog.dismiss();
					}
					Toast.makeText(activity.context, "上传信息错误",
							Toast.LENGTH_LONG).show();
				}
				break;
			}
			// 图片上传失败
			case 4: {
				if (activity.progressDialog != null
						&& activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}

				// msg.obj holds the text to show in the toast.
				String text = (String) msg.obj;
				Toast.makeText(activity.context, text, Toast.LENGTH_LONG).show();
				break;
			}
			// 申请上传图片
			case 5: {
				// A time string supplied by the sender is used as it is; otherwise the current
				// time is formatted.
				if (msg.obj != null) {
					time = (String) msg.obj;
				} else {
					time = DateUtil.format(new Date());
				}

				Map<String, String> params = new HashMap<String, String>();
				params.put("origin", "FAQ");
				params.put("time", time);
				// securecode is a short MD5 of a fixed prefix followed by this exact time string,
				// so it must be built from the same value that is sent as "time".
				params.put("securecode", PostActivity.getShortMd5("1813FAQ" + time));

				// photoPath must be non-null, because the File constructor throws on null.
				File file = new File(activity.photoPath);
				// If the file is missing, the size from an earlier pick stays in photoSize.
				if (file.exists()) {
					activity.photoSize = file.length();
				}

				// 5242880 bytes is 5 * 1024 * 1024; a 4,000,000-byte photo uploads, while a
				// 6,000,000-byte photo is rejected with a toast.
				if (activity.photoSize < 5242880L) { // 5M以下图片
					System.out.println("开始上传");
					String uid = activity.app.getUid();
					activity.uploadTask = new UploadImageTask(activity.handler,
							activity.photoPath, uid);
					activity.uploadTask.execute(params);
				} else {
					if (activity.progressDialog != null
							&& activity.progressDialog.isShowing()) {
						activity.progressDialog.dismiss();
					}
					Toast
							.makeText(activity.context, "图片过大，请换张图片",
									Toast.LENGTH_SHORT).show();
				}
			}
				break;
			default:
				break;
		}
		super.handleMessage(msg);
	}
}
