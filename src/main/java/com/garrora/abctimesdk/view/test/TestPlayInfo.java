/*
 * Callback that receives a float time value to update with.
 */
package com.garrora.abctimesdk.view.test;

public interface TestPlayInfo {
    
    public void updateTime(float time);
}
