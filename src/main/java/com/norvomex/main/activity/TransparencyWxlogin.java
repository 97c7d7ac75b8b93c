/*
 * Invisible screen that starts WeChat login through Utils.startWeixinLogin and then closes itself.
 * The "bd" extra is passed on inverted, so a missing extra passes true. A receiver, registered in
 * onCreate and removed in onDestroy, closes the screen when either login-result action arrives.
 * The screen also closes on its second onResume, which happens once the user returns from the
 * login flow without a result broadcast.
 */
package com.norvomex.main.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

public class TransparencyWxlogin extends Activity {

    private boolean resumedOnce = false;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("XBLTV_BASE", "action : " + action);
            // Either login-result action closes the screen; any other action is only logged.
            if (action.equals("RECEIVE_LOGIN_WEIXIN_RESULT") || action.equals("RECEIVE_LOGIN_WEIXIN_RESULT2")) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final boolean bd = getIntent().getBooleanExtra("bd", false);

        LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{"RECEIVE_LOGIN_WEIXIN_RESULT",
                "RECEIVE_LOGIN_WEIXIN_RESULT2"}, broadcastReceiver);

        if (bd) {
            Utils.startWeixinLogin(this, false);
        } else {
            Utils.startWeixinLogin(this, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("test", "onResume");

        // The first resume follows onCreate and only sets the flag; any later resume means the
        // login screen was left, so the screen finishes.
        if (!resumedOnce) {
            resumedOnce = true;
        } else {
            finish();
        }
    }

}
