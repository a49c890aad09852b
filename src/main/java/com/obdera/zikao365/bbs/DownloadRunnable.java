/*
 * Runs on a worker thread: downloads the update package from the activity's URL and posts the
 * outcome to the activity's handler, with the download's return code as the message type.
 */
package com.obdera.zikao365.bbs;

import android.os.Message;

import com.obdera.zikao365.bbs.cache.ApkDownloader;
import com.obdera.zikao365.bbs.cache.BbsConfig;

import java.io.File;

final class DownloadRunnable implements Runnable {
    final UpdateConfirmListener listener;

    DownloadRunnable(UpdateConfirmListener updateconfirmlistener) {
        listener = updateconfirmlistener;
    }

    @Override
    public final void run() {
        int result = (new ApkDownloader(listener.activity.downloadUrl)).download();
        Message message = new Message();
        message.what = result;
        // The path comes from the configured download directory and a fixed file name, and it is
        // attached whatever the result code is.
        message.obj = (new StringBuilder(String.valueOf(BbsConfig.downloadDir)))
                .append(File.separator).append("zikao365-bbs.apk").toString();
        listener.activity.handler.sendMessage(message);
    }
}
