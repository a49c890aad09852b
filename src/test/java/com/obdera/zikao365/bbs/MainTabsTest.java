/*
 * Tests the main tab screen MainFormTabAct and its Back handling. Back on any tab but the first
 * switches to the first tab. Back on the first tab shows a warning, and a second Back soon after
 * exits. On exit the app reports the time in use, counted from ModelApplication.startTime, to the
 * usage servlet.
 */
package com.obdera.zikao365.bbs;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.obdera.stub.AppHost;
import com.obdera.stub.ForumServer;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainTabsTest extends AppTestBase {

    /**
     * Sends a full key press, down then up, then lets the looper run so the tab switch or toast
     * takes effect.
     */
    private static void back(MainFormTabAct tabs) throws Exception {
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(200);
    }

    /** Four tabs; Back on another tab returns to the first; two Backs there exit and send the usage time. */
    @Test
    public void tabsAndDoubleBackExit() throws Exception {
        // Moving the start time 65 s back makes the reported total at least 65, however long the
        // test itself takes.
        ModelApplication.startTime = System.currentTimeMillis() - 65000;
        MainFormTabAct tabs = start(MainFormTabAct.class, null);
        TabHost host = tabs.getTabHost();
        TabWidget widget = host.getTabWidget();
        assertEquals(4, widget.getTabCount());
        assertTrue(AppHost.visibleText(widget).contains(app.getString(R.string.tab_individual)));
        host.setCurrentTab(2);
        // The third tab's content is an intent for PlateActivity. Its tab image is selected and
        // the first tab's image is not.
        ShadowTabHost.ShadowTabSpec t3 = Shadow.extract(shadowOf(host).getCurrentTabSpec());
        assertEquals(PlateActivity.class.getName(), t3.getContentAsIntent().getComponent().getClassName());
        assertTrue(widget.getChildTabViewAt(2).findViewById(R.id.tabImage).isSelected());
        assertFalse(widget.getChildTabViewAt(0).findViewById(R.id.tabImage).isSelected());

        back(tabs);
        // Back from another tab switches to tag t1 without finishing.
        assertEquals("t1", host.getCurrentTabTag());
        assertFalse(tabs.isFinishing());
        back(tabs);
        assertEquals(app.getString(R.string.click_back_button), ShadowToast.getTextOfLatestToast());
        assertFalse(tabs.isFinishing());
        back(tabs);
        assertTrue(tabs.isFinishing());
        // The usage report is waited for, since it may arrive after the activity starts finishing.
        ForumServer.Request usage = server.awaitRequest("/Analysis/UploadUseTimeServlet", 5000);
        assertTrue(Integer.parseInt(usage.get("totaltime")) >= 65);
        assertNotNull(usage.get("pkey"));
    }

    /** A second Back more than 3 s after the first only warns again. */
    @Test
    public void slowSecondBackDoesNotExit() throws Exception {
        MainFormTabAct tabs = start(MainFormTabAct.class, null);
        back(tabs);
        // 3.5 s of main looper time passes between the presses, more than the 3 s window, so the
        // second press only warns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        settle(300);
        ShadowToast.reset();
        back(tabs);
        assertEquals(app.getString(R.string.click_back_button), ShadowToast.getTextOfLatestToast());
        assertFalse(tabs.isFinishing());
    }
}
