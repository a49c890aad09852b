/*
 * Base for the Robolectric tests: each test gets a freshly started server, a reset database and
 * reset settings, plus helpers to log in, launch an activity and wait.
 */
package com.obdera.zikao365.bbs;

import android.app.Activity;
import android.content.Intent;

import com.obdera.stub.AppHost;
import com.obdera.stub.ForumServer;
import com.obdera.zikao365.bbs.database.BbsDatabase;
import com.obdera.zikao365.bbs.preferences.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** Starts the stand-in forum server for each test and opens the app's database afresh. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.TabWidgetHost.class)
public abstract class AppTestBase {

    protected ForumServer server;
    protected ModelApplication app;

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
        // The running Robolectric application, which the tests treat as ModelApplication.
        app = (ModelApplication) RuntimeEnvironment.getApplication();
        // BbsDatabase keeps its helper in a static field, which outlives the previous test's files.
        BbsDatabase.closeDatabase();
        Field helper = BbsDatabase.class.getDeclaredField("helper");
        helper.setAccessible(true);
        // Nulled through reflection because the field is private; the previous test's helper is
        // thus not carried into this one.
        helper.set(null, null);
        new BbsDatabase(app);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        BbsDatabase.closeDatabase();
        // AppSettings keeps the preferences of this test's app in static fields.
        for (String name : new String[] { "uniqueInstance", "prefs" }) {
            Field field = AppSettings.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Logs in as the stand-in's user 501 the way LoginAct leaves the session. */
    protected void login() {
        app.setSid("test-sid");
        app.setUid("501");
        app.setUserName("tester");
        app.login();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist when it
        // is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void settle(long millis) throws InterruptedException {
        // Tests call it after actions that start background tasks, with the wait in milliseconds.
        AppHost.settle(millis);
    }
}
