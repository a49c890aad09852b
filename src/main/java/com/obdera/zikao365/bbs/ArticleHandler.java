/*
 * Applies results that ArticleAct's background work sends back as messages, picking the branch by
 * msg.what and changing the activity's views, toasts and fields directly. A profile result renders
 * the topic header in the web view after escaping the signature, and may queue a
 * SaveTopicContentTask. A reply result updates the editor and reply count and queues a
 * SaveReplyCountRunnable, and a favourite result only shows a toast. Writes to storage go to
 * ExecutorHolder.taskExecutor, so this handler does not do them itself.
 */
package com.obdera.zikao365.bbs;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obdera.zikao365.bbs.cache.ExecutorHolder;
import com.obdera.zikao365.bbs.entity.Profile;
import com.obdera.zikao365.bbs.network.ResponseInfo;

import java.util.HashMap;

/**
 * Handles ArticleAct results by msg.what: 0 topic profile, 1 reply, 2 favourite, 3 face grid
 * show, 4 settings panel exit.
 */
final class ArticleHandler extends Handler {
	final ArticleAct activity;

	ArticleHandler(ArticleAct activity) {
		this.activity = activity;
	}

	/**
	 * Every message dismisses a visible progress dialog first, including the face grid and
	 * settings panel codes.
	 */
	public final void handleMessage(Message msg) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();
		switch (msg.what) {
		case 0:
			Profile profile = (Profile) msg.obj;
			if (profile != null) {
				// arg1 200 with getAge() equal to 1 queues the profile to be saved, and arg1 -1
				// only adds a network error toast. In both cases the profile is still rendered
				// below.
				if (msg.arg1 == 200) {

					if (profile.getAge() == 1) {
						ExecutorHolder.taskExecutor.execute(new SaveTopicContentTask(this, profile));
					}
				} else if (msg.arg1 == -1) {
					Toast.makeText(activity, R.string.bbs_net_error, Toast.LENGTH_SHORT).show();
				}
				activity.showReplyCount(profile.getLevel());
				
				// Escapes the signature so it can pass to the web view. Letters and digits stay as
				// they are, characters below 256 become %XX, and others become %u plus four hex
				// digits. For example, space gives "%20", '\n' gives "%0a", 'ˇ' gives "%u02c7" and
				// '中' gives "%u4e2d".
				StringBuffer buff = new StringBuffer();//签名字符串转译
				String s = profile.getSignature();
				// Each char expands to at most six chars ("%u" plus four hex digits, or "%u0" plus
				// three), so this capacity covers the worst case without regrowing the buffer.
				buff.ensureCapacity(s.length() * 6);
				for (int i = 0; i < s.length(); i++) {
					char c = s.charAt(i);
					if (Character.isDigit(c)
							|| Character.isLowerCase(c)
							|| Character.isUpperCase(c))
						buff.append(c);
					else if (c < 256) {
						buff.append("%");
						if (c < 16)
							buff.append("0");
						buff.append(Integer.toString(c, 16));
					} else {
						buff.append("%u");
						// Chars from 256 to 4095 have only three hex digits, so one zero pads them
						// to four.
						if (c < 4096)
							buff.append("0");
						buff.append(Integer.toString(c, 16));
					}
				}
				
				activity.webView.set(activity.topicTitle, profile
						.getNickname(), activity.topicUser, buff.toString());  //签名编码

			} else {
				Toast.makeText(activity, R.string.bbs_data_null, Toast.LENGTH_SHORT).show();
			}
			break;
		case 1:
			if (msg.obj != null) {
				HashMap map = (HashMap) msg.obj;
				int status = -1;
				try {
					// A missing or non-numeric status makes parseInt throw NumberFormatException,
					// which leaves status at -1 so the reply counts as failed.
					status = Integer.parseInt((String) map.get("status"));
				} catch (NumberFormatException e) {

				}
				if (status == 1) {
					activity.collapseEditor();
					Toast.makeText(activity, "回复成功", Toast.LENGTH_SHORT).show();
					activity.contentEdit.setText("");
					// The server's postcount replaces the shown count, is stored in currentTopic
					// through setLastTime, and is saved on the task executor.
					int repliesCount = Integer.parseInt((String) map.get("postcount"));
					activity.replyCountButton.setText(String.valueOf(repliesCount) + "回帖");
					activity.currentTopic.setLastTime(repliesCount);
					ExecutorHolder.taskExecutor.execute(new SaveReplyCountRunnable(this, repliesCount));

				} else {
					Toast.makeText(activity, "回复失败，请稍候再试", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(activity, R.string.bbs_net_error, Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			Object obj = msg.obj;
			if (obj != null) {
				ResponseInfo info = (ResponseInfo) obj;
				int code = info.getErrorCode();
				if (code == 1) {
					Toast.makeText(activity, "收藏成功", Toast.LENGTH_SHORT).show();

				} else if (code == 2) {
					Toast.makeText(activity, "已经收藏过了", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, "收藏失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(activity, R.string.bbs_net_error, Toast.LENGTH_SHORT).show();
			}
			break;
		case 3:
			activity.showFaceGrid();
			break;
		case 4:
			activity.settingPanel.startAnimation(activity.exitAnim);
			break;
		}
	}
}
