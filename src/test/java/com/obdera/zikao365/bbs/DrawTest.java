/*
 * Robolectric tests of DrawActivity, which opens a picture from path, takes strokes, and saves
 * either a cut selection or the whole picture back to that path. open writes a fresh 200x150 JPEG
 * into the file field and starts the screen. canvas finds the DrawView in the window, drag feeds
 * it a gesture through CropTest's helper, and press clicks a button. Pixels are checked with
 * CropTest.red under native graphics mode.
 */
package com.obdera.zikao365.bbs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawTest extends AppTestBase {

    /**
     * Set by every open call, so it always points at the picture of the screen opened most
     * recently.
     */
    private File file;

    private DrawActivity open() throws Exception {
        file = PostTopicTest.jpeg(new File(app.getFilesDir(), "draw.jpg"), 200, 150);
        DrawActivity draw = start(DrawActivity.class, new Intent().putExtra("path", file.getPath()));
        settle(200);
        return draw;
    }

    /**
     * Searches depth-first under the given view and returns the first DrawView met, or null when
     * there is none.
     */
    private static View canvas(View view) {
        if (view instanceof DrawView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = canvas(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Takes end points rather than offsets. Idling the main looper runs anything the view posted
     * before the next step.
     */
    private static void drag(DrawActivity draw, float x, float y, float x2, float y2) {
        View view = canvas(draw.getWindow().getDecorView());
        CropTest.drag(view, x, y, x2 - x, y2 - y);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Asserts the button is shown first, so a test fails on a hidden button instead of clicking
     * it.
     */
    private static void press(DrawActivity draw, int id) {
        View button = draw.findViewById(id);
        assertTrue(button.isShown());
        button.performClick();
    }

    /** A stroke is drawn, a selection cut and saved to path; the whole picture exported; close. */
    @Test
    public void strokesAreCutSavedAndExported() throws Exception {
        DrawActivity draw = open();
        // Draws a diagonal stroke from (120,20) to (180,80), then uses cut_cope to select from
        // (110,10) to (190,90).
        drag(draw, 120, 20, 180, 80);
        press(draw, R.id.faq_draw_cut_cope);
        drag(draw, 110, 10, 190, 90);
        press(draw, R.id.faq_draw_save);
        assertEquals(Activity.RESULT_OK, shadowOf(draw).getResultCode());
        assertEquals(file.getPath(), shadowOf(draw).getResultIntent().getStringExtra("path"));
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // Only the 80x80 selection is saved. Its centre (40,40) is (150,50) on the picture, which
        // lies on the stroke, while (70,10) is (180,20), which lies off it.
        assertEquals(80, saved.getWidth());
        assertEquals(80, saved.getHeight());
        assertTrue(CropTest.red(saved, 40, 40));
        assertFalse(CropTest.red(saved, 70, 10));

        draw = open();
        View view = canvas(draw.getWindow().getDecorView());
        CropTest.touch(view, MotionEvent.ACTION_DOWN, 120, 20);
        CropTest.touch(view, MotionEvent.ACTION_MOVE, 150, 50);
        CropTest.touch(view, MotionEvent.ACTION_MOVE, 180, 80);
        // The drawing cache already shows the stroke before the finger lifts.
        assertTrue(CropTest.red(view.getDrawingCache(), 150, 50));
        CropTest.touch(view, MotionEvent.ACTION_UP, 180, 80);
        // out exports the whole 200-wide picture, with both the stroke and, at (20,100), red that
        // was already in the picture.
        press(draw, R.id.faq_draw_out);
        assertEquals(Activity.RESULT_OK, shadowOf(draw).getResultCode());
        saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(200, saved.getWidth());
        assertTrue(CropTest.red(saved, 150, 50));
        assertTrue(CropTest.red(saved, 20, 100));
        assertFalse(CropTest.red(saved, 180, 20));

        draw = open();
        press(draw, R.id.faq_draw_clear);
        // clear finishes the screen with result code 6.
        assertEquals(6, shadowOf(draw).getResultCode());
        assertTrue(draw.isFinishing());
    }

    /** A save with no selection, or one past the edge, keeps the screen open for another selection. */
    @Test
    public void refusedSelectionCanBeDoneAgain() throws Exception {
        DrawActivity draw = open();
        long size = file.length();
        // With no selection yet, save leaves the screen open.
        press(draw, R.id.faq_draw_save);
        assertFalse(draw.isFinishing());
        press(draw, R.id.faq_draw_cut);
        // A selection from (50,50) to (-30,100) crosses the left edge, so save refuses with a
        // toast and leaves the file as it was.
        drag(draw, 50, 50, -30, 100);
        press(draw, R.id.faq_draw_save);
        assertEquals("裁剪超出边框", ShadowToast.getTextOfLatestToast());
        assertFalse(draw.isFinishing());
        assertEquals(size, file.length());
        // A selection from (20,30) to (120,90) lies inside the picture, so it is accepted and
        // saved 100 wide.
        drag(draw, 20, 30, 120, 90);
        press(draw, R.id.faq_draw_save);
        assertTrue(draw.isFinishing());
        assertEquals(100, BitmapFactory.decodeFile(file.getPath()).getWidth());
    }
}
