/*
 * Handles the decline button of the update dialog: the dialog is cancelled, then a newVersionCode
 * of 1 ends the process, while any other value lets startup continue by sending type 1 to the
 * activity's handler.
 */
package com.obdera.zikao365.bbs;

import android.content.DialogInterface;
import android.os.Process;

final class UpdateCancelListener implements
        android.content.DialogInterface.OnClickListener {
    final SplashActivity activity;

    UpdateCancelListener(SplashActivity splashactivity) {
        activity = splashactivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if (activity.newVersionCode == 1)
            Process.killProcess(Process.myPid());
        else
            activity.handler.sendEmptyMessage(1);
    }

}
