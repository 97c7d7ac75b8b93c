package com.norvomex.main.activity.user_center.view;

/**
 * 学习报告分享的去处，与 Utils.wechatShare 的 scene 一致
 */
public class StudyReportShare {
    /** 微信好友 */
    public static final int WECHAT = 0;
    /** 微信朋友圈 */
    public static final int WECHAT_FRIENDS = 1;
}
