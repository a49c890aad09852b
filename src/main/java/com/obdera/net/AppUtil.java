/*
 * Reads the versionCode of the app's own package through PackageManager.
 */
package com.obdera.net;

import android.content.Context;

public final class AppUtil {

	/** 当前安装的版本号，获取失败时为 1 */
	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 1;
		}
	}
}
