/*
 * Sends a form-encoded HTTP POST on a background thread that each constructor starts at once, then
 * parses the JSON reply and reports the outcome through an optional OnHttpEnd callback. run()
 * builds a fresh Apache HttpClient for the request, executePost() sends the parameters and returns
 * the body only for status 200, and parseMsg() dispatches on the type byte. Type 1 hands the
 * reply's info object to KeepLiveUtils. A failed POST is reported as Http_Fail from executePost()
 * and run() adds nothing; once a body arrives, run() reports Http_Success or Http_Fail.
 */
package com.norvomex.main.consistent.util;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.norvomex.main.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NotifyNetRequest implements Runnable {
    private final String TAG = "HttpPostConnect";
    private String mUrl = null;
    private Context mContext = null;
    private Map<String, String> mParams;
    private byte mType;
    /**
     * Result codes passed to OnHttpEnd.handle().
     */
    public static final int Http_Fail = 0;
    public static final int Http_Success = 1;
    List<Map<String, String>> list = new ArrayList<>();

    private OnHttpEnd onHttpEnd;

    /**
     * Stores the request and starts a new thread on run() before returning, so the callback is
     * invoked on that worker thread, not the caller's.
     */
    public NotifyNetRequest(Context mContext, String mUrl, byte mType, Map<String, String> mParams, OnHttpEnd onHttpEnd) {
        this.mContext=mContext;
        this.mUrl = mUrl;
        this.mType = mType;
        this.mParams = mParams;
        this.onHttpEnd = onHttpEnd;
        new Thread(this).start();
    }

    /**
     * mContext and onHttpEnd stay null here, so no outcome is reported and a null context reaches
     * KeepLiveUtils for type 1.
     */
    public NotifyNetRequest(String mUrl, byte mType, Map<String, String> mParams) {
        this.mUrl = mUrl;
        this.mType = mType;
        this.mParams = mParams;
        new Thread(this).start();
    }

    @Override
    public void run() {
        if (null != mUrl && (mUrl.startsWith("http://") || mUrl.startsWith("https://"))) {

            Looper.prepare();
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            if (mUrl.startsWith("https://")) {
                // The https scheme is registered only for https URLs, with 443 as its default
                // port.
                schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            }
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
            HttpClient httpClient = new DefaultHttpClient(connectionManager, params);

            byte[] httpResp = executePost(mUrl, mParams, httpClient);
            // The body has already been copied into a byte array, so the connections can be shut
            // down before parsing.
            connectionManager.shutdown();

            if (null != httpResp) {
                String str;
                try {
                    // Decoding and parse errors land in the catch and become Http_Fail. These
                    // include the RuntimeException that parseLocpushInfo throws for malformed JSON
                    // and a ClassCastException when the top level is not an object.
                    str = new String(httpResp, "utf-8");
                    parseMsg(new JSONTokener(str), mType);
                    if (onHttpEnd != null) {
                        onHttpEnd.handle(Http_Success);
                    }
                } catch (Exception e) {
                    if (onHttpEnd != null) {
                        onHttpEnd.handle(Http_Fail);
                    }
                }
            }
        }
    }

    /**
     * Only tag 1 is handled; any other tag parses nothing, yet returns true, so run() still
     * reports Http_Success.
     */
    public boolean parseMsg(JSONTokener t, int nTag) {
        switch (nTag) {
            case 1: {
                parseLocpushInfo(t);
                break;
            }
        }
        return true;
    }

    /**
     * Expects a top-level JSON object. For {"info":{"hasmsg":1}}, the have-message flag is set to
     * true and then info is passed to parseNotifyMsg. If info is absent, or hasmsg is absent or
     * null, nothing is stored.
     */
    private void parseLocpushInfo(JSONTokener jsonParser) {
        JSONObject jsonObject = null;
        try {
            jsonObject = (JSONObject) jsonParser.nextValue();
            Log.i("fyb KeepLiveUtils", "返回信息=========" + jsonObject);
            if (null != jsonObject) {
                JSONObject info = jsonObject.optJSONObject("info");
                if (null != info && !info.isNull("hasmsg")) {
                    int hasmsg = info.getInt("hasmsg");
                    KeepLiveUtils.setHavemsg(mContext, hasmsg == 1);
                    KeepLiveUtils.parseNotifyMsg(mContext, info);
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the response bytes only for status 200. Otherwise it returns null after reporting
     * Http_Fail through the field onHttpEnd, which run() depends on because it stays silent on a
     * null body.
     */
    public byte[] executePost(String urlWithMethod, Map<String, String> mParams, HttpClient httpClient) {
        byte[] httpResp = null;
        HttpPost httpPost = null;
        try {

            httpPost = new HttpPost(urlWithMethod);
            httpPost.setHeader("accept", "*/*");
            // Connect timeout in milliseconds, set on the client's shared params for every
            // request.
            httpClient.getParams().setParameter(
                    "http.connection.timeout", 10000);
            // A null or empty map sends a POST with no body.
            if (mParams != null && mParams.size() > 0) {
                Set<Map.Entry<String, String>> set = mParams.entrySet();
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                for (Map.Entry<String, String> ent:set) {
                    LogUtil.e("HttpPostConnect executePost", "entry.getKey(): " + ent.getKey() + "entry.getValue(): " + ent.getValue());
                    nameValuePairs.add(new BasicNameValuePair(ent.getKey(), ent.getValue()));
                }
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            }
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                httpResp = EntityUtils
                        .toByteArray(response.getEntity());
            } else if (onHttpEnd != null) {
                onHttpEnd.handle(Http_Fail);
            }
        } catch (Exception e) {
            if (onHttpEnd != null) {
                onHttpEnd.handle(Http_Fail);
            }
        } finally {
            if (httpPost != null)
                httpPost.abort();
        }
        return httpResp;
    }

    /**
     * Receives Http_Success or Http_Fail on the worker thread.
     */
    public interface OnHttpEnd {
        void handle(int result);
    }
}
