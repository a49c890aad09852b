/*
 * Uploads one freshly built error report in the same {"logs":[...]} form used for the saved log,
 * along with time, pkey, device id and app key. If the post reports failure, the report is
 * appended to log.txt so a later LogUploadThread sends it.
 */
package com.obdera.analysis;

import android.content.Context;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

final class ReportUploadThread extends Thread {

    private final Context context;
    private final JSONObject logObject;

    ReportUploadThread(Context context, JSONObject logObject) {
        this.context = context;
        this.logObject = logObject;
    }

    @Override
    public final void run() {
        HashMap<String, String> params = new HashMap<String, String>();
        String currentTime = DeviceInfo.formatDate(new Date());
        params.put("time", currentTime);
        // pkey and time both come from currentTime, so they match on the server side.
        params.put("pkey", DeviceInfo.hash(currentTime + "PKEY_SALT"));
        String devIMEI = DeviceInfo.getImei(context);
        if (devIMEI == null || devIMEI.equals("")) {
            devIMEI = DeviceInfo.getAndroidId(context);
        }
        params.put("deviceid", devIMEI);
        params.put("appkey", DeviceInfo.getAppKey(context));
        String logs = AnalysisReporter.wrapLogs(logObject);
        params.put("content", logs);
        boolean isSucc = DeviceInfo.postRequest("http://analytics.example/Analysis/LogServlet", params, "UTF-8");
        // Only a false result saves the report; a successful post leaves nothing stored.
        if (!isSucc) {
            AnalysisReporter.appendLog(context, logObject);
        }
    }

}
