/*
 * Hands callers one status or error code and the JSON response, which is null when the request
 * failed.
 */
package com.garrora.abctimesdk.net;

import org.json.JSONObject;

public interface HttpCallBack {
    public void onHttpCallBack(int statuscode, JSONObject response);
}
