/*
 * Lazily created singleton that turns a validated lesson map into a launched player screen and
 * fetches the OSS token. enterRoom checks the RECORD_AUDIO and WRITE_EXTERNAL_STORAGE permissions,
 * then uses the static liveInIsClick flag to refuse a second entry with code 307 while one is
 * under way. loadEnterClassRoomToMyServer records the environment, starts VideoActivity for status
 * 0 or VodPlayerActivity for status 1, and clears the flag. Refusals reach the caller only through
 * ResponseData.response. getOssToken asks the test or production endpoint, chosen by
 * BaseApplication.env, and passes the parsed OssTokenInfo to ALiYunUtils.
 */
package com.garrora.abctimesdk.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.garrora.abctimesdk.application.BaseApplication;
import com.garrora.abctimesdk.bean.OssTokenInfo;
import com.garrora.abctimesdk.bean.SerializableMap;
import com.garrora.abctimesdk.http.HttpCallback;
import com.garrora.abctimesdk.http.OkHttpUtils;
import com.garrora.abctimesdk.utils.ALiYunUtils;
import com.garrora.abctimesdk.utils.JsonUtils;
import com.garrora.abctimesdk.utils.LogUtils;
import com.garrora.abctimesdk.utils.PermissionUtils;
import com.garrora.abctimesdk.view.VideoActivity;
import com.garrora.abctimesdk.view.VodPlayerActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 *@ClassName LRModel
 *@Description 进入直播Model层
 */
public class LRModel {
    private static LRModel instance = null;
    /**
     * Static, so the re-entry guard is shared by every caller in the process.
     */
    private static boolean liveInIsClick = false;
    private static int tid = 0;


    private LRModel() {
    }

    public static LRModel getInstance() {
        // The synchronized re-check stops two threads racing on the first call from each creating
        // an instance.
        if (instance == null) {
            synchronized (LRModel.class) {
                if (instance == null) {
                    instance = new LRModel();
                }
            }
        }
        return instance;
    }

    public void enterRoom(Activity activity, SerializableMap serializableMap, int status, final ResponseData responseInfo,boolean isOnTest) {
        //判断是否有网
        OkHttpUtils.getNetworkState();
        if (!checkPermission(activity,responseInfo)) {
            return;
        }
        // The flag is cleared only on the last line of loadEnterClassRoomToMyServer; if that
        // method throws first, the flag stays set and every later entry receives 307.
        if (!liveInIsClick) {//防止多次点击
            liveInIsClick = true;
            loadEnterClassRoomToMyServer(activity, serializableMap, status, responseInfo,isOnTest);
        } else {
            //避免多次点击
            responseInfo.response(307,"重复进入");
        }
    }


    /**
     * Audio is checked first, so when both permissions are missing only 310 is reported. A
     * RuntimeException from the check returns false without calling responseInfo.
     */
    private boolean checkPermission(Activity context,ResponseData responseInfo) {
        try {
            int permission1 = ActivityCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO");
            int permission2 = ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (permission1 != PackageManager.PERMISSION_GRANTED) {
                responseInfo.response(310,"android.permission.RECORD_AUDIO not permmited");
                return false;
            }
            if (permission2 != PackageManager.PERMISSION_GRANTED) {
                responseInfo.response(311,"android.permission.WRITE_EXTERNAL_STORAGE not permmited");
                return false;
            }
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }

    /**
     * 判断是否已有所需权限
     *
     * @return true有权限  false没有权限
     */
    private boolean isPermissionDialog() {
        // Returns the same value as PermissionUtils.isHasPermission.
        if (!PermissionUtils.isHasPermission()) {
            return false;
        }
        return true;
    }

    private static void enterLive(Activity activity, Map<String, Object> paramMap, ResponseData responseInfo) {
        //获取当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        TimeZone greenwichTimeZone = TimeZone.getTimeZone("GMT+8");
        formatter.setTimeZone(greenwichTimeZone);

    }



    //进入教室
    private static void loadEnterClassRoomToMyServer(@Nullable final Activity activity, final SerializableMap serializableMap, final int status, final ResponseData responseInfo,boolean isOnTest) {
        // Stored before the screen starts, so code reading BaseApplication.env sees this lesson's
        // environment; the same flag also travels as the "Env" extra.
        BaseApplication.env=isOnTest;
        // A status other than 0 or 1 starts nothing and sends no response, yet the flag below is
        // still cleared.
        if (status == 0) {
            Intent intent = new Intent(activity, VideoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            // The receiving screen must read the map under the key "paramMap" and the environment
            // under "Env".
            bundle.putSerializable("paramMap", serializableMap);
            intent.putExtras(bundle);
            intent.putExtra("Env",isOnTest);
            activity.startActivity(intent);

        } else if (1 == status) {
            Intent intent = new Intent(activity, VodPlayerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putSerializable("paramMap", serializableMap);
            intent.putExtras(bundle);
            intent.putExtra("Env",isOnTest);
            activity.startActivity(intent);
        }

        liveInIsClick = false;

    }


    public  void destoryLiveClass(){
    }

    public void getOssToken() {
        // true selects the test host, false the production host.
        String url = BaseApplication.env ? "https://test-us.api.example/v1/oss/token" : "https://us.api.example/v1/oss/token";
        OkHttpUtils.getAsyn(url, true, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                LogUtils.d("lee-oss= " + response);
                JsonUtils.parseDataToObject(response, OssTokenInfo.class);
                ALiYunUtils.getInstance().setOssInfo(JsonUtils.parseDataToObject(response, OssTokenInfo.class));
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure only a log line is written, and ALiYunUtils receives no new token
                // info from this call.
                LogUtils.d("lee-oss= " + msg + "   code = " + code);
                super.onFailure(code, msg);
            }
        });
    }
}
