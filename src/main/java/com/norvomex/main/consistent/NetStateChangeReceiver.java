/*
 * On a connectivity broadcast with an available active network, fetches the push message and arms
 * the alarm again; otherwise it only logs.
 */
package com.norvomex.main.consistent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetStateChangeReceiver extends BroadcastReceiver {

    /**
     * Set on the first fetch and never cleared, so one receiver object triggers at most one fetch.
     */
    private boolean isGettingNet = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();

        if(!isGettingNet && activeNetInfo != null && activeNetInfo.isAvailable())
		{
			isGettingNet = true;
			// Passing 0 matches no interval state, so the once-per-day check is skipped and a
			// fetch runs whenever CheckNet allows.
			AlarmPushUtil.getInstance().tryGetPushInfoByNet(context, 0);
			AlarmPushUtil.getInstance().tryStartPushMsgAlarm(context);
			Log.e("NetStateChangeReceiver", "NetStateChangeReceiver for xiaobanlongalarm 1 ");
		}
		else
		{
			Log.e("NetStateChangeReceiver ", "NetStateChangeReceiver no net ");
		}
    }
}
