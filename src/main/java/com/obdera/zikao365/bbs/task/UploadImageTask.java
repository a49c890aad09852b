/*
 * Builds one multipart request from the parameter map, uid and the picture at path, and posts it
 * to the upload address. The message starts as the failure answer and becomes the success one only
 * on HTTP 200, so exceptions and other statuses need no extra handling; it is sent exactly once
 * either way.
 */
package com.obdera.zikao365.bbs.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obdera.zikao365.bbs.cache.ApiParams;

import java.io.File;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 上传图片：以multipart提交参数、uid 和 JPEG 文件。成功时以 what 3 发送图片地址，失败时以 what 4
 * 发送提示文字
 */
public final class UploadImageTask extends AsyncTask {

	private final Handler handler;
	private final String path;
	private final String uid;

	public UploadImageTask(Handler handler, String path, String uid) {
		this.handler = handler;
		this.path = path;
		this.uid = uid;
	}

	@Override
	protected Object doInBackground(Object... params) {
		Message msg = new Message();
		msg.what = 4;
		msg.obj = "图片上传失败";
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			// Keys and values must be Strings; any other type throws and ends as the failure
			// message.
			for (Map.Entry entry : (Set<Map.Entry>) ((Map) params[0]).entrySet()) {
				builder.addTextBody((String) entry.getKey(), (String) entry.getValue());
			}
			builder.addTextBody("uid", uid);
			File file = new File(path);
			// Always labelled image/jpeg whatever the file holds, and named after the file's last
			// path segment.
			builder.addBinaryBody("file", file, ContentType.create("image/jpeg"), file.getName());
			HttpPost post = new HttpPost(ApiParams.getUploadUrl());
			post.setEntity(builder.build());
			HttpResponse response = client.execute(post);
			// The reply body is the address of the stored picture.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				msg.what = 3;
				msg.obj = EntityUtils.toString(response.getEntity(), "UTF-8").trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Releases the client's connections on every path, success or exception.
			client.getConnectionManager().shutdown();
		}
		handler.sendMessage(msg);
		return null;
	}
}
