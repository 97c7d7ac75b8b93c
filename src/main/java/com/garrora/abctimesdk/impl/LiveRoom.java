/*
 * Public entry point for host apps. initSDK and initApp hand identity and start-up to
 * BaseApplication. joinLiveList validates the caller's map with getParamMap, which also copies its
 * values into BaseApplication's static fields, then asks LRModel to open the room and fetch the
 * OSS token. Errors come back through ResponseData: 300 for a null activity, 301 with
 * getParamMap's message for bad parameters, and LRModel's own codes after that. The static
 * orientation, destroy and web view calls pass through LiveManager to whatever listener is
 * registered. The top-three and exit-dialog flags and the LessonStatus listener live on the
 * singleton instance.
 */
package com.garrora.abctimesdk.impl;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.garrora.abctimesdk.SpeechEvaluation.SpeechManager;
import com.garrora.abctimesdk.application.BaseApplication;
import com.garrora.abctimesdk.bean.SerializableMap;
import com.garrora.abctimesdk.utils.Constant;
import com.garrora.abctimesdk.utils.LogUtils;

import java.text.ParseException;
import java.util.Map;

/**
 * @ClassName LiveRoom
 * @Description 提供给外部的接口类
 */
public class LiveRoom {
    private static LiveRoom instance = null;
    /**
     * Both display flags default to true until the host changes them.
     */
    private boolean isShow = true;
    private boolean isShowExitDialog = true;
    private LessonStatus lessonStatus;

    private LiveRoom() {
    }

    public static LiveRoom getInstance() {
        if (instance == null) {
            synchronized (LiveRoom.class) {
                if (instance == null) {
                    instance = new LiveRoom();
                }
            }
        }
        return instance;
    }


    /**
     * 初始化SDK 其中thirdPartyUid为对接方用户ID，nickName为对接方用户昵称，icon为对接方用户头像
     */
    public static void initSDK(@NonNull Application application, @NonNull long appId, @NonNull String nickName, @NonNull String icon, @NonNull String thirdPartyUid) {
        // The numeric app id becomes its decimal text; for example, 1001 becomes "1001".
        BaseApplication.setContext(application, String.valueOf(appId), nickName, icon, thirdPartyUid);
    }

    public static void initApp(@NonNull Application application) {
        BaseApplication.initApp(application);
    }

    /**
     * 销毁教室
     */
    public static void destoryClassroom() {
        LiveManager.getInstance().destoryClassRoom();
    }

    /**
     * 设置当前横竖屏
     *
     * @param flag 横竖屏标志
     */
    public static void setOrientation(int flag) {
        LiveManager.getInstance().setOrientation(flag);
    }

    /**
     * 设置webview显示
     * @param visible true:webview可视
     */
    public static void setWebViewVisible(boolean visible) {
        LiveManager.getInstance().setWebViewVisible(visible);
    }

    public void setTopThree(boolean topThree) {
        isShow = topThree;
    }

    public boolean getTopThree() {
        return isShow;
    }

    /**
     * 监听课程状态
     *
     * @param lessonStatus
     */
    public void setLessonStatus(LessonStatus lessonStatus) {
        this.lessonStatus = lessonStatus;
    }

    public LessonStatus getLessonStatus() {
        return lessonStatus;
    }


    /***
     * 设置评测参数
     * @param key
     * @param value
     */
    private void setSpeechParam(String key, String value,boolean retry) {
        // Forwards the key, value and retry flag to the SpeechManager singleton.
        SpeechManager.getInstance().setParam(key,value,retry);
    }

    /**
     * 设置log，true会输出log  false不会输出log
     * @param flag
     */
    public static void setDebugEnable(boolean flag) {
        LogUtils.setDebugEnable(flag);
    }



    /**
     * 进入教室接口
     *
     */
    public static void joinLiveList(Activity activity, Map<String, String> paramMap, int status, final ResponseData responseInfo,boolean isOnTest) {
        if (activity != null) {
                //解析map 拿到参数
                String paramError = getParamMap(paramMap, status);
                // null means every check passed, and BaseApplication now holds this map's values.
                if (paramError == null) {
                    //开始加载网络
                    SerializableMap serializableMap = new SerializableMap();
                    serializableMap.setMap(paramMap);
                    LRModel.getInstance().enterRoom(activity, serializableMap, status, responseInfo,isOnTest);
                    // Runs after enterRoom whatever that call reported. Because getParamMap has
                    // already stored the new token, the interceptor sends it with this request.
                    LRModel.getInstance().getOssToken();
                } else {
                    //传入的参数有误
                    responseInfo.response(301,paramError);
                }
        } else {
            //当前activity为空
            responseInfo.response(300,"Context is null!");
        }
    }

    /**
     * Returns null on success, or else an error message. Each entry present in the map must have a
     * non-empty value, except end_page and waiting_page, and start_at when status is 1. The first
     * failing key in iteration order is reported; for example, an empty token gives "tokenis
     * empty!". Keys absent from the map are not checked.
     */
    private static String getParamMap(Map<String, String> paramMap, int status) {
        if (paramMap == null) {
            return "map is null";
        }
        try {
        for (Map.Entry<String, String> param : paramMap.entrySet()) {
                if (TextUtils.isEmpty(param.getValue())&&!"end_page".equals(param.getKey())&&!"waiting_page".equals(param.getKey())) {
                    if (status == 1) {
                        if (!"start_at".equals(param.getKey())) {
                            return param.getKey() + "is empty!";
                        }
                    } else {
                        return param.getKey() + "is empty!";
                    }
                }
        }
            // An empty or absent value restores the default, so a page from an earlier join does
            // not carry over.
            if (!TextUtils.isEmpty(paramMap.get("waiting_page"))) {
                BaseApplication.wait_page = paramMap.get("waiting_page");
            } else {
                BaseApplication.wait_page="https://courses.example/h5/app/waitPage.html";
            }
            if (!TextUtils.isEmpty(paramMap.get("end_page"))) {
                BaseApplication.end_page = paramMap.get("end_page");
            } else {
                BaseApplication.end_page="https://courses.example/h5/app/rankList.html";
            }

        // Only status 0 converts start_at with Constant.dateToStamp. A ParseException yields "time
        // format error" after the page addresses above are already updated, while the fields below
        // stay unchanged.
        if (status == 0) {
            try {
                BaseApplication.start_time = Constant.dateToStamp(paramMap.get("start_at"));
            }catch (ParseException e){
                e.printStackTrace();
                return "time format error";
            }
        }

        // Reached only when every check passed. A key missing from the map leaves its field null,
        // and third_party_uid here replaces the value set by initSDK.
        BaseApplication.lessonId = paramMap.get("lessonId");
        BaseApplication.lessonUrl = paramMap.get("slide_url");
        BaseApplication.userId = paramMap.get("uid");
        BaseApplication.token = paramMap.get("token");
        BaseApplication.vid = paramMap.get("vid");
        BaseApplication.event_url = paramMap.get("event_url");
        BaseApplication.baseAppId=paramMap.get("app_id");
        BaseApplication.nickname=paramMap.get("nick_name");
        BaseApplication.baseAvatar=paramMap.get("avatar");
        BaseApplication.thirdPartyUid=paramMap.get("third_party_uid");
        return null;
        }catch (Exception e){
            e.printStackTrace();
            return "map param is error";
        }
    }

    //判断是否显示退出班级弹窗
    public boolean isShowExitDialog() {
        return isShowExitDialog;
    }

    //设置是否显示退出班级弹窗 true：显示  false：不显示
    public void setShowExitDialog(boolean showExitDialog) {
        isShowExitDialog = showExitDialog;
    }

    /**
     * 获取SDK版本号
     *
     */
    public static int getVersionCode() {
        return 16;
    }

    /**
     * 获取SDK版本名字
     *
     */
    public static String getVersionName() {
        return "1.2.2.1";
    }

    /**
     * 字符串和null判断空
     *
     * @param o
     * @return
     */
    public static boolean isEmpty(Object o) {
        // Only null or the String "" count as empty; " " or an empty StringBuilder do not, since
        // String.equals matches only Strings.
        return null == o || "".equals(o);
    }

}
