/*
 * Checks crash reporting against the test server: an uncaught exception is posted as a JSON report
 * and kills the process, while reports that fail to go out gather in log.txt as a JSON array until
 * the next SplashActivity start sends them in one request and deletes the file.
 */
package com.obdera.analysis;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import com.obdera.stub.AppHost;
import com.obdera.stub.ForumServer;
import com.obdera.zikao365.bbs.AppTestBase;
import com.obdera.zikao365.bbs.SplashActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ReportsTest extends AppTestBase {

    /** An uncaught exception is sent as a report and the process ends. */
    @Test
    public void crashIsReported() throws Exception {
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(),
                new RuntimeException("outer", new IllegalStateException("boom")));
        ForumServer.Request report = server.awaitRequest("/Analysis/LogServlet", 5000);
        // The content parameter holds a JSON object whose logs array carries one entry per report.
        JSONObject log = new JSONObject(report.get("content")).getJSONArray("logs").getJSONObject(0);
        assertTrue(log.getString("report").contains("outer"));
        assertTrue(log.getString("report").contains("IllegalStateException: boom"));
        assertEquals("1.0", log.getString("version"));
        assertNotNull(report.get("deviceid"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(new File(app.getFilesDir(), "log.txt").exists());
    }

    /** Reports that cannot be sent (no network, server down) are kept in log.txt and sent at the next start. */
    @Test
    public void unsentReportsAreKeptAndResent() throws Exception {
        File logFile = new File(app.getFilesDir(), "log.txt");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the report is written to log.txt before sendReport returns, which
        // the next line reads at once.
        shadowOf(cm).setActiveNetworkInfo(null);
        AnalysisReporter.sendReport(app, "first crash");
        assertEquals(1, new JSONArray(new String(Files.readAllBytes(logFile.toPath()))).length());

        shadowOf(cm).setActiveNetworkInfo(network);
        // Network is back but the server is down, so this send fails in the background and is
        // appended to the file later.
        server.stop();
        AnalysisReporter.sendReport(app, "second crash");
        // Polls up to 50 times 100 ms, 5 seconds, for the second report to land.
        for (int i = 0; i < 50 && !new String(Files.readAllBytes(logFile.toPath())).contains("second"); i++) {
            Thread.sleep(100);
        }
        assertEquals(2, new JSONArray(new String(Files.readAllBytes(logFile.toPath()))).length());

        // Assigned to server so that the @After method stops this new instance.
        server = AppHost.startServer();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ForumServer.Request resent = server.awaitRequest("/Analysis/LogServlet", 5000);
        JSONArray logs = new JSONObject(resent.get("content")).getJSONArray("logs");
        // Both stored reports go out in one request, oldest first.
        assertEquals("first crash", logs.getJSONObject(0).getString("report"));
        assertEquals("second crash", logs.getJSONObject(1).getString("report"));
        // Deletion happens after the send, so it is polled for too.
        for (int i = 0; i < 50 && logFile.exists(); i++) {
            Thread.sleep(100);
        }
        assertFalse(logFile.exists());
    }
}
