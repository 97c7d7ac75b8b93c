package com.garrora.ailab.speech.entity;

/**
 * 评测引擎初始化参数：appid 和 key
 */
public class SDKParam {
    private String appid;
    private String key;

    public SDKParam(String appid, String key) {
        this.appid = appid;
        this.key = key;
    }

    public String getAppid() {
        return appid;
    }

    public String getKey() {
        return key;
    }
}
