/*
 * Collects device and app details for statistics and sends form posts. Network state, IMEI,
 * Android id, Wi-Fi MAC address and app version come from Android system services. Dates are
 * formatted here, and hashing goes through DigestUtil's MD5. Most lookups wrap their service call
 * in a try and return an empty string on any exception, so callers get a string instead of a
 * throw; getAndroidId has no such guard. Several methods are plain aliases of others and return
 * the same results.
 */
package com.obdera.analysis;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obdera.crypto.DigestUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 统计用的设备信息与上传
 */
public final class DeviceInfo {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService can return null. A missing service and having no active network both
		// count as offline.
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	/**
	 * 以表单方式 POST 参数，返回 HTTP 200 时为 true
	 */
	public static boolean postRequest(String url, HashMap<String, String> params,
			String charset) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// The separator goes before every pair except the first. For example, {a=1, b=2}
				// gives a=1&b=2, with pair order following the HashMap's iteration order.
				if (body.length() > 0) {
					body.append('&');
				}
				// String.valueOf turns a null value into the text "null" instead of throwing. A
				// null key still throws in encode, and the catch then returns false.
				body.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), charset));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url)
					.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + charset);
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes(charset));
			out.close();
			// Any status other than 200, including other 2xx codes, returns false. Exceptions also
			// return false, such as a connect or read timeout after 10 seconds or an unsupported
			// charset.
			int code = connection.getResponseCode();
			connection.disconnect();
			return code == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	public static String formatTime(Date date) {
		return formatDate(date);
	}

	public static String hash(String s) {
		return DigestUtil.md5(s);
	}

	public static String sign(String s) {
		return DigestUtil.md5(s);
	}

	/** 平台 */
	public static String getAppKey(Context context) {
		return "APP_KEY_PLACEHOLDER";
	}

	public static String getImei(Context context) {
		try {
			return ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDeviceId(Context context) {
		return getImei(context);
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static String getMacAddress(Context context) {
		try {
			return ((WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()
					.getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getVersion(Context context) {
		return getAppVersion(context);
	}
}
