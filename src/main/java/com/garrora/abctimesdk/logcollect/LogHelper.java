/*
 * Wraps android.util.Log so that nothing is written unless enableDefaultLog is set. Each of the
 * four level methods turns null content into an empty string and returns Log's result, or -1 when
 * logging is off.
 */
package com.garrora.abctimesdk.logcollect;

import android.util.Log;

public class LogHelper {

    /**
     * Returned instead of Log's byte count when output is switched off.
     */
    private static final int RETURN_NOLOG = -1;
    /**
     * 是否写入系统日志
     */
    public static boolean enableDefaultLog;

    public static int i(String tag,String content) {
        if(content==null){
            content = "";
        }

        if(enableDefaultLog) {
            return Log.i(tag, content);
        } else {
            return RETURN_NOLOG;
        }
    }

    public static int d(String tag,String content) {
        if(content==null){
            content = "";
        }

        if(enableDefaultLog) {
            return Log.d(tag, content);
        } else {
            return RETURN_NOLOG;
        }
    }

    public static int e(String tag,String content) {
        if(content==null){
            content = "";
        }

        if(enableDefaultLog) {
            return Log.e(tag, content);
        } else {
            return RETURN_NOLOG;
        }
    }

    public static int w(String tag,String content) {
        if(content==null){
            content = "";
        }

        if(enableDefaultLog) {
            return Log.w(tag, content);
        } else {
            return RETURN_NOLOG;
        }
    }
}
