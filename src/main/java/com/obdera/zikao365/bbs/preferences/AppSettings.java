/*
 * Wraps the app's private SharedPreferences file for display settings, the stored version, user
 * info and the last topic update time. init must receive a Context, and getInstance must run once
 * before any static getter or setter, because only the private constructor assigns prefs; until
 * then they throw NullPointerException. Every setter uses commit, which writes synchronously
 * before returning.
 */
package com.obdera.zikao365.bbs.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppSettings {
	private static String prefsName = "setting";
	private static String versionKey = "version";
	private static Context context;
	private static AppSettings uniqueInstance = null;
	private static SharedPreferences prefs;

	private AppSettings() {
		// prefs is static, so the preferences file is opened only the first time an instance is
		// built.
		if (prefs == null)
			prefs = context.getSharedPreferences(prefsName,
					Context.MODE_PRIVATE);
	}

	public static AppSettings getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new AppSettings();
		}
		return uniqueInstance;
	}

	public static void setTextSize(int textSize) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("question_text_size", textSize);
		editor.commit();
	}

	public static void init(Context ct) {
		context = ct;
	}

	public static boolean isBrightMode() {
		return prefs.getBoolean("bright_mode", false);
	}

	public static boolean isFullScreen() {
		return prefs.getBoolean("full_screen", false);
	}

	public static int getTextSize() {
		// Returns 1 when no text size has been saved.
		return prefs.getInt("question_text_size", 1);
	}

	public static int getVersion() {
		return prefs.getInt(versionKey, 0);
	}

	public static long getTopicUpdateTime() {
		// 0 means no topic update time has been recorded yet.
		return prefs.getLong("topic_last_update_time", 0);
	}

	public static String getUserInfo() {
		return prefs.getString("user_info", "");
	}

	public static void setBrightMode(boolean brightMode) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("bright_mode", brightMode);
		editor.commit();
	}

	public static void setVersion(int version) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(versionKey, version);
		editor.commit();
	}

	public static void setFullScreen(boolean fullScreen) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("full_screen", fullScreen);
		editor.commit();
	}

	public static void setUserInfo(String userInfo) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("user_info", userInfo);
		editor.commit();
	}

	public static void updateTopicTime() {
		SharedPreferences.Editor editor = prefs.edit();
		// Stores wall-clock milliseconds since the epoch, the same unit getTopicUpdateTime
		// returns.
		editor.putLong("topic_last_update_time",
				System.currentTimeMillis());
		editor.commit();
	}
}
