package com.norvomex.main.model;

import org.json.JSONObject;

/**
 * 版本更新信息（user/updateverson 返回的 vinfo）
 */
public class VersionData {
    private String haveversion = "0";
    /** 0 静默 1 普通升级 2 强制升级 **/
    private String flag = "0";
    private String link = "";
    private String mDesc = "";

    public void parseMsg(JSONObject vinfo) {
        flag = vinfo.optString("flag", "0");
        link = vinfo.optString("link");
        mDesc = vinfo.optString("desc");
    }

    public String getHaveversion() {
        return haveversion;
    }

    public void setHaveversion(String haveversion) {
        this.haveversion = haveversion;
    }

    public String getFlag() {
        return flag;
    }

    public String getLink() {
        return link;
    }

    public String getmDesc() {
        return mDesc;
    }
}
