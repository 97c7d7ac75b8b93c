/*
 * Wraps the support library's LocalBroadcastManager in one lazily created instance bound to
 * BaseApplication's context. Intents sent through it reach only receivers registered through the
 * same manager in this process.
 */
package com.norvomex.main.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.norvomex.main.BaseApplication;

public class LocalBroadcast {

    private static LocalBroadcast localBroadcast;

    /**
     * The first call creates the instance from the application context, and later calls return
     * that same object.
     */
    public static LocalBroadcast getLocalBroadcast() {
        if (localBroadcast == null) {
            localBroadcast = new LocalBroadcast(BaseApplication.getContext());
        }
        return localBroadcast;
    }

    private LocalBroadcastManager localBroadcastManager;

    public LocalBroadcast(Context context) {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    public void sendBroadcast(Intent intent) {
        if (localBroadcastManager != null) {
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    //注册BroadcastReceiver
    public void registerReceiver(String action, BroadcastReceiver broadcastReceiver) {
        // The filter holds just one action, so the receiver only gets intents with exactly that
        // action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * One receiver is registered for all the given actions; an empty array gives a filter with no
     * actions, which matches nothing.
     */
    public void registerReceivers(String[] actions, BroadcastReceiver broadcastReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actions) {
            intentFilter.addAction(action);
        }
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    //销毁注册的BroadcastReceiver
    public void unregisterReceiver(BroadcastReceiver broadcastReceiver) {
        // A receiver must be unregistered through the same manager it was registered with.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

}
