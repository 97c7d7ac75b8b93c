package com.norvomex.main.util;

import android.os.Handler;
import android.os.Looper;

import com.norvomex.main.model.Service;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 表单 POST 请求; url 可为完整地址或相对 Service.baseUrl 的路径; 回调在主线程
 */
public class OkhttpRequest {

    public interface OnNetCallBack {
        void onSuccess(String result);

        void onFailure(String errorMsg);
    }

    private static OkhttpRequest instance;

    private final OkHttpClient mClient;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private OkhttpRequest() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized OkhttpRequest getInstance() {
        if (instance == null) {
            instance = new OkhttpRequest();
        }
        return instance;
    }

    public void post(String url, Map<String, String> params, final OnNetCallBack callBack) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = Service.baseUrl + url;
        }
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    body.add(entry.getKey(), entry.getValue());
                }
            }
        }
        LogUtil.i(LogUtil.HTTPPOST, "post " + url + " " + params);
        Request request = new Request.Builder().url(url).post(body.build()).build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callBack, false, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        deliver(callBack, true, body);
                    } else {
                        deliver(callBack, false, "http " + response.code());
                    }
                } catch (IOException e) {
                    deliver(callBack, false, String.valueOf(e.getMessage()));
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final OnNetCallBack callBack, final boolean success, final String msg) {
        if (callBack == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callBack.onSuccess(msg);
                } else {
                    callBack.onFailure(msg);
                }
            }
        });
    }
}
