/*
 * Tests the personal centre screen IndividualAct. Its list shows the signed-in user's topics,
 * replies or favourites behind a header and a load-more footer, and it pages by an offset of 20
 * per request. The helpers read the list through its HeaderViewListAdapter: the wrapped adapter
 * gives the row count, adapter positions are shifted by one for the header, and the last position
 * is the footer. Each list is also written to BbsDatabase per kind and uid, so a later run against
 * an unreachable server can show the same rows. The last test checks those database rules
 * directly.
 */
package com.obdera.zikao365.bbs;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.zikao365.bbs.api.ForumApi;
import com.obdera.zikao365.bbs.database.BbsDatabase;
import com.obdera.zikao365.bbs.entity.TopicItem;
import com.obdera.zikao365.bbs.preferences.AppSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static com.obdera.zikao365.bbs.LoginTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class IndividualTest extends AppTestBase {

    /**
     * Builds a map from alternating keys and values. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its last value.
     */
    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    private static HeaderViewListAdapter rows(Activity act) {
        return (HeaderViewListAdapter) ((ListView) act.findViewById(R.id.individualListView)).getAdapter();
    }

    /**
     * A list with no adapter yet counts as zero rows. Only the wrapped adapter is counted, so the
     * header and footer are left out.
     */
    private static int count(Activity act) {
        return rows(act) == null ? 0 : rows(act).getWrappedAdapter().getCount();
    }

    /**
     * Position row + 1 skips the header. The row view is built fresh, with a null convertView,
     * just to read its title.
     */
    private static String title(Activity act, int row) {
        ListView list = act.findViewById(R.id.individualListView);
        return ((TextView) rows(act).getView(row + 1, null, list).findViewById(R.id.topic_item_tv_title))
                .getText().toString();
    }

    private static void more(Activity act) {
        ListView list = act.findViewById(R.id.individualListView);
        // The last position of the wrapping adapter is the footer, and clicking it asks for the
        // next page.
        rows(act).getView(rows(act).getCount() - 1, null, list).performClick();
    }

    /**
     * Polls through until for exactly n rows, then asserts, so a timeout fails with both counts
     * shown.
     */
    private static void waitRows(Activity act, int n) throws Exception {
        until(() -> count(act) == n);
        assertEquals(n, count(act));
    }

    /** My topics paged by offset (three pages), refresh; my replies, my favourites; all kept and read back offline. */
    @Test
    public void myListsPageRefreshAndStayInDatabase() throws Exception {
        ForumApi api = ForumApi.getInstance();
        // Forty new topics for uid 501 are created through the API before the screen starts. Pages
        // one and two are then all new topics (20 each), and a third, short page of 2 brings the
        // total to 42.
        for (int i = 0; i < 40; i++) {
            api.replyTopic(map("act", "createtopic", "uid", "501", "forumid", "12", "subject", "新帖" + i,
                    "content", "内容"));
        }
        api.updateTopic(map("uid", "501", "topicid", "1005"));
        BbsDatabase.initialize(app);
        login();
        IndividualAct act = start(IndividualAct.class, new Intent());
        waitRows(act, 20);
        assertTrue(title(act, 0).startsWith("新帖"));
        // The first topics request names the list, the user and offset 0; the next page's request
        // has offset 20.
        assertEquals(Arrays.asList("mytopics", "501", "0"), Arrays.asList(server.requests("topics").get(0).get("from"),
                server.requests("topics").get(0).get("uid"), server.requests("topics").get(0).get("offset")));
        more(act);
        waitRows(act, 40);
        assertEquals("20", server.requests("topics").get(1).get("offset"));
        more(act);
        waitRows(act, 42);
        assertEquals("论坛使用须知", title(act, 41));
        // Resetting toasts first means the no-more message can only come from this click.
        ShadowToast.reset();
        more(act);
        assertEquals("没有更多了", toast());
        // Refresh drops the loaded pages and shows the first 20 rows again.
        act.onRefresh();
        waitRows(act, 20);

        act.findViewById(R.id.individual_tv_myReply).performClick();
        waitRows(act, 2);
        // Index 4 follows the three page requests and the refresh.
        assertEquals("myposts", server.requests("topics").get(4).get("from"));
        act.findViewById(R.id.individual_tv_myCollection).performClick();
        waitRows(act, 1);
        assertEquals("计算机应用上机考试心得", title(act, 0));
        // The favourite may be stored later, so it is polled for. Kinds 0, 1 and 2 hold all 42
        // topics, the 2 replies and the 1 favourite of user 501.
        until(() -> BbsDatabase.countUserRecords(2, "501") == 1);
        assertEquals(42, BbsDatabase.countUserRecords(0, "501"));
        assertEquals(2, BbsDatabase.countUserRecords(1, "501"));

        // With the server address pointing at a port nothing answers on, the new screen shows the
        // network error toast. It still pages 20 then 40 rows, and 2 replies, from the database.
        System.setProperty("bbs.server", "http://127.0.0.1:1/bbs/");
        ShadowToast.reset();
        act = start(IndividualAct.class, new Intent());
        waitRows(act, 20);
        assertEquals(app.getString(R.string.bbs_net_error), toast());
        more(act);
        waitRows(act, 40);
        act.findViewById(R.id.individual_tv_myReply).performClick();
        waitRows(act, 2);
    }

    /** Logged out asks to log in; login for result loads the list; logout clears session and list. */
    @Test
    public void loginAndLogoutFromPersonalCentre() throws Exception {
        app.logout();
        IndividualAct act = start(IndividualAct.class, new Intent());
        assertEquals("请先登录", toast());
        Button action = act.findViewById(R.id.actionButton);
        assertEquals("登录", action.getText().toString());
        action.performClick();
        ShadowActivity.IntentForResult login = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(LoginAct.class.getName(), login.intent.getComponent().getClassName());
        // Request code 0 is the code under which the login result is sent back below.
        assertEquals(0, login.requestCode);

        login();
        // The stored user info is the sid, uid and name joined by commas.
        AppSettings.setUserInfo("test-sid,501,tester");
        // Returning RESULT_OK for the login request makes the screen load the user's topics.
        shadowOf(act).receiveResult(login.intent, Activity.RESULT_OK, null);
        waitRows(act, 2);
        assertEquals("退出", action.getText().toString());
        act.findViewById(R.id.individual_tv_myCollection).performClick();
        // The empty-favourites message comes after a request, so it is polled for.
        until(() -> "暂时未收藏任何帖子".equals(toast()));
        assertEquals("暂时未收藏任何帖子", toast());

        act.findViewById(R.id.individual_tv_myBbs).performClick();
        waitRows(act, 2);
        // The same button now logs out: the list empties, the session ends and the stored user
        // info becomes an empty string.
        action.performClick();
        assertEquals(0, count(act));
        assertFalse(app.isLoggedIn());
        assertEquals("", AppSettings.getUserInfo());
        assertEquals("登录", action.getText().toString());
    }

    /** Rules: recent users newest first without duplicates; member lists kept per list and user, no duplicates, paged. */
    @Test
    public void recentUsersAndMemberLists() throws Exception {
        // With nothing recorded, getRecentUsers returns null, not an empty list.
        assertNull(BbsDatabase.getRecentUsers());
        BbsDatabase.repairUserRelation("502", "lisi", "p2");
        BbsDatabase.repairUserRelation("501", "tester", "p1");
        // The pause of just over a second puts the second record of 502 clearly later, so lisi
        // comes first and appears only once.
        Thread.sleep(1100);
        BbsDatabase.repairUserRelation("502", "lisi", "p2");
        assertEquals(Arrays.asList("lisi", "tester"), BbsDatabase.getRecentUsers());

        ArrayList list = new ArrayList();
        for (int id = 1; id <= 3; id++) {
            TopicItem t = new TopicItem();
            t.setTopicId(id);
            t.setForumId(12);
            t.setTitle("t" + id);
            // addTime is set to a name and imageUrl to a time; the read at the end returns both
            // unchanged in the same fields.
            t.setViews(501);
            t.setAddTime("测试者");
            t.setImageUrl("2013-05-0" + id + " 10:00:00");
            list.add(t);
        }
        BbsDatabase.saveMemberTopics(list, 501);
        // Saving the same list twice for 501 still leaves three rows, so duplicates are not added.
        BbsDatabase.saveMemberTopics(list, 501);
        // Favourites are kept per user: the favourite of 502 does not count for 501.
        BbsDatabase.saveMemberFavorites(new ArrayList(list.subList(0, 1)), 502);
        assertEquals(3, BbsDatabase.countUserRecords(0, "501"));
        assertEquals(0, BbsDatabase.countUserRecords(1, "501"));
        assertEquals(0, BbsDatabase.countUserRecords(2, "501"));
        assertEquals(1, BbsDatabase.countUserRecords(2, "502"));
        // The last argument skips rows. With three rows stored, skipping one leaves two, and they
        // start at t2.
        List page = BbsDatabase.getUserTopics(0, "501", 1);
        assertEquals(2, page.size());
        TopicItem second = (TopicItem) page.get(0);
        assertEquals("t2", second.getTitle());
        assertEquals("2013-05-02 10:00:00", second.getImageUrl());
        assertEquals("测试者", second.getAddTime());
    }
}
