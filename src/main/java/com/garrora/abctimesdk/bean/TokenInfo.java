package com.garrora.abctimesdk.bean;

/**
 * 用户token信息
 */
public class TokenInfo {
    private String token;
    private String uid;
    private String expire;

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getExpire() {
        return expire;
    }
}
