package com.norvomex.main.util;

import com.norvomex.main.AppConst;
import com.norvomex.main.listener.IPlaySoundFinishListener;
import com.norvomex.main.model.AudioPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 按顺序播放一组音频 (assets 或本地文件), 播完通知 IPlaySoundFinishListener
 */
public class AudioPlayerController {

    private static AudioPlayerController instance;

    private AudioPlayer mAudioPlayer;
    private List<String> mMusicUrls = new ArrayList<String>();
    private int mIndex;
    /**
     * 整个列表播完后再重复的次数, AppConst.PLAY_INFINITE 为无限循环
     */
    private int mRepeatTimes;
    private int mRepeated;
    private IPlaySoundFinishListener mFinishListener;

    public AudioPlayerController() {
        this(0);
    }

    public AudioPlayerController(int repeatTimes) {
        mRepeatTimes = repeatTimes;
    }

    public static synchronized AudioPlayerController getInstance() {
        if (instance == null) {
            instance = new AudioPlayerController();
        }
        return instance;
    }

    public AudioPlayer getAudioPlayer() {
        if (mAudioPlayer == null) {
            mAudioPlayer = new AudioPlayer(this);
        }
        return mAudioPlayer;
    }

    public void setMusicUrls(List<String> urls) {
        mMusicUrls = urls == null ? new ArrayList<String>() : new ArrayList<String>(urls);
        mIndex = 0;
        mRepeated = 0;
    }

    public void setPlaySoundFinishListener(IPlaySoundFinishListener listener) {
        mFinishListener = listener;
    }

    /**
     * 播放列表中的下一个; 列表播完时(按重复次数)从头再播或通知结束
     */
    public void playNextMusic() {
        AudioPlayer.hasError = false;
        if (mIndex >= mMusicUrls.size() && !mMusicUrls.isEmpty()
                && (mRepeatTimes == AppConst.PLAY_INFINITE || mRepeated < mRepeatTimes)) {
            mRepeated++;
            mIndex = 0;
        }
        if (mIndex >= mMusicUrls.size()) {
            if (mFinishListener != null) {
                mFinishListener.playSoundFinish();
            }
            return;
        }
        getAudioPlayer().playLocalMedia(mMusicUrls.get(mIndex++));
    }

    public float getVolume() {
        return getAudioPlayer().getVolume();
    }

    /**
     * 停止播放并清空列表
     */
    public void clear() {
        mFinishListener = null;
        mMusicUrls.clear();
        mIndex = 0;
        if (mAudioPlayer != null) {
            mAudioPlayer.release();
        }
    }
}
