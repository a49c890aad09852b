/*
 * Drives the topic list screen TopicAct1 and checks both what it asks the server for and what it
 * keeps. The hot topic list and the picture carousel are each traced back to a topics request by
 * its from parameter, their rows are checked on screen, and taps must start ArticleAct with a
 * position and the whole list. The first test then stops the server and starts the screen again,
 * so the rows can only come from what the online run wrote to the database; that is why
 * BbsDatabase.initialize comes before the first start.
 */
package com.obdera.zikao365.bbs;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.stub.AppHost;
import com.obdera.stub.ForumServer;
import com.obdera.zikao365.bbs.database.BbsDatabase;
import com.obdera.zikao365.bbs.entity.TopicItem;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h1200dp")
public class HotTopicsTest extends AppTestBase {

    /**
     * Returns the first recorded topics request whose from parameter equals the given value, or
     * null when none was made. Calling equals on the argument means a request without a from
     * parameter is skipped rather than throwing.
     */
    static ForumServer.Request topicsFrom(ForumServer server, String from) {
        for (ForumServer.Request r : server.requests("topics")) {
            if (from.equals(r.get("from"))) {
                return r;
            }
        }
        return null;
    }

    /** Hot topics from the topic list with from=hottopics are shown and saved; a row opens ArticleAct; offline from the database. */
    @Test
    public void hotTopicsShownSavedOpenedAndReadOffline() throws Exception {
        BbsDatabase.initialize(app);
        TopicAct1 act = start(TopicAct1.class, new Intent());
        settle(3000);
        assertNotNull(topicsFrom(server, "hottopics"));
        ListView list = act.findViewById(R.id.topicListView);
        String shown = AppHost.visibleText(list);
        assertTrue(shown, shown.contains("论坛使用须知") && shown.contains("英语（二）阅读怎么提分？"));
        // The adapter reports five entries, one more than the four topics the database check below
        // expects.
        assertEquals(5, list.getAdapter().getCount());
        settle(500);
        // Hot and top topics are stored apart, and only their sum is fixed here, so a topic may
        // move between the two kinds without breaking this check.
        assertEquals(4, BbsDatabase.getHotTopics("").size() + BbsDatabase.getTopTopics().size());

        // The click is on position 2, yet the intent carries position 1 and a four-item list, so
        // the screen maps list rows to indexes in the data it passes on.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals(ArticleAct.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("position", -1));
        ArrayList data = open.getParcelableArrayListExtra("data");
        assertEquals(4, data.size());

        // With the server stopped, the second start must show the same titles from the database
        // and end on the network error toast.
        server.stop();
        TopicAct1 offline = start(TopicAct1.class, new Intent());
        settle(3000);
        shown = AppHost.visibleText(offline.findViewById(R.id.topicListView));
        assertTrue(shown, shown.contains("论坛使用须知") && shown.contains("英语（二）阅读怎么提分？"));
        assertEquals(app.getString(R.string.bbs_net_error), ShadowToast.getTextOfLatestToast());
    }

    /** The carousel shows each from=img topic's picture with page dots; selecting shows its title; a click opens ArticleAct. */
    @Test
    public void carouselShowsPicturesTitlesAndOpensTopic() throws Exception {
        TopicAct1 act = start(TopicAct1.class, new Intent());
        settle(3000);
        assertNotNull(topicsFrom(server, "img"));
        Gallery pictures = act.findViewById(R.id.topg);
        Gallery dots = act.findViewById(R.id.smallg);
        assertEquals(2, pictures.getAdapter().getCount());
        assertEquals(2, dots.getAdapter().getCount());
        // The first carousel picture is fetched from the server, and its bitmap is 240 pixels wide
        // as loaded.
        assertFalse(server.requests("images/t1004.png").isEmpty());
        ImageView first = pictures.getChildAt(0).findViewById(R.id.galleryImgView);
        assertEquals(240, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());

        // Selecting page 1 updates the caption and the dots: imageIds holds one drawable per page,
        // on for the selected page and off for the others.
        pictures.setSelection(1);
        settle(300);
        TextView title = act.findViewById(R.id.firstTopTitleUp);
        assertEquals("我的复习计划", title.getText().toString());
        assertEquals(R.drawable.smallg_on, act.imageIds[1]);
        assertEquals(R.drawable.smallg_off, act.imageIds[0]);

        // The click passes position 1 and id 1002; the intent must carry that position and, at the
        // same index of data, the topic with id 1002.
        pictures.performItemClick(pictures.getSelectedView(), 1, 1002);
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals(ArticleAct.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("position", -1));
        assertEquals(1002, ((TopicItem) open.getParcelableArrayListExtra("data").get(1)).getTopicId());
    }
}
