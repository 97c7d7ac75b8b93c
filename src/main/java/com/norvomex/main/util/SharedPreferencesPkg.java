package com.norvomex.main.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名分开的 SharedPreferences
 */
public class SharedPreferencesPkg {

    private SharedPreferences mPreferences;

    public SharedPreferencesPkg(Context context, String fileName) {
        mPreferences = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesPkg getInstance(Context context, String fileName) {
        return new SharedPreferencesPkg(context, fileName);
    }

    public long getLong(String key) {
        return mPreferences.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).commit();
    }

    public int getInt(String key) {
        return mPreferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).commit();
    }

    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).commit();
    }

    /**
     * 选中的火车id, 未选过时为默认火车 2 (同 BaseApplication 的 KEY_TRAIN_ID 默认值)
     */
    public int getTrain(String key) {
        return mPreferences.getInt(key, 2);
    }
}
