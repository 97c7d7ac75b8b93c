package com.norvomex.main.util;

import android.media.MediaPlayer;

/**
 * 单个本地音频的播放
 */
public class PlayMusic {

    private static PlayMusic instance;

    private MediaPlayer mPlayer;

    public static synchronized PlayMusic getInstrance() {
        if (instance == null) {
            instance = new PlayMusic();
        }
        return instance;
    }

    public void play(String path) {
        stop();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            LogUtil.e("PlayMusic", "play " + path + " " + e);
            stop();
        }
    }

    public void stop() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException ignore) {
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void onDestory() {
        stop();
        instance = null;
    }
}
