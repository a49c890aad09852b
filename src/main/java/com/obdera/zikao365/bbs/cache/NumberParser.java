/*
 * Turns loose text or objects into ints and formats second-based timestamps for display, falling
 * back on null or malformed input.
 */
package com.obdera.zikao365.bbs.cache;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class NumberParser {

	/** 转为整数，空或非数字时返回 def */
	public static int parseOrDefault(String s, int def) {
		if (s == null) {
			return def;
		}
		try {
			// Trimming lets " 42 " parse to 42; empty or blank text throws and yields def.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Integer 或数字字符串转为整数 */
	public static int parseInt(Object o) {
		if (o instanceof Integer) {
			return (Integer) o;
		}
		// Anything else is parsed from its string form, so null becomes "null" and throws
		// NumberFormatException.
		return Integer.parseInt(String.valueOf(o).trim());
	}

	/** 显示用的时间：yyyy-MM-dd HH:mm:ss 原样显示，时间戳（秒）转为该格式，null 为空 */
	public static String formatTime(String time) {
		if (time == null) {
			return "";
		}
		time = time.trim();
		// Nine or ten digits are taken as seconds, e.g. "1000000000" becomes 1000000000000 ms,
		// formatted in the default time zone; any other text comes back trimmed.
		if (time.matches("\\d{9,10}")) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(
					Long.parseLong(time) * 1000));
		}
		return time;
	}
}
