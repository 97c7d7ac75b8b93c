package com.garrora.abctimesdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 把socket等子线程回调切换到主线程执行
 */
public class AsyncRunUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void run(Runnable runnable) {
        handler.post(runnable);
    }
}
