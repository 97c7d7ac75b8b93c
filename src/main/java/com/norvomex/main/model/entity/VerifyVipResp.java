/*
 * Holds five public response fields with no checks; toString prints strings in single quotes, e.g.
 * res='null' when unset, and number as a bare int.
 */
package com.norvomex.main.model.entity;

public class VerifyVipResp {
    public String hwid;
    public String msg;
    public int number;
    public String res;
    public String vip;

    public VerifyVipResp() {
    }

    @Override
    public String toString() {
        return "VerifyVipResp{" +
                "hwid='" + hwid + '\'' +
                ", msg='" + msg + '\'' +
                ", number=" + number +
                ", res='" + res + '\'' +
                ", vip='" + vip + '\'' +
                '}';
    }
}
