package com.obdera.zikao365.bbs;

import android.os.Looper;

/**
 * Clears the timer's busy flag, then ends the thread it runs on; BusyTimer.startTimer posts it
 * with a 3000 ms delay on a new HandlerThread.
 */
final class ResetBusyTask implements Runnable {

	final BusyTimer timer;

	ResetBusyTask(BusyTimer timer) {
		this.timer = timer;
	}

	@Override
	public final void run() {
		timer.busy = false;
		Looper.myLooper().quit();
	}
}
