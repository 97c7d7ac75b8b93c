/*
 * Receiver for the three commands LiveManager relays: destroy the room, set orientation, and show
 * or hide the web view.
 */
package com.garrora.abctimesdk.impl;

/**
 *@ClassName LiveManagerListener
 *@Description 直播间相关功能
 */
public interface LiveManagerListener {
    void destoryClassRoom();

    void setOrientation(int status);

    void setWebViewVisible(boolean visible);
}
