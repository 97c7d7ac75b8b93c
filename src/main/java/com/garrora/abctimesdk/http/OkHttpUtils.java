package com.garrora.abctimesdk.http;

import android.os.Handler;
import android.os.Looper;

import com.garrora.abctimesdk.net.HttpUtils;
import com.garrora.abctimesdk.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.CacheControl;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp网络请求封装，回调在主线程
 */
public class OkHttpUtils {
    private static final String TAG = "OkHttpUtils";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient mClient;
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void initClient(OkHttpClient client) {
        mClient = client;
    }

    private static OkHttpClient getClient() {
        if (mClient == null) {
            mClient = new OkHttpClient();
        }
        return mClient;
    }

    /**
     * 网络状态 0:无网络 1:WIFI 2:移动网络
     */
    public static int getNetworkState() {
        return HttpUtils.getNetworkState();
    }

    /**
     * GET请求，参数拼接在url后
     */
    public static void getAsyn(String url, HashMap<String, String> params, HttpCallback callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            sendFailure(callback, -1, "bad url: " + url);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(builder.build()), callback);
    }

    /**
     * GET请求
     *
     * @param noCache true:不使用缓存，直接请求网络
     */
    public static void getAsyn(String url, boolean noCache, HttpCallback callback) {
        Request.Builder builder = newBuilder(url, callback);
        if (builder == null) {
            return;
        }
        if (noCache) {
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        enqueue(builder, callback);
    }

    /**
     * POST json
     */
    public static void postAsync(String url, String json, HttpCallback callback) {
        Request.Builder builder = newBuilder(url, callback);
        if (builder != null) {
            enqueue(builder.post(RequestBody.create(JSON, json)), callback);
        }
    }

    /**
     * 下载文件到 destDir/fileName，写完后 onSuccess(文件路径)
     */
    public static void downloadAsynFile(String url, final String destDir, final String fileName, final HttpCallback callback) {
        Request.Builder builder = newBuilder(url, callback);
        if (builder == null) {
            return;
        }
        getClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailure(callback, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    sendFailure(callback, response.code(), response.message());
                    response.close();
                    return;
                }
                File file = new File(destDir, fileName);
                try {
                    new File(destDir).mkdirs();
                    InputStream in = response.body().byteStream();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                    sendSuccess(callback, file.getAbsolutePath());
                } catch (IOException e) {
                    sendFailure(callback, -1, e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    private static Request.Builder newBuilder(String url, HttpCallback callback) {
        try {
            return new Request.Builder().url(url);
        } catch (IllegalArgumentException e) {
            sendFailure(callback, -1, e.getMessage());
            return null;
        }
    }

    private static void enqueue(Request.Builder builder, final HttpCallback callback) {
        final Request request = builder.build();
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d(TAG, "onFailure " + request.url() + " " + e);
                sendFailure(callback, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        sendSuccess(callback, body);
                    } else {
                        sendFailure(callback, response.code(), body);
                    }
                } catch (IOException e) {
                    sendFailure(callback, -1, e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void sendSuccess(final HttpCallback callback, final String result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    private static void sendFailure(final HttpCallback callback, final int code, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }
}
