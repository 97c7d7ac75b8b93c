/*
 * Sends a form-encoded HTTP POST on a background thread and returns the outcome to a NetHandler on
 * the thread that built the object. start records the handler and URL, checks connectivity, then
 * launches NetRunnable. NetRunnable stores the body and a result code in strResult and msgType,
 * then posts a message to the inner Handler. That Handler passes both fields to NetHandler.handle,
 * so the fields carry the result across threads.
 */
package com.norvomex.main.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvomex.main.util.CheckNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class NetPost {
	
	private String mUrl;
	private List<BasicNameValuePair> postParams;
	private Thread mThread;
	private NetHandler mNetHandler;
	/**
	 * Written by the worker and read in handleMessage, so callers check isBusy before starting
	 * another request on the same instance.
	 */
	private String strResult;
	private int msgType;
	
	public  void start(Context c, String url, List<BasicNameValuePair> list, NetHandler handler) {
		mNetHandler = handler;
		mUrl = url;
		// When CheckNet reports 0 and a handler is set, code 100 is delivered synchronously on the
		// caller's thread and no request starts.
		if (CheckNet.checkNet(c) == 0) {//判断有没有网络
			if(mNetHandler != null) {
				// 100: no network
				mNetHandler.handle(100, null);
				return;
			}
		}
		postParams = list;
		for(int i=0;i<list.size();i++){
			Log.e("postParams ", "key:" +list.get(i).getName() + "#value:" + list.get(i).getValue() +"#");
		}
		mThread = new Thread(new NetRunnable());
        mThread.start();
	}
	
	
	/**
	 * Created during construction, so it binds to the Looper of the constructing thread. NetPost
	 * must be built on a thread that has one, and callbacks arrive there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			// msg.what goes unused; the code and body come from the fields the worker set just
			// before sendMessage.
			if (mNetHandler != null)
				mNetHandler.handle(msgType, strResult);
		}
	};
	
	
	public void start(Context c, String url, HashMap<String, String> map,
			NetHandler handler) {
		// HashMap iteration order is unspecified, so the form fields go out in no fixed order.
		List<BasicNameValuePair> listParams = new ArrayList<BasicNameValuePair>();
		for(Map.Entry<String, String> entry : map.entrySet()) {
			listParams.add(new BasicNameValuePair(entry.getKey(),entry.getValue())); 
		}
		start(c, url, listParams,  handler);
	}
	
	public boolean isBusy() {
		// True only while the worker from the last start is still running, and false before any
		// start.
		if (mThread == null || !mThread.isAlive())
			return false;
		return true;
	}
	
	private class NetRunnable implements Runnable {

		@Override
		public void run() {
			//建立httpPost对象   
	        HttpPost httpRequest =new HttpPost(mUrl);   
	        HttpClient client = new DefaultHttpClient();  
	        // Connect and read timeouts are both 6000 ms; a timeout throws and ends as code 102
	        // with a null body.
	        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 6000);  
	        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 6000);  
	        try   
	        {   
	            httpRequest.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));//设置参数   	     
	            HttpResponse httpResponse =client.execute(httpRequest);   
	            Log.e("NetRunnable ", "NetRunnable mUrl :" +mUrl);   
	            //若状态码为200 ok   
	            if(httpResponse.getStatusLine().getStatusCode() == 200)   
	            {   
	                //取出响应字符串   
	                strResult = EntityUtils.toString(httpResponse.getEntity()); 
	                Log.e("NetPost ", "NetPost:" +strResult);   
	                // 101: request succeeded
	                msgType = 101;
	            }   
	            else   
	            {
	            	Log.e("NetRunnable ", "NetRunnable httpcode :" +httpResponse.getStatusLine().getStatusCode());   
	            	// Non-200 responses still have their body read, so the handler gets 102
	            	// together with the server's text.
	            	strResult = EntityUtils.toString(httpResponse.getEntity());
	            	Log.e("httpcode ", "httpcode:" +strResult);
	                // 102: request failed
	                msgType = 102;
	            }   
	        }   
	        catch(Exception e)   
	        {   
	            e.printStackTrace();   
	            Log.e("NetRunnable ", "NetRunnable Exception :" +mUrl);   
	            strResult = null;
	            msgType = 102;
	        }   
	        finally
	        {
	            // Runs before the message is sent, so the connection is released whether or not
	            // the request threw.
	            client.getConnectionManager().shutdown();
	        }
	          
	        Message msg = new Message();  
			msg.what = msgType;  
			handler.sendMessage(msg);
		}
		
	}

}
