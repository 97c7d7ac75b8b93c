/*
 * Handles each push alarm: it reads the interval_state extra that startPushMsgAlarm put in the
 * intent (0 when absent), shows the cached message if it is due, fetches a fresh message from the
 * server, then arms the next alarm.
 */
package com.norvomex.main.consistent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmMsgReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	int checkInterval = 0;
    	if(intent.getExtras() != null)
    	{
    		checkInterval = intent.getExtras().getInt("interval_state", 0);
    	}
		Log.e("xiaobanlongalarm ", "AlarmMsgReceiver xiaobanlongalarm checkInterval:  " + checkInterval);
    	
    	AlarmPushUtil util = AlarmPushUtil.getInstance();
		util.tryPopNotification(context);
		util.tryGetPushInfoByNet(context, checkInterval);
		util.tryStartPushMsgAlarm(context);
    }
    
}
