package com.norvomex.main.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.norvomex.main.AppConst;

import java.io.File;
import java.io.FileWriter;

/**
 * 未捕获异常收集：把崩溃信息写到 AppConst.CRASH_LOG 目录，再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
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
        try {
            File dir = new File(AppConst.CRASH_LOG);
            dir.mkdirs();
            String time = AppConst.getFormatter("yyyyMMdd_HHmmss").format(System.currentTimeMillis());
            FileWriter writer = new FileWriter(new File(dir, "crash_" + time + ".txt"));
            writer.write("version:" + AppConst.CURRENT_VERSION + " model:" + Build.MODEL
                    + " sdk:" + Build.VERSION.SDK_INT + "\n" + Log.getStackTraceString(ex));
            writer.close();
        } catch (Exception e) {
            Log.e(TAG, "save crash log error " + e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
