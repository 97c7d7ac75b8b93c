/*
 * Collects log lines in an in-memory buffer and writes them to a file through LogUtils. The
 * constructor fixes the app id, uid and lesson id that prefix every line from addContent, and
 * setTitle appends a header line. saveToFile names the file from BaseApplication's static
 * thirdPartyUid and lessonId, not from this object's fields.
 */
package com.garrora.abctimesdk.bean;

import com.garrora.abctimesdk.application.BaseApplication;
import com.garrora.abctimesdk.utils.DataTimeUtils;
import com.garrora.abctimesdk.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * log日志
 */
public class LogBean {
    private String appId;
    private String thirdPartyUid;
    private String lessonId;
    private String title = "";
    private StringBuilder stringBuilder = new StringBuilder();

    public LogBean(String app_id, String third_party_uid, String lessonId) {
        appId=app_id;
        thirdPartyUid=third_party_uid;
        this.lessonId=lessonId;
    }

    /**
     * 第一行
     * @return 第一行标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * Appends the title and a newline on every call, so two calls put two header lines in the
     * buffer.
     */
    public void setTitle(String title, String app_id, String third_party_uid, String lessonId) {
        this.title = title;
        stringBuilder.append(title).append("\n");
    }

    /**
     * 所有的日志
     * @return 日志
     */
    public StringBuilder getStringBuilder() {
        return stringBuilder;
    }

    /**
     * Later appends go to the given builder, which stays shared with the caller.
     */
    public void setStringBuilder(StringBuilder stringBuilder) {
        this.stringBuilder = stringBuilder;
    }

    /**
     * 增加内容
     * @param module 模块
     * @param log 日志
     */
    public void addContent(String module, String log) {
        // Example: appId "7", uid "u1", lessonId "L3", module "net" and log "ok" append
        // "<formatNow result>|7|u1|L3|net|ok" followed by a newline.
        stringBuilder.append(DataTimeUtils.formatNow())
                .append("|" + appId + "|" + thirdPartyUid + "|" + lessonId + "|")
                .append(module)
                .append("|")
                .append(log)
                .append("\n");
    }

    /**
     * 保存到文件
     * @return 文件路径
     */
    public String saveToFile() {
        // Example: thirdPartyUid "42" and lessonId "L9" give the name "42_L9".
        String file_name = BaseApplication.thirdPartyUid + "_" + BaseApplication.lessonId;
        String path = LogUtils.saveLogFile2SDcard(stringBuilder.toString(), file_name, true);
        return path;
    }

    /**
     * 获取当前时间
     * @return 当前时间
     */
    public String getCurrentTime() {
        // Formats the current moment in the device's default time zone with the pattern yyyy-MM-dd
        // HH:mm:ss. A new formatter is built on each call, so no SimpleDateFormat, which is not
        // thread-safe, is shared.
        long timeStamp = System.currentTimeMillis();
        Date curTime = new Date(timeStamp);
        //获取当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return formatter.format(curTime);
    }


    @Override
    public String toString() {
        return stringBuilder.toString();
    }
}
