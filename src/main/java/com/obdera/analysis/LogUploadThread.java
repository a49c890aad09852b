/*
 * Runs once, after start finds a network up. It posts device information first and then the saved
 * error log. Both requests share one parameter map whose time, pkey and appkey entries serve both.
 */
package com.obdera.analysis;

import android.content.Context;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

final class LogUploadThread extends Thread {

    private final Context context;

    LogUploadThread(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        HashMap<String, String> params = new HashMap<String, String>();
        String time = DeviceInfo.formatDate(new Date());
        params.put("time", time);
        // pkey is DeviceInfo.hash of the same time string plus a fixed suffix, so time and pkey
        // must come from this one formatDate call.
        params.put("pkey", DeviceInfo.hash(time + "PKEY_SALT"));
        params.put("appkey", DeviceInfo.getAppKey(context));

        // 上传设备信息
        String deviceInfo = AnalysisReporter.buildDeviceInfo(context);
        // A null or empty device text, e.g. after a JSON error, skips only this post; the log
        // upload still runs.
        if (deviceInfo != null && !deviceInfo.equals("")) {
            params.put("content", deviceInfo);
            DeviceInfo.postRequest("http://analytics.example/Analysis/UploadServlet", params, "UTF-8");
        }

        // 上传错误信息
        File logFile = new File(context.getFilesDir(), "log.txt");
        if (logFile.exists()) {
            String devIMEI = DeviceInfo.getImei(context);
            if (devIMEI == null || devIMEI.equals("")) {
                devIMEI = DeviceInfo.getAndroidId(context);
            }
            // The device post left its content in the map; content is overwritten below, and
            // deviceid is added only for the log request.
            params.put("deviceid", devIMEI);
            // An unreadable or unparsable log gives an empty content string, which is still
            // posted.
            String logs = AnalysisReporter.readLogFile(logFile);
            params.put("content", logs);
            boolean success = DeviceInfo.postRequest("http://analytics.example/Analysis/LogServlet", params, "UTF-8");
            // Only what was uploaded is deleted: a file appended to meanwhile stays for next time.
            synchronized (AnalysisReporter.class) {
                if (success && logs.equals(AnalysisReporter.readLogFile(logFile))) {
                    logFile.delete();
                }
            }
        }
    }

}
