/*
 * Sends one form-encoded HTTP POST per instance from a thread the constructor starts, and reports
 * through OnHttpEnd on that worker thread. run builds a client with a six-second connect and read
 * timeout. executePost sends the map as UTF-8 form fields and returns the body bytes only for
 * status 200. run wraps the decoded text in a JSONTokener for onNext. executePost reports its own
 * failures through onError and returns null, after which run stops, so a failed request never
 * reaches onNext.
 */
package com.norvomex.main.network;

import android.os.Looper;

import com.norvomex.main.BaseApplication;
import com.norvomex.main.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONTokener;

public class HttpPostConnect implements Runnable{
	public static BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	private String mUrl=null;
	public static final String KEY_TIMEOUT="timeoutKey";
	/**
	 * In seconds; multiplied by 1000 for both the connect and socket timeouts, giving 6000 ms.
	 */
	private int mTimeoutSecs =6;
	private Map<String,String> mParams = null;
	private byte mType; 
	private OnHttpEnd onHttpEnd;
	
	List<Map<String, String>> list = new ArrayList<Map<String,String>>();
	
	public interface OnHttpEnd{
		public void onNext(JSONTokener result);
		public void onError(Throwable e);
	}
	
	public HttpPostConnect(String url,Map<String,String> params,OnHttpEnd onHttpEnd) {
		this.mUrl= url;
		this.mParams = params;
		Thread thread = new Thread(this);
		// Set before start, so the worker thread always sees it.
		this.onHttpEnd = onHttpEnd;
		thread.start();
		
	}

	@Override
	public void run() {
		// Invalid URLs end the thread without calling either callback.
		if(mUrl == null || !(mUrl.startsWith("http://") || mUrl.startsWith("https://"))){
			return;
		}
     		// Lets callback code on this worker create Handlers; the loop itself is never run.
     		Looper.prepare();

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		if (mUrl.startsWith("https://")) {
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		}

		HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);  
        HttpConnectionParams.setConnectionTimeout(params, mTimeoutSecs * 1000);
        HttpConnectionParams.setSoTimeout(params, mTimeoutSecs * 1000);

		ClientConnectionManager clientConnMrg = new ThreadSafeClientConnManager(params, schemeRegistry);
    	HttpClient client = new DefaultHttpClient(clientConnMrg, params);

    	byte[] bResult = executePost(mUrl,mParams,client);
    	// Shutting the manager down right after the call closes its connections, and each run
    	// builds a fresh client.
    	clientConnMrg.shutdown();
    	if(bResult ==null){
    		return;
    	}

    	JSONTokener jsonTokener;
    	try {
    		String result = new String(bResult,"utf-8");
    		// JSONTokener does not parse when constructed, so malformed JSON is not caught here
    		// and only shows up when the receiver reads tokens.
    		jsonTokener = new JSONTokener(result);
    		
    		if (onHttpEnd != null) {
    			onHttpEnd.onNext(jsonTokener);
    		}
		} catch (Exception e) {
			if (onHttpEnd != null) {
				onHttpEnd.onError(e);
			}
		}
	}
	
	public byte[] executePost(String strUrl,Map<String,String> params, HttpClient httpClient) {
		byte[] result = null;
        HttpPost httpPost = null;
        try {

        	httpPost = new HttpPost(strUrl);
    		//设置request header
    		httpPost.setHeader("accept", "*/*");
            // With a null or empty map no entity is set, so the POST goes out with no body.
            if (params != null && params.size() > 0) {
                Set<Map.Entry<String, String>> set = params.entrySet();
                List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
                for(Map.Entry<String, String> entry : set) {
                	// Each key and value is written to the info log before sending.
                	LogUtil.i("HttpPostConnect executePost", "entry.getKey(): "+entry.getKey() +"entry.getValue(): "+entry.getValue());
                	list.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));          
                }
                
                httpPost.setEntity(new UrlEncodedFormEntity(list,HTTP.UTF_8));
            }
            
            
            HttpResponse response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = EntityUtils.toByteArray(response.getEntity());
            } else if (onHttpEnd != null) {
                onHttpEnd.onError(new Exception("HTTP status " + response.getStatusLine().getStatusCode()));
            }
        } catch (Exception e) {
            
            if (onHttpEnd != null) {
				onHttpEnd.onError(e);
			}
            
        } finally {
            if (httpPost != null) {
            	httpPost.abort();
            }
        }
        return result;
    }
}
