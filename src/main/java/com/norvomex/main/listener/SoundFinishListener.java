package com.norvomex.main.listener;

public interface SoundFinishListener {
    
    /**
     * Called when sound playback has finished.
     */
    void playSoundFinish();
    
}
