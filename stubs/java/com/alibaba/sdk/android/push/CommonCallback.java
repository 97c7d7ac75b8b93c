// Stand-in for Alibaba Cloud Push (com.alibaba.sdk.android.push, not served by Maven Central):
// the result of a push call.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
