package com.obdera.zikao365.bbs;

final class UpdateCheckRunnable implements Runnable {
    final SplashHandler handler;

    UpdateCheckRunnable(SplashHandler splashhandler) {
        handler = splashhandler;
    }

    @Override
    public final void run() {
        handler.activity.initLocalData();
    }
}
