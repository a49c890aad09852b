/*
 * Moves the selected state between tab views when the tab changes. The view at the stored
 * currentTab and its tabImage are deselected first. Then currentTab is updated from the TabHost,
 * and the new view and its image are selected.
 */
package com.obdera.zikao365.bbs;

import android.view.View;
import android.widget.TabHost;

final class TabChangeListener implements TabHost.OnTabChangeListener {

	final MainFormTabAct activity;

	TabChangeListener(final MainFormTabAct activity) {
		this.activity = activity;
	}

	/**
	 * 选项卡切换事件监听器，切换选中状态
	 * 
	 * @param tabId
	 *            选项卡ID
	 */
	@Override
	public final void onTabChanged(String tabId) {
		View currentView = activity.tabWidget.getChildAt(activity.currentTab);
		currentView.setSelected(false);// 取消背景
		View icon = currentView.findViewById(R.id.tabImage);
		icon.setSelected(false);// 取消图片
		// 默认当前选中的是第几个
		activity.currentTab = MainFormTabAct.tabHost.getCurrentTab();
		currentView = activity.tabWidget.getChildAt(activity.currentTab);
		currentView.setSelected(true);
		icon = currentView.findViewById(R.id.tabImage);
		icon.setSelected(true);
	}

}
