/*
 * Converts JSON text into beans and single values, and reads a text file into one string. The bean
 * parsers use fastjson; the key lookups build an org.json JSONObject, some reading the top level
 * and others a nested "data" object. Every method catches its own exceptions, prints the stack
 * trace and returns a fallback (null, -1 or false) instead of throwing, so callers must check what
 * comes back.
 */
package com.garrora.abctimesdk.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

import org.json.JSONObject;

public class JsonUtils {


    /**
     * Parses a JSON array string into a list of clazz instances with fastjson; returns null when
     * parsing throws.
     */
    public static <T> List<T> parseDataToList(String data, Class<T> clazz) {
        List<T> list = null;
        try {
            list = JSON.parseArray(data, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses a JSON object string into one clazz instance; returns null on any parse failure.
     */
    public static <T> T parseDataToObject(String data, Class<T> clazz) {
        T t = null;
        try {
            t = JSON.parseObject(data, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Line breaks are dropped, because readLine strips them and lines are appended directly:
     * "{\n\"a\":1\n}" comes back as "{\"a\":1}". Returns null if the file can't be opened or read.
     */
    public static String readJson(String path) {
        File jsonFile = new File(path);
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        try {
            br =new BufferedReader(new FileReader(jsonFile));// 构造一个BufferedReader类来读取文件
            String line = null;
            while ( (line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still runs after this return, so the reader is closed on the error
            // path too.
            return null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }


    /**
     * Expects an envelope like {"data":{key:[...]}} and parses only the array under data.key. A
     * missing "data" or key makes org.json throw, which is caught, so the result is null; an empty
     * value also gives null.
     */
    public static <T> List<T> parseDataToList(String data,String key, Class<T> clazz) {
        List<T> list = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            if (dataObject != null) {
                String dataArray = dataObject.getString(key);
                if (!TextUtils.isEmpty(dataArray)) {
                    list = JSON.parseArray(dataArray,clazz);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads data.key as a string from an envelope like {"data":{...}}; null when the text, "data"
     * or the key is missing. org.json's getString also turns a number into text, so
     * {"data":{"code":5}} with key "code" gives "5".
     */
    public static String getStringValue(String val, String key) {
        String error = null;
        try {
            JSONObject jsonObject = new JSONObject(val);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            if (dataObject != null) {
                error = dataObject.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return error;
    }

    /**
     * has() avoids the exception a missing key would raise; a missing key and unparsable text both
     * give null.
     */
    public static String getString(String val, String key) {
        String error = null;
        try {
            JSONObject jsonObject = new JSONObject(val);
            if (jsonObject.has(key)) {
                error = jsonObject.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return error;
    }

    /**
     * Falls back to -1, so a JSON value of -1 looks the same as a missing key or bad text.
     */
    public static long getLongValue(String val, String key) {
        long error = -1;
        try {
            JSONObject jsonObject = new JSONObject(val);
            if (jsonObject.has(key)) {
                error = jsonObject.getLong(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return error;
    }

    /**
     * Same lookup as getLongValue but through getInt, with -1 as the fallback.
     */
    public static int getIntValue(String val, String key) {
        int error = -1;
        try {
            JSONObject jsonObject = new JSONObject(val);
            if (jsonObject.has(key)) {
                error = jsonObject.getInt(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return error;
    }

    /**
     * Falls back to false, so a missing key reads the same as an explicit false.
     */
    public static boolean getBooleanValue(String val, String key) {
        boolean error = false;
        try {
            JSONObject jsonObject = new JSONObject(val);
            if (jsonObject.has(key)) {
                error = jsonObject.getBoolean(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return error;
    }
}
