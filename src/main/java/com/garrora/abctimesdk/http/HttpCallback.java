/*
 * Callback base whose four hooks do nothing by default, so subclasses override only the events
 * they handle.
 */
package com.garrora.abctimesdk.http;

import android.graphics.Bitmap;

public abstract class HttpCallback {
    public void onSuccess(String res) {
    }

    public void onBitmapSuccess(Bitmap bitmap) {
    }

    public void onFailure(int code, String msg) {
    }

    public void onProgress(long currentBytes, long totalBytes) {
    }
}
