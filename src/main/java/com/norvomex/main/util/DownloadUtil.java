package com.norvomex.main.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载 (OkHttp), 回调在主线程
 */
public class DownloadUtil {

    public interface OnDownloadListener {
        void onDownloadSuccess();

        void onDownloading(int progress);

        void onDownloadFailed();
    }

    private static DownloadUtil instance;

    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadUtil get() {
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }

    /**
     * 下载到目录 saveDir, 文件名取自 url (Utils.resolveWebfileName)
     */
    public void download(String url, String saveDir, OnDownloadListener listener) {
        download2(url, new File(saveDir, Utils.resolveWebfileName(url)).getAbsolutePath(), listener);
    }

    /**
     * 下载到文件 savePath (先写 .tmp, 完成后改名)
     */
    public void download2(String url, final String savePath, final OnDownloadListener listener) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            LogUtil.e(LogUtil.HTTPPOST, "download bad url " + url);
            post(listener, -1);
            return;
        }
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(listener, -1);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(savePath);
                File tmp = new File(savePath + ".tmp");
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("http " + response.code());
                    }
                    file.getParentFile().mkdirs();
                    long total = response.body().contentLength();
                    is = response.body().byteStream();
                    fos = new FileOutputStream(tmp);
                    byte[] buf = new byte[8192];
                    long sum = 0;
                    int len;
                    int lastProgress = -1;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            int progress = (int) (sum * 100 / total);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                post(listener, progress);
                            }
                        }
                    }
                    fos.close();
                    fos = null;
                    if (file.exists()) {
                        file.delete();
                    }
                    if (!tmp.renameTo(file)) {
                        throw new IOException("rename failed " + savePath);
                    }
                    post(listener, 101);
                } catch (Exception e) {
                    tmp.delete();
                    LogUtil.e(LogUtil.HTTPPOST, "download failed " + savePath + " " + e);
                    post(listener, -1);
                } finally {
                    try {
                        if (fos != null) fos.close();
                        if (is != null) is.close();
                    } catch (IOException ignore) {
                    }
                    response.close();
                }
            }
        });
    }

    /**
     * @param state -1 失败, 0~100 进度, 101 成功
     */
    private void post(final OnDownloadListener listener, final int state) {
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state < 0) {
                    listener.onDownloadFailed();
                } else if (state > 100) {
                    listener.onDownloadSuccess();
                } else {
                    listener.onDownloading(state);
                }
            }
        });
    }
}
