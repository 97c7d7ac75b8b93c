/*
 * Wraps one Aliyun VOD player for a VideoActivity. The constructor builds and configures the
 * player and registers one listener per player event, and each listener forwards its callback to
 * the activity through a weak reference. Public methods delegate straight to the player. start and
 * resume also tell LiveRoom's lesson status, if one exists, that playback began or resumed. The
 * expected order is: construct, attach a display or surface, call loadAndPlay with STS
 * credentials, then call start, since auto-play is switched off. stopPlay releases the player, and
 * because initPlayer runs only from the constructor, further playback needs a new VideoPlayer.
 */
package com.garrora.abctimesdk.player;

import android.os.Environment;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.garrora.abctimesdk.impl.LiveRoom;
import com.garrora.abctimesdk.utils.LogUtils;
import com.garrora.abctimesdk.view.VideoActivity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 *视频播放器
 */
public class VideoPlayer{

	public static final String TAG = "VideoPlayer";
	
	private static final String path="";
	
	/**
	 * Created once in initPlayer. Every public method except getState reads or drives this
	 * instance.
	 */
	private AliyunVodPlayer aliyunVodPlayer;
	
	private int state;
	
	private boolean first_play=true;

	private float seekTime;

	/**
	 * This is the activity passed to the constructor. The wrapper holds it strongly, while each
	 * listener holds it only weakly.
	 */
	private VideoActivity mContext;

	private VideoActivity activity;

	
	
	public VideoPlayer(VideoActivity context) {
		this.mContext = context;
		initPlayer();
	}

	/**
	 * 初始化阿里云播放器
	 */
	private void initPlayer() {
		// The activity serves as the Android context for the native player.
		aliyunVodPlayer = new AliyunVodPlayer(mContext);
		String savePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/save_cache";
		LogUtils.d( AliyunVodPlayer.getSDKVersion());
		// The network timeout and the max buffer duration get the same value here. VodPlayer sets
		// only the timeout.
		aliyunVodPlayer.setNetworkTimeout(30000);
		aliyunVodPlayer.setMaxBufferDuration(30000);
		// All nine listeners are registered in the constructor, so they are in place before any
		// loadAndPlay can start preparation. Each one receives the same activity.
		aliyunVodPlayer.setOnPreparedListener(new MyPrepareListener(mContext));
		aliyunVodPlayer.setOnFirstFrameStartListener(new MyFirstFrameListener(mContext));
		aliyunVodPlayer.setOnErrorListener(new MyErrorListener(mContext));
		aliyunVodPlayer.setOnCompletionListener(new MyCompletionListener(mContext));
		aliyunVodPlayer.setOnSeekCompleteListener(new MySeekCompleteListener(mContext));
		aliyunVodPlayer.setOnStoppedListner(new MyStoppedListener(mContext));
		aliyunVodPlayer.setOnBufferingUpdateListener(new MyBufferUpdateListener(mContext));
		aliyunVodPlayer.setOnInfoListener(new MyInfoListener(mContext));
		aliyunVodPlayer.setOnChangeQualityListener(new MyChangeQualityListener(mContext));
		// Native logging is enabled for every instance, not only in debug builds.
		aliyunVodPlayer.enableNativeLog();
	}

	public void setDisplay(SurfaceHolder holder) {
		aliyunVodPlayer.setDisplay(holder);
	}

	public void setVolume(int volume) {
		aliyunVodPlayer.setVolume(volume);
	}

	public String getPropertyString(int key, String def) {
		return aliyunVodPlayer.getPropertyString(key, def);
	}

	public int getVolume() {
		return aliyunVodPlayer.getVolume();
	}

	public Map<String, String> getDebugInfo() {
		return aliyunVodPlayer.getAllDebugInfo();
	}

	public String getQuality() {
		return aliyunVodPlayer.getCurrentQuality();
	}

	public List<String> getQualitys() {
		// The list comes from the media info of the source the player currently holds, not from
		// this wrapper.
		return aliyunVodPlayer.getMediaInfo().getQualities();
	}

	public void setSurface(Surface surface) {
		aliyunVodPlayer.setSurface(surface);
	}

	/**
	 * Release frees the native player. Reset clears its state but keeps the instance.
	 */
	public void release() {
		aliyunVodPlayer.release();
	}

	public void reset() {
		aliyunVodPlayer.reset();
	}

	/** 准备播放视频 */
	public void loadAndPlay(AliyunVidSts sts) {
		seekTime = seekTime;
		// A null sts makes the call do nothing: no preparation, no log line.
		if (sts != null){
			aliyunVodPlayer.prepareAsync(sts);
	        // Auto-play is turned off right after preparation is requested, so the stream stays
	        // idle until start() is called.
	        aliyunVodPlayer.setAutoPlay(false);
	        LogUtils.d("loadAndPlay");
		}

	}

	public void changeResolution(String format) {
		// The outcome of the switch arrives later through MyChangeQualityListener, as
		// onChangeQualitySuccess or onChangeQualityFail on the activity.
		aliyunVodPlayer.changeQuality(format);
	}

	/** 停止播放视频 */
	public void stopPlay(boolean isplay) {
		// The player is stopped before it is released. The isplay argument does not affect either
		// step.
		aliyunVodPlayer.stop();
		aliyunVodPlayer.release();
	}

	/** 开始播放 */
	public void start() {
		aliyunVodPlayer.start();
		// The lesson status is fetched twice, once for the null check and once for the call. The
		// notification runs only after the player's start call returns.
		if (null!=LiveRoom.getInstance().getLessonStatus()) {
			LiveRoom.getInstance().getLessonStatus().videoPlay();
		}
	}

	/** 暂停播放 */
	public void pause() {
		// Unlike start and resume, pausing sends nothing to the lesson status.
		aliyunVodPlayer.pause();
	}

	/** 恢复播放 */
	public void resume() {
		// This mirrors start, but calls videoResume on the lesson status instead of videoPlay.
		aliyunVodPlayer.resume();
		if (null!=LiveRoom.getInstance().getLessonStatus()) {
			LiveRoom.getInstance().getLessonStatus().videoResume();
		}
	}

	/** 获取播放状态 */
	public IAliyunVodPlayer.PlayerState getPlayState() {
		return aliyunVodPlayer.getPlayerState();
	}

	/** 获取视频当前播放 */
	public long getCurrentPlaybackTime() {
		return aliyunVodPlayer.getCurrentPosition();
	}

	public long getCurrentTime(){
		return aliyunVodPlayer.getCurrentTime();
	}


	/** 拖动制定position */
	public void seekTo(int seekTime) {
		// The player is told to seek to the given position. Completion is reported through
		// MySeekCompleteListener to the activity's onSeekComplete.
		aliyunVodPlayer.seekTo(seekTime);
	}

	/** 获取视频时长 */
	public  float getDuration() {
		// The player's duration is returned as a float.
		return aliyunVodPlayer.getDuration();
	}

	public int getState() {
		return state;
	}

	/**
	 * prepared listener
	 */
	private  static class MyPrepareListener implements IAliyunVodPlayer.OnPreparedListener {

		/**
		 * A weak reference lets the player keep this listener without keeping the activity alive.
		 * All nine listener classes follow this pattern.
		 */
		private WeakReference<VideoActivity> activityWeakReference;

		public MyPrepareListener(VideoActivity activity) {
			activityWeakReference = new WeakReference<VideoActivity>(activity);
		}

		@Override
		public void onPrepared() {
			// The reference is read once per callback. If the activity has been collected, the
			// event is dropped silently.
			VideoActivity activity = activityWeakReference.get();
			if (activity != null) {
				activity.onPrepared();
			}

		}

	}

	/**
	 * first frame start listener
	 */
	private static class MyFirstFrameListener implements IAliyunVodPlayer.OnFirstFrameStartListener {
		private WeakReference<VideoActivity> activityWeakReference;

		public MyFirstFrameListener(VideoActivity activity) {
			activityWeakReference = new WeakReference<VideoActivity>(activity);
		}

		@Override
		public void onFirstFrameStart() {
			VideoActivity activity = activityWeakReference.get();
			if (activity != null) {
				activity.onFirstFrameStart();
			}

		}

	}

	/**
	 * error listener
	 */
	private static class MyErrorListener implements IAliyunVodPlayer.OnErrorListener {
		private WeakReference<VideoActivity> activityWeakReference;

		public MyErrorListener(VideoActivity activity) {
			activityWeakReference = new WeakReference<VideoActivity>(activity);
		}

		@Override
		public void onError(int what, int extra, String description) {
			VideoActivity activity = activityWeakReference.get();
			if (activity != null) {
				// All three error values reach the activity unchanged.
				activity.onError(what, extra, description);
			}

		}

	}

	/**
	 * completion listener
	 */
	private static class MyCompletionListener implements IAliyunVodPlayer.OnCompletionListener {
		private WeakReference<VideoActivity> activityWeakReference;

		public MyCompletionListener(VideoActivity activity) {
			activityWeakReference = new WeakReference<VideoActivity>(activity);
		}

		@Override
		public void onCompletion() {
			VideoActivity activity = activityWeakReference.get();
			if (activity != null) {
				activity.onCompletion();
			}
		}

	}

	/**
	 * seek complete listener
	 */
	private static class MySeekCompleteListener implements IAliyunVodPlayer.OnSeekCompleteListener {
		private WeakReference<VideoActivity> activityWeakReference;

		public MySeekCompleteListener(VideoActivity activity) {
			activityWeakReference = new WeakReference<VideoActivity>(activity);
		}

		@Override
		public void onSeekComplete() {
			VideoActivity activity = activityWeakReference.get();
			if (activity != null) {
				// Completion of a seek started by seekTo.
				activity.onSeekComplete();
			}

		}

	}

	/**
	 * stopped listener
	 */
	private static class MyStoppedListener implements IAliyunVodPlayer.OnStoppedListener {
		private WeakReference<VideoActivity> activityWeakReference;

		public MyStoppedListener(VideoActivity activity) {
			activityWeakReference = new WeakReference<VideoActivity>(activity);
		}

		@Override
		public void onStopped() {
			VideoActivity activity = activityWeakReference.get();
			if (activity != null) {
				activity.onStopped();
			}

		}

	}

	/**
	 * change quality listener
	 */
	private static class MyChangeQualityListener implements IAliyunVodPlayer.OnChangeQualityListener{
		private WeakReference<VideoActivity> activityWeakReference;

		public MyChangeQualityListener(VideoActivity activity) {
			activityWeakReference = new WeakReference<VideoActivity>(activity);
		}

		@Override
		public void onChangeQualitySuccess(String finalQuality) {
			VideoActivity activity = activityWeakReference.get();
			if (activity != null) {
				// finalQuality is the quality the player reports after the switch, which is not
				// necessarily the format that was requested.
				activity.onChangeQualitySuccess(finalQuality);
			}

		}

		@Override
		public void onChangeQualityFail(int code, String msg) {
			VideoActivity activity = activityWeakReference.get();
			if (activity != null) {
				activity.onChangeQualityFail(code, msg);
			}

		}

	}

	/**
	 * buffer update listener
	 */
	private static class MyBufferUpdateListener implements IAliyunVodPlayer.OnBufferingUpdateListener {
		private WeakReference<VideoActivity> activityWeakReference;

		public MyBufferUpdateListener(VideoActivity activity) {
			activityWeakReference = new WeakReference<VideoActivity>(activity);
		}

		@Override
		public void onBufferingUpdate(int percent) {
			VideoActivity activity = activityWeakReference.get();
			if (activity != null) {
				// The buffering percent is passed through without range checks.
				activity.onBufferingUpdate(percent);
			}

		}
	}

	/**
	 * video info listener
	 */
	private static class MyInfoListener implements IAliyunVodPlayer.OnInfoListener {
		private WeakReference<VideoActivity> activityWeakReference;

		public MyInfoListener(VideoActivity activity) {
			activityWeakReference = new WeakReference<VideoActivity>(activity);
		}

		@Override
		public void onInfo(int what, int extra) {
			VideoActivity activity = activityWeakReference.get();
			if (activity != null) {
				// Only the what code is forwarded; extra is dropped.
				activity.onInfo(what);
			}
		}
	}
}
