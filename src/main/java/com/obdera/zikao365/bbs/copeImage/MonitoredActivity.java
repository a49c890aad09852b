/*
 * Lets code register Runnables that run once the activity is destroyed, which is how
 * BackgroundTask closes its dialog.
 */
package com.obdera.zikao365.bbs.copeImage;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 在销毁时通知登记的监听者的Activity，后台任务借此关闭自己的进度框
 */
public class MonitoredActivity extends Activity {

	private final ArrayList<Runnable> destroyListeners = new ArrayList<Runnable>();

	public void addDestroyListener(Runnable listener) {
		// A listener added twice runs twice; remove drops one occurrence.
		destroyListeners.add(listener);
	}

	public void removeDestroyListener(Runnable listener) {
		destroyListeners.remove(listener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A copy is walked, because a listener may remove itself.
		for (Runnable listener : new ArrayList<Runnable>(destroyListeners)) {
			listener.run();
		}
	}
}
