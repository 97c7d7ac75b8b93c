package com.norvomex.main.consistent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotifyPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("fyb NotifyPushUtil","NotifyPushReceiver onReceive--->isHavemsg:"+NotifyPushUtil.isHavemsg(context));
        if (NotifyPushUtil.isHavemsg(context)) {
            //弹出通知
            NotifyPushUtil.popNotification(context);
            //重新启定时
            NotifyPushUtil.startPushNotifyAlarm(context, NotifyPushUtil.getDuday(context));
            NotifyPushUtil.post(context,1,"p44",0L);
        }
    }
}
