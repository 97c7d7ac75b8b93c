/*
 * Callback that receives a key together with its content string.
 */
package com.garrora.abctimesdk.view.socket;

public interface ISocketInfo {

    public void updateSocketInfo(String key, String content);
}
