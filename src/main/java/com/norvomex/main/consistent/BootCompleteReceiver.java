/*
 * After boot, arms the push alarm again, since AlarmManager alarms do not survive a restart, and
 * sends the local push request when NotifyPushUtil allows it.
 */
package com.norvomex.main.consistent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	AlarmPushUtil.getInstance().tryStartPushMsgAlarm(context);
        
        if (NotifyPushUtil.isRequestAlarmAllowed(context)) {
        	NotifyPushUtil.sendLocpushRequest(context.getApplicationContext());
        }
    }
}
