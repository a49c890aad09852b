/*
 * Holds the logged-in session shared by the activities: sid, uid, user name and a login flag. At
 * process start it sets up the executor, logging, settings, database and cache, then restores a
 * saved session.
 */
package com.obdera.zikao365.bbs;

import android.app.Application;

import com.obdera.lib.log.LogConfig;
import com.obdera.zikao365.bbs.cache.ApiParams;
import com.obdera.zikao365.bbs.cache.AppCacheHelper;
import com.obdera.zikao365.bbs.cache.ExecutorHolder;
import com.obdera.zikao365.bbs.database.BbsDatabase;
import com.obdera.zikao365.bbs.preferences.AppSettings;

public class ModelApplication extends Application {

	/**
	 * Millisecond timestamps; MainFormTabAct sets endTime and subtracts startTime to get usage
	 * seconds.
	 */
	public static long startTime, endTime;

	private boolean loggedIn = false;
	private String uid = "";
	private String sid = "";
	private String userName = "";

	public final String getSid() {
		return sid;
	}

	public final void setUid(String uid) {
		this.uid = uid;
	}

	public final String getUid() {
		return uid;
	}

	public final void setSid(String sid) {
		this.sid = sid;
	}

	public final void login() {
		this.loggedIn = true;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	public final boolean isLoggedIn() {
		return loggedIn;
	}

	public final String getUserName() {
		return userName;
	}

	/**
	 * Clearing the stored info makes the next onCreate skip the session restore.
	 */
	public final void logout() {
		// 清除缓存的用户信息
		AppSettings.getInstance().setUserInfo("");
		userName = "";
		uid = "";
		sid = "";
		loggedIn = false;
	}

	// 创建线程池
	@Override
	public void onCreate() {
		super.onCreate();

		new ExecutorHolder(ModelApplication.this);
		
		LogConfig.init(ApiParams.getLogPath(), "zikao365");
		
		// 从缓存中获取用户信息
		AppSettings.init(getApplicationContext());
		new BbsDatabase(getApplicationContext());
		AppCacheHelper.init(getApplicationContext());
        String info = AppSettings.getInstance().getUserInfo();
		// The saved value must be sid, uid and name joined by commas, with exactly three non-empty
		// parts: "abc,42,tom" restores all three and logs in, while "abc,,tom" or a name
		// containing a comma leaves the user logged out.
		if (!info.equals("")) {
			String[] split = info.split(",");
			if (split.length == 3 && !split[0].equals("")
					&& !split[1].equals("") && !split[2].equals("")) {
				sid = split[0];
				uid = split[1];
				userName = split[2];
				loggedIn = true;
			}

		}
	}

}
