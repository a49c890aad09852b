/*
 * Robolectric tests of the board tree in PlateActivity and of the board picker ChoiesPlateAct.
 * Both read boards and forums from BbsDatabase and show them in an ExpandableListView. The @Before
 * method seeds an extra board with a single forum record, so a click on that group opens or
 * returns a forum directly. click turns a packed position into the row on screen, and assertForum
 * checks the two extras that every open or result carries.
 */
package com.obdera.zikao365.bbs;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.obdera.stub.AppHost;
import com.obdera.zikao365.bbs.database.BbsDatabase;
import com.obdera.zikao365.bbs.entity.Pagination;
import com.obdera.zikao365.bbs.entity.Section;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import static android.widget.ExpandableListView.getPackedPositionForChild;
import static android.widget.ExpandableListView.getPackedPositionForGroup;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h1200dp")
public class BoardsTest extends AppTestBase {

    /**
     * Runs before each test. The tests below expect forum id 20 and this title when group 3 is
     * clicked, which are the values set here as the Pagination record's total and cursor.
     */
    @Before
    public void boardsWithOneForumBoard() {
        BbsDatabase.initialize(app);
        Section board = new Section();
        board.setId(4);
        board.setName("资料下载");
        BbsDatabase.insertBoard(board);
        Pagination forum = new Pagination();
        forum.setTotal(20);
        forum.setCursor("资料下载");
        forum.setPageSize(4);
        BbsDatabase.insertForum(forum);
    }

    /**
     * getChildAt counts only visible rows, so the flat position is offset by the first visible
     * one. The settle lets the tree lay out after the last click.
     */
    static void click(ExpandableListView list, long packed) throws InterruptedException {
        settle(200);
        int flat = list.getFlatListPosition(packed);
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
    }

    /**
     * idKey varies because TopicAct is opened with forumid while the picker returns forum_id.
     */
    static void assertForum(Intent intent, String idKey, int id, String title) {
        assertEquals(id, intent.getIntExtra(idKey, -1));
        assertEquals(title, intent.getStringExtra("forumtitle"));
    }

    /** The board tree from the database, one group open; a forum or a one-forum board opens TopicAct. */
    @Test
    public void boardTreeOpensForumTopics() throws Exception {
        PlateActivity act = start(PlateActivity.class, new Intent());
        settle(500);
        ExpandableListView list = act.findViewById(R.id.Plate_exp);
        // Four collapsed groups are shown, the last being the board seeded above.
        assertEquals("公共课 | 专业课 | 交流区 | 资料下载 | ", AppHost.visibleText(list));
        click(list, getPackedPositionForGroup(1));
        click(list, getPackedPositionForGroup(0));
        // Opening group 0 after group 1 collapses group 1, so only one group is open at a time.
        assertFalse(list.isGroupExpanded(1));
        click(list, getPackedPositionForChild(0, 1));
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals(TopicAct.class.getName(), open.getComponent().getClassName());
        assertForum(open, "forumid", 4, "高等数学");

        // The one-forum board opens TopicAct on a group click, with no child row needed.
        click(list, getPackedPositionForGroup(3));
        assertForum(shadowOf(act).getNextStartedActivity(), "forumid", 20, "资料下载");
    }

    /** The board picker returns forum_id and forumtitle for a forum or a one-forum board. */
    @Test
    public void pickerReturnsForumIdAndTitle() throws Exception {
        ChoiesPlateAct act = start(ChoiesPlateAct.class, new Intent());
        settle(500);
        ExpandableListView list = act.findViewById(R.id.Plate_exp);
        click(list, getPackedPositionForGroup(1));
        click(list, getPackedPositionForChild(1, 0));
        // Picking a child finishes the picker with RESULT_OK instead of starting TopicAct.
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertForum(shadowOf(act).getResultIntent(), "forum_id", 7, "计算机应用");

        act = start(ChoiesPlateAct.class, new Intent());
        settle(500);
        click(act.findViewById(R.id.Plate_exp), getPackedPositionForGroup(3));
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertForum(shadowOf(act).getResultIntent(), "forum_id", 20, "资料下载");
    }
}
