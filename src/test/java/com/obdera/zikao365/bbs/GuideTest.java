/*
 * Robolectric tests of the guide screen ExplanationActivity, a ViewFlipper of pages turned by
 * touch. touch sends a tap or a horizontal fling through the activity's dispatchTouchEvent.
 * AppHost.nextStarted checks whether the tab screen MainFormTabAct was started, and the first
 * extra decides whether leaving the guide opens it.
 */
package com.obdera.zikao365.bbs;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.obdera.stub.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class GuideTest extends AppTestBase {

    /**
     * Equal x values make a tap. Otherwise a move at the midpoint makes a fling lasting 20 ms at a
     * fixed height of 300.
     */
    private static void touch(ExplanationActivity guide, float fromX, float toX) {
        long t = android.os.SystemClock.uptimeMillis();
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        if (fromX != toX) {
            guide.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        }
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    /** Taps and left flings turn forward, right flings back; leaving the last page on a first run opens the tabs. */
    @Test
    public void pagesTurnAndLastPageOpensTabs() throws Exception {
        ExplanationActivity guide = start(ExplanationActivity.class,
                new Intent(app, ExplanationActivity.class).putExtra("first", true));
        ViewFlipper flipper = (ViewFlipper) guide.findViewById(R.id.view_flipper);
        // A tap and a left fling each go forward one page, and a right fling goes back one.
        touch(guide, 200, 200);
        assertEquals(1, flipper.getDisplayedChild());
        touch(guide, 400, 100);
        assertEquals(2, flipper.getDisplayedChild());
        touch(guide, 100, 400);
        assertEquals(1, flipper.getDisplayedChild());
        // Five more forward flings reach page 6, the last, without leaving the guide or starting
        // anything.
        for (int i = 0; i < 5; i++) {
            touch(guide, 400, 100);
        }
        assertEquals(6, flipper.getDisplayedChild());
        assertNull(AppHost.nextStarted(100));
        // A tap on the last page, with first set, starts the tabs and finishes the guide.
        touch(guide, 200, 200);
        assertEquals(MainFormTabAct.class.getName(), AppHost.nextStarted(1000).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    /** Back from the settings' guide only closes it; on a first run it opens the tabs. */
    @Test
    public void backLeavesGuide() throws Exception {
        ExplanationActivity guide = start(ExplanationActivity.class, new Intent(app, ExplanationActivity.class));
        // Without the first extra, back only finishes the guide and starts nothing.
        guide.onBackPressed();
        assertTrue(guide.isFinishing());
        assertNull(AppHost.nextStarted(100));
        guide = Robolectric.buildActivity(ExplanationActivity.class,
                new Intent(app, ExplanationActivity.class).putExtra("first", true)).setup().get();
        guide.onBackPressed();
        assertEquals(MainFormTabAct.class.getName(), AppHost.nextStarted(1000).getComponent().getClassName());
    }
}
