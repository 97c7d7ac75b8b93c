package com.garrora.abctimesdk.utils;

import com.garrora.abctimesdk.R;
import com.garrora.abctimesdk.application.BaseApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * SDK常量及转换
 */
public class Constant {
    /**
     * 跟读题类型，需要语音评测
     */
    public static final String READ_TYPE = "read";

    /**
     * 清晰度 LD/SD/HD 对应按钮上的文字
     */
    public static String getQualityTag(String quality) {
        if ("LD".equals(quality)) {
            return BaseApplication.getApplication().getString(R.string.btn_text_480p);
        } else if ("SD".equals(quality)) {
            return BaseApplication.getApplication().getString(R.string.high_quality);
        } else if ("HD".equals(quality)) {
            return BaseApplication.getApplication().getString(R.string.super_quality);
        }
        return quality;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转为毫秒时间戳
     */
    public static String dateToStamp(String time) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return String.valueOf(format.parse(time).getTime());
    }
}
