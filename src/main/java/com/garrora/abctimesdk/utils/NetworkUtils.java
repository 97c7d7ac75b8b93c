/*
 * Reads the device-wide byte counters from TrafficStats and turns a byte count over a time span
 * into a rounded speed. getInstance builds one shared instance lazily with double-checked locking;
 * getNetSpeed is the only instance method.
 */
package com.garrora.abctimesdk.utils;

import android.net.TrafficStats;

import java.math.BigDecimal;

public class NetworkUtils {

    private static NetworkUtils instance = null;
    private long preRxBytes;


    public static long getNetworkTxBytes() {
        long startTxBytes = TrafficStats.getTotalTxBytes();
        return startTxBytes;
    }

    private NetworkUtils() { }

    public static NetworkUtils getInstance() {
        if (instance == null) {
            synchronized (AudioEncodeUtils.class) {
                if (instance == null) {
                    instance = new NetworkUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Converts bytes to KB, divides by time and rounds half-up to one decimal: 3072 bytes over 2.0
     * gives 1.5. A time of zero or less gives 0.0.
     */
    public double getNetSpeed(long sumRxBytes, double time) {
        double sp = 0;

        double rxKBytes = ((double) (sumRxBytes) / ((double) (1024)));

        if (time > 0) {
            sp = rxKBytes / time;
        }
        BigDecimal bigDecimal = new BigDecimal(sp);
        double result = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        return result;
    }

    public static long getNetworkRxBytes() {
        long startRxBytes = TrafficStats.getTotalRxBytes();
        return startRxBytes;
    }




}
