/*
 * Drives the splash screen's startup on the main thread by message type. Type 0 checks for an
 * update URL, 1 starts local data initialisation on the executor, 2 and 3 close the progress
 * dialog and settle the update, 4 goes straight to initialisation, and 5 opens the next screen and
 * finishes the splash. Several cases continue the sequence by sending type 1 to the activity's
 * handler.
 */
package com.obdera.zikao365.bbs;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.obdera.ui.ToastUtil;
import com.obdera.zikao365.bbs.cache.ExecutorHolder;
import com.obdera.zikao365.bbs.database.BbsDatabase;

import java.io.File;

final class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity splashactivity) {
        activity = splashactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        String apkPath;
        switch (message.what) {
            case 0:
                // A null or empty URL means no update is offered, so startup moves on to
                // initialisation.
                if (activity.downloadUrl == null || activity.downloadUrl.equals(""))
                    activity.handler.sendEmptyMessage(1);
                else
                    activity.showUpdateDialog();
                return;

            case 1:
                ExecutorHolder.executor.execute(new InitLocalDataRunnable(this));
                return;

            case 2:
                activity.dismissProgress();
                // The payload is the downloaded package path; a null or empty path shows the
                // upgrade-failure toast and startup continues.
                apkPath = (String) message.obj;
                if (apkPath == null || apkPath.equals("")) {
                    ToastUtil.show(activity, "升级失败");
                    activity.handler.sendEmptyMessage(1);
                    return;
                } else {
                    // The package installer is opened on the file, then the database is closed
                    // before the process kills itself.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
                    activity.startActivity(intent);
                    BbsDatabase.closeDatabase();
                    Process.killProcess(Process.myPid());
                    return;
                }

            case 3:
                activity.dismissProgress();
                // A newVersionCode of 1 ends the process instead of continuing, the same rule
                // UpdateCancelListener applies when the update is declined.
                if (activity.newVersionCode == 1) {
                    Process.killProcess(Process.myPid());
                    return;
                } else {
                    activity.handler.sendEmptyMessage(1);
                    return;
                }

            case 4:
                activity.handler.sendEmptyMessage(1);
                return;

            case 5:
                activity.startNextActivity();
                activity.finish();
                return;
        }
    }

}
