package com.norvomex.main.util;

import android.util.Log;

import com.norvomex.main.AppConst;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 错误日志: 写入 AppConst.CRASH_LOG 下按天分的文件
 */
public class ErrorLogSave {

    private static final String TAG = "XBLTV_ERRORLOG";

    public static void init() {
        if (AppConst.CRASH_LOG != null) {
            new File(AppConst.CRASH_LOG).mkdirs();
        }
    }

    public static void logSave(String msg) {
        logSave(msg, null);
    }

    public static synchronized void logSave(String msg, Throwable e) {
        Log.e(TAG, msg, e);
        if (AppConst.CRASH_LOG == null) {
            return;
        }
        Date now = new Date();
        File file = new File(AppConst.CRASH_LOG, "error_" + new SimpleDateFormat("yyyy-MM-dd").format(now) + ".log");
        PrintWriter writer = null;
        try {
            file.getParentFile().mkdirs();
            writer = new PrintWriter(new FileWriter(file, true));
            writer.println(new SimpleDateFormat("HH:mm:ss").format(now) + " " + msg);
            if (e != null) {
                e.printStackTrace(writer);
            }
        } catch (Exception ignore) {
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
