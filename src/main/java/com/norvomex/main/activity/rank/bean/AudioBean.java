package com.norvomex.main.activity.rank.bean;

/**
 * 排行榜的音频信息（RankFragment 只声明了这个字段，未使用）
 */
public class AudioBean {
}
