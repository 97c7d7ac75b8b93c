/*
 * Runs one HTTP GET per instance on its own thread and reports through OnHttpEnd on that worker
 * thread. The constructor starts the thread at once, and run builds a client with a thread-safe
 * connection manager. executeGet downloads the body as bytes, and run decodes them as UTF-8 for
 * onNext. executeGet reports its own failures and returns null, so run then stops without calling
 * onNext.
 */
package com.norvomex.main.network;

import android.os.Looper;

import com.norvomex.main.BaseApplication;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpGetConnect implements Runnable{
	
	
	public static BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	private String mUrl=null;
	
	private OnHttpEnd onHttpEnd;
	
	public interface OnHttpEnd{
		public void onNext(String result);
		public void onError(Throwable e);
	}
	
	public HttpGetConnect(String url,OnHttpEnd onHttpEnd) {
		this.mUrl= url;
		Thread thread = new Thread(this);
		// Assigned before start, so the new thread always sees the callback.
		this.onHttpEnd = onHttpEnd;
		thread.start();
		
	}

	@Override
	public void run() {
		// A null or non-HTTP URL ends the thread silently, and neither callback is called.
		if(mUrl == null || !(mUrl.startsWith("http://") || mUrl.startsWith("https://"))){
			return;
		}
    	// Gives the worker a Looper so callback code can create Handlers; the loop itself is never
    	// started.
    	Looper.prepare();

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// https is registered only for https URLs, while plain http on port 80 is always
		// available.
		if (mUrl.startsWith("https://")) {
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		}

		HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);  

		ClientConnectionManager clientConnMrg = new ThreadSafeClientConnManager(params, schemeRegistry);
    	HttpClient client = new DefaultHttpClient(clientConnMrg, params);

    	byte[] bResult = executeGet(mUrl,client);
    	clientConnMrg.shutdown();

    	if(bResult ==null){
    		return;
    	}
    	String strResult;
		try {
			strResult = new String(bResult, "utf-8");

			if (onHttpEnd != null) {
				onHttpEnd.onNext(strResult);
			}
		} catch (Exception e) {
			if (onHttpEnd != null) {
				onHttpEnd.onError(e);
			}
		}
	}

	public byte[] executeGet(String strUrl, HttpClient httpClient) {
		byte[] result = null;
		HttpGet httpGet = null;

		try {

			httpGet = new HttpGet(strUrl);
			httpGet.setHeader("accept", "*/*");

			
			
		 // 设置超时  
	        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000); 
	        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
			HttpResponse response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toByteArray(response.getEntity());
			} else {
				// Any status other than 200 becomes an exception caught just below, so onError
				// receives the code and reason phrase.
				throw new HttpResponseException(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (onHttpEnd != null) {
				onHttpEnd.onError(e);
			}
			
		} finally {
			if (httpGet != null) {
				// Runs after the entity has been copied to the byte array, releasing the
				// connection on every path.
				httpGet.abort();
			}
		}
		return result;
	}
}
