package com.garrora.abctimesdk.utils;

import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 请求参数转json
 */
public class EncryptUtil {

    /**
     * 参数json，并附带按key排序后参数的MD5签名 sign
     */
    public static JSONObject Objson(HashMap<String, Object> obj) {
        JSONObject json = getJson(obj);
        try {
            json.put("sign", MD5Utils.md5(new JSONObject(new TreeMap<>(obj)).toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 参数原样转json
     */
    public static JSONObject getJson(HashMap<String, Object> obj) {
        return new JSONObject(obj);
    }
}
