/*
 * Holds a global static switch for debug-mode logging, off by default.
 */
package com.garrora.abctimesdk.logcollect;

public class Constants {
    /**
     * 日志是否是DEBUG模式
     */
    public static boolean DEBUG = false;
}
