/*
 * Takes over the process-wide default handler for uncaught exceptions. init must run first to
 * store the Context and the previous handler. After that, any uncaught throwable becomes a
 * stack-trace text that is passed to AnalysisReporter.sendReport. All notifications are then
 * cancelled and the process is killed after a short wait.
 */
package com.obdera.analysis;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Process;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 错误处理程序 包括发送系统未捕获的错误信息到服务器
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context context;

    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * One shared instance, created on the first getInstance call.
     */
    private static CrashHandler instance;

    /**
     * 获取单例对象
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * 初始化
     */
    public final void init(Context context) {
        this.context = context;
        // 获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        if (ex != null) {
            Throwable cause = ex;
            String errorInfo = "";
            Writer info = new StringWriter();
            PrintWriter printWriter = new PrintWriter(info);
            // Prints the throwable and then each nested cause in turn into one text, so the root
            // cause of a wrapped exception is included.
            do {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            } while (cause != null);
            errorInfo = info.toString();
            printWriter.close();
            AnalysisReporter.sendReport(context, errorInfo);
        }
        try {
            // The 3-second wait gives the upload thread or log write started by sendReport time to
            // finish before the process dies.
            Thread.sleep(3000);
        } catch (InterruptedException iex) {
            iex.printStackTrace();
        }

        // 取消所有通知并结束进程
        NotificationManager nManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.cancelAll();
        // Killing the process ends every thread, including an upload still in progress.
        Process.killProcess(Process.myPid());
    }

}
