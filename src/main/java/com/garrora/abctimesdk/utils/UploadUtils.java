/*
 * Converts a WAV recording to MP3 and uploads the result through ALiYunUtils, reporting completion
 * to the caller's listener. uploadAudio checks its inputs, starts the wavToMp3 encode, and on
 * success passes the MP3 to uploadToALiYun. Bad arguments or a missing WAV file only log and
 * return, so the listener hears nothing in those cases; a failed encode is reported as
 * onComplete(false, "lame failed!").
 */
package com.garrora.abctimesdk.utils;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.garrora.abctimesdk.impl.ALiYunCompleteListener;
import com.garrora.abctimesdk.impl.ALiYunProgressListener;
import com.garrora.abctimesdk.impl.EncodeCompleteListener;
import com.garrora.abctimesdk.net.HttpCallBack;
import com.garrora.abctimesdk.net.HttpUtils;

import java.io.File;

import org.json.JSONObject;

public class UploadUtils {

    private static UploadUtils instance;

    private UploadUtils() {
    }

    public static UploadUtils getInstance() {
        if (instance == null) {
            synchronized (UploadUtils.class) {
                if (instance == null) {
                    instance = new UploadUtils();
                }
            }
        }
        return instance;
    }

    public static void uploadAudio(String fileName, final String tid, final String lessonId, final String userId, final ALiYunCompleteListener aliYunCompleteListener) {
        LogUtils.d("fileName: " + fileName + "\tid: " + tid + "\tlessonId: " + lessonId);

        // An empty fileName, tid or lessonId stops here without calling the listener; userId is
        // not checked.
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(tid) || TextUtils.isEmpty(lessonId)) {
            LogUtils.d("音频上传参数异常！");
            return;
        }
        File wavFile = new File(fileName);
        if (!wavFile.exists()) {
            LogUtils.d("音频文件不存在！");
            return;
        }
        // Every ".wav" in the path is replaced, so /x/take.wav becomes /x/take.mp3.
        final String mp3FileName = fileName.replace(".wav", ".mp3");
        AudioEncodeUtils.getInstance().wavToMp3(fileName, mp3FileName, new EncodeCompleteListener() {
            @Override
            public void onComplete(boolean isSuccess, String fileName) {
                LogUtils.d(fileName);
                if (isSuccess) {
                    uploadToALiYun(fileName, tid, lessonId, userId, aliYunCompleteListener);
                } else {
                    // The listener may be null, so it is checked before the failure is reported.
                    if (aliYunCompleteListener != null) {
                        aliYunCompleteListener.onComplete(false, "lame failed!");
                    }
                }
            }
        });
    }


    private static void uploadToALiYun(String fileName, String tid, String lessonId, String userId,
                                       ALiYunCompleteListener completeListener) {
        // Progress callbacks are only logged; ALiYunUtils reports the upload result through
        // completeListener.
        ALiYunUtils.getInstance().startUpLoad(fileName, tid, lessonId, userId,
                completeListener, new ALiYunProgressListener() {
                    @Override
                    public void onProgress(long c, long t) {
                        LogUtils.d("上传阿里云进度：c: " + c + "t: " + t);
                    }
                });
    }

    /**
     * Sends the path, page, lesson id and user id through HttpUtils; only state code 1001 leads to
     * a success log.
     */
    private static void SaveParamsToServer(String path, String page, String lessonId, String userId) {
        final RequestParams requestParams = new RequestParams();
        requestParams.put("lesson_id", lessonId);
        requestParams.put("page", page);
        requestParams.put("path", path);
        requestParams.put("user_id", userId);
        HttpUtils.getInstance().serverHttpCallBack(null, 0,
                "https://api.example/v1/client/lesson/add/data/path", requestParams,
                new HttpCallBack() {
                    @Override
                    public void onHttpCallBack(int stateCode, JSONObject response) {
                        if (stateCode == 1001) {
                            LogUtils.d("上传服务器成功！");
                        }
                    }
                });
    }
}
