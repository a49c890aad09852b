/*
 * Tests LoginAct and the login, register and user info calls of ForumApi, and provides the helpers
 * that other tests import statically. A login sends the password to the login endpoint and then
 * asks the user info endpoint. On success the session goes into the app and AppSettings, and the
 * user becomes a recent user offered in a popup. For failures, fake starts a local HttpServer with
 * fixed XML answers and points the bbs.server system property at it, so the client talks to that
 * server until the property is changed.
 */
package com.obdera.zikao365.bbs;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obdera.zikao365.bbs.api.ForumApi;
import com.obdera.zikao365.bbs.database.BbsDatabase;
import com.obdera.zikao365.bbs.network.ResponseInfo;
import com.obdera.zikao365.bbs.preferences.AppSettings;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /** A server in place of the stand-in: answers every path ending in pairs[i] with pairs[i+1], at HTTP code. */
    static HttpServer fake(int code, String... pairs) throws Exception {
        // Port 0 lets the system choose a free port, which is read back below for the property;
        // backlog 0 takes the default.
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.createContext("/", ex -> {
            String body = "";
            // Every pair is tried, so a later matching suffix overrides an earlier one. A path
            // that matches none gets an empty body.
            for (int i = 0; i < pairs.length; i += 2) {
                if (ex.getRequestURI().getPath().endsWith(pairs[i])) {
                    body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + pairs[i + 1];
                }
            }
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            // HttpExchange takes a length of -1 as no body; any other length must equal the bytes
            // written.
            ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        s.start();
        // The property stays set after the returned server is stopped, until a test sets it again.
        System.setProperty("bbs.server", "http://127.0.0.1:" + s.getAddress().getPort() + "/bbs/");
        return s;
    }

    /**
     * Polls the condition up to 100 times with settle(100) in between. It returns quietly on
     * timeout, so callers assert afterwards.
     */
    static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            settle(100);
        }
    }

    static String toast() {
        // String.valueOf turns a missing toast into the text null rather than a null reference, so
        // comparing the result never throws.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    private String loginWith(String user, String password) throws Exception {
        LoginAct act = start(LoginAct.class, new Intent());
        type(act, R.id.login_edit_user, user);
        type(act, R.id.login_edit_password, password);
        // Resetting toasts before the click means the wait below ends only on this attempt's
        // message.
        ShadowToast.reset();
        act.findViewById(R.id.login_btn_ok).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        return toast();
    }

    /** Login, then the user info request; session in the app and AppSettings, user offered in the recent-users popup. */
    @Test
    public void loginKeepsSessionAndOffersRecentUser() throws Exception {
        app.logout();
        LoginAct act = start(LoginAct.class, new Intent());
        // With no login recorded yet, the recent-users button only shows a message.
        act.findViewById(R.id.login_moreUser).performClick();
        assertEquals("暂时还没有登录记录", toast());
        type(act, R.id.login_edit_user, "tester");
        type(act, R.id.login_edit_password, "test123");
        act.findViewById(R.id.login_btn_ok).performClick();
        until(act::isFinishing);
        assertTrue(act.isFinishing());
        assertEquals(app.getString(R.string.bbs_login_sucess), toast());

        assertEquals("test123", server.awaitRequest("/bbs/login", 1).get("passwd"));
        assertEquals("tester@example", server.awaitRequest("/bbs/userinfo", 1).get("ssouid"));
        assertTrue(app.isLoggedIn());
        assertEquals("501", app.getUid());
        assertEquals("tester", app.getUserName());
        assertFalse(app.getSid().isEmpty());
        // AppSettings keeps the sid, uid and user name joined by commas.
        assertEquals(app.getSid() + ",501,tester", AppSettings.getUserInfo());

        LoginAct again = start(LoginAct.class, new Intent());
        again.findViewById(R.id.login_moreUser).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView users = popup.getContentView().findViewById(R.id.popListView);
        assertEquals(1, users.getAdapter().getCount());
        // Choosing the only recorded user fills the name field and closes the popup.
        users.performItemClick(null, 0, 0);
        assertEquals("tester", ((EditText) again.findViewById(R.id.login_edit_user)).getText().toString());
        assertFalse(popup.isShowing());
        app.logout();
    }

    /** Empty fields, wrong password, too many devices, failed user check, network error: each its message. */
    @Test
    public void loginFailuresEachGetTheirMessage() throws Exception {
        app.logout();
        // The empty-field checks stop the login before any request, as the empty list of login
        // requests below shows.
        assertEquals(app.getString(R.string.bbs_code_input), loginWith("", "x"));
        assertEquals(app.getString(R.string.bbs_pw_input), loginWith("tester", ""));
        assertTrue(server.requests("/bbs/login").isEmpty());
        assertEquals(app.getString(R.string.bbs_login_fail), loginWith("tester", "wrong"));

        // Code -12 in the login answer has its own message.
        HttpServer s = fake(200, "login", "<ret><code>-12</code></ret>");
        assertEquals("登录的设备过多", loginWith("tester", "test123"));
        s.stop(0);
        // A login answer with code 0 and a sid, followed by user info with status 0, fails at the
        // user check.
        s = fake(200, "login", "<ret><code>0</code><sid>s1</sid></ret>", "userinfo", "<ret><status>0</status></ret>");
        assertEquals("用户验证失败", loginWith("tester", "test123"));
        s.stop(0);
        // HTTP 500 with an otherwise good body ends in the network error, even though the parser
        // reads such bodies as the next test shows.
        s = fake(500, "login", "<ret><code>0</code><sid>s1</sid></ret>");
        assertEquals(app.getString(R.string.bbs_net_error), loginWith("tester", "test123"));
        s.stop(0);
        // No failure leaves a session, stored user info or a recent user behind.
        assertFalse(app.isLoggedIn());
        assertEquals("", AppSettings.getUserInfo());
        assertNull(BbsDatabase.getRecentUsers());
    }

    /** Rules: login and submit parse the body whatever the HTTP code; user info only on 200; fields only inside ret. */
    @Test
    public void parsersAndHttpCodeGating() throws Exception {
        ForumApi api = ForumApi.getInstance();
        HttpServer s = fake(500, "login", "<ret><code>-12</code><sid>s9</sid></ret>",
                "register", "<ret><code>-9</code><msg>taken</msg></ret>",
                "userinfo", "<ret><status>1</status><uid>7</uid></ret>");
        // The ResponseInfo carries the HTTP code as its type and the parsed fields as
        // ContentValues, even at 500.
        ResponseInfo r = api.login(null, "a", "b");
        assertEquals(500, r.getType());
        assertEquals(-12, (int) ((ContentValues) r.getData()).getAsInteger("code"));
        assertEquals("s9", ((ContentValues) r.getData()).getAsString("sid"));
        r = api.submit(new HashMap<String, String>());
        assertEquals(500, r.getType());
        assertEquals("taken", ((ContentValues) r.getData()).getAsString("msg"));
        // User info on a code other than 200 yields null instead of a ResponseInfo.
        assertNull(api.getUserInfo(new HashMap<String, String>()));
        s.stop(0);

        s = fake(200, "login", "<ret><code>x</code></ret>", "register", "<code>0</code><ret/>",
                "userinfo", "<ret><status>1</status><uid>7</uid><nickname>n</nickname></ret>");
        // A code that is not a number makes the whole login parse fail, giving null.
        assertNull(api.login(null, "a", "b"));
        // Here code sits outside ret and ret is empty, so submit finds no fields and returns null.
        assertNull(api.submit(new HashMap<String, String>()));
        HashMap info = (HashMap) api.getUserInfo(new HashMap<String, String>()).getData();
        assertEquals("1", info.get("status"));
        assertEquals("7", info.get("uid"));
        s.stop(0);
    }
}
