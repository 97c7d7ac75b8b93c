/*
 * Validates live-class user credentials, caches them in SharedPreferences and fetches a user
 * token. verifyInfo checks that five inputs are present, compares them with the cached copy and
 * updates the cached fields that differ; every branch after validation ends in getBaseParams.
 * getBaseParams signs the request with SignUtils and calls the token endpoint through OkHttpUtils.
 * On success it stores the token, uid and expiry in preferences, also setting BaseApplication's
 * token and userId fields, then reports through ResponseData.
 */
package com.garrora.abctimesdk.utils;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.garrora.abctimesdk.application.BaseApplication;
import com.garrora.abctimesdk.bean.TokenInfo;
import com.garrora.abctimesdk.http.HttpCallback;
import com.garrora.abctimesdk.http.OkHttpUtils;
import com.garrora.abctimesdk.impl.ResponseData;

import java.util.HashMap;

public class UserVerifyUtils {

    /**
     * Set by verifyInfo once its inputs pass validation; holds the Application passed in.
     */
    private static Application context;

    public static void verifyInfo(Application context, String appId, String appSecret, String userName, String userId
                                  , String userAvatar , String extra, final ResponseData data) {
        Log.i("直播初始化参数： ", "userId:" + userId + "appId:" + appId +
                "userName:" + userName + "userAvatar:" + userAvatar);
        // appId, appSecret, userName, userId and userAvatar must all be non-empty; otherwise the
        // callback gets 305 and no request is made. data must be non-null, since it is called
        // without a check.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(userName) ||
                TextUtils.isEmpty(userId) || TextUtils.isEmpty(userAvatar)) {

            data.response(305 , "参数不完整，直播课初始化失败！");
            return;
        }
        // Assigned only after validation, so a rejected call leaves the previous context in place.
        UserVerifyUtils.context = context;
        //用户信息校验的本地缓存
        String INFO_UID = SharedPreferencesUtils.getInstance().getString("INFO_UID", null);
        String INFO_APP_ID = SharedPreferencesUtils.getInstance().getString("INFO_APP_ID", null);
        String INFO_APP_SECRET = SharedPreferencesUtils.getInstance().getString("INFO_APP_SECRET", null);
        String INFO_NAME = SharedPreferencesUtils.getInstance().getString("INFO_NAME", null);
        String INFO_AVATAR = SharedPreferencesUtils.getInstance().getString("INFO_AVATAR", null);

        // The cached copy counts as matching only when uid, app id and secret equal the inputs and
        // a name and an avatar are cached; name and avatar are compared below so that only those
        // fields are rewritten.
        if (!TextUtils.isEmpty(INFO_UID) && INFO_UID.equals(userId)
                && !TextUtils.isEmpty(INFO_APP_ID) && INFO_APP_ID.equals(appId)
                && !TextUtils.isEmpty(INFO_APP_SECRET) && INFO_APP_SECRET.equals(appSecret)
                && !TextUtils.isEmpty(INFO_NAME)
                && !TextUtils.isEmpty(INFO_AVATAR)) {
            //保存的信息一样，看用户昵称和头像信息进行校验
            if (!INFO_NAME.equals(userName)) {
                //用户昵称变了
                SharedPreferencesUtils.getInstance().commit("INFO_NAME", userName);
                // The avatar is rewritten along with the name even when only the name changed.
                SharedPreferencesUtils.getInstance().commit("INFO_AVATAR", userAvatar);
                getBaseParams(appId, appSecret, userId , data);
            } else if (!INFO_AVATAR.equals(userAvatar)) {
                //用户头像变了
                SharedPreferencesUtils.getInstance().commit("INFO_AVATAR", userAvatar);
                getBaseParams(appId, appSecret, userId , data);
            } else {
                //昵称头像都一样，重新获取token
                String INFO_TOKEN = SharedPreferencesUtils.getInstance().getString("INFO_TOKEN", null);
                // With no cached token, a new one must be requested.
                if (TextUtils.isEmpty(INFO_TOKEN)) {
                    //token无效，需要重新获取token
                    getBaseParams(appId, appSecret, userId , data);
                    return;
                }
                String INFO_EXPIRE_TIME = SharedPreferencesUtils.getInstance().getString("INFO_EXPIRE_TIME", null);
                if (!TextUtils.isEmpty(INFO_EXPIRE_TIME)) {
                    // The current time in seconds is only logged next to the cached expiry; a new
                    // token is requested in either branch.
                    long currentTime = System.currentTimeMillis() / 1000;
                    Log.i("直播token失效校对：", "当前时间戳：" + currentTime + "失效时间戳：" + INFO_EXPIRE_TIME);
                    getBaseParams(appId, appSecret, userId , data);
                    return;
                } else {
                    getBaseParams(appId, appSecret, userId , data);
                    return;
                }
            }
        } else {
            //进来的信息和本地保存的信息不一样，则直接更新新的信息
            SharedPreferencesUtils.getInstance().commit("INFO_APP_ID", String.valueOf(appId));
            SharedPreferencesUtils.getInstance().commit("INFO_APP_SECRET", appSecret);
            SharedPreferencesUtils.getInstance().commit("INFO_UID", String.valueOf(userId));
            SharedPreferencesUtils.getInstance().commit("INFO_NAME", userName);
            SharedPreferencesUtils.getInstance().commit("INFO_AVATAR", userAvatar);
            getBaseParams(appId, appSecret, userId , data);
            return;
        }

    }


    /**
     * 请求用户token并缓存到本地
     */
    private static void getBaseParams(String appId, String appSecret, String orgUid, final ResponseData data) {
        // Unix time in seconds; the same value is signed and sent as timestamp, so both must come
        // from this one variable.
        long timestamp = System.currentTimeMillis() / 1000;
        // Long.parseLong throws NumberFormatException for a non-numeric orgUid or appId; nothing
        // here catches it, so verifyInfo throws to its caller.
        String sign = SignUtils.getSign(Long.parseLong(orgUid), Long.parseLong(appId), appSecret, timestamp);
        HashMap<String, String> map = new HashMap<>();
        map.put("appid", String.valueOf(appId));
        map.put("org_uid", String.valueOf(orgUid));
        map.put("sign", sign);
        map.put("timestamp", String.valueOf(timestamp));
        OkHttpUtils.getAsyn("https://api.example/v2/client/user/token", map, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Gson maps the whole response body onto TokenInfo; if it has no token, nothing is
                // stored and data is never called.
                TokenInfo tokenInfo = new Gson().fromJson(response.toString(), TokenInfo.class);
                if (tokenInfo != null && tokenInfo.getToken() != null) {
                    SharedPreferencesUtils.getInstance().commit("INFO_TOKEN", tokenInfo.getToken());
                    // The token and uid are kept both in preferences and in BaseApplication's
                    // static fields.
                    BaseApplication.token = tokenInfo.getToken();
                    SharedPreferencesUtils.getInstance().commit("INFO_USER_ID", String.valueOf(tokenInfo.getUid()));
                    BaseApplication.userId = String.valueOf(tokenInfo.getUid());
                    SharedPreferencesUtils.getInstance().commit("INFO_EXPIRE_TIME", String.valueOf(tokenInfo.getExpire()));
                    // Success is reported as code 200 with the raw response body.
                    data.response(200, response);
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                super.onFailure(code, errorMessage);
                // Failures pass the callback's code and message through unchanged.
                data.response(code, errorMessage);
            }
        });
    }
}
