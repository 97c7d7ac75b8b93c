package com.norvomex.main.util;

import android.content.Context;
import android.os.Build;

import com.norvomex.main.AppConst;

/**
 * 未捕获异常收集：崩溃信息经 ErrorLogSave 记到 AppConst.CRASH_LOG 目录，再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static synchronized CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ErrorLogSave.logSave("crash version:" + AppConst.CURRENT_VERSION + " model:" + Build.MODEL
                + " sdk:" + Build.VERSION.SDK_INT + " thread:" + thread.getName(), ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
