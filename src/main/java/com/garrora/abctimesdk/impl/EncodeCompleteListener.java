/*
 * Single-method callback reporting a success flag and an output path.
 */
package com.garrora.abctimesdk.impl;

/**
 * 视频编码回调
 */
public interface EncodeCompleteListener {
    void onComplete(boolean isSuccess,String path);
}
