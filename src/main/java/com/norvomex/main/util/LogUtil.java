/*
 * Passes log output to android.util.Log only when the static LOG_DEBUG switch is on, and supplies
 * tag constants for the app's areas. The flags are public and mutable, so setting them changes
 * logging for the whole process.
 */
package com.norvomex.main.util;

import android.util.Log;

/**
 * Description:  Log打印工具类
 */

public class LogUtil {

    public static boolean OKHTTP_DEBUG = false;

    /**
     * Also passed to LiveRoom.joinLiveList as its debug flag in LiveClassHelper.
     */
    public static boolean DEBUG = false;//debug包的识别
    /**
     * While false, every logging method here returns before writing anything.
     */
    public static boolean LOG_DEBUG = false;

    public static final String BASE = "XBLTV_BASE";// 通用日志

    public static final String LOGIN = "XBLTV_LOGIN";//登录相关

    public static final String MAINUI = "XBLTV_MAINUI";// 主页相关

    public static final String RUBBISH = "XBLTV_RUBBISH";// 拱一拱相关

    public static final String MSGPUSH = "TV_MSGPUSH";// 消息推送相关

    public static final String LIVE = "XBLTV_LIVE";//直播相关

    public static final String SETTING = "XBLTV_SETTING";// 设置界面相关

    public static final String STARTSHOW = "XBLTV_STARTSHOW";// 宝宝秀

    public static final String PAY = "XBLTV_PAY";// 支付相关

    public static final String CONTENTVO = "XBLTV_CONTENTVO";//我的课程

    public static final String MENUINFO = "XBLTV_MENUINFO";//MENUINFO

    public static final String UPDATELIST = "XBLTV_UPDATELIST";//UPDATELIST

    public static final String JNI = "XBLTV_JNI";//JNI

    public static final String PUSH = "XBLTV_PUSH";//PUSH

    public static final String HTTPPOST = "XBLTV_HTTPPOST";

    public static final String USERCENTER = "USERCENTER";//用户中心

    public static final String INVISTASK = "XBLTV_INVISTASK";

    public static final String HAILUO = "XBLTV_HAILUO";

    /**
     * A null or empty tag drops the message, which keeps Log from being called without a usable
     * tag.
     */
    public static void i(String tag, String msg) {
        if (!LOG_DEBUG) return;
        if (tag == null) return;
        if (tag.length() < 1) return;
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (!LOG_DEBUG) return;
        if (tag == null) return;
        if (tag.length() < 1) return;
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (!LOG_DEBUG) return;
        if (tag == null) return;
        if (tag.length() < 1) return;
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (!LOG_DEBUG) return;
        if (tag == null) return;
        if (tag.length() < 1) return;
        Log.w(tag, msg);
    }

    /**
     * Unlike the other methods, this one does not check the tag, and a null msg throws.
     */
    public static void eAll(String tag, String head, String msg) { //信息太长,分段打印
        if (!LOG_DEBUG) return;
        //按1024字符分段，每段前加上段号
        int count = msg.length() % 1024 == 0 ? msg.length() / 1024 : msg.length() / 1024 + 1;
        for (int index = 0; index < count; index++) {
            int end = (index + 1) * 1024;
            if (end > msg.length()) {
                end = msg.length();
            }
            // Each chunk is prefixed with head and its zero-based index, so the pieces can be
            // joined in order.
            Log.e(tag, head + index + ": " + msg.substring(index * 1024, end));
        }
    }

}
