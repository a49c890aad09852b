/*
 * A two-level bitmap cache keyed by the MD5 of the image URL. Memory holds soft references in a
 * concurrent map, and disk holds PNG files under BbsConfig.cacheDir. loadImage checks memory and
 * then disk. Only when both miss does it download on ExecutorHolder.taskExecutor, store the bitmap
 * in both levels and post it to the main thread. The collector may clear soft references under
 * memory pressure, and a later disk hit then refills memory.
 */
package com.obdera.zikao365.bbs.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.obdera.crypto.DigestUtil;
import com.obdera.zikao365.bbs.network.HttpTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片缓存：内存中以 DigestUtil.digest(url) 为键，磁盘上为 BbsConfig.cacheDir + 键
 */
public final class ImageCache {
	public static final Map<String, SoftReference<Bitmap>> memoryCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	/** 与 memoryCache 是同一个缓存 */
	public static final Map<String, SoftReference<Bitmap>> cache = memoryCache;

	public static Bitmap loadFromDisk(String key) {
		// The concatenation relies on cacheDir ending with a separator, as AppCacheHelper sets it.
		File file = new File(BbsConfig.cacheDir + key);
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	/**
	 * PNG is lossless, so the quality value 100 has no effect, and every image is stored as PNG
	 * whatever its original format.
	 */
	public static void saveToDisk(Bitmap bitmap, String path) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/** 下载前清除该键旧的缓存 */
	public static void prepareDownload(String key) {
		// Deleting a missing file or removing a missing key does nothing, so this is harmless for
		// a key that was never cached.
		new File(BbsConfig.cacheDir).mkdirs();
		new File(BbsConfig.cacheDir + key).delete();
		memoryCache.remove(key);
	}

	/**
	 * 依次从内存、磁盘取图片，都没有时在后台下载，显示到 view
	 */
	public static void loadImage(int width, final String url,
			final ImageView view, int selectedPosition) {
		if (url == null || url.equals("")) {
			return;
		}
		final String key = DigestUtil.digest(url);
		// The view is tagged with the URL before any lookup. A later download can then check
		// whether the view still wants this image.
		view.setTag(url);
		SoftReference<Bitmap> ref = memoryCache.get(key);
		// A soft reference the collector has cleared counts as a miss and falls through to the
		// disk lookup.
		Bitmap bitmap = ref != null ? ref.get() : null;
		if (bitmap == null) {
			bitmap = loadFromDisk(key);
			if (bitmap != null) {
				memoryCache.put(key, new SoftReference<Bitmap>(bitmap));
			}
		}
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		ExecutorHolder.taskExecutor.execute(new Runnable() {
			public void run() {
				try {
					InputStream in = HttpTask.openConnection(url).getInputStream();
					final Bitmap downloaded = BitmapFactory.decodeStream(in);
					in.close();
					// A stream that does not decode stops here; the view stays unchanged and
					// nothing is cached.
					if (downloaded == null) {
						return;
					}
					memoryCache.put(key, new SoftReference<Bitmap>(downloaded));
					// Memory is filled before the disk write. If the save fails, the bitmap stays
					// in memory, but the IOException skips the post to the view.
					saveToDisk(downloaded, BbsConfig.cacheDir + key);
					// An ImageView may only be changed on the main thread, hence the post to the
					// main looper.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							// 列表项可能已被复用显示别的图片
							if (url.equals(view.getTag())) {
								view.setImageBitmap(downloaded);
							}
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sums only the files directly inside cacheDir. A missing or unreadable directory gives 0.
	 */
	public static long getCacheSize(Context context) {
		long size = 0;
		File[] files = new File(BbsConfig.cacheDir).listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.length();
			}
		}
		return size;
	}

	public static void clear(Context context) {
		File[] files = new File(BbsConfig.cacheDir).listFiles();
		if (files != null) {
			for (File file : files) {
				// Both disk files and memory entries are removed, so every later load downloads
				// its image again.
				file.delete();
			}
		}
		memoryCache.clear();
	}
}
