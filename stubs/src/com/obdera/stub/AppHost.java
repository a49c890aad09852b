/*
 * Sets up the Robolectric device the app runs on, then runs the app from its splash screen,
 * opening each screen it starts, up to ten, and printing each screen's class and visible text.
 * startServer starts ForumServer and routes bbs.server and the HTTP proxy to it. It also grants
 * every requested permission, mounts external storage, and registers a media provider and an mp3
 * player. settle and nextStarted drive the main looper for the tests.
 */
package com.obdera.stub;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.obdera.zikao365.bbs.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTabHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Android device: the host's part of the README's start command. It starts the
 * stand-in forum server, points the app at it (bbs.server, and the proxy settings for the
 * analytics requests), grants the manifest's permissions as an install with targetSdk 16 would,
 * mounts external storage and provides the media provider and a music player, then starts ModelApplication and
 * SplashActivity in Robolectric and follows every screen the app opens, running the main looper
 * and waiting for the app's background work, printing each screen and its visible text. Tests use
 * the same pieces.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.TabWidgetHost.class)
public class AppHost {

    /** Robolectric's TabHost keeps tab indicators on the host; a device puts them in the TabWidget. */
    @Implements(TabHost.class)
    public static class TabWidgetHost extends ShadowTabHost {
        @RealObject TabHost host;

        @Implementation
        protected void addTab(TabHost.TabSpec spec) {
            super.addTab(spec);
            View indicator = host.getChildAt(host.getChildCount() - 1);
            host.removeView(indicator);
            host.getTabWidget().addView(indicator);
        }
    }

    /** Below targetSdk 30 a device has the camera's file uri scanned by the media provider. */
    public static class MediaScan extends ContentProvider {
        public boolean onCreate() { return true; }
        public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
        /**
         * A real media provider answers queries with a cursor and keeps the rows inserted into it;
         * this one returns null and stores nothing.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Starts the stand-in and points the app at it, on a device with its SD card, media provider and music player. */
    public static ForumServer startServer() throws Exception {
        ForumServer server = ForumServer.start(0);
        System.setProperty("bbs.server", server.root());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Application app = RuntimeEnvironment.getApplication();
        String[] perms = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(perms);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScan.class, "media");
        // A music player that takes mp3 links; the stock music app is not on this device.
        ComponentName player = new ComponentName("org.example.player", "org.example.player.PlayActivity");
        IntentFilter audio = new IntentFilter(Intent.ACTION_VIEW, "audio/mp3");
        audio.addCategory(Intent.CATEGORY_DEFAULT);
        audio.addDataScheme("http");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(player);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(player, audio);
        return server;
    }

    /** Runs the main looper while background work goes on, for about the given time. */
    public static void settle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next screen that the app starts, or null. */
    public static Intent nextStarted(long millis) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            settle(100);
        }
        return null;
    }

    /** The text of every shown TextView (buttons too) under the view. */
    public static String visibleText(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(visibleText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    @Test
    public void start() throws Exception {
        ForumServer server = startServer();
        System.out.println("stand-in forum server: " + server.root());
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; screen != null && i < 10; i++) {
            settle(500);
            System.out.println("screen: " + screen.getClass().getSimpleName() + ": "
                    + visibleText(screen.getWindow().getDecorView()));
            Intent next = nextStarted(8000);
            screen = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        System.out.println("the app waits for the user; the stand-in received: " + server.requests());
        server.stop();
    }
}
