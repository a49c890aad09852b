/*
 * Builds each server endpoint by appending a path to a root. The root is read from the bbs.server
 * system property on every call, with a built-in default when the property is unset, so changing
 * the property takes effect at once. The class also holds fixed key strings, the site domain, two
 * applytime formats and the log path on external storage.
 */
package com.obdera.zikao365.bbs.cache;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 接口参数：地址都在同一个服务器根地址下，根地址取系统属性 bbs.server
 */
public final class ApiParams {

	private static String getServer() {
		// The root must end with a slash, because the paths are appended without one. For example,
		// a root ending in /bbs would give .../bbsposts.
		return System.getProperty("bbs.server", "http://bbs.example/bbs/");
	}

	public static String getLoginUrl() {
		return getServer() + "login";
	}

	public static String getUserInfoUrl() {
		return getServer() + "userinfo";
	}

	public static String getUpdateUrl() {
		return getServer() + "update";
	}

	public static String getSubmitUrl() {
		return getServer() + "register";
	}

	public static String getReplyUrl() {
		return getServer() + "reply";
	}

	public static String getPostsUrl() {
		return getServer() + "posts";
	}

	public static String getTopicDetailUrl() {
		return getServer() + "topic";
	}

	public static String getUpdateTopicUrl() {
		return getServer() + "updatetopic";
	}

	public static String getTopicsUrl() {
		return getServer() + "topics";
	}

	/** 上传图片 */
	public static String getUploadUrl() {
		return getServer() + "upload";
	}

	/** 站点域，也是 ssouid 的后缀 */
	public static String getDomain() {
		return "@example";
	}

	/**
	 * getSuffix and getSsoSuffix return exactly what getDomain returns.
	 */
	public static String getSuffix() {
		return getDomain();
	}

	public static String getSsoSuffix() {
		return getDomain();
	}

	/** applytime：yyyy-MM-dd HH:mm:ss */
	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/** applytime：时间戳（秒） */
	public static String formatTime(Date date) {
		// Gives whole seconds since the epoch, truncated. For example, 1500 ms gives "1".
		return String.valueOf(date.getTime() / 1000);
	}

	public static String getKeyPrefix() {
		return "KEY_PREFIX_PLACEHOLDER";
	}

	public static String getKeySalt() {
		return "KEY_SALT_PLACEHOLDER";
	}

	public static String getSecret() {
		return "SECRET_PLACEHOLDER";
	}

	public static String getApiKey() {
		return "API_KEY_PLACEHOLDER";
	}

	public static String getAppKey() {
		return "APP_KEY_PLACEHOLDER";
	}

	public static String getPrivateKey() {
		return "PRIVATE_KEY_PLACEHOLDER";
	}

	/** 日志目录 */
	public static String getLogPath() {
		// Only the path is built here; the directory is not created.
		return Environment.getExternalStorageDirectory().getPath()
				+ File.separator + "zikao365" + File.separator + "log";
	}
}
