/*
 * Sends app requests through AsyncHttpUtils and reduces each result to a single code plus JSON for
 * an HttpCallBack. serverHttpCallBack sends form requests as GET or POST by a numeric type,
 * BaseHttpCallBack turns a parameter map into a JSON body and posts it, and downGetRequest
 * forwards file downloads unchanged. For a server reply, the wrappers take a status from
 * "responseStatus" or, failing that, "status"; transport failures arrive as a null response.
 * getNetworkState reports Wi-Fi, mobile or no network, and the AsyncHttpUtils request methods
 * other than the download call it before sending.
 */
package com.garrora.abctimesdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.garrora.abctimesdk.application.BaseApplication;
import com.garrora.abctimesdk.utils.EncryptUtil;
import com.garrora.abctimesdk.utils.LogUtils;

import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

	/**
	 * NETWORK_NONE (0) also serves as the failure code in AsyncHttpUtils for no-network JSON posts
	 * and for every failed download.
	 */
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_MOBILE = 2;

	private static HttpUtils instance = new HttpUtils();
	private static AsyncHttpClient client = new AsyncHttpClient();
	private static final String TAG = "HttpUtils";

	public static HttpUtils getInstance() {
		return instance;
	}

	/**
	 * httpType 1 goes to GET and 0 to POST; any other value is only logged and the callback is
	 * never called.
	 */
	public void serverHttpCallBack(Context c, final int httpType, String url, RequestParams parameters, final HttpCallBack callback) {
		Map<String, Object> mapdata = new HashMap<String, Object>();
		mapdata.put("app_name", "");
		mapdata.put("app_version", "");
		mapdata.put("sdk_version", "");
		mapdata.put("request_time", "");
		mapdata.put("request_type", httpType);
		mapdata.put("request_url", url);
		mapdata.put("request_params", parameters);
		// 1: GET, 0: POST
		if (httpType == 1) {
			serverGetRequest(c, url, parameters, callback);
		} else if (httpType == 0) {
			serverPostRequest(c, url, parameters, callback);
		} else {
			LogUtils.i(TAG, "Wrong-requestType:" + httpType);
		}
	}

	/**
	 * withSign decides which EncryptUtil converter builds the JSON body from params.
	 */
	public void BaseHttpCallBack(Context c, boolean withSign, final String url, HashMap<String, Object> params, final HttpCallBack callback) {
		JSONObject request = new JSONObject();
		if (withSign)
			request = EncryptUtil.Objson(params);
		else
			request = EncryptUtil.getJson(params);
		ByteArrayEntity entity = null;
		try {
			// UTF-8 is a charset every Java platform must support, so the catch below is not
			// expected to run and the entity is built.
			entity = new ByteArrayEntity(request.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader("Content-Type", "application/json"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BasePostRequest(c, url, entity, callback);

	}

	/**
	 * Failures pass on AsyncHttpUtils' own code with a null body: 0 for no network, -1 for a
	 * send-time exception, otherwise the HTTP status. A 200 reply goes to the caller as is; other
	 * success codes get a business status from the body.
	 */
	private void BasePostRequest(Context c, final String url, ByteArrayEntity params, final HttpCallBack callback) {

		AsyncHttpUtils.postBaseByEntity(c, url, params, new AsyncGoHttpCallBack() {

			public void asyncHttpCallBack(int statuscode, boolean isFailure, boolean isException, boolean isNoResponse, JSONObject response) {
				if (isFailure || isNoResponse || isException || response == null) // 服务器没有数据返回
				{
					if (isFailure) {
						callback.onHttpCallBack(statuscode, null);
					} else {
						LogUtils.i(TAG, " 没有找到服务器!");
						callback.onHttpCallBack(statuscode, null);
					}

				} else // 服务器有数据返回
				{
					// Worked case: {"status":1003,"error":"x"} has no "responseStatus", so the
					// value stays 0, falls back to optInt("status") = 1003, and msg becomes "x".
					// The status is read before the message, so a missing "error" key throws only
					// after the status is already set.
					int responseStatus = 0;
					String msg = null;
					if (statuscode ==  200) {
						callback.onHttpCallBack(statuscode, response);
					} else
					{
						try {
						    if (!response.isNull("responseStatus")) {
                                responseStatus = response.getInt("responseStatus");
                            }
                            if (!response.isNull("responseMsg")) {
                                msg = response.getString("responseMsg");
                            }
							if (responseStatus == 0) {
								responseStatus = response.optInt("status");
							}
							if (TextUtils.isEmpty(msg))
								msg = response.getString("error");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Every branch, including default, calls the callback the same way with
						// responseStatus and the body; the cases only group the codes 1001 to
						// 1005.
						switch (responseStatus) {
						case 1001:
							callback.onHttpCallBack(responseStatus, response);
							break;
						case 1002:
							callback.onHttpCallBack(responseStatus, response);
							break;
						case 1003:
						case 1004:
							callback.onHttpCallBack(responseStatus, response);
							break;
						case 1005:
							callback.onHttpCallBack(responseStatus, response);
							break;
						default:
							callback.onHttpCallBack(responseStatus, response);
							TextUtils.isEmpty(msg);
							break;
						}
					}
					// This log runs only when the server sent a JSON body.
					LogUtils.i(TAG, "url:" + url + " response:" + response.toString());
				}

			}
		});

	}

	/**
	 * Unlike BasePostRequest, no HTTP code reaches this callback, so every JSON reply, even a 200,
	 * is reported by its business status. A reply with neither status field is reported as 0.
	 */
	private void serverPostRequest(Context c, final String url, RequestParams params, final HttpCallBack callback) {

		AsyncHttpUtils.postByEntity(false, url, params, new AsyncHttpCallBack() {

			public void asyncHttpCallBack(boolean isFailure, boolean isException, boolean isNoResponse, JSONObject response) {
				if (isFailure || isNoResponse || isException || response == null) // 服务器没有数据返回
				{
					if (isFailure) {
						// 2001 covers no network as well as failures that came with a text body,
						// since postByEntity sets isFailure for both.
						callback.onHttpCallBack(2001, null);
					} else {
						LogUtils.i(TAG, " 没有找到服务器!");
						// 2000 covers JSON error replies, send-time exceptions and a null body.
						callback.onHttpCallBack(2000, null);
					}

				} else // 服务器有数据返回
				{

					int responseStatus = 0;
					String msg = null;

					try {
                        if (!response.isNull("responseStatus")) {
                            responseStatus = response.getInt("responseStatus");
                        }
                        if (!response.isNull("responseMsg")) {
                            msg = response.getString("responseMsg");
                        }
						// optInt gives 0 when "status" is missing or not a number, so such a reply
						// is reported as 0.
						if (responseStatus == 0) {
							responseStatus = response.optInt("status");
						}
						if (TextUtils.isEmpty(msg))
							msg = response.getString("error");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					switch (responseStatus) {
					case 1001:
						callback.onHttpCallBack(responseStatus, response);
						break;
					case 1002:
						callback.onHttpCallBack(responseStatus, response);
						break;
					case 1003:
					case 1004:
						callback.onHttpCallBack(responseStatus, response);
						break;
					case 1005:
						callback.onHttpCallBack(responseStatus, response);
						break;
					default:
						callback.onHttpCallBack(responseStatus, response);
						TextUtils.isEmpty(msg);
						break;
					}
					LogUtils.i(TAG, "url:" + url + " response:" + response.toString());
				}

			}
		});

	}

	/**
	 * Same handling as serverPostRequest, but sent through getByEntity.
	 */
	private void serverGetRequest(Context c, final String url, RequestParams params, final HttpCallBack callback) {

		AsyncHttpUtils.getByEntity(c, false, url, params, new AsyncGoHttpCallBack() {

			public void asyncHttpCallBack(int statuscode, boolean isFailure, boolean isException, boolean isNoResponse, JSONObject response) {
				if (isFailure || isNoResponse || isException || response == null) // 服务器没有数据返回
				{
					if (isFailure) {
						// getByEntity sets isFailure only when there is no network, so here 2001
						// always means no network.
						callback.onHttpCallBack(2001, null);
					} else {
						LogUtils.i(TAG, " 没有找到服务器!");
						// HTTP failures and send-time exceptions from getByEntity both end up here
						// as 2000.
						callback.onHttpCallBack(2000, null);
					}

				} else // 服务器有数据返回
				{
					int responseStatus = 0;
					String msg = null;

					try {
                        if (!response.isNull("responseStatus")) {
                            responseStatus = response.getInt("responseStatus");
                        }
                        if (!response.isNull("responseMsg")) {
                            msg = response.getString("responseMsg");
                        }
						if (responseStatus == 0) {
							responseStatus = response.optInt("status");
						}
						if (TextUtils.isEmpty(msg))
							msg = response.getString("error");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					switch (responseStatus) {
					case 1001:
						callback.onHttpCallBack(responseStatus, response);
						break;
					case 1002:
						callback.onHttpCallBack(responseStatus, response);
						break;
					case 1003:
					case 1004:
						callback.onHttpCallBack(responseStatus, response);
						break;
					case 1005:
						callback.onHttpCallBack(responseStatus, response);
						break;
					default:
						callback.onHttpCallBack(responseStatus, response);
						break;
					}
					LogUtils.i(TAG, "url:" + url + " response:" + response.toString());
				}

			}
		});

	}

	/**
	 * Adds nothing to the download result; the status and path reach the caller unchanged.
	 */
	public void downGetRequest(Context c, final String url, String token, final AsyncDowHttpCallBack callBack) {
		AsyncHttpUtils.getdownByEntity(c, url, token, new AsyncDowHttpCallBack() {

			public void asyncHttpCallBack(int statusCode, String responsePath) {
				callBack.asyncHttpCallBack(statusCode, responsePath);
			}
		});
	}

	/**
	 * Checks Wi-Fi before mobile, so a device with both connected reports NETWORK_WIFI, and a
	 * CONNECTING link already counts as available. A missing manager or any exception, for example
	 * before the application object exists, yields NETWORK_NONE.
	 */
	public static int getNetworkState() {
		try {
			ConnectivityManager manager = (ConnectivityManager) BaseApplication.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager == null) {
				return NETWORK_NONE;
			} else {
				NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo.State state = null;
				if (wifiInfo != null) {
					state = wifiInfo.getState();
					if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
						return NETWORK_WIFI;
					}
				}

				// Reached only when Wi-Fi is absent or not connected or connecting, so the mobile
				// state alone decides the result.
				NetworkInfo gprsInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (gprsInfo != null) {
					state = gprsInfo.getState();
					if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
						return NETWORK_MOBILE;
					} else {
						return NETWORK_NONE;
					}
				} else {
					return NETWORK_NONE;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NETWORK_NONE;
	}

}
