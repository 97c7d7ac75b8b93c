package com.norvomex.main.consistent;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NotifyLogRequest implements Runnable {

	public static final String KEY_TIMEOUT = "timeoutKey";

	private String mUrl = null;
	private Map<String, String> mParams = null;
	private String mParamsString;
	private byte mType;
	private int mTimeoutSecs = 6;
	private JSONArray mHeader;

	public NotifyLogRequest(String url, byte type, String params) {
		mUrl = url;
		mType = type;
		mParamsString = params;
		if (mTimeoutSecs <= 0) {
			mTimeoutSecs = 6;
		}
		new Thread(this).start();
	}

	public NotifyLogRequest(String url, byte type, Map<String, String> params,
                            JSONArray header) {
		mUrl = url;
		mType = type;
		mParams = params;
		mHeader = header;
		if (params.containsKey(KEY_TIMEOUT)) {
			mTimeoutSecs = Integer.parseInt(params.get(KEY_TIMEOUT));
		}
		if (mTimeoutSecs <= 0) {
			mTimeoutSecs = 6;
		}
		new Thread(this).start();
	}

	@Override
	public void run() {
		if (mUrl != null
				&& (mUrl.startsWith("http://") || mUrl.startsWith("https://"))) {
			Looper.prepare();

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			if (mUrl.startsWith("https://")) {
				schemeRegistry.register(new Scheme("https",
						SSLSocketFactory.getSocketFactory(), 443));
			}
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
					params, schemeRegistry);

			DefaultHttpClient httpClient = new DefaultHttpClient(cm, params);

			executePost(mUrl, mParams, httpClient);
			cm.shutdown();

		}
	}

	public boolean parseMsg(JSONTokener jsonParser, int type) {

		return true;
	}

	private void dispatchSuccResponse() {
		switch (mType) {


		}
	}

	private void dispatchException(JSONObject jso) {
		switch (mType) {


		}
	}

	public byte[] executePost(String url, Map<String, String> params,
			HttpClient httpClient) {

		HttpPost httpPost = null;
		JSONObject jso = null;
		byte[] netRetArray = null;
		try {
			httpPost = new HttpPost(url);
			
			httpPost.addHeader("Content-Type", "application/json");
			httpPost.setHeader("Accept", "application/json");

			jso = new JSONObject();

			if (params != null && params.size() > 0) {

				//数据部分
				Iterator it = params.keySet().iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					String value = params.get(key);
					jso.put(key, value);
				}

				//header部分
				jso.put("header", mHeader);

				Log.i("fyb NotifyPushUtil", "jso:"+jso.toString());

				StringEntity entity = new StringEntity(jso.toString(), "UTF-8");

				httpPost.setEntity(entity);
			}else{

				if(!TextUtils.isEmpty(mParamsString)){
					StringEntity entity = new StringEntity(mParamsString, "UTF-8");
					httpPost.setEntity(entity);
				}

			}
			httpClient.getParams().setParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, mTimeoutSecs * 1000);

			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 读取服务器返回过来的json字符串数据
				netRetArray = EntityUtils.toByteArray(httpResponse.getEntity());
				dispatchSuccResponse();
			} else {
				dispatchException(jso);
			}
		} catch (Exception ex) {
			dispatchException(jso);
		} finally {
			if (httpPost != null) {
				httpPost.abort();
			}
		}
		return netRetArray;
	}

}
