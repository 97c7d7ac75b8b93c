/*
 * Plays one audio track at a time, from the app's assets or from a file path, on a single
 * MediaPlayer that is rebuilt for each new track. createMediaPlayer releases any previous player
 * and installs the prepared, completion and error listeners. The isStartPlay and isPause flags
 * then decide what start, pause and isPlaying actually do. When a track ends, the optional
 * AudioPlayerController is asked to play the next one. Caught load failures set the static
 * hasError flag, which is shared by all instances and is never cleared in this class.
 */
package com.norvomex.main.model;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.norvomex.main.AppConst;
import com.norvomex.main.util.AudioPlayerController;

import java.io.IOException;

public class AudioPlayer {
    private MediaPlayer mPlayer;
    private boolean isStartPlay = false;
    private boolean isPause = false;
    private AudioPlayerController mPlayerController;
    public static boolean hasError = false;
    
    public AudioPlayer(){
        isStartPlay = false;
    }
    
    public AudioPlayer(AudioPlayerController playerController){
        this.mPlayerController = playerController;
    }

    public boolean isPause() {
        return isPause;
    }
    
    public void setPauseState(boolean state){
    	isPause = state;
    }
    
    public boolean getPauseState(){
    	return isPause;
    }
    
    public boolean getStartPlayState(){
        return isStartPlay;
    }

    /**
     * 释放，重置mediaPlayer
     * @see #createMediaPlayer
     */
    public void resetMediaPlayer(){    	
    	// The flags are cleared even when no player exists, so the next track begins as not
    	// started and not paused.
    	isStartPlay = false;
    	isPause = false;
    	if(mPlayer!=null){
    		mPlayer.release();
	        mPlayer = null;
	        System.gc();
    	}
    }
    
    /**
     * 创建mediaPlayer
     */
    private void createMediaPlayer() {
    	
        // Releasing first means at most one native player is held. After the reset mPlayer is
        // null, so a new player is always created.
        resetMediaPlayer();
        
        if (null == mPlayer) {
            mPlayer = new MediaPlayer();

            if (mPlayer != null) {
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer player) {
                        try {
                            // On preparation, start() clears the pause flag and isStartPlay is
                            // then set. This lets later start and pause calls reach the player.
                            if (mPlayer != null && !isStartPlay) {
                                start();

                                isStartPlay = true;
                            }
                        } catch (IllegalStateException ex) {}
                    }
                });
            }
            
            if(mPlayer != null){
                mPlayer.setOnCompletionListener(new MediaPlayerOnCompletionListener());
            }

            if (mPlayer != null) {
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {

                        // Returning true marks the error as handled, which by the MediaPlayer
                        // contract stops the completion listener from firing. As a result no next
                        // track is requested after an error.
                        mp.release();
                        
                        if(mPlayer!=null){
                            mPlayer.release();
                            mPlayer=null;
                        }
                        
                        System.gc();
                        return true;
                    }
                });
            }
        }
    }

    public MediaPlayer getPlayer(){
        return mPlayer;
    }
    
    public boolean isPlaying(){
    	try {
    		
			// The player is only queried while it is started and not paused. Otherwise, and on an
			// IllegalStateException, the answer is false.
			if(getStartPlayState()&&!getPauseState()&&mPlayer!=null){
				return mPlayer.isPlaying();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return false;
		}
		return false;
    }
    
    public void restart(){
        try {
        	
            // Unlike start(), this ignores the pause flag and marks playback as started, which the
            // asset path relies on after its own prepare.
            if(mPlayer != null){
                mPlayer.start();
                isStartPlay = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start(){
        try {
        	// The flag is recorded before the player check, so calling start or pause before a
        	// track is ready still sets the state that isPlaying and later calls read.
        	setPauseState(false);
        	if(getStartPlayState()&&!getPauseState()&&mPlayer!=null)
                mPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    
    public void pause(){
        try {
        	setPauseState(true);
        	if(getStartPlayState()&&getPauseState()&&mPlayer!=null)
                mPlayer.pause();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void playLocalMedia(String localPath) {
        if(localPath==null||localPath.length()<1){
            return;
        }
        
        // Paths outside AppConst.SDPATH that contain .mp3 anywhere are treated as asset names. All
        // other paths are opened as files, prepared synchronously and started at once.
        if (!localPath.startsWith(AppConst.SDPATH) && localPath.indexOf(".mp3") >= 0) {
            playAssetsMusic(localPath);
        } else {
            try {
            	
                createMediaPlayer();
                
                if(mPlayer!=null){
                    mPlayer.setDataSource(localPath);
                    mPlayer.prepare();
                    mPlayer.start();
                }
            } catch (IllegalArgumentException e) {
            	hasError = true;
                e.printStackTrace();
            } catch (IllegalStateException e) {
            	hasError = true;
                e.printStackTrace();
            } catch (IOException e) {
            	hasError = true;
                e.printStackTrace();
            } catch (Exception e) {
            	hasError = true;
                e.printStackTrace();
            }
        }
    }

    public void playAssetsMusic(String localPath) {

        try {

            AssetFileDescriptor fd = AppConst.getContext().getResources().getAssets().openFd(localPath);

            try {
                createMediaPlayer();
                
                if(mPlayer!=null){
                    mPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                }
            } finally {
                // The descriptor can be closed as soon as setDataSource returns because
                // MediaPlayer keeps its own reference. Closing it in finally also covers a failed
                // setDataSource.
                fd.close();
            }

            if(mPlayer!=null)
                mPlayer.prepare();
            
            if(mPlayer!=null)
                restart();
            
        } catch (IllegalStateException e) {
        	hasError = true;
            e.printStackTrace();
        } catch (IOException e) {
        	hasError = true;
            e.printStackTrace();
        }
    }
    
    public void release(){
        resetMediaPlayer();
    }

    class MediaPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer player) {
            // Clearing isStartPlay makes isPlaying return false and keeps start and pause away
            // from the finished player until a new track is prepared.
            isStartPlay = false;
            
            if(mPlayerController != null){
                mPlayerController.playNextMusic();
            }
        }

    }
    
	public float getVolume() {
	    return 0f;
	}
}
