/*
 * Stores the log directory and tag in static fields, and creates the directory with any missing
 * parents when one is given.
 */
package com.obdera.lib.log;

import java.io.File;

/**
 * 日志配置：日志目录与标签
 */
public final class LogConfig {
	private static String logDir;
	private static String tag;

	public static void init(String dir, String appTag) {
		logDir = dir;
		tag = appTag;
		if (dir != null) {
			new File(dir).mkdirs();
		}
	}
}
