package com.norvomex.main.consistent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ScreenOnMsgReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("ScreenOnMsgReceiver", "ScreenOnMsgReceiver for xiaobanlongalarm boot " );

        if (intent.getAction()!= null && intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            AlarmPushUtil.getInstance().tryStartPushMsgAlarm(context);
        }
    }

}
