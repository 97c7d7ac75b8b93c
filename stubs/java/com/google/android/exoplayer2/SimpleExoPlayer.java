// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2, 2.2.x API; served only by Google's Maven / JCenter):
// SimpleExoPlayer, playing through android.media.MediaPlayer (which Robolectric shadows). It reports
// what ExoPlayer reports: prepare -> STATE_BUFFERING, prepared -> STATE_READY (playing when
// playWhenReady), stalls as BUFFERING/READY, the end of the last item -> STATE_ENDED, an error ->
// onPlayerError then STATE_IDLE; the items of a ConcatenatingMediaSource play in turn (with
// onPositionDiscontinuity) and a LoopingMediaSource starts over. Events reach the listeners through
// the main looper, in order, as ExoPlayer delivers them through its application looper.
package com.google.android.exoplayer2;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer {

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private static final String TAG = "SimpleExoPlayer";

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler eventHandler = new Handler(Looper.getMainLooper());
    private final ComponentListener componentListener = new ComponentListener();
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private VideoListener videoListener;

    private final List<ExtractorMediaSource> playlist = new ArrayList<>();
    private boolean looping;
    private int index;
    private boolean prepared;
    private long pendingSeek = -1;

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private float volume = 1f;
    private Surface surface;

    SimpleExoPlayer() {
        mediaPlayer.setOnPreparedListener(componentListener);
        mediaPlayer.setOnCompletionListener(componentListener);
        mediaPlayer.setOnErrorListener(componentListener);
        mediaPlayer.setOnInfoListener(componentListener);
        mediaPlayer.setOnVideoSizeChangedListener(componentListener);
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        mediaPlayer.setVolume(volume, volume);
    }

    public void prepare(MediaSource mediaSource) {
        playlist.clear();
        mediaSource.addTo(playlist);
        looping = mediaSource instanceof LoopingMediaSource;
        pendingSeek = -1;
        open(0);
    }

    public void setVideoTextureView(TextureView textureView) {
        textureView.setSurfaceTextureListener(componentListener);
        setSurface(textureView.isAvailable() ? new Surface(textureView.getSurfaceTexture()) : null);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared && playbackState == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        notifyStateChanged();
    }

    /** 当前这一段内的位置（毫秒） */
    public long getCurrentPosition() {
        if (prepared) {
            return mediaPlayer.getCurrentPosition();
        }
        return pendingSeek >= 0 ? pendingSeek : 0;
    }

    public void seekTo(long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        } else {
            pendingSeek = positionMs;
        }
    }

    public void stop() {
        prepared = false;
        mediaPlayer.reset();
        setPlaybackState(STATE_IDLE);
    }

    public void release() {
        prepared = false;
        eventHandler.removeCallbacksAndMessages(null);
        listeners.clear();
        videoListener = null;
        mediaPlayer.release();
        setSurface(null);
    }

    private void open(int i) {
        index = i;
        prepared = false;
        setPlaybackState(STATE_BUFFERING);
        setLoading(true);
        mediaPlayer.reset();
        try {
            playlist.get(i).open(mediaPlayer);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            fail(e.toString(), e);
        }
    }

    private void fail(String message, Throwable cause) {
        Log.e(TAG, "playback failed: " + message, cause);
        prepared = false;
        final ExoPlaybackException error = new ExoPlaybackException(message, cause);
        eventHandler.post(() -> {
            for (EventListener l : listeners) {
                l.onPlayerError(error);
            }
        });
        setPlaybackState(STATE_IDLE);
    }

    private void setSurface(Surface newSurface) {
        if (surface != null && surface != newSurface) {
            surface.release();
        }
        surface = newSurface;
        if (newSurface != null) {
            mediaPlayer.setSurface(newSurface);
        }
    }

    private void setPlaybackState(int state) {
        if (playbackState == state) {
            return;
        }
        playbackState = state;
        notifyStateChanged();
    }

    private void notifyStateChanged() {
        final boolean playWhenReady = this.playWhenReady;
        final int state = playbackState;
        eventHandler.post(() -> {
            for (EventListener l : listeners) {
                l.onPlayerStateChanged(playWhenReady, state);
            }
        });
    }

    private void setLoading(final boolean loading) {
        eventHandler.post(() -> {
            for (EventListener l : listeners) {
                l.onLoadingChanged(loading);
            }
        });
    }

    private final class ComponentListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener,
            TextureView.SurfaceTextureListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            prepared = true;
            setLoading(false);
            if (pendingSeek >= 0) {
                mp.seekTo((int) pendingSeek);
                pendingSeek = -1;
            }
            if (playWhenReady) {
                mp.start();
            }
            setPlaybackState(STATE_READY);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (index + 1 < playlist.size() || looping) {
                open((index + 1) % playlist.size());
                eventHandler.post(() -> {
                    for (EventListener l : listeners) {
                        l.onPositionDiscontinuity();
                    }
                });
            } else {
                setPlaybackState(STATE_ENDED);
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            fail("MediaPlayer error what=" + what + " extra=" + extra, null);
            return true;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setPlaybackState(STATE_BUFFERING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setPlaybackState(STATE_READY);
            } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                eventHandler.post(() -> {
                    if (videoListener != null) {
                        videoListener.onRenderedFirstFrame();
                    }
                });
            }
            return false;
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            eventHandler.post(() -> {
                if (videoListener != null) {
                    videoListener.onVideoSizeChanged(width, height, 0, 1f);
                }
            });
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            setSurface(new Surface(surfaceTexture));
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            setSurface(null);
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    }
}
