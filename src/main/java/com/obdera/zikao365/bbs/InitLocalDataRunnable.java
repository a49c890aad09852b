/*
 * Runs the splash activity's initLocalData, reached through SplashHandler, on whatever thread
 * executes this runnable.
 */
package com.obdera.zikao365.bbs;

final class InitLocalDataRunnable implements Runnable {
    final SplashHandler handler;

    InitLocalDataRunnable(SplashHandler splashhandler) {
        handler = splashhandler;
    }

    @Override
    public final void run() {
        handler.activity.initLocalData();
    }
}
