package com.norvomex.main.consistent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class RedpotPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("fyb NotifyPushUtil","RedpotPushReceiver onReceive--->");
    }
}
