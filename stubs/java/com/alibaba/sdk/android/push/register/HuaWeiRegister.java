// Stand-in for Alibaba Cloud Push (com.alibaba.sdk.android.push, not served by Maven Central):
// the Huawei push channel, which needs Huawei's push service; there is none here, so it is not opened.
package com.alibaba.sdk.android.push.register;

import android.app.Application;
import android.util.Log;

public class HuaWeiRegister {
    public static void register(Application application) {
        Log.d("HuaWeiRegister", "no Huawei push service, channel not registered for " + application.getPackageName());
    }
}
