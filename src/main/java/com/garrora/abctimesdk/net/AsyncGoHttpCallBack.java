/*
 * Delivers an HTTP status code, three failure flags and the parsed JSON body.
 */
package com.garrora.abctimesdk.net;

import org.json.JSONObject;

public interface AsyncGoHttpCallBack {
	public void asyncHttpCallBack(int statuscode,boolean isFailure, boolean isException, boolean isNoResponse, JSONObject response);
}
