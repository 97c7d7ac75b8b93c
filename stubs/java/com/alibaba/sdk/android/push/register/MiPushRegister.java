// Stand-in for Alibaba Cloud Push (com.alibaba.sdk.android.push, not served by Maven Central):
// the Xiaomi push channel, which needs Xiaomi's push service; there is none here, so it is not opened.
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

public class MiPushRegister {
    public static void register(Context context, String xiaomiAppId, String xiaomiAppKey) {
        Log.d("MiPushRegister", "no Xiaomi push service, channel not registered (appId '" + xiaomiAppId + "')");
    }
}
