package com.norvomex.main.net;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.Utils;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 宝宝头像上传（multipart/form-data）
 */
public class ImageUploader {
    private static final String TAG = "ImageUploader";
    private static final OkHttpClient client = new OkHttpClient();

    /** 用户主动上传：结果以 RECEIVE_UPLOAD_HEADIMG 广播（RESULT 1 成功 2 失败 3 异常）通知界面 **/
    private boolean isupload;

    public ImageUploader(boolean isupload) {
        this.isupload = isupload;
    }

    public void start(Context c, final String url, final String filePath, final Map<String, String> params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result;
                try {
                    JSONObject json = new JSONObject(upload(url, filePath, params));
                    result = json.optInt("rc", -1) == 0 ? AppConst.SUCCESS : AppConst.FAILED;
                    if (result == AppConst.SUCCESS && json.has("headimg")) {
                        BaseApplication.INSTANCE.setHeadimg(json.optString("headimg"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "upload headimg error " + e);
                    result = AppConst.EXCEPTION;
                }
                if (result == AppConst.SUCCESS) {
                    Utils.setAppIntinfo(AppConst.KEY_BABYHEAD_UPLOADTIMES, 0);
                }
                if (isupload) {
                    Intent intent = new Intent("RECEIVE_UPLOAD_HEADIMG");
                    intent.putExtra(AppConst.RESULT, result);
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
                }
            }
        }).start();
    }

    /**
     * 同步上传一个文件（表单字段 file），返回响应内容
     */
    public static String upload(String url, String filePath, Map<String, String> params) throws IOException {
        File file = new File(filePath);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        builder.addFormDataPart("file", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        Response response = client.newCall(new Request.Builder().url(url).post(builder.build()).build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("http " + response.code());
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
