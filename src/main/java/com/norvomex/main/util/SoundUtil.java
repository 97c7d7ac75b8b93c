/*
 * Plays sounds under string tags. Public calls are posted through Norvomex.execOnUiThread, whose
 * runnables read and change two maps: tag to controller and tag to finish listener. playSound
 * builds a controller from a comma-separated URL list. When that list finishes or fails,
 * DialogEndHandler drops the tag, calls Norvomex.callBackSound and fires the registered listener
 * once. getSoundDuration prepares a temporary MediaPlayer only to read its length. getVolume waits
 * for a UI-thread result with a bounded loop, and getCurrentPosition reads the map on the caller's
 * thread.
 */
package com.norvomex.main.util;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.listener.IPlaySoundFinishListener;
import com.norvomex.main.listener.SoundFinishListener;
import com.norvomex.main.model.AudioPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SoundUtil {

	private static final String TAG = "SoundUtil";
	private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	private static SoundUtil INSTANCE;

	/**
	 * An entry lives from playSound until the finish handler runs or stop removes it.
	 */
	private HashMap<String, AudioPlayerController> tag_audio_map = new HashMap<String, AudioPlayerController>();
	private HashMap<String, SoundFinishListener> tag_handler_map =
			new HashMap<String, SoundFinishListener>();
	/**
	 * Counts playSound calls; Norvomex.instance.volume() runs only on the call that brings it to
	 * exactly 3.
	 */
	public static int count = 0;

	public static SoundUtil getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new SoundUtil();
		}
		return INSTANCE;
	}

	public void playSound(String soundUrl, String tag) {
		Norvomex.execOnUiThread(new PlaySoundInUiThread(soundUrl, tag));
		// Incremented on the calling thread, before the posted playback has run.
		count++;
		if(count==3){
			Norvomex.instance.volume();
		}
	}

	public void pauseAll() {
		Norvomex.execOnUiThread(new PauseAllInUiThread());
	}

	public void resumAll() {
		Norvomex.execOnUiThread(new ResumeAllInUiThread());
	}

	public void stop() {
		Norvomex.execOnUiThread(new StopAllInUiThread());
	}

	public void stop(String tag) {
		Norvomex.execOnUiThread(new StopSomeOnUiThread(tag));

	}

	/**
	 * Stored by tag and removed once it fires or when the tag is stopped, so it fires at most
	 * once.
	 */
	public void setSoundCompleteListener(String tag, SoundFinishListener listener) {
		tag_handler_map.put(tag, listener);
	}

	// ----------------------------------------------
	// mp3音乐播放
	// ----------------------------------------------

	private MediaPlayer mPlayer;

	// ----------------------------------------------
	// 以下是jni接口
	// ----------------------------------------------
	// native 接口

	public native void playSoundFinish(String tag);

	// ---------------------------------------------
	// internal use only
	// ---------------------------------------------

	private void nativePlaySoundFinish(String tag) {
		// Without a Norvomex instance the finish callback is skipped quietly.
		if (Norvomex.instance != null) {
			Norvomex.instance.callBackSound(tag);
		}
	}

	/**
	 * Routed like SoundPool.play; returns milliseconds from getDuration, or 0 for an empty URL or
	 * when preparing fails.
	 */
	public int getSoundDuration(String url) {
		int duration = 0;
		LogUtil.d(TAG, "getSoundDuration : url" + url);
		if (url == null || url.length() < 1) {
			LogUtil.e(TAG, "duration = 0");
			return duration;
		}

		if (!url.startsWith(AppConst.SDPATH) && url.indexOf(".mp3") >=
				0) {
			duration = playAssetsMusic(url);
		} else {
			duration = playSDcard(url);
		}
		LogUtil.e(TAG, "duration = " + duration);
		return duration;

	}

	private class PlaySoundInUiThread implements Runnable {

		private String soundUrl;
		private String tag;

		public PlaySoundInUiThread(String soundUrl, String tag) {
			this.soundUrl = soundUrl;
			this.tag = tag;
		}

		@Override
		public void run() {
			// Rejected requests register nothing and never trigger a finish callback.
			if (soundUrl == null || soundUrl.length() < 1 || tag == null) {
				LogUtil.e(TAG, "soundUrl == null || soundUrl.length() < 1  || " +
						"tag==null ");
				return;
			}
			LogUtil.e(TAG, "soundUrl = " + soundUrl + ",soundIdTemp = "
					+ tag);
			AudioPlayerController controller = new AudioPlayerController();
			// Registered before playback starts so DialogEndHandler can find and clear it.
			tag_audio_map.put(tag, controller);

			List<String> mUrls = new ArrayList<String>();
			// E.g. "a.mp3,b.mp3" becomes ["a.mp3", "b.mp3"] for the controller.
			String[] urlSplit = soundUrl.split(",");

			for (int i = 0; i < urlSplit.length; i++) {
				mUrls.add(urlSplit[i]);
			}

			controller.setMusicUrls(mUrls);
			controller.playNextMusic();
			// The static AudioPlayer.hasError flag is checked right after playback is asked for;
			// if it is set, the finish path runs at once instead of waiting for the listener.
			if (AudioPlayer.hasError) {
				new DialogEndHandler(tag).playSoundFinish();

			} else {
				controller.setPlaySoundFinishListener(new DialogEndHandler(tag));
			}

		}

	}

	private class StopAllInUiThread implements Runnable {

		@Override
		public void run() {
			LogUtil.e(TAG, "stop() = all ");
			// Clears every controller, then empties both maps so no stored listener remains for a
			// later finish.
			Iterator<String> iterator = tag_audio_map.keySet().iterator();
			while (iterator.hasNext()) {
				String next = iterator.next();
				((AudioPlayerController) tag_audio_map.get(next)).clear();
			}
			tag_audio_map.clear();
			tag_handler_map.clear();
		}
	}

	private class ResumeAllInUiThread implements Runnable {

		@Override
		public void run() {
			LogUtil.e(TAG, "resumAll() = all ");
			Iterator<String> iterator = tag_audio_map.keySet().iterator();
			while (iterator.hasNext()) {
				String next = iterator.next();
				((AudioPlayerController) tag_audio_map.get(
						next)).getAudioPlayer().restart();
			}
		}
	}

	private class PauseAllInUiThread implements Runnable {

		@Override
		public void run() {
			LogUtil.e(TAG, "pauseAll() = all ");
			Iterator<String> iterator = tag_audio_map.keySet().iterator();
			while (iterator.hasNext()) {
				String next = iterator.next();
				((AudioPlayerController) tag_audio_map.get(
						next)).getAudioPlayer().pause();
			}
		}
	}

	private class StopSomeOnUiThread implements Runnable {

		String tag;

		public StopSomeOnUiThread(String tag) {
			this.tag = tag;
		}

		@Override
		public void run() {
			// An unknown tag is ignored.
			if (tag_audio_map.get(tag) == null) {
				return;
			}
			LogUtil.e(TAG, "stop(tag) =  " + tag);
			((AudioPlayerController) tag_audio_map.get(tag)).clear();
			tag_audio_map.remove(tag);
			tag_handler_map.remove(tag);
		}

	}

	private class DialogEndHandler implements IPlaySoundFinishListener {

		private String myTag;

		public DialogEndHandler(String tag) {
			super();
			this.myTag = tag;
		}

		@Override
		public void playSoundFinish() {
			// The native callback runs before the Java listener; removing the listener makes it
			// fire at most once.
			if (tag_audio_map.get(myTag) != null) {
				((AudioPlayerController) tag_audio_map.get(myTag)).clear();
			}
			tag_audio_map.remove(myTag);
			LogUtil.e(TAG, "Callback(tag) = " + myTag);
			nativePlaySoundFinish(myTag);
			if (tag_handler_map.get(myTag) != null) {
				((SoundFinishListener) tag_handler_map.get(myTag)).playSoundFinish();
				tag_handler_map.remove(myTag);
			}
		}
	}

	/**
	 * Shares mPlayer with playAssetsMusic; finally releases it in every case, so mPlayer is null
	 * when this returns.
	 */
	private int playSDcard(String file) {
		int duration = 0;
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		// Only prepared, never started, so nothing is heard.
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(file);
			mPlayer.prepare();
			duration = mPlayer.getDuration();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
		}
		return duration;
	}

	private int playAssetsMusic(String file) {
		int duration = 0;
		try {
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
			AssetFileDescriptor fileDescriptor = null;
			Resources resources = mBaseApplication.getResources();
			fileDescriptor = resources.getAssets().openFd(file);

			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
				try {
					mPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
							fileDescriptor.getStartOffset(),
							fileDescriptor.getLength());
				} finally {
					// Closed right after setDataSource because the player no longer needs the
					// descriptor once it is set.
					fileDescriptor.close();
				}
				mPlayer.prepare();
				duration = mPlayer.getDuration();
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
		}
		return duration;
	}

	// 设置音量，
	public boolean setVolume(String tag, float volume) {

		// Returns true even for an unknown tag; the change is applied later on the UI thread.
		Norvomex.execOnUiThread(new SetVolumeOnUiThread(tag, volume));

		return true;
	}

	// 获得音量，
	private float current_volume = -1;

	public float getVolume(String tag) {

		// -1 marks "no answer yet" for the busy loop below.
		current_volume = -1;

		Norvomex.execOnUiThread(new GetVolumeOnUiThread(tag));

		int count = 0;

		// The loop neither sleeps nor waits, so it gives up after 101 checks; if the runnable has
		// not written a value by then, or the tag is unknown, the result is 0.
		while (current_volume < 0) {
			if (count++ >= 100) {
				break;
			}
		}

		if (current_volume < 0) {
			return 0;
		}

		return current_volume;
	}

	public boolean setCurrentPosition(String tag, int msec) {
		Norvomex.execOnUiThread(new SetPositionOnUiThread(tag, msec));
		return true;
	}

	/**
	 * Runs on the caller's thread; a missing tag or player, or any exception, gives 0.
	 */
	public int getCurrentPosition(String tag) {
		try {
			AudioPlayerController playerController = tag_audio_map.get(tag);

			if (playerController != null) {
				MediaPlayer player = playerController.getAudioPlayer().getPlayer();
				if (player == null) {
					return 0;
				}

				return player.getCurrentPosition();
			}

		} catch (Exception e) {
		}

		return 0;

	}

	private class SetPositionOnUiThread implements Runnable {

		String tag;
		int msec;

		public SetPositionOnUiThread(String tag, int msec) {
			this.tag = tag;
			this.msec = msec;
		}

		@Override
		public void run() {
			AudioPlayerController playerController = tag_audio_map.get(tag);
			if (playerController != null) {
				MediaPlayer player = playerController.getAudioPlayer().getPlayer();
				if (player == null) {
					return;
				}
				// msec is an absolute offset in milliseconds from the start of the current track.
				player.seekTo(msec);
			}

		}

	}

	private class GetVolumeOnUiThread implements Runnable {

		String tag;

		public GetVolumeOnUiThread(String tag) {
			this.tag = tag;
		}

		@Override
		public void run() {
			try {

				AudioPlayerController playerController = tag_audio_map.get(tag);

				if (playerController != null) {
					// An unknown tag leaves -1, which getVolume turns into 0; an exception stores
					// 0 directly.
					current_volume = playerController.getVolume();
				}
			} catch (Exception e) {
				current_volume = 0;
			}

		}

	}

	private class SetVolumeOnUiThread implements Runnable {

		String tag;
		float volume;

		public SetVolumeOnUiThread(String tag, float volume) {
			this.tag = tag;
			this.volume = volume;
		}

		@Override
		public void run() {
			AudioPlayerController playerController = tag_audio_map.get(tag);
			if (playerController != null) {
				MediaPlayer player = playerController.getAudioPlayer().getPlayer();
				if (player == null) {
					return;
				}
				// The same gain is applied to the left and right channels.
				player.setVolume(volume, volume);
			}

		}

	}



}
