/*
 * Robolectric tests of a forum's topic list, TopicAct, and of the topic parser in ForumApi, run
 * against the stub ForumServer. open starts the screen for one forum and waits for its first load.
 * pull and more imitate XListView's pull-to-refresh and load-more gestures, and AttentionTest
 * reuses both. forumRequests picks out the topic requests sent from this screen, so tests can
 * count and read them in order. One test restarts the server on its own seed file to get enough
 * topics for paging.
 */
package com.obdera.zikao365.bbs;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obdera.stub.AppHost;
import com.obdera.stub.ForumServer;
import com.obdera.zikao365.bbs.api.ForumApi;
import com.obdera.zikao365.bbs.database.BbsDatabase;
import com.obdera.zikao365.bbs.entity.TopicItem;
import com.obdera.zikao365.bbs.network.ResponseInfo;
import com.obdera.zikao365.bbs.view.XListView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h1200dp")
public class ForumTopicsTest extends AppTestBase {

    /**
     * The forum id and title go in as the same extras that BoardsTest expects from the board tree.
     * The long settle covers the first network load.
     */
    static TopicAct open(int forumId, String title) throws InterruptedException {
        TopicAct act = start(TopicAct.class, new Intent().putExtra("forumid", forumId).putExtra("forumtitle", title));
        settle(2000);
        return act;
    }

    /**
     * Events go straight to onTouchEvent. The move from y 100 to 900 pulls the header far down,
     * the short settle lets it update, and the up releases it to start a refresh.
     */
    static void pull(XListView list) throws InterruptedException {
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 900, 0));
        settle(200);
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 900, 0));
        settle(2000);
    }

    /**
     * Builds the last adapter row and clicks it, which asks for the next page. A null convertView
     * makes the adapter create a fresh view.
     */
    static void more(XListView list) throws InterruptedException {
        ListAdapter rows = list.getAdapter();
        rows.getView(rows.getCount() - 1, null, list).performClick();
        settle(2000);
    }

    /**
     * from=forum separates this screen's requests from those of AttentionAct, which uses the same
     * topics endpoint.
     */
    List<ForumServer.Request> forumRequests() {
        List<ForumServer.Request> list = new ArrayList<ForumServer.Request>();
        for (ForumServer.Request r : server.requests("topics")) {
            if ("forum".equals(r.get("from"))) {
                list.add(r);
            }
        }
        return list;
    }

    /** First page of the forum, pull to refresh, a row opens ArticleAct, the action button opens PostActivity. */
    @Test
    public void forumTopicsShownRefreshedAndOpened() throws Exception {
        TopicAct act = open(12, "考试经验");
        XListView list = act.findViewById(R.id.topicListView);
        assertEquals("12", forumRequests().get(0).get("forumid"));
        assertEquals("考试经验", ((TextView) act.findViewById(R.id.titlebarTextView)).getText().toString());
        String shown = AppHost.visibleText(list);
        assertTrue(shown, shown.indexOf("我的复习计划") < shown.indexOf("论坛使用须知") && shown.contains("作者：李四"));

        pull(list);
        assertEquals(2, forumRequests().size());
        // After one pull, a second request has been sent and the list holds 4 rows.
        assertEquals(4, list.getCount());

        // View position 2 is data index 1 because the header takes position 0. The extras carry
        // the whole list and that index.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent article = shadowOf(act).getNextStartedActivity();
        assertEquals(ArticleAct.class.getName(), article.getComponent().getClassName());
        assertEquals(1, article.getIntExtra("position", -1));
        assertEquals(1001, ((TopicItem) article.getParcelableArrayListExtra("data").get(1)).getTopicId());

        // The action button opens PostActivity for the same forum id and title.
        act.findViewById(R.id.actionButton).performClick();
        Intent post = shadowOf(act).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(12, post.getIntExtra("forumid", -1));
        assertEquals("考试经验", post.getStringExtra("forumtitle"));
    }

    /** Load more by the time cursor until nums, then the same pages from the database when offline. */
    @Test
    public void loadMoreByTimeCursorUntilTotalOnlineAndOffline() throws Exception {
        // The seed holds one user and 25 topics in forum 3, with topic 2000+i posted at minute i.
        // Topic 25 is therefore the newest.
        StringBuilder seed = new StringBuilder("user|501|tester|test123|测试者\n");
        for (int i = 1; i <= 25; i++) {
            seed.append(String.format("topic|%d|3|501|2013-06-01 10:%02d:00|1|0||主题%d|内容\n", 2000 + i, i, i));
        }
        File file = File.createTempFile("seed", ".txt");
        Files.write(file.toPath(), seed.toString().getBytes("UTF-8"));
        // The server reads stub.seed only while starting, so the property is cleared at once to
        // keep later servers on their default data.
        server.stop();
        System.setProperty("stub.seed", file.getPath());
        server = AppHost.startServer();
        System.clearProperty("stub.seed");

        TopicAct act = open(3, "英语（二）");
        XListView list = act.findViewById(R.id.topicListView);
        // The 22 rows are the first 20 topics, 25 down to 6, plus two rows of the list's own.
        assertEquals(22, list.getCount());
        more(list);
        // The next request's time cursor is the time of the last topic shown, topic 6 at 10:06,
        // and it is URL-encoded on the wire.
        assertEquals("2013-06-01 10:06:00", java.net.URLDecoder.decode(forumRequests().get(1).get("time"), "UTF-8"));
        assertEquals(27, list.getCount());
        // Position 25 holds topic 1, the oldest, after the header and the 24 newer rows.
        assertEquals("主题1", ((TopicItem) list.getItemAtPosition(25)).getTitle());
        more(list);
        // With all 25 shown, more sends no request and only shows a toast.
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(2, forumRequests().size());
        // Every topic received is stored for forum 3, and the offline run below reads them back.
        assertEquals(25, BbsDatabase.countForumTopics(3));

        server.stop();
        act = open(3, "英语（二）");
        list = act.findViewById(R.id.topicListView);
        // Offline, the error toast shows, the database yields the same 22-row first page, and more
        // yields the same second page.
        assertEquals(app.getString(R.string.bbs_net_error), ShadowToast.getTextOfLatestToast());
        assertEquals(22, list.getCount());
        more(list);
        assertEquals(27, list.getCount());
        assertEquals("主题1", ((TopicItem) list.getItemAtPosition(25)).getTitle());
    }

    /** Topic list parser: status, nums and msg, and each topic's fields under the names the app reads. */
    @Test
    public void topicListParserFillsStatusTotalAndFields() {
        Map params = new HashMap();
        params.put("from", "forum");
        params.put("forumid", "12");
        // getTopics is called directly, with the page argument -1, and the stub answers for forum
        // 12.
        ResponseInfo info = ForumApi.getInstance().getTopics(params, -1);
        assertEquals(200, info.getType());
        assertEquals(1, info.getErrorCode());
        assertEquals(2, info.getStatusCode());
        assertEquals("ok", info.getMessage());
        TopicItem t = (TopicItem) ((ArrayList) info.getData()).get(0);
        // Each assertion pins the value the parser stores behind that getter, whatever the
        // getter's name suggests.
        assertEquals(1002, t.getTopicId());
        assertEquals(12, t.getForumId());
        assertEquals(-1, t.getFlag());
        assertEquals("我的复习计划", t.getTitle());
        assertEquals(502, t.getReplies());
        assertEquals("李四", t.getContent());
        assertEquals("2013-05-02 09:30:00", t.getAuthor());
        assertEquals("2013-05-02 12:30:00", t.getImageUrl());
        assertEquals(3, t.getLastTime());
        assertEquals(85, t.getPersonId());
        assertTrue(t.getExtra().endsWith("/images/t1002.png"));
    }
}
