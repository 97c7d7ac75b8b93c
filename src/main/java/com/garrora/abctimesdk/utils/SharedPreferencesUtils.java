package com.garrora.abctimesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrora.abctimesdk.application.BaseApplication;

/**
 * SDK本地缓存
 */
public class SharedPreferencesUtils {
    private static final String NAME = "abctimesdk";
    private static SharedPreferencesUtils instance;

    private SharedPreferencesUtils() {
    }

    public static SharedPreferencesUtils getInstance() {
        if (instance == null) {
            synchronized (SharedPreferencesUtils.class) {
                if (instance == null) {
                    instance = new SharedPreferencesUtils();
                }
            }
        }
        return instance;
    }

    private SharedPreferences getSp() {
        return BaseApplication.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    /**
     * 同步写入
     */
    public void commit(String key, String value) {
        getSp().edit().putString(key, value).commit();
    }

    /**
     * 异步写入
     */
    public void put(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }
}
