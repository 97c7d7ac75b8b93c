/*
 * Wraps one shared static AsyncHttpClient that every method here uses to send JSON-body POSTs,
 * form POSTs, GETs and file downloads, turning the library's success and failure handlers into the
 * flag-style callback interfaces. The static initializer configures that client once with an
 * optional proxy, user agent, Referer header and timeouts. All request methods except
 * getdownByEntity first ask HttpUtils.getNetworkState and answer at once when there is no network.
 * Each method then sets an Authorization header, and the GET and download methods also install a
 * cookie store, on the shared client rather than per request, so those settings stay in place for
 * whatever request is sent next.
 */
package com.garrora.abctimesdk.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.garrora.abctimesdk.application.BaseApplication;
import com.garrora.abctimesdk.utils.LogUtils;
import com.garrora.abctimesdk.utils.SDcardUtils;
import com.garrora.abctimesdk.utils.SharedPreferencesUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;

import java.io.FileOutputStream;

import org.json.JSONObject;

public class AsyncHttpUtils {

    private static final String TAG = "AsyncHttpUtils";
    /**
     * Built with SSL fixing off and the standard ports 80 for HTTP and 443 for HTTPS.
     */
    private static AsyncHttpClient clients = new AsyncHttpClient(false, 80, 443);

    static {

        try {
            String phost = System.getProperty("http.proxyHost");
            // A missing port property parses as "0" and fails the 8888 test below; a non-numeric
            // value throws, and the empty catch then also skips the user agent and Referer setup
            // that follow.
            int pport = Integer.parseInt(System.getProperty("http.proxyPort", "0"));
            // only a debugging proxy on port 8888 is honoured
            if (!TextUtils.isEmpty(phost) && pport == 8888) {
                clients.setProxy(phost, pport);
            }
            LogUtils.d("AsyncHttpUtils", "USER_AGENT:" + BaseApplication.USER_AGENT);
            clients.setUserAgent(BaseApplication.USER_AGENT);
            clients.addHeader("Referer", "https://realtime-socket.example");
        } catch (Exception e) {
        }

        // These sit outside the try, so both 10000 ms timeouts are applied even when the proxy or
        // header setup above threw.
        clients.setConnectTimeout(10000);
        clients.setTimeout(10000);
    }

    /**
     * Posts a ready-made JSON entity. Results map as: no network gives (0, isFailure); success
     * gives (HTTP code, no flags, body); a failure with a text body gives isFailure; a failure
     * with a JSON body gives isNoResponse with the body dropped; an exception while sending gives
     * (-1, isException).
     */
    public static void postBaseByEntity(final Context context, final String url, final ByteArrayEntity entity, final AsyncGoHttpCallBack callBack) {
        if (HttpUtils.getNetworkState() == HttpUtils.NETWORK_NONE) {
            callBack.asyncHttpCallBack(HttpUtils.NETWORK_NONE, true, false, false, null);
            return;
        }
        try {
            // The token is loaded lazily from the "INFO_TOKEN" preference only when the in-memory
            // copy is empty, and is cached back into BaseApplication.token for later calls.
            if (TextUtils.isEmpty(BaseApplication.token))
                BaseApplication.token = SharedPreferencesUtils.getInstance().getString("INFO_TOKEN", "");
            // The header is set on the shared client, so it also travels with later requests from
            // the other methods until one of them sets it again.
            clients.addHeader("Authorization", "Bearer " + BaseApplication.token);
            clients.post(context, url, entity, "application/json", new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statuscode, Header[] headers, org.json.JSONObject response) {
                    super.onSuccess(statuscode, headers, response);
                    callBack.asyncHttpCallBack(statuscode, false, false, false, response);
                }

                @Override
                public void onFailure(int statuscode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statuscode, headers, responseString, throwable);
                    if (throwable != null) {
                        throwable.toString();
                    }
                    if (entity != null) {
                        entity.toString();
                    }
                    // A non-JSON error body is reported as isFailure, with the HTTP code kept so
                    // callers can still tell, for example, a 500 from a 404.
                    callBack.asyncHttpCallBack(statuscode, true, false, false, null);
                }

                @Override
                public void onFailure(int statuscode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
                    super.onFailure(statuscode, headers, throwable, errorResponse);
                    if (throwable != null) {
                        throwable.toString();
                    }
                    if (entity != null) {
                        entity.toString();
                    }
                    // A JSON error body is reported as isNoResponse, and errorResponse is not
                    // handed on, so callers only see the status code.
                    callBack.asyncHttpCallBack(statuscode, false, false, true, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // -1 marks that the request could not even be issued, distinct from any HTTP status.
            callBack.asyncHttpCallBack(-1, false, true, false, null);
        }
    }

    /**
     * Sends a form POST built from RequestParams. This callback type carries no status code, so
     * callers get only the flags: no network and text-body failures set isFailure, JSON-body
     * failures set isNoResponse, and send-time exceptions set isException.
     */
    public static void postByEntity(final boolean obj, final String url, final RequestParams params, final AsyncHttpCallBack callBack) {
        if (HttpUtils.getNetworkState() == HttpUtils.NETWORK_NONE) {
            callBack.asyncHttpCallBack(true, false, false, null);
            return;
        }
        try {
            if (params != null)
                LogUtils.i("AsyncHttpUtils", "url:" + url + " params:" + params.toString());
            else
                LogUtils.i("AsyncHttpUtils", "url:" + url + " params:null");
            if (TextUtils.isEmpty(BaseApplication.token))
                BaseApplication.token = SharedPreferencesUtils.getInstance().getString("INFO_TOKEN", "");
            clients.addHeader("Authorization", "Bearer " + BaseApplication.token);
            clients.post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statuscode, Header[] headers, org.json.JSONObject response) {
                    super.onSuccess(statuscode, headers, response);
                    LogUtils.i("AsyncHttpUtils",
                            "onSuccess--statusCode:" + statuscode + " headers:" + headers.toString() + " response:" + response.toString());
                    // Index 8 is read only when at least nine headers arrived, so shorter header
                    // arrays don't throw.
                    if (headers.length > 8)
                        Log.i("", headers[8].getValue());
                    callBack.asyncHttpCallBack(false, false, false, response);
                }

                @Override
                public void onFailure(int statuscode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statuscode, headers, responseString, throwable);
                    if (throwable != null) {
                        throwable.toString();
                    }
                    if (params != null) {
                        params.toString();
                    }
                    LogUtils.i("AsyncHttpUtils",
                            "onFailure1--statusCode:" + statuscode + " headers:" + headers.toString() + " responseString:"
                                    + responseString.toString() + " throwable:" + throwable.toString());
                    // Text-body failures set isFailure, the same flag used when there is no
                    // network, so the caller cannot tell those two apart.
                    callBack.asyncHttpCallBack(true, false, false, null);
                }

                @Override
                public void onFailure(int statuscode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
                    super.onFailure(statuscode, headers, throwable, errorResponse);
                    if (throwable != null) {
                        throwable.toString();
                    }
                    if (params != null) {
                        params.toString();
                    }
                    // A JSON error body is reported as isNoResponse, and errorResponse is not
                    // passed on.
                    callBack.asyncHttpCallBack(false, false, true, null);

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            callBack.asyncHttpCallBack(false, true, false, null);
        }

    }

    /**
     * Sends a GET with params as the query. Here isFailure is set only in the no-network branch;
     * both library failure handlers report isNoResponse, and a send-time exception reports (-1,
     * isException).
     */
    public static void getByEntity(final Context c, final boolean obj, final String url, final RequestParams params, final AsyncGoHttpCallBack callBack) {
        if (HttpUtils.getNetworkState() == HttpUtils.NETWORK_NONE) {
            callBack.asyncHttpCallBack(HttpUtils.NETWORK_NONE, true, false, false, null);
            return;
        }
        try {
            // A fresh cookie store on the application context replaces the client's current one on
            // every call, and stays active for all later requests through the shared client.
            PersistentCookieStore myCookieStore = new PersistentCookieStore(BaseApplication.getApplication());
            clients.setCookieStore(myCookieStore);
            if (params != null)
                LogUtils.i("AsyncHttpUtils", "url:" + url + " params:" + params.toString());
            else
                LogUtils.i("AsyncHttpUtils", "url:" + url + " params:null");
            if (TextUtils.isEmpty(BaseApplication.token))
                BaseApplication.token = SharedPreferencesUtils.getInstance().getString("INFO_TOKEN", "");
            clients.addHeader("Authorization", "Bearer " + BaseApplication.token);
            // Passing the context lets this request be grouped with others from the same context
            // in the library.
            clients.get(c, url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statuscode, Header[] headers, JSONObject response) {
                    super.onSuccess(statuscode, headers, response);
                    LogUtils.i("AsyncHttpUtils",
                            "onSuccess--statusCode:" + statuscode + " headers:" + headers.toString() + " response:" + response.toString());
                    if (headers.length > 8)
                        Log.i("", headers[8].getValue());
                    callBack.asyncHttpCallBack(statuscode, false, false, false, response);
                }

                @Override
                public void onFailure(int statuscode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statuscode, headers, responseString, throwable);
                    LogUtils.i("AsyncHttpUtils",
                            "onFailure1--statusCode:" + statuscode + " headers:" + headers.toString() + " responseString:"
                                    + responseString.toString() + " throwable:" + throwable.toString());
                    if (throwable != null) {
                        throwable.toString();
                    }
                    if (params != null) {
                        params.toString();
                    }
                    // Unlike postBaseByEntity, a text-body failure here is reported as
                    // isNoResponse, not isFailure.
                    callBack.asyncHttpCallBack(statuscode, false, false, true, null);
                }

                @Override
                public void onFailure(int statuscode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statuscode, headers, throwable, errorResponse);
                    if (throwable != null) {
                        throwable.toString();
                    }
                    if (params != null) {
                        params.toString();
                    }
                    // Keeps the HTTP status code but drops errorResponse, matching the text-body
                    // branch above.
                    callBack.asyncHttpCallBack(statuscode, false, false, true, null);

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            // -1 with isException marks a failure to issue the request at all.
            callBack.asyncHttpCallBack(-1, false, true, false, null);
        }
    }

    /**
     * Downloads raw bytes into a cache file. There is no connectivity check and no try around
     * issuing the request, and the caller supplies the token instead of it being read from
     * BaseApplication. The cookie store and header are still installed on the shared client.
     */
    public static void getdownByEntity(final Context c, final String url, final String token, final AsyncDowHttpCallBack callBack) {
        PersistentCookieStore myCookieStore = new PersistentCookieStore(BaseApplication.getApplication());
        clients.setCookieStore(myCookieStore);
        clients.addHeader("Authorization", "Bearer " + token);
        clients.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                // Only exactly 200 writes a file; any other success code, such as 204, is reported
                // like a failure with NETWORK_NONE and a null path.
                if (statusCode == 200) {
                    try {
                        // Each file gets a new name from the current time in milliseconds under
                        // the "/xml/" cache directory, so earlier downloads are not overwritten.
                        String responsePath = SDcardUtils.getCachePath("/xml/") + System.currentTimeMillis() + ".xml";
                        FileOutputStream fos = new FileOutputStream(responsePath);
                        // The finally block closes the stream even if write throws, and the path
                        // is reported only after the file has been fully written and closed.
                        try {
                            fos.write(binaryData);
                        } finally {
                            fos.close();
                        }
                        callBack.asyncHttpCallBack(statusCode, responsePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A write error is reported as NETWORK_NONE with an empty path, while HTTP
                        // failures pass null, so callers can separate the two.
                        callBack.asyncHttpCallBack(HttpUtils.NETWORK_NONE, "");
                    }

                } else {
                    callBack.asyncHttpCallBack(HttpUtils.NETWORK_NONE, null);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                // Every transport or HTTP failure collapses to NETWORK_NONE and a null path, and
                // the real status code is not passed on.
                callBack.asyncHttpCallBack(HttpUtils.NETWORK_NONE, null);
            }
        });
    }

}
