package com.norvomex.main.listener;

public interface IPlaySoundFinishListener {

    /**
     * Called when the played sound list has finished.
     */
    void playSoundFinish();

}
