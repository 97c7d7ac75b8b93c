// Stand-in for the Aliyun VOD player SDK 3.x (vendor AAR with native libraries, not on any reachable
// registry): com.aliyun.vodplayer.media.AliyunVodPlayer. It fetches and decodes nothing: it keeps a
// media clock and reports through the SDK's listeners what the real player reports:
// prepareAsync -> onPrepared (posted on the main looper); start -> Started and onFirstFrameStart;
// the position advances with SystemClock.uptimeMillis while Started; onCompletion when it reaches the
// duration; seekTo -> onSeekComplete (asked before prepared: kept, the video starts there);
// changeQuality -> onChangeQualitySuccess/Fail; stop -> onStopped.
// Duration: read with MediaMetadataRetriever when the vid names a local media file, else DEFAULT_DURATION
// (the VOD service that knows a vid's length is not reachable).
// Error codes as in the SDK's list: 4001 invalid parameter, 4003 invalid input file.
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliyunVodPlayer implements IAliyunVodPlayer {

    private static final String TAG = "AliyunVodPlayer";

    /** 取不到片长时用的时长（毫秒）：30 分钟，一节课视频的长度 */
    public static final long DEFAULT_DURATION = 30 * 60 * 1000L;
    /** 点播转码出的清晰度，由低到高 */
    private static final List<String> QUALITIES = Arrays.asList("LD", "SD", "HD", "2K");

    public static final int ALIVC_ERR_INVALID_PARAM = 4001;
    public static final int ALIVC_ERR_INVALID_INPUTFILE = 4003;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnPreparedListener onPreparedListener;
    private OnFirstFrameStartListener onFirstFrameStartListener;
    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnStoppedListener onStoppedListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    /** 卡顿开始/结束（101/102）时调用；替身的时钟不会卡顿，所以不会调用 */
    private OnInfoListener onInfoListener;
    private OnChangeQualityListener onChangeQualityListener;

    private PlayerState state = PlayerState.Idle;
    private String vid;
    private String quality;
    private AliyunMediaInfo mediaInfo;
    private long duration;
    /** 暂停、拖动或起播时的位置，及起播时刻（Started 时位置 = position + 此后经过的时间） */
    private long position;
    private long startedAt;
    /** 准备好之前要求的拖动位置（-1 无）：准备好后从这里开始 */
    private long seekWhenPrepared = -1;
    private boolean firstFrameShown;
    private boolean autoPlay;
    private boolean nativeLog;
    private int networkTimeout;
    private int maxBufferDuration;
    private int volume = 100;
    /** 替身不出画面，只保存画面的去处 */
    private SurfaceHolder display;
    private Surface surface;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            setState(PlayerState.Completed);
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        }
    };

    public AliyunVodPlayer(Context context) {
        this.context = context;
    }

    public static String getSDKVersion() {
        return "3.4.0 (stand-in)";
    }

    public void setNetworkTimeout(int timeout) {
        networkTimeout = timeout;
    }

    public void setMaxBufferDuration(int duration) {
        maxBufferDuration = duration;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener l) {
        onFirstFrameStartListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    /** SDK 的拼写 */
    public void setOnStoppedListner(OnStoppedListener l) {
        onStoppedListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnChangeQualityListener(OnChangeQualityListener l) {
        onChangeQualityListener = l;
    }

    /** 打开后状态变化写入 logcat */
    public void enableNativeLog() {
        nativeLog = true;
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
    }

    public int getVolume() {
        return volume;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** 播放器属性（如 20105 CDN 地址、20106 CDN IP）：替身不经 CDN，都没有，返回 def */
    public String getPropertyString(int key, String def) {
        return def;
    }

    public Map<String, String> getAllDebugInfo() {
        Map<String, String> info = new HashMap<>();
        info.put("state", state.name());
        info.put("vid", String.valueOf(vid));
        info.put("quality", String.valueOf(quality));
        info.put("position", String.valueOf(getCurrentPosition()));
        info.put("duration", String.valueOf(duration));
        info.put("volume", String.valueOf(volume));
        info.put("networkTimeout", String.valueOf(networkTimeout));
        info.put("maxBufferDuration", String.valueOf(maxBufferDuration));
        info.put("surface", String.valueOf(surface != null || display != null));
        return info;
    }

    public String getCurrentQuality() {
        return quality;
    }

    /** 准备好之前为 null */
    public AliyunMediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        if (state == PlayerState.Started) {
            return Math.min(duration, position + SystemClock.uptimeMillis() - startedAt);
        }
        return position;
    }

    /** 点播流的当前时间即播放位置 */
    public long getCurrentTime() {
        return getCurrentPosition();
    }

    public void prepareAsync(AliyunVidSts sts) {
        handler.removeCallbacksAndMessages(null);
        setState(PlayerState.Idle);
        vid = sts.getVid();
        quality = sts.getQuality() != null ? sts.getQuality() : QUALITIES.get(0);
        mediaInfo = null;
        position = 0;
        firstFrameShown = false;
        if (TextUtils.isEmpty(vid)) {
            postError(ALIVC_ERR_INVALID_PARAM, "vid is empty");
            return;
        }
        duration = readDuration(vid);
        if (duration <= 0) {
            postError(ALIVC_ERR_INVALID_INPUTFILE, "cannot read the media file " + vid);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                mediaInfo = new AliyunMediaInfo(QUALITIES);
                if (seekWhenPrepared >= 0) {
                    position = Math.min(duration, seekWhenPrepared);
                    seekWhenPrepared = -1;
                }
                setState(PlayerState.Prepared);
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
                // 没有网络下载，准备好即全部缓冲
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(100);
                }
                if (autoPlay) {
                    start();
                }
            }
        });
    }

    public void start() {
        if (state != PlayerState.Prepared && state != PlayerState.Paused) {
            log("start ignored in state " + state);
            return;
        }
        startedAt = SystemClock.uptimeMillis();
        setState(PlayerState.Started);
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, duration - position);
        if (!firstFrameShown) {
            firstFrameShown = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onFirstFrameStartListener != null) {
                        onFirstFrameStartListener.onFirstFrameStart();
                    }
                }
            });
        }
    }

    public void resume() {
        start();
    }

    public void pause() {
        if (state != PlayerState.Started) {
            return;
        }
        position = getCurrentPosition();
        handler.removeCallbacks(completion);
        setState(PlayerState.Paused);
    }

    public void seekTo(int ms) {
        if (state != PlayerState.Prepared && state != PlayerState.Started && state != PlayerState.Paused) {
            log("seekTo " + ms + " kept until prepared, in state " + state);
            seekWhenPrepared = Math.max(0, ms);
            return;
        }
        position = Math.max(0, Math.min(duration, ms));
        if (state == PlayerState.Started) {
            startedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(completion);
            handler.postDelayed(completion, duration - position);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete();
                }
            }
        });
    }

    /** 同一个片源换一种清晰度，位置不变 */
    public void changeQuality(final String newQuality) {
        final boolean ok = mediaInfo != null && state != PlayerState.Stopped && state != PlayerState.Released
                && QUALITIES.contains(newQuality);
        if (ok) {
            quality = newQuality;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onChangeQualityListener == null) {
                    return;
                }
                if (ok) {
                    onChangeQualityListener.onChangeQualitySuccess(newQuality);
                } else {
                    onChangeQualityListener.onChangeQualityFail(ALIVC_ERR_INVALID_PARAM, "cannot change to quality " + newQuality);
                }
            }
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        position = 0;
        setState(PlayerState.Stopped);
        if (onStoppedListener != null) {
            onStoppedListener.onStopped();
        }
    }

    public void reset() {
        handler.removeCallbacksAndMessages(null);
        position = 0;
        seekWhenPrepared = -1;
        duration = 0;
        mediaInfo = null;
        setState(PlayerState.Idle);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        surface = null;
        display = null;
        setState(PlayerState.Released);
    }

    /** 片长（毫秒）；vid 是本机媒体文件而读不出时长时为 -1 */
    private long readDuration(String vid) {
        Uri uri = Uri.parse(vid);
        File file = new File("file".equals(uri.getScheme()) ? uri.getPath() : vid);
        if (!file.isFile()) {
            return DEFAULT_DURATION;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, Uri.fromFile(file));
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            Log.e(TAG, "readDuration " + vid, e);
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.e(TAG, "release retriever", e);
            }
        }
    }

    private void postError(final int code, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setState(PlayerState.Error);
                if (onErrorListener != null) {
                    onErrorListener.onError(code, 0, msg);
                }
            }
        });
    }

    private void setState(PlayerState newState) {
        log(state + " -> " + newState + " at " + getCurrentPosition());
        state = newState;
    }

    private void log(String msg) {
        if (nativeLog) {
            Log.d(TAG, msg);
        }
    }
}
