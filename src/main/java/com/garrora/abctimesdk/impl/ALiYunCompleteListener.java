/*
 * Single-method callback reporting a success flag and the resulting file URL.
 */
package com.garrora.abctimesdk.impl;

/**
 * 阿里云上传完成回调
 */
public interface ALiYunCompleteListener {
    void onComplete(boolean isSuccess,String fileUrl);
}
