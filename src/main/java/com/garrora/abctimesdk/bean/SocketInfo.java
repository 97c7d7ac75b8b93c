package com.garrora.abctimesdk.bean;

/**
 * socket login 返回的信息
 */
public class SocketInfo {
    private String group;
    private int total_star;
    private String access_key;
    private String access_secret;
    private String access_token;
    private String expiration;
    private int lesson_status;
    private String topthree_time;
    private String resolution;
    private String content;

    public void setGroup(String group) {
        this.group = group;
    }

    public void setTotal_star(int total_star) {
        this.total_star = total_star;
    }

    public void setAccess_key(String access_key) {
        this.access_key = access_key;
    }

    public void setAccess_secret(String access_secret) {
        this.access_secret = access_secret;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setLesson_status(int lesson_status) {
        this.lesson_status = lesson_status;
    }

    public void setTopthree_time(String topthree_time) {
        this.topthree_time = topthree_time;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
