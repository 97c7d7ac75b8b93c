// Stand-in for Alibaba Cloud Push (com.alibaba.sdk.android.push, not served by Maven Central):
// holds the one push service of the app.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static CloudPushService sService;

    public static void init(Context context) {
        if (sService == null) {
            sService = new CloudPushService();
        }
    }

    public static CloudPushService getCloudPushService() {
        return sService;
    }
}
