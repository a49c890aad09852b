/*
 * Uses the app's external files directory, or its internal files directory when external storage
 * is unavailable. It creates cache, photo and download folders there and publishes their paths in
 * BbsConfig. It must run before any code reads those paths.
 */
package com.obdera.zikao365.bbs.cache;

import android.content.Context;

import java.io.File;

public final class AppCacheHelper {

	/** 设置并创建图片缓存、拍照和下载目录 */
	public static void init(Context context) {
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		File cache = new File(root, "cache");
		File photo = new File(root, "photo");
		File download = new File(root, "download");
		cache.mkdirs();
		photo.mkdirs();
		download.mkdirs();
		// downloadDir is the only path stored without a trailing separator, so its users add one
		// themselves, as ApkDownloader does.
		BbsConfig.cacheDir = cache.getPath() + File.separator;
		BbsConfig.photoDir = photo.getPath() + File.separator;
		BbsConfig.downloadDir = download.getPath();
	}
}
