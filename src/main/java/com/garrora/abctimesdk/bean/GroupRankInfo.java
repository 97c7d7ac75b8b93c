package com.garrora.abctimesdk.bean;

/**
 * 小组排名信息
 */
public class GroupRankInfo {
    public String uid;
    public int score;
    public String avatar;
    public String name;
    public int top;
}
