package com.garrora.abctimesdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.garrora.abctimesdk.bean.OssTokenInfo;
import com.garrora.abctimesdk.impl.ALiYunCompleteListener;
import com.garrora.abctimesdk.impl.ALiYunProgressListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 用 v1/oss/token 返回的临时凭证把文件 PUT 到 oss（bucket.endpoint/objectKey）；凭证到之前的上传先留着，到了再传
 */
public class ALiYunUtils {
    private static final String TAG = "ALiYunUtils";
    private static final String CONTENT_TYPE = "application/octet-stream";
    private static ALiYunUtils instance;
    private OssTokenInfo ossInfo;
    private final List<Runnable> pending = new ArrayList<>(); //凭证到之前要上传的
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ALiYunUtils() {
    }

    public static ALiYunUtils getInstance() {
        if (instance == null) {
            synchronized (ALiYunUtils.class) {
                if (instance == null) {
                    instance = new ALiYunUtils();
                }
            }
        }
        return instance;
    }

    public void setOssInfo(OssTokenInfo ossInfo) {
        List<Runnable> waiting;
        synchronized (this) {
            this.ossInfo = ossInfo;
            waiting = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable upload : waiting) {
            upload.run();
        }
    }

    /**
     * 上传评测音频
     */
    public void startUpLoad(String fileName, String tid, String lessonId, String userId,
                            ALiYunCompleteListener completeListener, ALiYunProgressListener progressListener) {
        upload(fileName, "audio/" + lessonId + "/" + userId + "/" + tid + "_" + new File(fileName).getName(), completeListener, progressListener);
    }

    /**
     * 上传评测结果
     */
    public void startUpLoadAudioLog(String fileName, String tid, String lessonId, String userId,
                                    ALiYunCompleteListener completeListener, ALiYunProgressListener progressListener) {
        upload(fileName, "audiolog/" + lessonId + "/" + userId + "/" + tid + "_" + new File(fileName).getName(), completeListener, progressListener);
    }

    /**
     * 上传课程日志
     */
    public void startUpLoadLog(String thirdPartyUid, String lessonId, String filePath,
                               ALiYunCompleteListener completeListener, ALiYunProgressListener progressListener) {
        upload(filePath, "log/" + lessonId + "/" + thirdPartyUid + "/" + new File(filePath).getName(), completeListener, progressListener);
    }

    private void upload(final String filePath, final String objectKey, final ALiYunCompleteListener completeListener,
                        final ALiYunProgressListener progressListener) {
        final File file = new File(filePath);
        final OssTokenInfo ossInfo;
        synchronized (this) {
            ossInfo = this.ossInfo;
            if (ossInfo == null) { //凭证还没到：到了再传
                pending.add(new Runnable() {
                    @Override
                    public void run() {
                        upload(filePath, objectKey, completeListener, progressListener);
                    }
                });
                return;
            }
        }
        if (!file.exists()) {
            complete(completeListener, false, "file not exist: " + filePath);
            return;
        }
        String bucket = ossInfo.getBucket();
        final String url = "https://" + bucket + "." + ossInfo.getEndpoint().replaceFirst("^https?://", "") + "/" + objectKey;
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        String stringToSign = "PUT\n\n" + CONTENT_TYPE + "\n" + date + "\n"
                + "x-oss-security-token:" + ossInfo.getSecurityToken() + "\n"
                + "/" + bucket + "/" + objectKey;
        String signature;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(ossInfo.getAccessKeySecret().getBytes("UTF-8"), "HmacSHA1"));
            signature = Base64.encodeToString(mac.doFinal(stringToSign.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            complete(completeListener, false, e.toString());
            return;
        }
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse(CONTENT_TYPE);
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = Okio.source(file);
                long total = file.length();
                long current = 0;
                long len;
                try {
                    while ((len = source.read(sink.buffer(), 8192)) != -1) {
                        sink.flush();
                        current += len;
                        if (progressListener != null) {
                            progressListener.onProgress(current, total);
                        }
                    }
                } finally {
                    source.close();
                }
            }
        };
        Request request = new Request.Builder().url(url)
                .header("Date", date)
                .header("x-oss-security-token", ossInfo.getSecurityToken())
                .header("Authorization", "OSS " + ossInfo.getAccessKeyId() + ":" + signature)
                .put(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d(TAG, "upload failed " + objectKey + " " + e);
                complete(completeListener, false, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                response.close();
                if (response.isSuccessful()) {
                    complete(completeListener, true, url);
                } else {
                    complete(completeListener, false, response.code() + " " + result);
                }
            }
        });
    }

    private void complete(final ALiYunCompleteListener listener, final boolean success, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(success, msg);
                }
            }
        });
    }
}
