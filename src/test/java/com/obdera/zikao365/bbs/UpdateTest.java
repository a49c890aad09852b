/*
 * Tests the update offer made at start-up. The forum server is told to offer version 9.9 with code
 * 99, SplashActivity is started, and offered polls until the offer dialog shows. The positive
 * button downloads the APK into BbsConfig.downloadDir, starts the package installer and then kills
 * the process. With force set, Cancel or a failed download kills the process and starts nothing.
 * Without force, both go on to the next screen, as does a failed update check.
 */
package com.obdera.zikao365.bbs;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.obdera.stub.AppHost;
import com.obdera.zikao365.bbs.cache.BbsConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.zip.ZipFile;

import static org.junit.Assert.*;

public class UpdateTest extends AppTestBase {

    private AlertDialog offered() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Polls up to 100 times at about 100 ms each, roughly 10 s, for a dialog that exists and
        // is showing; the assert below fails the test if none shows.
        for (int i = 0; i < 100 && !(ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()); i++) {
            settle(100);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void click(AlertDialog dialog, int button) throws Exception {
        dialog.getButton(button).performClick();
        // Settles 300 ms so the click's work queued on the main looper runs.
        settle(300);
    }

    /** The offered version's text is shown; Update downloads the APK and opens the installer. */
    @Test
    public void updateDownloadsAndInstalls() throws Exception {
        server.offerUpdate(99, "9.9", "<b>9.9</b>: 修复", false);
        AlertDialog dialog = offered();
        // The offered text is shown with its HTML tags removed.
        assertEquals("9.9: 修复", ((TextView) dialog.findViewById(R.id.update_tv_info)).getText().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent install = AppHost.nextStarted(10000);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(BbsConfig.downloadDir, "zikao365-bbs.apk");
        // The installer intent points at the downloaded file, which must be a real zip archive
        // holding README.txt.
        assertEquals(apk.getPath(), install.getData().getPath());
        assertNotNull(new ZipFile(apk).getEntry("README.txt"));
        assertNotNull(server.awaitRequest("apk/zikao365-bbs.apk", 1000));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** A forced update exits on Cancel and on a failed download. */
    @Test
    public void forcedUpdateExitsOnCancelOrFailedDownload() throws Exception {
        server.offerUpdate(99, "9.9", "必须更新", true);
        click(offered(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(AppHost.nextStarted(2000));

        ShadowProcess.clearKilledProcesses();
        AlertDialog dialog = offered();
        // Stopping the server after the dialog shows makes the download fail rather than the
        // update check.
        server.stop();
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertNull(AppHost.nextStarted(3000));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // A failed download also closes the offer dialog.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Without force, Cancel, a failed download and a failed update check all go on to the next screen. */
    @Test
    public void unforcedOrFailedCheckGoesOn() throws Exception {
        server.offerUpdate(99, "9.9", "可选更新", false);
        click(offered(), AlertDialog.BUTTON_NEGATIVE);
        assertNotNull(AppHost.nextStarted(5000));

        AlertDialog dialog = offered();
        server.stop();
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertNotNull(AppHost.nextStarted(5000));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // The server is still stopped here, so this start's update check fails, and the app must
        // still move on to a screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNotNull(AppHost.nextStarted(5000));
    }
}
