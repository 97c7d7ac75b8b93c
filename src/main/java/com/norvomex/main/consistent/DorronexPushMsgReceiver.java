package com.norvomex.main.consistent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DorronexPushMsgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("DorronexPushMsgReceiver", "DorronexPushMsgReceiver for xiaobanlongalarm 1 " );

        if (intent.getAction()!= null && intent.getAction().equals(AlarmPushUtil.MsgComeAction)) {

            Log.e("DorronexPushMsgReceiver", "DorronexPushMsgReceiver for xiaobanlongalarm 2 " );

            AlarmPushUtil.getInstance().handleNotificationClicked(context);

        }
    }
}
