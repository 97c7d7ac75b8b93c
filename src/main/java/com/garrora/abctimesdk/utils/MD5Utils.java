package com.garrora.abctimesdk.utils;

import java.security.MessageDigest;

public class MD5Utils {

    /**
     * 字符串的MD5值（十六进制）
     */
    public static String md5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return SignUtils.toHex(md.digest(str.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
