/*
 * Tests a topic's reply list. Replies are posted straight to the forum server over HTTP as uid
 * 502, then ReplyAct is opened for that topic and its list adapter is read row by row. The adapter
 * holds one extra row above the replies and one below, and clicking that last row loads the next
 * page. The second test reads stored replies from BbsDatabase directly, then through the screen
 * after the server address is pointed at a failing path.
 */
package com.obdera.zikao365.bbs;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obdera.zikao365.bbs.database.BbsDatabase;
import com.obdera.zikao365.bbs.entity.Post;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ReplyActTest extends AppTestBase {

    /**
     * Sends act=createpost as a form body with the content URL-encoded in UTF-8; opening the input
     * stream completes the request, so the reply is stored before the test goes on.
     */
    private void reply(int topic, String content) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.root() + "reply").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("act=createpost&uid=502&topicid=" + topic + "&content="
                    + URLEncoder.encode(content, "UTF-8")).getBytes("UTF-8"));
        }
        c.getInputStream().close();
    }

    private static ReplyAct open(int topic) throws Exception {
        // Settles 1.5 s so the screen's first page request can finish and fill the list.
        ReplyAct r = start(ReplyAct.class, new Intent().putExtra("topicid", topic).putExtra("topictitle", "标题"));
        settle(1500);
        return r;
    }

    private static CharSequence row(ReplyAct r, int i) {
        // Position i + 1 skips the adapter's extra first row, so i counts replies from 0.
        View v = r.listView.getAdapter().getView(i + 1, null, r.listView);
        return ((TextView) v.findViewById(R.id.reply_item_tv_content)).getText();
    }

    private static int rows(ReplyAct r) {
        // Minus the two extra rows, one above and one below the replies.
        return r.listView.getAdapter().getCount() - 2;
    }

    /** Replies, 20 a page, newest first with inline images; more without duplicates; refresh; order. */
    @Test
    public void listsPagesRefreshesAndSwitchesOrder() throws Exception {
        // Twenty-two replies in all, r1 to r21 and then an image, so the list needs more than one
        // page of 20. Newest first, row 0 is the image, row 1 is r21 and row 19 is r3, which
        // leaves r2 and r1 for the second page.
        for (int i = 1; i <= 21; i++) {
            reply(1005, "r" + i);
        }
        reply(1005, "<img src=\"" + server.root() + "images/t1004.png\"/>");
        ReplyAct r = open(1005);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle(500);
        assertEquals(20, rows(r));
        assertEquals("r21", row(r, 1).toString());
        assertEquals("r3", row(r, 19).toString());
        assertNotNull(server.awaitRequest("images/t1004.png", 500));
        TextView shown = (TextView) r.listView.getChildAt(0).findViewById(R.id.reply_item_tv_content);
        ImageSpan[] spans = ((Spanned) shown.getText()).getSpans(0, shown.length(), ImageSpan.class);
        // The inline image is fetched from the server, and its drawable is 240 wide.
        assertEquals(240, spans[0].getDrawable().getBounds().width());

        reply(1005, "r23");
        ListAdapter list = r.listView.getAdapter();
        list.getView(list.getCount() - 1, null, r.listView).performClick();
        settle(1500);
        // r23 was posted after the first page, so offset 20 now returns r3, r2 and r1. The test
        // expects 22 rows with r2 and r1 at rows 20 and 21, which means the repeated r3 is
        // dropped.
        assertEquals("20", server.requests("posts").get(1).get("offset"));
        assertEquals(22, rows(r));
        assertEquals("r2", row(r, 20).toString());
        assertEquals("r1", row(r, 21).toString());

        reply(1005, "r24");
        // Refresh replaces the list with a new first page of 20 rows, with r24 on top.
        r.onRefresh();
        settle(1500);
        assertEquals(20, rows(r));
        assertEquals("r24", row(r, 0).toString());

        r.findViewById(R.id.actionButton).performClick();
        settle(1500);
        // The fourth posts request carries order=1, after which the oldest reply, r1, comes first
        // and the button reads 倒序.
        assertEquals("1", server.requests("posts").get(3).get("order"));
        assertEquals("r1", row(r, 0).toString());
        assertEquals("倒序", ((TextView) r.findViewById(R.id.actionButton)).getText().toString());
    }

    /** Replies kept in the database are read back in either order and shown when the replies request fails. */
    @Test
    public void offlineRepliesComeFromDatabase() throws Exception {
        open(1002);
        // The last argument picks the order: 0 gives the screen's default order, with 谢谢大家 first,
        // and 1 gives the reverse. getTitle carries the poster's nickname.
        ArrayList<Post> asc = BbsDatabase.getPosts(1002, 0, 1);
        assertEquals("计划不错，坚持下去！", asc.get(0).getContent());
        assertEquals("李四", asc.get(2).getTitle());
        assertEquals("谢谢大家", ((Post) BbsDatabase.getPosts(1002, 0, 0).get(0)).getContent());

        // Pointing bbs.server at a missing path makes the replies request fail, so the screen
        // shows the network error and falls back to the three stored replies.
        System.setProperty("bbs.server", server.root() + "gone/");
        ReplyAct r = open(1002);
        assertEquals(app.getString(R.string.bbs_net_error), ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows(r));
        assertEquals("谢谢大家", row(r, 0).toString());
    }
}
