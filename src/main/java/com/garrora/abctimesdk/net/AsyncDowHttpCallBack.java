/*
 * Reports a download's status code and saved file path, or a null or empty path on failure.
 */
package com.garrora.abctimesdk.net;

public interface AsyncDowHttpCallBack {
    public void asyncHttpCallBack(int statuscode, String responsePath);
}
