/*
 * Robolectric tests of the followed-forums screen, AttentionAct, run against the stub ForumServer
 * that the base class holds as server. Each test initialises BbsDatabase, logs in where needed and
 * starts the activity. It then works the forum-choice tree, an ExpandableListView, through row,
 * box and expand, and the topic list through ForumTopicsTest's pull and more helpers. requests
 * keeps only the topic requests sent from this screen, so tests count and read them in order.
 * Every action that goes over the network is followed by a settle before anything is asserted.
 */
package com.obdera.zikao365.bbs;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obdera.stub.AppHost;
import com.obdera.stub.ForumServer;
import com.obdera.zikao365.bbs.database.BbsDatabase;
import com.obdera.zikao365.bbs.entity.TopicItem;
import com.obdera.zikao365.bbs.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.List;

import static android.widget.ExpandableListView.getPackedPositionForChild;
import static android.widget.ExpandableListView.getPackedPositionForGroup;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen qualifier gives the lists room to lay out their rows, because the helpers can
 * only reach rows that are on screen.
 */
@Config(qualifiers = "h1200dp")
public class AttentionTest extends AppTestBase {

    /**
     * Turns a packed group or child position into the view on screen. getChildAt indexes only
     * laid-out rows, so the flat position is shifted by the first visible position. The short
     * settle lets the list lay out after the previous click.
     */
    static View row(ExpandableListView list, long packed) throws InterruptedException {
        settle(200);
        return list.getChildAt(list.getFlatListPosition(packed) - list.getFirstVisiblePosition());
    }

    static CheckBox box(ExpandableListView list, long packed, int id) throws InterruptedException {
        return row(list, packed).findViewById(id);
    }

    /**
     * A click on a group row makes the ExpandableListView toggle that group open, which brings its
     * child checkboxes into view for box.
     */
    static void expand(ExpandableListView list, int group) throws InterruptedException {
        long packed = getPackedPositionForGroup(group);
        list.performItemClick(row(list, packed), list.getFlatListPosition(packed), 0);
    }

    /**
     * Only requests with from=myinterestforums count, so requests from other screens never shift
     * the indexes the tests read.
     */
    List<ForumServer.Request> requests() {
        List<ForumServer.Request> list = server.requests("topics");
        list.removeIf(r -> !"myinterestforums".equals(r.get("from")));
        return list;
    }

    /** Logged out, a login button; chosen forums stored in MEMBER_*; their topics with refresh and more; a row opens ArticleAct. */
    @Test
    public void followedForumsChosenListedAndOpened() throws Exception {
        BbsDatabase.initialize(app);
        AttentionAct act = start(AttentionAct.class, new Intent());
        Button action = act.findViewById(R.id.actionButton);
        assertEquals("关注", ((TextView) act.findViewById(R.id.titlebarTextView)).getText().toString());
        assertEquals("登录", action.getText().toString());
        // Logged out, the action button leads to LoginAct instead of showing the tree.
        action.performClick();
        assertEquals(LoginAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        login();
        act = start(AttentionAct.class, new Intent());
        action = act.findViewById(R.id.actionButton);
        ExpandableListView tree = act.findViewById(R.id.attentionSetListView);
        assertEquals("设置关注", ((TextView) act.findViewById(R.id.titlebarTextView)).getText().toString());
        // Ticking group 0 takes every forum of that board, while one child of group 1 takes only
        // that forum. The stored ids 3,4,5,7 and the two board flags below check both paths.
        box(tree, getPackedPositionForGroup(0), R.id.groupCheck).performClick();
        expand(tree, 1);
        box(tree, getPackedPositionForChild(1, 0), R.id.childCheck).performClick();
        action.performClick();
        // Saving writes MEMBER_* and then fetches topics, so the wait covers that network round
        // trip.
        settle(2000);
        assertEquals("3,4,5,7", BbsDatabase.getMemberForumIds("501"));
        assertTrue(BbsDatabase.isMemberBoard(1, "501"));
        assertFalse(BbsDatabase.isMemberBoard(2, "501"));
        // The topic request sends the same comma-separated ids that were stored.
        assertEquals("3,4,5,7", requests().get(0).get("forumid"));
        XListView list = act.findViewById(R.id.myAttentionListView);
        String shown = AppHost.visibleText(list);
        // Topics of all chosen forums share one list in the server's order, checked by where each
        // title falls in the visible text.
        assertTrue(shown, shown.indexOf("计算机应用上机考试心得") < shown.indexOf("高数极限题求解")
                && shown.indexOf("高数极限题求解") < shown.indexOf("英语（二）阅读怎么提分？"));

        ForumTopicsTest.pull(list);
        // One pull sends exactly one new request.
        assertEquals(2, requests().size());
        assertEquals(5, list.getCount());
        ForumTopicsTest.more(list);
        // When everything is already shown, more only shows a toast and sends nothing, so the
        // request count stays at 2.
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(2, requests().size());

        // List position 3 is data index 2 because the list shows a header row first. The extras
        // carry the whole topic list and the index into it.
        list.performItemClick(list.getChildAt(3), 3, 3);
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals(ArticleAct.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("position", -1));
        assertEquals(1003, ((TopicItem) open.getParcelableArrayListExtra("data").get(2)).getTopicId());
    }

    /** Back on the screen after a further page, the list starts again from the first page. */
    @Test
    public void returningAfterMoreLoadsFirstPage() throws Exception {
        BbsDatabase.initialize(app);
        login();
        // Follows forum 7 under board 2 and posts 20 topics there through the stub's reply
        // endpoint, so the first page leaves more to load.
        BbsDatabase.addMemberForum(2, 7, "501");
        for (int i = 0; i < 20; i++) {
            new URL(server.root() + "reply?act=createtopic&uid=501&forumid=7&subject=t" + i + "&content=c").openStream().close();
        }
        // buildActivity keeps the controller so that the same activity can be paused and resumed
        // below.
        ActivityController<AttentionAct> screen = Robolectric.buildActivity(AttentionAct.class, new Intent()).setup();
        settle(2000);
        XListView list = screen.get().findViewById(R.id.myAttentionListView);
        ForumTopicsTest.more(list);
        // The second request, for a further page, carries a time cursor.
        assertNotNull(requests().get(1).get("time"));
        // Resuming reloads the list, and the third request has no time parameter, so it asks for
        // the first page again.
        screen.pause().resume();
        settle(2000);
        assertNull(requests().get(2).get("time"));
    }

    /** The saved choice reopens the list and ticks the tree; unticking removes it from MEMBER_*; offline rows from the database. */
    @Test
    public void savedChoiceTickedChangedAndReadOffline() throws Exception {
        BbsDatabase.initialize(app);
        login();
        // Stores a saved choice: board 1 as a whole, forums 3, 4 and 5 under board 1, and forum 7
        // under board 2. This matches what the first test saves through the tree.
        BbsDatabase.insertMemberBoard(1, "501");
        for (int forum : new int[] {3, 4, 5, 7}) {
            BbsDatabase.addMemberForum(forum < 7 ? 1 : 2, forum, "501");
        }
        AttentionAct act = start(AttentionAct.class, new Intent());
        settle(2000);
        // With a saved choice, the screen opens straight on the topic list under its own title and
        // requests those forums.
        assertEquals("我的关注", ((TextView) act.findViewById(R.id.titlebarTextView)).getText().toString());
        assertEquals("3,4,5,7", requests().get(0).get("forumid"));

        act.findViewById(R.id.actionButton).performClick();
        ExpandableListView tree = act.findViewById(R.id.attentionSetListView);
        CheckBox board = box(tree, getPackedPositionForGroup(0), R.id.groupCheck);
        // The tree reflects MEMBER_*. Board 1 is ticked as a group and board 2 is not, since only
        // its first child is stored.
        assertTrue(board.isChecked());
        assertFalse(box(tree, getPackedPositionForGroup(1), R.id.groupCheck).isChecked());
        expand(tree, 1);
        assertTrue(box(tree, getPackedPositionForChild(1, 0), R.id.childCheck).isChecked());
        assertFalse(box(tree, getPackedPositionForChild(1, 1), R.id.childCheck).isChecked());
        // Unticking the group drops board 1 and its forums, leaving 7 both in the store and in the
        // next request.
        box(tree, getPackedPositionForGroup(0), R.id.groupCheck).performClick();
        act.findViewById(R.id.actionButton).performClick();
        settle(2000);
        assertEquals("7", BbsDatabase.getMemberForumIds("501"));
        assertFalse(BbsDatabase.isMemberBoard(1, "501"));
        assertEquals("7", requests().get(1).get("forumid"));

        // With the server stopped, the restart shows the network error toast and fills the list
        // from the database. The check requires one stored title to show and another not to.
        server.stop();
        act = start(AttentionAct.class, new Intent());
        settle(2000);
        assertEquals(app.getString(R.string.bbs_net_error), ShadowToast.getTextOfLatestToast());
        String shown = AppHost.visibleText(act.findViewById(R.id.myAttentionListView));
        assertTrue(shown, shown.contains("计算机应用上机考试心得") && !shown.contains("高数极限题求解"));
    }
}
