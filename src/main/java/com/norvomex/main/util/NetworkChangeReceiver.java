/*
 * Turns connectivity-change broadcasts into one of three calls on a single listener: mobile, other
 * connected network, or no connection. Nothing is reported until setListener has been given a
 * listener.
 */
package com.norvomex.main.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private ConnectivityManager mConnectivityManager;
    private OnNetworkChangeListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {

        // With no listener set, the broadcast is ignored before the connectivity service is
        // queried.
        if (mListener == null) {
            return;
        }
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
            // A null active network, or one that is not available, reports onNoConnection.
            if (netInfo != null && netInfo.isAvailable()) {
                /////////////有网络
                if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    mListener.onMobile();
                } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET || netInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
                    mListener.onWifi();
                }
            } else {
                /////////////无网络
                mListener.onNoConnection();
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null makes onReceive ignore all broadcasts.
     */
    public void setListener(OnNetworkChangeListener listener) {
        mListener = listener;
    }

    public interface OnNetworkChangeListener {
        void onWifi();

        void onMobile();

        void onNoConnection();
    }
}
