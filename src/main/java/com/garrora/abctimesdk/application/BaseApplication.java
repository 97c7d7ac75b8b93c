/*
 * Holds process-wide static state that the rest of the SDK reads and writes, such as the session
 * token, identity, lesson ids, page addresses and the test/production switch, and builds the
 * shared HTTP client. Start-up runs through onCreate when this class is the host's Application, or
 * through initApp when a host passes its own. Both paths store the Application, initialize the X5
 * web environment with QbSdk and then call initOkHttp. setContext only records identity and does
 * no initialization. The client's interceptor reads token, thirdPartyUid and appVersion on every
 * request, so values assigned later, as LiveRoom does when parsing lesson parameters, reach the
 * requests that follow.
 */
package com.garrora.abctimesdk.application;

import android.app.Application;
import android.support.multidex.MultiDexApplication;

import com.garrora.abctimesdk.http.OkHttpUtils;
import com.garrora.abctimesdk.logcollect.MyBugBean;
import com.garrora.abctimesdk.utils.LogUtils;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @Description 基础类
 */
public class BaseApplication extends MultiDexApplication {
    public static String baseAppId;
    private static String baseAppSecret;
    private static String baseName;

    public static String baseAvatar;
    public static String baseUid;
    public static String lessonId;
    public static String lessonUrl;

    public static String userId;
    public static String token;
    public static String appVersion;
    public static String vid;
    public static String event_url;
    public static String ossId;
    public static float seekComplete;
    public static String ossSecret;
    public static String ossToken;
    public static String seekTime = "0";
    public static String group;
    public static String nickname = "littlecat";
    public static long severTime;


    /**
     * Default waiting page; LiveRoom.getParamMap overwrites it with the caller's waiting_page, or
     * restores this same default when that value is empty.
     */
    public static String wait_page = "https://courses.example/h5/app/waitPage.html";
    public static String end_page = "https://courses.example/h5/app/rankList.html";

    public static String start_time;
    public static String end_time;
    public static MyBugBean sMyBugBean=new MyBugBean();
    public static String USER_AGENT="myAgent";
    public static int page=-1;
    public static Application mApplication;
    public static int totalStar = 0;
    public static long duration = 1688235L;
    public static boolean loadComplete=true;
    public static String Bugly_Id="YOUR_BUGLY_APP_ID";
    public static String thirdPartyUid="0";
    public static HashMap<Object,Object> lesson_status=new HashMap<>();
    /**
     * Set from isOnTest each time LRModel opens a lesson, and read by LRModel.getOssToken to pick
     * the token endpoint.
     */
    public static boolean env=true;//true=测试 false=线上


    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.setDebugEnable(true);
        LogUtils.d("BaseApplication---onCreate");
        // Must be assigned before initOkHttp, which reaches the Application through
        // getApplication.
        mApplication = this;
        // Any exception from X5 set-up or client creation is printed and swallowed, so start-up
        // continues even if no client was handed to OkHttpUtils.
        try {
            QbSdk.initX5Environment(mApplication, null);
            initOkHttp();
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    //初始化application
    public static void initApp(Application mApp) {
        LogUtils.d("BaseApplication---initApp");
        try {
            // Replaces any Application stored earlier by onCreate or setContext.
            mApplication = mApp;
            QbSdk.initX5Environment(mApplication, null);
            initOkHttp();
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    private static void initOkHttp() {
        // getExternalCacheDir returns null when shared storage is unavailable; the resulting
        // NullPointerException reaches the caller's catch block.
        File sdcache = getApplication().getExternalCacheDir();
        // 10 * 1024 * 1024 = 10,485,760 bytes of response cache.
        int cacheSize = 10 * 1024 * 1024;
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .pingInterval(35, TimeUnit.SECONDS)
                .cache(new Cache(sdcache.getAbsoluteFile(), cacheSize))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Headers are added to a copy of each outgoing request. Concatenating with
                        // "" turns an unset token, uid or version into the text "null".
                        Request original = chain.request();
                        // Request customization: add request headers
                        Request.Builder requestBuilder = original.newBuilder()
                                .addHeader("USER_AGENT", BaseApplication.USER_AGENT)
                                .addHeader("Referer", "https://realtime-socket.example")
                                .addHeader("Authorization", "" + BaseApplication.token)
                                .addHeader("UID", "" + thirdPartyUid)
                                .addHeader("Version", "" + BaseApplication.appVersion);

                        Request request = requestBuilder.build();
                        LogUtils.d("Header  UID: " + request.header("UID") + "    Version：" + request.header("Version"));
                        return chain.proceed(request);
                    }
                })
                .build();

        // Later OkHttpUtils calls use this client.
        OkHttpUtils.initClient(okHttpClient);

    }

    public static Application getApplication() {
        return mApplication;
    }

    /**
     * Records identity only and runs no X5 or HTTP set-up. The thirdPartyUid stored here is
     * replaced by LiveRoom.getParamMap when a lesson is joined.
     */
    public static void setContext(Application context, String appId, String kfName, String kfAvatar,String uid) {
        mApplication = context;
        baseAppId = appId;
        baseAppSecret = "";
        nickname = kfName;
        baseAvatar = kfAvatar;
        thirdPartyUid=uid;
    }
}
