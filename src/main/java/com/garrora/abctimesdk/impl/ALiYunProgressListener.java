/*
 * Single-method callback reporting progress as current and total sizes.
 */
package com.garrora.abctimesdk.impl;

/**
 * 阿里云进度回调
 */
public interface ALiYunProgressListener {
    void onProgress(long currentSize, long totalSize);
}
