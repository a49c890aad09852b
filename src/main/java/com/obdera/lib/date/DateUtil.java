/*
 * Formats a date as day and time text, building a new formatter on every call.
 */
package com.obdera.lib.date;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtil {

	/** yyyy-MM-dd HH:mm:ss */
	public static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
