/*
 * Starts SplashActivity twice in one test. The first start counts as a first run: it sends the
 * analytics upload and the update check, fills the board table, makes the cache folder and opens
 * ExplanationActivity with first=true. The second start finds the first run already done and opens
 * MainFormTabAct.
 */
package com.obdera.zikao365.bbs;

import android.content.Intent;

import com.obdera.stub.AppHost;
import com.obdera.zikao365.bbs.cache.BbsConfig;
import com.obdera.zikao365.bbs.database.BbsDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.*;

public class StartupTest extends AppTestBase {

    /** Report, update check, database seeded, cache folders, the guide on a first run, then the tabs. */
    @Test
    public void firstStartOpensGuideThenLaterStartsOpenTabs() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits up to 10 s for the splash screen's background work to end in the next started
        // screen.
        Intent next = AppHost.nextStarted(10000);
        assertEquals(ExplanationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("first", false));
        assertNotNull(server.awaitRequest("/Analysis/UploadServlet", 5000));
        assertNotNull(server.awaitRequest("update", 1000));
        assertTrue(BbsDatabase.hasBoards());
        assertTrue(new File(BbsConfig.cacheDir).isDirectory());

        Robolectric.buildActivity(SplashActivity.class).setup();
        next = AppHost.nextStarted(10000);
        assertEquals(MainFormTabAct.class.getName(), next.getComponent().getClassName());
    }
}
