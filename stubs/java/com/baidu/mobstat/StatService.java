// Stand-in for Baidu Mobile Stat (com.baidu.mobstat, not served by Maven Central): the statistics
// calls record nothing and send nothing; each logs one line.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";

    public static void setSessionTimeOut(int seconds) {
        Log.d(TAG, "setSessionTimeOut " + seconds);
    }

    public static void setLogSenderDelayed(int seconds) {
        Log.d(TAG, "setLogSenderDelayed " + seconds);
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean onlyWifi) {
        Log.d(TAG, "setSendLogStrategy " + strategy + " " + interval + " " + onlyWifi);
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
        Log.d(TAG, "onEvent " + eventId + " " + label + " " + count);
    }

    public static void onEventStart(Context context, String eventId, String label) {
        Log.d(TAG, "onEventStart " + eventId + " " + label);
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        Log.d(TAG, "onEventEnd " + eventId + " " + label);
    }

    public static void onEventDuration(Context context, String eventId, String label, long milliseconds) {
        Log.d(TAG, "onEventDuration " + eventId + " " + label + " " + milliseconds);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getName());
    }
}
