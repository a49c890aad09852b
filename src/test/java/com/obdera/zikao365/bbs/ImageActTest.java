/*
 * Exercises the picture viewer ImageAct, which loads the picture named by the imgUrl extra, shows
 * it centred and keeps it in both the memory and the file cache under the digest of its URL. Pinch
 * and drag gestures change the image matrix, and a tap that does not move closes the viewer. A
 * second start with the same intent must take the picture from the cache, which a single server
 * request for it proves. A URL with no picture behind it must end in a toast and a finishing
 * activity.
 */
package com.obdera.zikao365.bbs;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.obdera.crypto.DigestUtil;
import com.obdera.zikao365.bbs.cache.BbsConfig;
import com.obdera.zikao365.bbs.cache.ImageCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;

public class ImageActTest extends AppTestBase {

    /**
     * Sends one touch event built from x,y pairs, where pointer i gets id i and the point xy[2i],
     * xy[2i+1]; two pairs make two pointers. Down time and event time are both the current uptime,
     * and the event is dispatched straight to the view.
     */
    private static void touch(ImageView v, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Returns the matrix's x scale, x translation and y translation as text, for example 1.0 40.0
     * 155.0 when unscaled and centred.
     */
    private static String placed(ImageView v) {
        float[] m = new float[9];
        v.getImageMatrix().getValues(m);
        return m[0] + " " + m[2] + " " + m[5];
    }

    /** A picture (240x160) centred on the 320x470 screen and cached; pinch, drag; a tap closes; reopened from cache. */
    @Test
    public void showsCachedPictureAndTapCloses() throws Exception {
        String url = server.root() + "images/t1002.png";
        Intent intent = new Intent(app, ImageAct.class).putExtra("imgUrl", url);
        ActivityController<ImageAct> first = Robolectric.buildActivity(ImageAct.class, intent).setup();
        ImageAct a = first.get();
        settle(1500);
        ImageView img = (ImageView) a.findViewById(R.id.imgDialog_img);
        assertEquals(View.GONE, a.findViewById(R.id.loading_prgressBar).getVisibility());
        // Centred and unscaled: (320 - 240) / 2 = 40 across and (470 - 160) / 2 = 155 down.
        assertEquals("1.0 40.0 155.0", placed(img));
        String key = DigestUtil.digest(url);
        assertNotNull(ImageCache.memoryCache.get(key).get());
        assertTrue(new File(BbsConfig.cacheDir + key).isFile());

        touch(img, MotionEvent.ACTION_DOWN, 100, 100);
        // The pointer index goes into the action's index bits, so the event reports the second
        // finger, at (200,100), going down while the first stays at (100,100).
        touch(img, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        touch(img, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
        // The fingers spread from 100 apart to 200 apart, doubling the scale around their midpoint
        // (150,100): x becomes 150 - 2 * (150 - 40) = -70, and y becomes 100 - 2 * (100 - 155) =
        // 210.
        assertEquals("2.0 -70.0 210.0", placed(img));
        touch(img, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 250, 100);
        touch(img, MotionEvent.ACTION_UP, 50, 100);
        touch(img, MotionEvent.ACTION_DOWN, 100, 100);
        // After the drag by (30,40), x becomes -70 + 30 = -40. The picture is now 320 high, so y
        // ends at (470 - 320) / 2 = 75, centred, rather than at 210 + 40.
        touch(img, MotionEvent.ACTION_MOVE, 130, 140);
        touch(img, MotionEvent.ACTION_UP, 130, 140);
        // A click after a moving gesture leaves the viewer open; only the tap below, whose down
        // and up points match, closes it.
        img.performClick();
        assertEquals("2.0 -40.0 75.0", placed(img));
        assertFalse(a.isFinishing());
        touch(img, MotionEvent.ACTION_DOWN, 100, 100);
        touch(img, MotionEvent.ACTION_UP, 100, 100);
        img.performClick();
        assertTrue(a.isFinishing());
        // The first viewer is fully destroyed, so the reopened one has to get its bitmap from the
        // caches.
        first.pause().stop().destroy();

        ImageAct again = start(ImageAct.class, intent);
        assertNotNull(((ImageView) again.findViewById(R.id.imgDialog_img)).getDrawable());
        assertFalse(again.bitmap.isRecycled());
        // There is one request in all for this picture, so the reopened viewer did not go to the
        // server.
        assertEquals(1, server.requests("t1002.png").size());
    }

    /** A picture that cannot be had is reported and the viewer closes. */
    @Test
    public void missingPictureCloses() throws Exception {
        ImageAct a = start(ImageAct.class, new Intent().putExtra("imgUrl", server.root() + "images/none.png"));
        settle(1500);
        assertEquals("抱歉，读取图片失败...", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
