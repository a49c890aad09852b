/*
 * Downloads the image at the activity's imageUrl on a worker thread and decodes it to a Bitmap,
 * either directly or through BaseHttpTask's proxy host. A valid bitmap (non-null, nonzero width
 * and height) is put in the in-memory ImageCache under cacheKey, written to the cache directory
 * under the same key and sent to the handler. A failed decode or an IOException sends a null obj.
 * The message is sent in finally, so the handler gets one message whatever the outcome.
 */
package com.obdera.zikao365.bbs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.obdera.zikao365.bbs.cache.BbsConfig;
import com.obdera.zikao365.bbs.cache.ImageCache;
import com.obdera.zikao365.bbs.network.BaseHttpTask;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

final class ImageLoadTask implements Runnable {

	final ImageAct activity;
	private final Handler handler;
	private final String cacheKey;

	ImageLoadTask(final ImageAct activity, Handler uiHandler,
			String imageKey) {
		this.activity = activity;
		handler = uiHandler;
		cacheKey = imageKey;
	}

	/**
	 * 具体图像处理发生函数，线程控制处理，网络转位图处理
	 */
	@Override
	public final void run() {
		Message msg = new Message();
		try {
			Bitmap imageBitmap = null;
			if (BaseHttpTask.useProxy) {
				String imageUrl = activity.imageUrl;
				int hostEnd = imageUrl.indexOf('/', 7);
				URL proxyUrl = new URL(BaseHttpTask.proxyHost + imageUrl.substring(hostEnd));
				HttpURLConnection http = (HttpURLConnection) proxyUrl
						.openConnection();
				http.setRequestProperty("X-Online-Host",
						imageUrl.substring(7, hostEnd));
				InputStream in = http.getInputStream();
				imageBitmap = BitmapFactory.decodeStream(in);
				in.close();
				http.disconnect();
			} else {
				InputStream in = new URL(activity.imageUrl).openStream();
				imageBitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
			// 检查网络图像是否真实有效
			if (imageBitmap != null && imageBitmap.getHeight() != 0
					&& imageBitmap.getWidth() != 0) {
				// 加入到内存缓存
				SoftReference<Bitmap> bitmapRef = new SoftReference<Bitmap>(
						imageBitmap);
				ImageCache.cache.put(cacheKey, bitmapRef);
				SoftReference<Bitmap> cachedRef = ImageCache.cache.get(cacheKey);
				// 获取到内存中的位图资源
				imageBitmap = cachedRef.get();
				msg.obj = imageBitmap;
				// 保存图像到本地
				ImageCache.saveToDisk(imageBitmap, BbsConfig.cacheDir
						+ cacheKey);
			} else {
				msg.obj = null;
			}
		} catch (IOException e) {
			msg.obj = null;
		} finally {
			handler.sendMessage(msg);
		}
	}
}
