package com.norvomex.main.activity.rank.bean;

/**
 * 班级排行榜中的一个宝宝（user/getcourseclass 的 result.info[]，以及 raw/babyheads 中的补位数据）
 */
public class RankBean {

    private int uid;
    private String babyname;
    private String headimg;

    public int getUid() {
        return uid;
    }

    public String getBabyname() {
        return babyname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }
}
