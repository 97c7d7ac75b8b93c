package com.norvomex.main.activity.train;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

public class MyService extends Service {
    ActivityManager activityManager = null;

    Handler handler = new Handler();
    String activityName = null;
    String activity_last = null;
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(1);
            activityName = rti.get(0).topActivity.toString();
            if (!activityName.equals(activity_last)) {
                Log.e("tag21", "当前activity是---->" + activityName);
                activity_last = activityName;
            }
            handler.postDelayed(runnable, 10);
        }

    };


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.postDelayed(runnable, 10);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        activityManager = (ActivityManager) getSystemService(
                Context.ACTIVITY_SERVICE);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(runnable);
    }
}
