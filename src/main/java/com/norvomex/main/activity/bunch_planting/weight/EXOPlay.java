/*
 * Wraps one SimpleExoPlayer, built in the constructor, that plays a single URI or a list of URIs
 * in order into a TextureView, optionally looping. Loading, state, error and end events go to at
 * most one registered OnPlayerLinstener. When the video size becomes known, the last TextureView
 * passed to a start method is resized to fill the screen on one axis and keep the video's aspect
 * ratio. release nulls the player. Only onResume, onPause and release check for that, so no other
 * method may be called after release.
 */
package com.norvomex.main.activity.bunch_planting.weight;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.TextureView;
import android.view.ViewGroup;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.norvomex.main.AppConst;
import com.norvomex.main.activity.bunch_planting.view.TextureVideoView;
import com.norvomex.main.util.LogUtil;

public class EXOPlay {

    private Context context;
    /**
     * The player is created here, so it holds playback resources from construction until release.
     */
    public EXOPlay(Context c) {
        this.context = c;
        init();
    }

    private SimpleExoPlayer player = null;
    private DefaultDataSourceFactory dataSourceFactory = null;
    private DefaultExtractorsFactory extractorsFactory = null;
    /**
     * Read each time an event fires, so a listener set after startPlay still receives later
     * events; every forwarding site checks it for null.
     */
    private OnPlayerLinstener onPlayerLinstener = null;
    /**
     * Holds the view from the latest startPlay or startPlays call; the video-size callback resizes
     * it and does nothing while it is null.
     */
    private TextureView textureVideoView = null;
    public void setOnPlayerLinstener(OnPlayerLinstener onPlayerLinstener) {
        this.onPlayerLinstener = onPlayerLinstener;
    }

    private void init(){
        // The same meter feeds the adaptive track selector and the data source factory, so the
        // transfers the factory's sources make inform the selector's bandwidth estimate.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        player =  ExoPlayerFactory.newSimpleInstance(context, trackSelector, loadControl);

        // Both factories are kept and reused for every ExtractorMediaSource built by startPlay and
        // startPlays.
        dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "xbllive"), bandwidthMeter);
        extractorsFactory = new DefaultExtractorsFactory();

        player.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.e("test", "isLoading="+isLoading);
                if(onPlayerLinstener != null){
                    onPlayerLinstener.onLoading(isLoading);
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                LogUtil.d("test", "playWhenReady="+playWhenReady+",playbackState="+playbackState);
                if(onPlayerLinstener != null){
                    // An ended state is reported as playerOver only while playWhenReady is true.
                    // Ending while paused, and every ready, buffering or idle state, goes to
                    // player(playbackState), because all three remaining branches make the same
                    // call.
                    if(playbackState == ExoPlayer.STATE_ENDED && playWhenReady){
                        onPlayerLinstener.playerOver();
                    }else if(playWhenReady && playbackState == ExoPlayer.STATE_READY){ // 正在播放
                        onPlayerLinstener.player(playbackState);
                    }else if(playWhenReady && playbackState == ExoPlayer.STATE_BUFFERING){// 正在加载
                        onPlayerLinstener.player(playbackState);
                    }else{
                        onPlayerLinstener.player(playbackState);
                    }
                }

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Only the fact of an error is forwarded; the exception itself is dropped.
                if(onPlayerLinstener != null){
                    onPlayerLinstener.error();
                }
            }

            @Override
            public void onPositionDiscontinuity() {

            }
        });

        player.setVideoListener(new SimpleExoPlayer.VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                if(textureVideoView != null){
                    ViewGroup.LayoutParams lp = textureVideoView.getLayoutParams();
                    // Picks the axis with the larger video-to-screen ratio to fill. On a 1080x1920
                    // screen, a 1920x1080 video gives 1.78 ≥ 0.5625, so width fills and height =
                    // 1080/1.78 ≈ 607. A 480x1280 video gives 0.44 < 0.67, so height fills and
                    // width = 480/0.67 = 720.
                    if((float) width/ AppConst.SCREEN_WIDTH >= (float) height/ AppConst.SCREEN_HEIGHT){ // 用宽自适应
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        lp.height =  (int) (height/((float) width/ AppConst.SCREEN_WIDTH));
                    }else{ // 用高自适应
                        lp.width = (int) (width/((float) height/ AppConst.SCREEN_HEIGHT));
                        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    textureVideoView.setLayoutParams(lp);
                }
            }

            @Override
            public void onRenderedFirstFrame() {

            }
        });
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void setVolume(float volume){
        player.setVolume(volume);
    }

    public void startPlay(String path, TextureView textureView,  boolean loop){
        textureVideoView = textureView;
        // No handler or event listener is passed, so this source reports no load events of its
        // own; playback failures still reach onPlayerError.
        ExtractorMediaSource mediaSource = new ExtractorMediaSource(
                Uri.parse(path), dataSourceFactory, extractorsFactory, null, null);

        // LoopingMediaSource with no count repeats the source until the player is stopped.
        if(loop){
            LoopingMediaSource loopingMediaSource = new LoopingMediaSource(mediaSource);
            player.prepare(loopingMediaSource);
        }else{
            player.prepare(mediaSource);
        }
        player.setVideoTextureView(textureView);
        // Playback begins as soon as enough data is buffered; state changes then arrive through
        // onPlayerStateChanged.
        player.setPlayWhenReady(true);
    }

    public void startPlays(String[] paths,  TextureVideoView textureView, boolean loop){
        textureVideoView = textureView;
        // One extractor source per path, in array order; an empty array produces an empty
        // concatenation.
        MediaSource[] mediaSources = new MediaSource[paths.length];
        for(int i=0; i<paths.length; i++){
            mediaSources[i] = new ExtractorMediaSource(
                    Uri.parse(paths[i]), dataSourceFactory, extractorsFactory, null, null);
        }

        ConcatenatingMediaSource concatenatingMediaSource =
                new ConcatenatingMediaSource(mediaSources);
        if(loop){
            // Looping wraps the whole concatenation, so after the last path playback returns to
            // the first.
            LoopingMediaSource loopingMediaSource = new LoopingMediaSource(concatenatingMediaSource);
            player.prepare(loopingMediaSource);
        }else{
            player.prepare(concatenatingMediaSource);
        }
        player.setVideoTextureView(textureView);
        player.setPlayWhenReady(true);
    }

    public void stopPlayer(){
        setPlayWhenReady(false);

        // stop drops the prepared source, so playing again needs another startPlay or startPlays
        // call; setPlayWhenReady alone will not restart.
        player.stop();
    }

    /**
     * Despite the parameter name, true means play and false means pause.
     */
    public void setPlayWhenReady(boolean pause){
        player.setPlayWhenReady(pause);
    }

    public void release() {
        if (player != null) {
            try {
                // If stop or release throws, the trace is printed and the player field stays set.
                player.stop();
                player.release();
                player = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }


    }

    /**
     * Lifecycle hook that resumes playback and does nothing after release.
     */
    public void onResume(){
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    public void onPause(){
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * status values are ExoPlayer STATE_* constants; playerOver fires only for an ended state
     * while playback was requested.
     */
    public interface OnPlayerLinstener{
        void onLoading(boolean isLoading);
        void player(int status);
        void error();
        void playerOver();
    }
}
