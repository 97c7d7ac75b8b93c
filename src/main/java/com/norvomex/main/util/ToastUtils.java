package com.norvomex.main.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norvomex.main.BaseApplication;

public class ToastUtils {

    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        show(BaseApplication.getContext(), msg);
    }

    /**
     * 可在任意线程调用, 在主线程弹出
     */
    public static void show(Context context, final String msg) {
        final Context appContext = context.getApplicationContext();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
