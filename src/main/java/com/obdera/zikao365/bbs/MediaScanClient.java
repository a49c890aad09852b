/*
 * Asks the media scanner to index one file. The constructor connects, onMediaScannerConnected
 * scans the file's absolute path with a null MIME type, and onScanCompleted disconnects.
 * Constructing the client starts the whole sequence, so each instance serves a single scan.
 */
package com.obdera.zikao365.bbs;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * MediaScannerConnectionClient接口的实现
 */
final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

	/** 媒体扫描连接 */
	private MediaScannerConnection scanner;
	/** 传递进来的文件 */
	private File file;
	final DrawActivity activity;

	public MediaScanClient(DrawActivity activity, Context context, File file) {
		this.activity = activity;
		this.file = file;
		scanner = new MediaScannerConnection(context, this);
		scanner.connect();
	}

	/**
	 * 扫描文件
	 */
	@Override
	public final void onMediaScannerConnected() {
		scanner.scanFile(file.getAbsolutePath(), null);
	}

	/**
	 * 断开扫描
	 */
	@Override
	public final void onScanCompleted(String path, Uri uri) {
		scanner.disconnect();
	}

}
