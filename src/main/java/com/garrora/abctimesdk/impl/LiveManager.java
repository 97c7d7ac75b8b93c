/*
 * Lazily created singleton that relays room commands to one registered LiveManagerListener, and
 * LiveRoom's static methods call through it. setListener replaces any earlier listener. Each relay
 * method does nothing while no listener is set, so commands sent before registration or after
 * releaseListener are dropped without notice.
 */
package com.garrora.abctimesdk.impl;

/**
 *@ClassName LiveManager
 *@Description 进入直播相关功能
 */
public class LiveManager {
    private static LiveManager instance = null;
    private LiveManager() {
    }

    public static LiveManager getInstance() {
        if (instance == null) {
            synchronized (LiveManager.class) {
                if (instance == null) {
                    instance = new LiveManager();
                }
            }
        }
        return instance;
    }

    private LiveManagerListener listener;

    public void setListener(LiveManagerListener listener) {
        this.listener = listener;
    }

    //销毁
    public void destoryClassRoom() {
        if (listener != null) {
            listener.destoryClassRoom();
        }
    }

    public void setOrientation(int status) {
        if (listener != null) {
            listener.setOrientation(status);
        }
    }

    public void setWebViewVisible(boolean visible){
        if (listener != null) {
            listener.setWebViewVisible(visible);
        }
    }

    public void releaseListener() {
        if (listener != null) {
            listener = null;
        }
    }
}
