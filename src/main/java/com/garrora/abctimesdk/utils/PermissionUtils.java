package com.garrora.abctimesdk.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.garrora.abctimesdk.application.BaseApplication;

/**
 * 权限检查
 */
public class PermissionUtils {

    /**
     * 是否已有上课所需的录音和存储权限
     */
    public static boolean isHasPermission() {
        return ContextCompat.checkSelfPermission(BaseApplication.getApplication(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(BaseApplication.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
