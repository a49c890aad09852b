/*
 * Checks that the application reads the stored session string in onCreate, splitting it at commas
 * into sid, uid and user name in that order. It also checks that logging out from the personal
 * screen clears the stored value, so a later onCreate starts logged out with an empty uid.
 */
package com.obdera.zikao365.bbs;

import android.content.Intent;
import android.widget.Button;

import com.obdera.zikao365.bbs.preferences.AppSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

public class SessionTest extends AppTestBase {

    /** The stored session is restored when the app starts; logging out clears it for the next start. */
    @Test
    public void sessionRestoredAndLogoutClears() throws Exception {
        AppSettings.getInstance().setUserInfo("sid-9,501,tester");
        // onCreate is called again by hand to rerun the start-up read of the stored value.
        app.onCreate();
        assertTrue(app.isLoggedIn());
        assertEquals("sid-9", app.getSid());
        assertEquals("501", app.getUid());
        assertEquals("tester", app.getUserName());

        IndividualAct personal = start(IndividualAct.class, new Intent(app, IndividualAct.class));
        settle(500);
        Button action = (Button) personal.findViewById(R.id.actionButton);
        action.performClick();
        assertEquals("已退出", ShadowToast.getTextOfLatestToast());
        assertEquals("登录", action.getText().toString());
        app.onCreate();
        assertFalse(app.isLoggedIn());
        assertEquals("", app.getUid());
    }
}
