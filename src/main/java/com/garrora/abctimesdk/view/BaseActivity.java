package com.garrora.abctimesdk.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.garrora.abctimesdk.http.OkHttpUtils;

/**
 * SDK页面基类：监听网络变化，回调 onNetChange(0:无网络 1:WIFI 2:移动网络)
 */
public class BaseActivity extends Activity {

    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetChange(OkHttpUtils.getNetworkState());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(netReceiver);
        super.onDestroy();
    }

    /**
     * 网络变化，子类按需处理
     */
    public void onNetChange(int state) {
    }
}
