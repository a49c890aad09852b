/*
 * Robolectric tests of the crop screen CroplmageAct and of how PostActivity handles a crop result.
 * Native graphics mode makes bitmaps hold real pixels, so the saved JPEG can be decoded and
 * sampled with red. touch and drag build raw MotionEvents that move the crop box through its view,
 * and DrawTest reuses them too. The box is read back from the activity's highlight fields.
 */
package com.obdera.zikao365.bbs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest extends AppTestBase {

    /**
     * Down time and event time are the same instant; only the action and coordinates vary between
     * calls.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * The thresholds allow for colours shifted by lossy JPEG encoding instead of comparing exact
     * pixel values.
     */
    static boolean red(Bitmap b, int x, int y) {
        int c = b.getPixel(x, y);
        return Color.red(c) > 180 && Color.blue(c) < 120;
    }

    /**
     * The halfway move makes the gesture arrive in two steps, and the up lands on the final point.
     */
    static void drag(View view, float x, float y, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /** The default box is moved and resized by touch; Save writes that part to path and returns it. */
    @Test
    public void movedAndResizedBoxIsSavedToPath() throws Exception {
        File file = PostTopicTest.jpeg(new File(app.getFilesDir(), "photo.jpg"), 400, 300);
        CroplmageAct crop = start(CroplmageAct.class, new Intent().putExtra("path", file.getPath()));
        settle(500);
        // For a 400x300 picture the default box is a centred 240x240 square, which leaves margins
        // of 80 on the left and 30 on top.
        assertEquals(new RectF(80, 30, 320, 270), crop.highlight.cropRect);

        Rect box = new Rect(crop.highlight.drawRect);
        // Dragging from the box's centre moves it. The distance is in screen pixels, so only a
        // range of image coordinates is asserted, with the width kept at 240.
        drag(crop.cropView, box.centerX(), box.centerY(), -box.width() / 6f, 0);
        RectF moved = crop.highlight.cropRect;
        assertTrue(moved.left < 70 && moved.left > 30);
        assertEquals(240, moved.width(), 1);

        box = new Rect(crop.highlight.getDisplayRect());
        // Dragging from the right edge resizes the box instead, pulling that edge left and
        // shrinking the width below 220.
        drag(crop.cropView, box.right, box.centerY(), -box.width() / 8f, 0);
        assertTrue(crop.highlight.cropRect.width() < 220);
        Rect chosen = new Rect();
        // The rounded box is the size Save is expected to write, within one pixel.
        crop.highlight.cropRect.round(chosen);

        crop.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertEquals(file.getPath(), shadowOf(crop).getResultIntent().getStringExtra("path"));
        assertTrue(crop.isFinishing());
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(chosen.width(), saved.getWidth(), 1);
        assertEquals(chosen.height(), saved.getHeight(), 1);
        // 200 - chosen.left maps source column 200 into the saved image. Red 8 pixels left of it
        // and none 8 pixels right of it shows the crop was taken at the box's offset, not only at
        // its size.
        assertTrue(red(saved, 200 - chosen.left - 8, 10));
        assertFalse(red(saved, 200 - chosen.left + 8, 10));
    }

    /** Discard leaves the file and returns no result; an unreadable crop result is reported. */
    @Test
    public void discardedOrUnreadableCropKeepsPicture() throws Exception {
        File file = PostTopicTest.jpeg(new File(app.getFilesDir(), "photo.jpg"), 400, 300);
        long size = file.length();
        CroplmageAct crop = start(CroplmageAct.class, new Intent().putExtra("path", file.getPath()));
        settle(500);
        // Discard gives RESULT_CANCELED and leaves the file's length unchanged.
        crop.findViewById(R.id.discard).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertEquals(size, file.length());

        PostActivity post = start(PostActivity.class, new Intent());
        // Request code 10 with a path to a missing file makes PostActivity show the crop error
        // toast and keep the photo view GONE.
        post.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("path", new File(app.getFilesDir(), "none.jpg").getPath()));
        assertEquals("图片剪切异常", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, post.findViewById(R.id.bbs_post_photo).getVisibility());
    }
}
