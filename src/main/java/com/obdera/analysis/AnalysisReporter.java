/*
 * Collects analytics for the app. start installs the crash handler and, when a network is up,
 * starts a LogUploadThread that sends device details and any saved error log. sendReport wraps an
 * error text with the app version and time into a JSON object. It then uploads that object on a
 * ReportUploadThread or, when offline or failing, appends it to log.txt in the app's files
 * directory. log.txt holds one JSON array of such objects. appendLog and the delete step in
 * LogUploadThread both lock this class, so a read-modify-write and a delete never interleave.
 */
package com.obdera.analysis;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计数据的发送：设备信息的获取与上传，错误日志的保存与上传
 */
public final class AnalysisReporter {

    /**
     * 初始化程序
     */
    public static void start(Context context) {
        // Any exception here is only printed, so analytics setup never stops the caller.
        try {
            if (context != null) {
                // The crash handler is installed even offline; only the upload of saved data waits
                // for a network.
                CrashHandler.getInstance().init(context);
                if (DeviceInfo.isNetworkAvailable(context)) {
                    new LogUploadThread(context).start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送错误报告到服务器，无网络或发送失败时保存到本地日志
     *
     * @param report 错误信息
     */
    public static void sendReport(Context context, String report) {
        // Only a null context or an exactly empty report returns early; a null report still goes
        // on to be built.
        if (context == null || "".equals(report)) {
            return;
        }
        // The report is built before the network check so the same object can go either to an
        // upload thread or to the local log.
        JSONObject logObject = buildReport(context, report);
        try {
            if (DeviceInfo.isNetworkAvailable(context)) {
                new ReportUploadThread(context, logObject).start();
            } else {
                appendLog(context, logObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If starting the upload thread throws, the report is saved instead, so a later
            // LogUploadThread sends it.
            appendLog(context, logObject);
        }
    }


    /**
     * Reads the whole file, parses it as a JSON array and returns it wrapped as {"logs":[...]}.
     * Any read or parse failure yields the empty string rather than null. LogUploadThread compares
     * two results of this method to see whether the file changed in between, so the output depends
     * only on the file's content.
     */
    static String readLogFile(File logFile) {
        JSONObject log = new JSONObject();
        try {
            FileInputStream logInput = new FileInputStream(logFile);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            // Copies in 1 KB chunks until read reports end of stream with -1.
            while ((n = logInput.read(b)) > 0) {
                buffer.write(b, 0, n);
            }
            logInput.close();
            // Bytes are decoded with the default charset, the same one appendLog used with
            // getBytes().
            JSONArray logs = new JSONArray(new String(buffer.toByteArray()));
            buffer.close();
            log.put("logs", logs);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return log.toString();
    }

    /**
     * Gives a single report the same {"logs":[...]} shape as readLogFile, so the log servlet gets
     * one format whether one fresh report or the saved file is sent.
     */
    static String wrapLogs(JSONObject currentLog) {
        JSONObject logs = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            array.put(currentLog);
            logs.put("logs", array);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return logs.toString();
    }

    /**
     * 生成错误报告信息
     */
    private static JSONObject buildReport(Context context, String extraReport) {
        // Result example: {"version": app version, "createtime": formatted now, "report": the
        // text}. A JSON error is only printed and the object built so far is still returned.
        String appVersion = DeviceInfo.getAppVersion(context);
        String date = DeviceInfo.formatDate(new Date());
        JSONObject info = new JSONObject();
        try {
            info.put("version", appVersion);
            info.put("createtime", date);
            info.put("report", extraReport);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }


    /**
     * Rewrites log.txt as the old array plus logObject, so [a] becomes [a,b]. Being synchronized
     * on the class stops two threads from each reading [a] and writing [a,b] and [a,c], which
     * would drop one entry. LogUploadThread takes the same lock before deleting the file.
     */
    static synchronized void appendLog(Context context, JSONObject logObject) {
        try {
            File logFile = new File(context.getFilesDir(), "log.txt");
            JSONArray logs;
            if (logFile.exists()) {
                FileInputStream fis = new FileInputStream(logFile);
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int n;
                while ((n = fis.read(b)) > 0) {
                    buffer.write(b, 0, n);
                }
                fis.close();
                try {
                    logs = new JSONArray(new String(buffer.toByteArray()));
                } catch (JSONException e) {
                    // A log cut short, e.g. by a kill while writing, is started afresh.
                    logs = new JSONArray();
                }
                buffer.close();
            } else {
                logFile.createNewFile();
                logs = new JSONArray();
            }
            logs.put(logObject);
            // FileOutputStream truncates the file, so the whole array is written back each time
            // and the file grows with every stored report until an upload deletes it.
            FileOutputStream fos = new FileOutputStream(logFile);
            fos.write(logs.toString().getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得手机设备信息
     */
    static String buildDeviceInfo(Context context) {
        // 设备id
        String devIMEI = DeviceInfo.getImei(context);
        // Falls back to the Android ID when no IMEI is returned, so an empty IMEI is not sent as
        // the device id.
        if (devIMEI == null || devIMEI.equals("")) {
            devIMEI = DeviceInfo.getAndroidId(context);
        }
        // 平台
        String platform = "1";
        // 手机系统版本
        String version = Build.VERSION.RELEASE;
        // 手机品牌
        String brand = Build.BRAND + Build.MODEL;
        // 手机分辨率
        DisplayMetrics dm = context.getApplicationContext().getResources()
                .getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Width and height in pixels joined by '*', e.g. 1080*1920, as the display metrics give
        // them.
        String resolution = screenWidth + "*" + screenHeight;
        // 手机运营商
        String carrier = "";

        // 手机网络
        String network = "";
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // Wi-Fi takes precedence; otherwise the telephony network type is read even when no
        // network is active.
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            network = "WIFI";
        } else {
            TelephonyManager telManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telManager != null) {
                int type = telManager.getNetworkType();
                // Only these listed types map to 3G or 2G; every other type, LTE included, falls
                // to 未知.
                if (type == TelephonyManager.NETWORK_TYPE_UMTS
                        || type == TelephonyManager.NETWORK_TYPE_HSDPA
                        || type == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || type == TelephonyManager.NETWORK_TYPE_EVDO_A) {
                    network = "3G";
                } else if (type == TelephonyManager.NETWORK_TYPE_GPRS
                        || type == TelephonyManager.NETWORK_TYPE_EDGE
                        || type == TelephonyManager.NETWORK_TYPE_CDMA) {
                    network = "2G";
                } else {
                    network = "未知";
                }
            } else {
                network = "未知";
            }
        }

        // 当前时间
        String createTime = DeviceInfo.formatDate(new Date());

        // 运营商
        String providerName = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        // Maps the SIM operator code to a carrier name; codes not listed, and null, give 未知.
        if (providerName != null) {
            if (providerName.equals("46000") || providerName.equals("46002")
                    || providerName.equals("46007")) {
                carrier = "中国移动";
            } else if (providerName.equals("46001")) {
                carrier = "中国联通";
            } else if (providerName.equals("46003")) {
                carrier = "中国电信";
            } else {
                carrier = "未知";
            }
        } else {
            carrier = "未知";
        }

        // 应用版本
        String appVersion = DeviceInfo.getAppVersion(context);
        // Result shape: {"phone":{deviceid, platform, version, brand, resolution},
        // "apprun":{network, runtime, operatorer, appversion}}. On a JSON error null is returned,
        // and LogUploadThread then skips the device upload.
        JSONObject deviceInfo = new JSONObject();
        try {
            JSONObject device = new JSONObject();
            device.put("deviceid", devIMEI);
            device.put("platform", platform);
            device.put("version", version);
            device.put("brand", brand);
            device.put("resolution", resolution);
            deviceInfo.put("phone", device);
            JSONObject appRun = new JSONObject();
            appRun.put("network", network);
            appRun.put("runtime", createTime);
            appRun.put("operatorer", carrier);
            appRun.put("appversion", appVersion);
            deviceInfo.put("apprun", appRun);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return deviceInfo.toString();
    }

}
