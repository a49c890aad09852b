/*
 * Validates and submits the feedback form when its button is clicked. The trimmed content must be
 * 6 to 300 characters, then the user must be logged in, then the network must be available. Only
 * when all three pass is a signed parameter map built and handed to a FeedbackTask, after which
 * both fields are cleared. A user who is not logged in is sent to the login screen.
 */
package com.obdera.zikao365.bbs;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obdera.analysis.DeviceInfo;
import com.obdera.analysis.FeedbackTask;
import com.obdera.ui.ToastUtil;

import java.util.Date;
import java.util.HashMap;

final class FeedbackSubmitListener implements View.OnClickListener {
    final Setting_Feedback feedback;

    FeedbackSubmitListener(Setting_Feedback setting_feedback) {
        this.feedback = setting_feedback;
    }

    @Override
    public final void onClick(View v) {
        // Length is measured on the trimmed text, so whitespace-only input counts as empty; e.g. "
        // abc  " gives 3 and hits the minimum-length message.
        int contentLength =  this.feedback.contentEdit.getText().toString().trim().length();

        // Email and content are stored on the activity before any check, so they are updated even
        // when the click is rejected.
        this.feedback.email =  this.feedback.emailEdit.getText().toString().trim();
        this.feedback.content =  this.feedback.contentEdit.getText().toString().trim();
        if (contentLength == 0) {
            ToastUtil.show(this.feedback.self,
                    R.string.bbs_Post_input_content);
        } else if (contentLength < 6) {
            ToastUtil.show(this.feedback.self,
                    R.string.bbs_backup_input_content_min);
        } else if (contentLength > 300) {
            ToastUtil.show(this.feedback.self,
                    R.string.bbs_backup_input_code);
        } else {
            if (this.feedback.app.isLoggedIn()) {
                try {
                    if ("".equals(this.feedback.content) || this.feedback.self == null) {
                        Toast.makeText(this.feedback.self, "参数错误",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (DeviceInfo.isNetworkAvailable(this.feedback.self)) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            // The same formatted time is sent as "time" and fed into the
                            // signature, so the time field and pkey always come from one value.
                            String time = DeviceInfo.formatTime(new Date());
                            map.put("time", time);
                            // request signature: time plus the shared salt
                            String key = DeviceInfo.sign(time + "<FEEDBACK_KEY_SALT>");
                            map.put("pkey", key);
                            // The device id falls back to the MAC address when the IMEI lookup
                            // yields null or an empty string.
                            String deviceId = DeviceInfo.getImei(this.feedback.self);
                            if (deviceId == null || "".equals(deviceId)) {
                                deviceId = DeviceInfo.getMacAddress(this.feedback.self);
                            }
                            map.put("deviceid", deviceId);
                            map.put("appkey", DeviceInfo.getAppKey(this.feedback.self));
                            map.put("version", DeviceInfo.getVersion(this.feedback.self));
                            map.put("email", this.feedback.email);
                            map.put("content", this.feedback.content);
                            FeedbackTask task = new FeedbackTask(this.feedback.self);
                            // The task is started asynchronously with the map as its only
                            // argument; the success toast and the clearing of the fields follow at
                            // once, without waiting for the task's result.
                            task.execute(new HashMap[] { map });
                            ToastUtil.show(this.feedback.self, "提交成功");
                            this.feedback.contentEdit.setText("");
                            this.feedback.emailEdit.setText("");
                        } else {
                            Toast.makeText(this.feedback.self, "网络错误",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    // Any exception while building or sending the request is printed and otherwise
                    // swallowed, so the click just ends.
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(this.feedback.self, "用户没有登录，请登录", Toast.LENGTH_LONG).show();
                // The login screen is started with the feedback activity itself as the Context.
                Intent loginIntent = new Intent(this.feedback, LoginAct.class);
                this.feedback.startActivity(loginIntent);
            }
        }
    }

}
