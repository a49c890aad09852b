/*
 * Dispatches the attention screen's title-bar button according to its tag. Confirm stores the
 * checked forum ids and starts loading topics. Settings fills the setting list from the user's
 * board tree in BbsDatabase. Login hands off to AttentionAct.startLogin.
 */
package com.obdera.zikao365.bbs;

import android.view.View;
import android.widget.Toast;

import com.obdera.zikao365.bbs.database.BbsDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 关注页标题栏按钮监听器。按钮的tag记录当前模式：0 设置关注，1 我的关注，2 登录
 */
final class AttentionClickListener implements View.OnClickListener {
	final AttentionAct activity;

	AttentionClickListener(AttentionAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// The tag is unboxed, so a null tag throws here; the tag must be set before any click
		// arrives.
		switch ((Integer) view.getTag()) {
		// 确定：保存选中的版块并显示其帖子
		case 0:
			activity.forumId = activity.settingAdapter.getCheckedIds();
			// An empty id string only shows a toast and leaves the current view as it is.
			if (activity.forumId.equals("")) {
				Toast.makeText(activity, "请选择关注版块", Toast.LENGTH_SHORT).show();
			} else {
				activity.showAttentionView();
				activity.startLoading();
			}
			break;
		// 打开关注版块设置
		case 1:
			activity.showSettingView();
			HashMap map = BbsDatabase.getBoardTreeForUser(activity.app.getUid());
			// A null or empty tree keeps the previous parentForums and childForums, and
			// refreshSettingList still runs on them.
			if (map != null && map.size() > 0) {
				activity.parentForums = (ArrayList) map.get("parent");
				activity.childForums = (ArrayList) map.get("child");
			}
			activity.refreshSettingList();
			break;
		// 登录
		case 2:
			AttentionAct.startLogin(activity);
			break;
		default:
			break;
		}
	}

}
