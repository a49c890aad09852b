package com.obdera.zikao365.bbs;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 等待定时器类
 */
final class BusyTimer {

	/** 是否正忙 */
	boolean busy = false;
	/** Runnable接口的实现类，定时操作 */
	private Runnable resetTask;

	/** 构造函数*/

	public BusyTimer() {
		resetTask = new ResetBusyTask(this);
	}

	/**
	 * 重设忙定时器
	 */
	public final void startTimer() {
		// busy is true for 3000 ms, then ResetBusyTask clears it. Each call starts a new
		// HandlerThread, which ResetBusyTask ends.
		busy = true;
		HandlerThread busyThread = new HandlerThread("doTask");
		busyThread.start();
		new Handler(busyThread.getLooper()).postDelayed(resetTask, 3000);
	}

	/**
	 * 判断是否活跃状态使用中
	 * 
	 * @return 活跃中
	 */
	public final boolean isBusy() {
		return busy;
	}
}
