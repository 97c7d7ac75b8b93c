/*
 * Plays one sound at a time through a single static MediaPlayer, and each call releases the player
 * that came before it. play sends non-SD paths that contain ".mp3" to the app assets and every
 * other path to a file path. The player releases itself when playback completes. Pause and resume
 * keep the playback position in currentPosition, where -1 means there is nothing to resume.
 */
package com.norvomex.main.util;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;

import java.io.IOException;

public class SoundPool {
	private static MediaPlayer mPlayer;
	private static int currentPosition;// 记录当前的位置

	private static BaseApplication mBaseApplication = BaseApplication.INSTANCE;

	public static void play(String url) {
		if (url == null || url.length() < 1) {
			return;
		}
		// E.g. "bg.mp3" opens from assets; a path under SDPATH, or one without ".mp3", is played
		// as a file.
		if (!url.startsWith(AppConst.SDPATH)
				&& url.indexOf(".mp3") >= 0) {
			playAssetsMusic(url);
		} else {
			playSDcard(url);
		}
	}

	// 播放本地文件
	private static void playSDcard(String file) {
		// Releasing the old player first keeps only one sound playing at a time.
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
			currentPosition = -1;
		}
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(file);
			mPlayer.prepare();
			mPlayer.start();// 播放音乐.
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// On completion the static field is cleared so stop and pause see no player.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mPlayer != null) {
					mPlayer.stop();
					mPlayer.release();
					mPlayer = null;
					currentPosition = -1;
				}
			}
		});
	}

	public static void stop() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
			currentPosition = -1;
		}
	}

	// ----------------------------------------------
	// mp3音乐播放
	// ----------------------------------------------
	private static void playAssetsMusic(String file) {
		try {
			if (mPlayer != null) {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
				currentPosition = -1;
			}
			AssetFileDescriptor fileDescriptor = null;

			Resources resources = mBaseApplication.getResources();
			// AssetManager.openFd only opens assets stored uncompressed; failures land in the
			// Throwable catch below.
			fileDescriptor = resources.getAssets().openFd(file);

			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
				try {
					mPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
							fileDescriptor.getStartOffset(),
							fileDescriptor.getLength());
				} finally {
					// Closed in finally, so the descriptor is freed even if setDataSource throws.
					fileDescriptor.close();
				}
				mPlayer.prepare();
				mPlayer.start();// 播放音乐.

				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						if (mPlayer != null) {
							mPlayer.stop();
							mPlayer.release();
							mPlayer = null;
							currentPosition = -1;
						}
					}
				});
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// 暂停音乐
	public static void pauseAssetsMusic() {
		try {
			if (mPlayer != null && mPlayer.isPlaying()) {
				// Saves the position before pausing so resume can seek back to it.
				currentPosition = mPlayer.getCurrentPosition();
				mPlayer.pause();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	// 继续音乐
	public static void resumeAssetsMusic() {
		try {
			// -1 is set on stop and completion, so resume does nothing once the player is gone.
			if (mPlayer != null && currentPosition != -1) {
				mPlayer.seekTo(currentPosition);
				mPlayer.start();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
}
