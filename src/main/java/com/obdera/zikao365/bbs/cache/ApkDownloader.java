/*
 * Downloads a file from the given URL to a fixed file name in BbsConfig.downloadDir. It returns a
 * status code instead of throwing.
 */
package com.obdera.zikao365.bbs.cache;

import com.obdera.zikao365.bbs.network.HttpTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 下载新版本安装包到 BbsConfig.downloadDir/zikao365-bbs.apk
 */
public final class ApkDownloader {
	private final String url;

	public ApkDownloader(String url) {
		this.url = url;
	}

	/** 2 下载成功，3 下载失败 */
	public final int download() {
		try {
			HttpURLConnection connection = HttpTask.openConnection(url);
			// A reply other than 200 returns 3 before any file is touched.
			if (connection.getResponseCode() != 200) {
				return 3;
			}
			// downloadDir has no trailing separator, so one is added here. If downloadDir is still
			// null, the path begins with the text "null". An existing file of the same name is
			// overwritten.
			File file = new File(BbsConfig.downloadDir + File.separator
					+ "zikao365-bbs.apk");
			file.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			// The finally block closes both streams even when a read or write fails. The exception
			// then reaches the outer catch, which returns 3.
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return 2;
		} catch (Exception e) {
			e.printStackTrace();
			return 3;
		}
	}
}
