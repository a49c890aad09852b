/*
 * Tests the settings screen and the feedback screen. Settings are written with AppSettings's
 * static setters and read back both from AppSettings and from the checked state of a newly started
 * SettingActivity. The cache test seeds one file in BbsConfig.cacheDir and one recent-user row,
 * then clears both through the confirm dialog. The feedback tests switch login and the shadowed
 * network state to walk the screen's checks in order, then read what reaches the forum server.
 */
package com.obdera.zikao365.bbs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obdera.stub.ForumServer;
import com.obdera.zikao365.bbs.cache.BbsConfig;
import com.obdera.zikao365.bbs.database.BbsDatabase;
import com.obdera.zikao365.bbs.preferences.AppSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.obdera.zikao365.bbs.LoginTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    private static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static boolean checked(android.app.Activity act, int id) {
        return ((CompoundButton) act.findViewById(id)).isChecked();
    }

    /** Full screen, night mode, font size stored and shown again; cache size shown and cleared; guide; feedback. */
    @Test
    public void settingsStoredCacheClearedGuideAndFeedbackOpened() throws Exception {
        AppSettings.setFullScreen(false);
        AppSettings.setBrightMode(false);
        AppSettings.setTextSize(1);
        File pic = new File(BbsConfig.cacheDir, "p.png");
        // 1536 bytes is 1.5 KB, shown with two decimals as 1.50K.
        Files.write(pic.toPath(), new byte[1536]);
        BbsDatabase.repairUserRelation("501", "tester", "p");
        SettingActivity act = start(SettingActivity.class, new Intent());
        assertEquals("1.50K", text(act, R.id.cacheSizeText));
        // Text size 1 is the medium choice; the big size clicked below stores 2.
        assertTrue(checked(act, R.id.medium_font_size));
        act.findViewById(R.id.full_checkbox).performClick();
        act.findViewById(R.id.mode_checkbox).performClick();
        act.findViewById(R.id.big_font_size).performClick();
        assertTrue(AppSettings.isFullScreen());
        assertTrue(AppSettings.isBrightMode());
        assertEquals(2, AppSettings.getTextSize());

        act = start(SettingActivity.class, new Intent());
        assertTrue(checked(act, R.id.full_checkbox) && checked(act, R.id.mode_checkbox) && checked(act, R.id.big_font_size));
        act.findViewById(R.id.clear_button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The clearing finishes after the click returns, so the test waits for its success toast
        // before checking the results.
        until(() -> "清理缓存成功".equals(toast()));
        assertEquals("清理缓存成功", toast());
        assertEquals("0.00KB", text(act, R.id.cacheSizeText));
        assertFalse(pic.exists());
        // Clearing also empties the recent users, so getRecentUsers gives null rather than an
        // empty list.
        assertNull(BbsDatabase.getRecentUsers());
        // With nothing left to clear, the button shows 没有缓存数据 at once, with no dialog to confirm.
        act.findViewById(R.id.clear_button).performClick();
        assertEquals("没有缓存数据", toast());

        act.findViewById(R.id.guide_button).performClick();
        assertEquals(ExplanationActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        act.findViewById(R.id.about_button).performClick();
        assertEquals(Setting_Feedback.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // Puts back the values set at the start, because these settings are stored and later tests
        // would see them.
        AppSettings.setFullScreen(false);
        AppSettings.setBrightMode(false);
        AppSettings.setTextSize(1);
    }

    /** Characters left counted; login asked first; offline kept with 网络错误; then the feedback sent with text and e-mail, fields cleared. */
    @Test
    public void feedbackCountsAsksLoginThenSubmits() throws Exception {
        app.logout();
        Setting_Feedback act = start(Setting_Feedback.class, new Intent());
        // The counter ignores the outer spaces: six characters leave 294 of 300, and the request
        // later carries the trimmed text.
        type(act, R.id.backuo_content, " 很好用谢谢！ ");
        assertEquals("您还可以 输入：294字", text(act, R.id.Surplus_word));
        type(act, R.id.backuo_email, "a@b.cn");
        // Login is checked first: the fields are valid, yet a logged-out user gets the login toast
        // and LoginAct is started.
        act.findViewById(R.id.backup_button).performClick();
        assertEquals("用户没有登录，请登录", toast());
        assertEquals(LoginAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        login();
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // With no active network the submit fails with 网络错误 and keeps the typed fields; the saved
        // network info is restored afterwards.
        shadowOf(net).setActiveNetworkInfo(null);
        act.findViewById(R.id.backup_button).performClick();
        assertEquals("网络错误", toast());
        assertEquals("a@b.cn", text(act, R.id.backuo_email));
        shadowOf(net).setActiveNetworkInfo(online);
        act.findViewById(R.id.backup_button).performClick();
        // A sent submit empties both fields and resets the counter to 300.
        assertEquals("", text(act, R.id.backuo_content) + text(act, R.id.backuo_email));
        assertEquals("您还可以 输入：300字", text(act, R.id.Surplus_word));
        ForumServer.Request r = server.awaitRequest("/Analysis/FeedBackServlet", 5000);
        assertEquals("很好用谢谢！", r.get("content"));
        assertEquals("a@b.cn", r.get("email"));
        ShadowToast.reset();
        // The success toast comes only after the latest dialog closes, so the toasts are reset and
        // the wait is on that dialog.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("提交成功", toast());
        app.logout();
    }

    /** Content length checks 1-5 and over 300 refused with their messages, nothing sent. */
    @Test
    public void feedbackLengthChecks() throws Exception {
        login();
        Setting_Feedback act = start(Setting_Feedback.class, new Intent());
        // Empty, then 5 characters, then 301 each bring their own message: 1 to 5 characters are
        // too short, and over 300 is too long.
        act.findViewById(R.id.backup_button).performClick();
        assertEquals(app.getString(R.string.bbs_Post_input_content), toast());
        type(act, R.id.backuo_content, "12345");
        act.findViewById(R.id.backup_button).performClick();
        assertEquals(app.getString(R.string.bbs_backup_input_content_min), toast());
        type(act, R.id.backuo_content, new String(new char[301]).replace('\0', '字'));
        // 301 characters take the counter below zero: 300 - 301 = -1.
        assertEquals("您还可以 输入：-1字", text(act, R.id.Surplus_word));
        act.findViewById(R.id.backup_button).performClick();
        assertEquals(app.getString(R.string.bbs_backup_input_code), toast());
        settle(300);
        // After settling, no feedback request has reached the server, so all three checks stop
        // before anything is sent.
        assertTrue(server.requests("/Analysis/FeedBackServlet").isEmpty());
        app.logout();
    }
}
