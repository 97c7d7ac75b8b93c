package com.norvomex.main.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * 背景音乐服务：主界面在前台时循环播放 assets 中的背景音乐
 */
public class BgsoundService extends Service {
    private static final String TAG = "BgsoundService";
    private static final String BG_SOUND = "other/bgsound.mp3";
    private MediaPlayer mPlayer;

    public static void start(Context context) {
        context.startService(new Intent(context, BgsoundService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, BgsoundService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            try {
                AssetFileDescriptor fd = getAssets().openFd(BG_SOUND);
                try {
                    mPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                } finally {
                    fd.close();
                }
                mPlayer.setLooping(true);
                mPlayer.prepare();
                mPlayer.start();
            } catch (Exception e) {
                LogUtil.e(TAG, "play bgsound error " + e);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
