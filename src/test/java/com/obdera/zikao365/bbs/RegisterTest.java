/*
 * Drives the registration screen under Robolectric against the test base's forum server: each
 * register call opens a fresh RegisterAct, fills the five fields, taps OK and returns the first
 * toast that follows. The first test checks the success path, the fields the server receives and
 * that the new account can log in. The second checks the local field checks, which must fail
 * before any request is sent, then the server's error codes, served by fake HTTP servers started
 * and stopped one at a time.
 */
package com.obdera.zikao365.bbs;

import android.content.ContentValues;
import android.content.Intent;

import com.obdera.stub.ForumServer;
import com.obdera.zikao365.bbs.api.ForumApi;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.obdera.zikao365.bbs.LoginTest.*;
import static org.junit.Assert.*;

public class RegisterTest extends AppTestBase {

    /**
     * The screen opened by the last register call, kept so tests can ask afterwards whether that
     * screen is finishing.
     */
    private RegisterAct act;

    private String register(String code, String pw, String again) throws Exception {
        act = start(RegisterAct.class, new Intent());
        type(act, R.id.register_edit_code, code);
        type(act, R.id.register_edit_password, pw);
        type(act, R.id.register_edit_pw_ensure, again);
        type(act, R.id.register_edit_name, "张三");
        type(act, R.id.register_edit_phone, "13800000000");
        // Reset before the click so the wait below ends on this attempt's toast and not on one
        // left over from an earlier call.
        ShadowToast.reset();
        act.findViewById(R.id.register_btn_ok).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        return toast();
    }

    /** Register with the fields typed; success closes the screen and the new user can log in. */
    @Test
    public void registerSendsFieldsAndCloses() throws Exception {
        assertEquals(app.getString(R.string.bbs_register_sucess), register("zhangsan", "abc123", "abc123"));
        assertTrue(act.isFinishing());
        ForumServer.Request r = server.awaitRequest("/bbs/register", 1);
        assertEquals("zhangsan", r.get("username"));
        assertEquals("abc123", r.get("passwd"));
        assertEquals("张三", r.get("realname"));
        assertEquals("13800000000", r.get("mobile"));
        assertEquals("ucRegister", r.get("cmd"));
        // A login with the same name and password gives code 0 in its ContentValues, which shows
        // the server now holds the account.
        assertEquals(0, (int) ((ContentValues) ForumApi.getInstance().login(null, "zhangsan", "abc123").getData())
                .getAsInteger("code"));
    }

    /** Field checks in order, name taken (-2, -9), illegal name, network error; the screen stays. */
    @Test
    public void registerChecksAndServerCodes() throws Exception {
        assertEquals(app.getString(R.string.bbs_code_input), register("", "a", "a"));
        assertEquals(app.getString(R.string.bbs_pw_input), register("u", "", "a"));
        assertEquals(app.getString(R.string.bbs_pwensure_input), register("u", "a", ""));
        assertEquals(app.getString(R.string.bbs_psw_error), register("u", "a", "b"));
        // Four refused attempts and still no register request: these checks run on the device
        // before anything is sent.
        assertTrue(server.requests("/bbs/register").isEmpty());
        assertEquals("用户名已存在", register("lisi", "x1", "x1"));
        assertFalse(act.isFinishing());

        // Code -9 gives the same name-taken message as the code the forum server returned for the
        // taken name above.
        HttpServer s = fake(200, "register", "<ret><code>-9</code></ret>");
        assertEquals("用户名已存在", register("u", "a", "a"));
        s.stop(0);
        s = fake(200, "register", "<ret><code>-1</code></ret>");
        assertEquals("用戶名非法", register("u", "a", "a"));
        s.stop(0);
        // A 502 status gives the network error even though the body carries code 0, so the status
        // decides before the body is read.
        s = fake(502, "register", "<ret><code>0</code></ret>");
        assertEquals(app.getString(R.string.bbs_net_error), register("u", "a", "a"));
        assertFalse(act.isFinishing());
        s.stop(0);
    }
}
