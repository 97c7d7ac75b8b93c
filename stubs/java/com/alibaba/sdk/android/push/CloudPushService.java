// Stand-in for Alibaba Cloud Push (com.alibaba.sdk.android.push, not served by Maven Central):
// registering this device succeeds at once with a device id made here (no push server is reached).
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class CloudPushService {
    private final String deviceId = UUID.randomUUID().toString().replace("-", "");

    public void register(Context context, CommonCallback callback) {
        Log.d("CloudPushService", "register " + context.getPackageName() + " deviceId " + deviceId);
        callback.onSuccess(deviceId);
    }
}
