/*
 * Delivers three failure flags and the parsed JSON body, with no status code.
 */
package com.garrora.abctimesdk.net;

import org.json.JSONObject;

public interface AsyncHttpCallBack {
	public void asyncHttpCallBack(boolean isFailure, boolean isException, boolean isNoResponse, JSONObject response);
}
