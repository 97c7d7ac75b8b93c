package com.garrora.abctimesdk.bean;

/**
 * 点播sts信息：阿里云临时凭证，num_id 和定时上报间隔(秒)
 */
public class StsTokenBean {
    private String AccessKeyId;
    private String AccessKeySecret;
    private String SecurityToken;
    private int num_id;
    private int timer_duration;

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public String getSecurityToken() {
        return SecurityToken;
    }

    public int getNum_id() {
        return num_id;
    }

    public int getTimer_duration() {
        return timer_duration;
    }
}
