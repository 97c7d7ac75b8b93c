package com.garrora.abctimesdk.bean;

/**
 * js enableAnswer 返回的题目信息
 */
public class TitleInfo {
    private String timeout;
    private String type;
    private String read_content;
    private String read_type;

    public String getTimeout() {
        return timeout;
    }

    public String getType() {
        return type;
    }

    public String getRead_content() {
        return read_content;
    }

    public String getRead_type() {
        return read_type;
    }
}
