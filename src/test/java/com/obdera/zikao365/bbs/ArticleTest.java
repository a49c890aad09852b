/*
 * Drives the topic reader from the forum 12 list: opening a topic, turning pages, inline images
 * and media, favourites, quick replies, replies through the reply screen and reading settings.
 * PageLog records every URL handed to the WebView; the tests read the page's state from those
 * javascript: calls and call the page's "demo" interface by reflection.
 */
package com.obdera.zikao365.bbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.obdera.stub.AppHost;
import com.obdera.zikao365.bbs.database.BbsDatabase;
import com.obdera.zikao365.bbs.entity.TopicItem;
import com.obdera.zikao365.bbs.preferences.AppSettings;
import com.obdera.zikao365.bbs.view.BBSWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = ArticleTest.PageLog.class)
public class ArticleTest extends AppTestBase {

    @Implements(WebView.class)
    public static class PageLog extends ShadowWebView {
        /**
         * Static, so it spans all tests; defaultSettings clears it before and after each.
         */
        static final List<String> urls = new ArrayList<String>();

        @Implementation
        protected void loadUrl(String url) {
            urls.add(url);
            // Recorded first, then passed on so the normal WebView shadow still sees the load.
            super.loadUrl(url);
        }
    }

    @Before
    @After
    public void defaultSettings() {
        // Runs both before and after each test, so every test starts from text size 1, bright mode
        // off and full screen off.
        AppSettings.setTextSize(1);
        AppSettings.setBrightMode(false);
        AppSettings.setFullScreen(false);
        PageLog.urls.clear();
    }

    private Intent fromForum12() throws Exception {
        return fromForum12(2);
    }

    private Intent fromForum12(int row) throws Exception {
        // BbsDatabase.initialize runs before the list screen starts, so the list loads against it.
        BbsDatabase.initialize(app);
        TopicAct list = start(TopicAct.class, new Intent().putExtra("forumid", 12).putExtra("forumtitle", "考试经验"));
        // Gives the list's loading task time to fill the ListView before the tap.
        settle(1500);
        ((ListView) list.findViewById(R.id.topicListView)).performItemClick(null, row, row);
        // The Intent the tap starts is returned, not run, and read starts it itself.
        return AppHost.nextStarted(2000);
    }

    private ArticleAct read(Intent intent) throws Exception {
        ArticleAct a = start(ArticleAct.class, intent);
        WebView page = (WebView) a.findViewById(R.id.webView);
        // The blank page's finish is reported by hand; through PageWebViewClient this calls
        // setInit(true), for which the topic display waits.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/blank.html");
        step(a, 0);
        return a;
    }

    private static void step(Activity a, int id) throws Exception {
        if (id != 0) {
            a.findViewById(id).performClick();
        }
        // The settle lets background tasks finish; idling the main looper a second then runs their
        // posted results and short delays.
        settle(1200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String shown(ArticleAct a) {
        return AppHost.visibleText(a.getWindow().getDecorView());
    }

    private static Object demo(WebView page, String call, String arg) throws Exception {
        // setAccessible lets the public method be invoked even when the interface's class is not
        // public.
        Object demo = shadowOf(page).getJavascriptInterface("demo");
        Method m = demo.getClass().getMethod(call, String.class);
        m.setAccessible(true);
        return m.invoke(demo, arg);
    }

    private static String pageContent(WebView page) throws Exception {
        String url = null;
        for (String u : PageLog.urls) {
            // Keeps the last setContent call, the content currently shown.
            url = u.startsWith("javascript:setContent('") ? u : url;
        }
        return (String) demo(page, "unescape", url.substring(23, url.length() - 2).replace("\\u0025", "%"));
    }

    /** The topic detail shown in the page and kept in the database; forum title, count, previous/next; counts and links of the topic turned to. */
    @Test
    public void readsTopicAndTurnsPages() throws Exception {
        ArticleAct a = read(fromForum12());
        WebView page = (WebView) a.findViewById(R.id.webView);
        // The detail request names the topic by its id.
        assertEquals("1001", server.awaitRequest("/topic", 1000).get("topicid"));
        assertTrue(shown(a), shown(a).contains("考试经验 | 2回帖"));
        assertTrue(PageLog.urls.contains("javascript:setTitle('论坛使用须知')"));
        assertTrue(PageLog.urls.contains("javascript:setPerson('来自：测试者')"));
        assertEquals("<p>欢迎来到论坛，发帖前请先阅读本须知。</p>", pageContent(page));
        assertEquals(View.VISIBLE, page.getVisibility());
        // The body is also stored in the database, read back through getSignature.
        assertEquals("<p>欢迎来到论坛，发帖前请先阅读本须知。</p>", BbsDatabase.getTopicContent(1001).getSignature());

        step(a, R.id.artical_next);
        // Topic 1001 is the last page, so next only toasts.
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        step(a, R.id.artical_pre);
        // Previous loads the topic before it, with 3 replies.
        assertTrue(PageLog.urls.contains("javascript:setTitle('我的复习计划')"));
        assertTrue(shown(a).contains("3回帖"));
        // A result code of 4 lands as lastTime of the list's first topic; the second keeps 2.
        a.onActivityResult(0, 4, null);
        assertEquals(4, ((TopicItem) a.topicList.get(0)).getLastTime());
        assertEquals(2, ((TopicItem) a.topicList.get(1)).getLastTime());
        String img = server.root() + "images/t1002.png";
        assertTrue(pageContent(page).contains("<img src=\"" + img + "\"/>"));
        // openImage starts the image viewer with the address in imgUrl.
        demo(page, "openImage", img);
        assertEquals(img, AppHost.nextStarted(500).getStringExtra("imgUrl"));
        // From here a started Intent with no matching activity fails, so the media Intent below
        // must resolve.
        shadowOf(app).checkActivities(true);
        Object demo = shadowOf(page).getJavascriptInterface("demo");
        Method media = demo.getClass().getMethod("openMedia", String.class, String.class);
        media.setAccessible(true);
        media.invoke(demo, server.root() + "a.mp3", "mp3");
        assertEquals("org.example.player", AppHost.nextStarted(500).resolveActivity(app.getPackageManager()).getPackageName());

        step(a, R.id.artical_next);
        // Only two detail requests were made over three topic displays.
        assertEquals(2, server.requests("/topic").size());
        // Topic 1001's title is the fifth URL from the end, followed by four more loads.
        assertEquals("javascript:setTitle('论坛使用须知')", PageLog.urls.get(PageLog.urls.size() - 5));
    }

    /** A body with characters from U+0100 to U+0FFF that are not letters (ˇ) reaches the page as its own text. */
    @Test
    public void bodyWithModifierLetterIsShown() throws Exception {
        String body = "<p>拼音第三声写作ˇ，如 nǐ hǎo。</p>";
        // The topic is created by a direct, URL-encoded request to the server's reply endpoint
        // before the list is opened.
        new URL(server.root() + "reply?act=createtopic&uid=503&forumid=12&subject=" + URLEncoder.encode("声调", "UTF-8")
                + "&content=" + URLEncoder.encode(body, "UTF-8")).openStream().close();
        // The new topic appears as row 1 of the list.
        ArticleAct a = read(fromForum12(1));
        assertEquals(body, pageContent((WebView) a.findViewById(R.id.webView)));
    }

    /** Favourite asks for a login first, then each answer of the favourite request gets its toast. */
    @Test
    public void favouriteAsksLoginThenAddsOnce() throws Exception {
        ArticleAct a = read(fromForum12());
        step(a, R.id.artical_collection);
        assertEquals("你还没有登录，请登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginAct.class.getName(), AppHost.nextStarted(500).getComponent().getClassName());
        login();
        step(a, R.id.artical_collection);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1001", server.awaitRequest("updatetopic", 500).get("topicid"));
        step(a, R.id.artical_collection);
        assertEquals("已经收藏过了", ShadowToast.getTextOfLatestToast());
        // With uid 999 and sid none the server's answer is a failure.
        app.setUid("999");
        app.setSid("none");
        step(a, R.id.artical_collection);
        assertEquals("收藏失败", ShadowToast.getTextOfLatestToast());
    }

    /** Quick reply with an emoticon; the count is updated on screen and in the database. */
    @Test
    public void quickReplyWithEmoticon() throws Exception {
        login();
        ArticleAct a = read(fromForum12());
        // The footer image opens the reply box; replying while it is empty only toasts.
        step(a, R.id.artical_footer_img);
        step(a, R.id.artical_reply);
        assertEquals("内容不能为空，请重新输入", ShadowToast.getTextOfLatestToast());
        EditText edit = (EditText) a.findViewById(R.id.artical_edit_content);
        edit.setText("加油");
        // Cursor after the two characters, where the emoticon code is inserted.
        edit.setSelection(2);
        step(a, R.id.artical_footer_img_face);
        GridView faces = (GridView) a.findViewById(R.id.artical_pub_faces);
        assertEquals(View.VISIBLE, faces.getVisibility());
        // Item 1 inserts [f1] at the cursor, as the request content shows.
        faces.performItemClick(faces.getAdapter().getView(1, null, faces), 1, 1);
        step(a, R.id.artical_reply);
        assertEquals("加油[f1]", server.awaitRequest("/reply", 500).get("content"));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // The reply count goes from 2 to 3, on screen and as the topic's level in the database.
        assertTrue(shown(a).contains("3回帖"));
        assertEquals(3, BbsDatabase.getTopicContent(1001).getLevel());
    }

    /** Font size, day/night and full screen are stored and applied to the page. */
    @Test
    public void readingSettingsStoredAndApplied() throws Exception {
        AppSettings.setFullScreen(true);
        ArticleAct a = read(fromForum12());
        View footer = a.findViewById(R.id.artical_footer), panel = a.findViewById(R.id.artical_setting);
        // Full screen hides both bars on opening; a double tap shows the footer, a single tap the
        // settings panel.
        assertEquals(View.GONE, footer.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.artical_titlebar).getVisibility());
        BBSWebView page = (BBSWebView) a.findViewById(R.id.webView);
        page.onDoubleTap(null);
        step(a, 0);
        assertEquals(View.VISIBLE, footer.getVisibility());
        page.onSingleTapConfirmed(null);
        step(a, 0);
        assertEquals(View.VISIBLE, panel.getVisibility());

        step(a, R.id.content_btn_font_down);
        // One step down from the default 1 reaches 0, which maps to SMALLER, and 0 is the lowest
        // step.
        assertEquals(0, AppSettings.getTextSize());
        assertEquals(WebSettings.TextSize.SMALLER, page.getSettings().getTextSize());
        step(a, R.id.content_btn_font_down);
        assertEquals("已经是最小了", ShadowToast.getTextOfLatestToast());
        step(a, R.id.content_btn_font_up);
        step(a, R.id.content_btn_font_up);
        assertEquals(2, AppSettings.getTextSize());
        assertEquals(WebSettings.TextSize.LARGER, page.getSettings().getTextSize());
        step(a, R.id.content_btn_mode);
        assertTrue(AppSettings.isBrightMode());
        // Switching the mode calls the page's night style.
        assertEquals("javascript:setStyleNight()", PageLog.urls.get(PageLog.urls.size() - 1));
        // Five idle seconds close the panel, so it hides by itself after a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** A reply with an emoticon in the reply list reloads it; its new count comes back to the topic. */
    @Test
    public void replyInListReturnsCount() throws Exception {
        login();
        ArticleAct a = read(fromForum12());
        // The action button asks for the reply list with a result, passing topic 1001.
        a.findViewById(R.id.actionButton).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1001, asked.intent.getIntExtra("topicid", 0));
        // Started by hand from the captured Intent, since Robolectric does not launch it.
        ReplyAct r = start(ReplyAct.class, asked.intent);
        step(r, R.id.reply_footer_img);
        EditText edit = (EditText) r.findViewById(R.id.reply_edit_content);
        edit.setText("顶");
        edit.setSelection(1);
        step(r, R.id.reply_footer_img_face);
        GridView faces = (GridView) r.findViewById(R.id.reply_pub_faces);
        faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
        step(r, R.id.replyBtn);
        assertEquals("顶[f0]", server.awaitRequest("/reply", 500).get("content"));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // Two posts requests: the list's first load and the reload after the reply.
        assertEquals(2, server.requests("posts").size());
        String list = AppHost.visibleText(r.listView);
        // The reloaded list begins with the first poster and has the new reply directly before
        // another poster's entry.
        assertTrue(list, list.startsWith("测试者:") && list.contains("顶[f0] | 王五:"));
        step(r, R.id.backButton);
        // Leaving the reply screen returns the new reply count, 3, as result code.
        assertEquals(3, shadowOf(r).getResultCode());
        // The result is delivered to the article by hand, which updates its count and the
        // database.
        shadowOf(a).receiveResult(asked.intent, 3, null);
        step(a, 0);
        assertTrue(shown(a).contains("3回帖"));
        assertEquals(3, BbsDatabase.getTopicContent(1001).getLevel());
    }
}
