package com.obdera.zikao365.bbs;

/**
 * Clears the timer's busy flag; BusyTimer.startTimer posts it with a 3000 ms delay.
 */
final class ResetBusyTask implements Runnable {

	final BusyTimer timer;

	ResetBusyTask(BusyTimer timer) {
		this.timer = timer;
	}

	@Override
	public final void run() {
		timer.busy = false;
	}
}
