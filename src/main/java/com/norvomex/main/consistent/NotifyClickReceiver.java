/*
 * Runs when a local push notification is tapped: it starts an activity built from the intent's
 * method and url extras, then records the click through NotifyPushUtil, once locally and once with
 * a post tagged c22.
 */
package com.norvomex.main.consistent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class NotifyClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int method = intent.getIntExtra("method", 1);
        String url = intent.getStringExtra("url");
        Intent i;
        if ("web".equals(method)) {
            i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.parse(url));
        } else {
            i = NotifyPushUtil.getIntent(context);
            // method (default 1) and url are passed on unchanged as the locPushKey and
            // locPushValue extras.
            i.putExtra("locPushKey", method);
            i.putExtra("locPushValue", url);
        }
        context.startActivity(i);
        Log.i("fyb NotifyPushUtil", "localclick--->");
        NotifyPushUtil.saveNotifyClickTj(context);
        NotifyPushUtil.post(context, 2, "c22", 0L);
    }
}
