package com.norvomex.main.model;

/**
 * 小名的一种读音
 */
public class NickName {

    /** 读音文件名 **/
    private String namemp3;
    /** 拼音 **/
    private String pinyin;

    public String getNamemp3() {
        return namemp3;
    }

    public void setNamemp3(String namemp3) {
        this.namemp3 = namemp3;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
