/*
 * Sends error reports as JSON to a remote log collector and keeps one report on disk when offline.
 * uploading fills the shared BaseApplication.sMyBugBean with the error's fields and time,
 * serializes it with fastjson, and posts it through one static AsyncHttpClient. Without network,
 * the bean is written to <mid>_info.log in internal storage instead. A 200 status on that post
 * triggers send2YunSuccess, which posts the saved file's contents and deletes the file on its own
 * 200 reply. Three helpers build the same file path from getFilesDir and
 * LogCollectorUtility.getMid, so they must stay in step.
 */
package com.garrora.abctimesdk.logcollect;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garrora.abctimesdk.application.BaseApplication;
import com.garrora.abctimesdk.net.HttpUtils;
import com.garrora.abctimesdk.utils.LogUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * 
 *日志类：将错误日志上传到Kibana
 *无网络时将错误日志保存到内部存储的 <mid>_info.log 文件，
 *错误日志上传成功后再上传该文件，并在上传成功后删除此文件
 *
 */

public class MyLogHttp {
	
	/**
	 * Ends the pending-report file name, which is mid + "_info" + this suffix.
	 */
	public static final String LOG_SUFFIX = ".log";
	private static final String TAG = "MyLogHttp";
	private static final String url = "https://log.collector.example:82";
	/**
	 * Only this status counts as delivered; the success and failure callbacks both check it.
	 */
	private static final int RESPONS_200 = 200;
	private static final String CHARSET = "UTF-8";
	
    /**
     * Shared by every request. The static block below sets its timeouts and header once, when the
     * class loads.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

	static {
        // Both limits are 10000 ms, that is 10 s, one for connecting and one for waiting on the
        // response.
        client.setConnectTimeout(10000); //设置连接超时，单位:毫秒
        client.setTimeout(10000); //设置请求超时，单位:毫秒
        // Added as a default header, so every post from this client carries it.
        client.addHeader("X-API-KEY", "YOUR_LOG_API_KEY"); //设置统一的请求头部
    }

	/**
	 * 上传日志
	 */
	public static void uploadLogFile() {
		// Hands off to LogCollector.upload(true) and does not go through uploading.
		Log.d(TAG, "error-:");
		LogCollector.upload(true);
	}

    /**
     *  上传Kibana-error将错误信息传到kibana
     * @param type
     * @param loglevel
     * @param errorCode
     * @param content
     */
    public static synchronized void uploading(String type, String loglevel, String errorCode, String content,String requesturl,String requestquery) {
		// Null or empty arguments become one fixed placeholder, so every field this method sets is
		// non-empty in the JSON.
		if (TextUtils.isEmpty(type)) type = "\u65e0";
		if (TextUtils.isEmpty(loglevel)) loglevel = "\u65e0";
		if (TextUtils.isEmpty(errorCode)) errorCode = "\u65e0";
        if (TextUtils.isEmpty(content)) content = "\u65e0";
		if (TextUtils.isEmpty(requesturl)) requesturl = "\u65e0";
		if (TextUtils.isEmpty(requestquery)) requestquery = "\u65e0";
        // Synchronized because these lines overwrite fields of one shared bean and then serialize
        // it; without the lock, two calls could mix their fields. Fields not set here keep
        // whatever the bean already holds.
        BaseApplication.sMyBugBean.loglevel = "error";
    	BaseApplication.sMyBugBean.module = type;
    	BaseApplication.sMyBugBean.loglevel = loglevel;
    	BaseApplication.sMyBugBean.errorcode = errorCode; //错误码
    	BaseApplication.sMyBugBean.content = content; //错误内容
    	// The time is taken when the report is built, not when a saved copy is finally sent.
    	BaseApplication.sMyBugBean.time = LogCollectorUtility.getCurrentTime();
    	BaseApplication.sMyBugBean.requesturl = requesturl;
    	BaseApplication.sMyBugBean.requestquery = requestquery;
		StringEntity stringEntity;
		try {
			// fastjson writes the @JSONField names, so errorcode goes out as "error-code",
			// requesturl as "request-url", and so on.
			String logCollect = JSON.toJSONString(BaseApplication.sMyBugBean);
			Log.d(TAG, "logCollect:" + logCollect);
			// If building the body fails, the method returns early, so the report is neither sent
			// nor saved.
			stringEntity = new StringEntity(logCollect, CHARSET);
			stringEntity.setContentType("application/json");
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, e.toString());
			return;
		}

		// Offline, the bean is saved to the pending file and nothing is posted. A later offline
		// error overwrites it, so only the latest is kept.
		if(HttpUtils.getNetworkState()==HttpUtils.NETWORK_NONE) {//无网络
    		Log.d(TAG, "uploading-\u7f51\u7edc\u5f02\u5e38\u4fdd\u5b58\u9519\u8bef\u65e5\u5fd7\u5230\u6587\u4ef6");
    		saveLogFile2Internal(BaseApplication.sMyBugBean);
    		return;
		}

        // Asynchronous post with no Android context. The outcome is only logged, except that a 200
        // flushes the pending file.
        client.post(null, url, stringEntity, "application/json", new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // A 200 here shows the collector is reachable, and that is when any saved offline
                // report is sent.
                if (statusCode==RESPONS_200)	{
        			Log.d(TAG, "onSuccess-\u4e0a\u4f20kibana\u6210\u529f");
        			send2YunSuccess();
        		}else {
        			Log.d(TAG, "onSuccess-\u4e0a\u4f20kibana\u5931\u8d25");
        		}
            	LogUtils.d(TAG, "onSuccess--statusCode:" + statusCode + " headers:" + headers.toString() + " response:" + response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            	LogUtils.d(TAG, "onFailure1--statusCode:" + statusCode + " headers:" + headers.toString() + " responseString:" + responseString.toString() + " throwable:" + throwable.toString());
            	// JsonHttpResponseHandler can land here with a 200 when the body is not the JSON
            	// object it expects, so a 200 still counts as delivered.
            	if (statusCode==RESPONS_200)	{
        			Log.d(TAG, "onFailure1-\u4e0a\u4f20kibana\u6210\u529f");
        			send2YunSuccess();//结果返回失败，日志也可能发送出去
        		}else {
        			Log.d(TAG, "onFailure1-\u4e0a\u4f20kibana\u5931\u8d25");
        		}
            }

            // The same rule holds for the overload that gets a parsed JSON body.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
            	if (statusCode==RESPONS_200)	{
        			Log.d(TAG, "onFailure2-\u4e0a\u4f20kibana\u6210\u529f");
        			send2YunSuccess();//结果返回失败，日志也可能发送出去
        		}else {
        			Log.d(TAG, "onFailure2-\u4e0a\u4f20\u5931\u8d25");
        		}
            }
        });
    }
    
    /**
     * 上传kibana-info信息
     */
    public static void send2YunSuccess() {	
    	//读取Info文件
    	File file = getUploadLogFile();
		// With no pending file, there is nothing to send.
		if (file == null) {
			return;
		}
		String infoLog;
		try {
			infoLog = readLogFile2Internal(file);
			// An empty file is left in place and not sent.
			if (TextUtils.isEmpty(infoLog)) {
				Log.d(TAG, "\u8bfb\u53d6infoLog\u6587\u4ef6\u4e3a\u7a7a");
				return;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			Log.d(TAG, "\u8bfb\u53d6infoLog\u6587\u4ef6\u5f02\u5e38");
			return;
		}
		Log.d(TAG, "-\u6587\u4ef6-infoLog:" + infoLog);

        StringEntity stringEntity;
		try {
			stringEntity = new StringEntity(infoLog, CHARSET);
			stringEntity.setContentType("application/json");
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, e.toString());
			return;
		}
		
		// The network is checked after reading, and the file is kept for the next delivered error.
		if(HttpUtils.getNetworkState()==HttpUtils.NETWORK_NONE) {//无网络
    		Log.d(TAG, "send2YunSuccess-\u6587\u4ef6-\u7f51\u7edc\u5f02\u5e38");
    		return;
		}
		
        // The file text is posted unchanged as the JSON body.
        client.post(null, url, stringEntity, "application/json", new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // Deleted only on a 200, so a failed send leaves the file to be retried after the
                // next delivered error.
                if (statusCode==RESPONS_200)	{
            		Log.d(TAG, "onSuccess-\u6587\u4ef6-\u4e0a\u4f20kibana\u6210\u529f");
            		deleteUploadLogFile();
            	}
            	LogUtils.i(TAG, "onSuccess-\u6587\u4ef6-statusCode:" + statusCode + " headers:" + headers.toString() + " response:" + response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            	LogUtils.i(TAG, "onFailure1-\u6587\u4ef6-statusCode:" + statusCode + " headers:" + headers.toString() + " responseString:" + responseString.toString() + " throwable:" + throwable.toString());
            	if (statusCode==RESPONS_200)	{
            		Log.d(TAG, "onFailure1-\u6587\u4ef6-\u4e0a\u4f20kibana\u6210\u529f");
            		deleteUploadLogFile();//结果返回失败，日志也可能发送出去
            	}
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
            	if (statusCode==RESPONS_200)	{
            		Log.d(TAG, "onFailure2-\u6587\u4ef6-\u4e0a\u4f20kibana\u6210\u529f");
            		deleteUploadLogFile();//结果返回失败，日志也可能发送出去
            	}
            }
        });
    }
    
    /**
     * 写入应用程序的内部存储，方便读取
     * @param info 日志数据
     * @return
     */
    private static boolean saveLogFile2Internal(MyBugBean info) {
    	 
    	// Serialized the same way as the uploaded body, so the file holds one JSON object on one
    	// line.
    	String infoLog = JSON.toJSONString(info);

		try {
			File root = BaseApplication.mApplication.getFilesDir();
			// Creates the files directory if it does not exist yet.
			if (!root.exists()) {
				root.mkdirs();
			}
			File file = new File(root, LogCollectorUtility.getMid(BaseApplication.mApplication) + "_info" + LOG_SUFFIX);
			// append is false, so each save replaces the file and at most one report waits.
			FileOutputStream outputStream = new FileOutputStream(file, false);
			outputStream.write(infoLog.getBytes(CHARSET));
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "saveLogFile2Internal failed!");
			return false;
		}

		return true;
	}
    
    /**
     * 从文件中读取内容
     * @param file
     * @return
     */
    private static String readLogFile2Internal(File file) throws Exception{

		// Lines are joined with no separator, so the one-line JSON that saveLogFile2Internal
		// writes comes back unchanged. Read errors are rethrown to the caller after the stream is
		// closed.
		StringBuilder sb = new StringBuilder();
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			InputStreamReader reader = new InputStreamReader(inputStream, CHARSET);
			BufferedReader bufferedReader = new BufferedReader(reader);
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
		return sb.toString();
	}
    
    /**
     * Returns null when there is no pending file, which send2YunSuccess treats as nothing to send.
     */
    private static File getUploadLogFile() {
		File root = BaseApplication.mApplication.getFilesDir();
		File file = new File(root, LogCollectorUtility.getMid(BaseApplication.mApplication) + "_info" + LOG_SUFFIX);
		if (file.exists()) {
			return file;
		}
		return null;
	}
    
    /**
     * Returns the result of File.delete, which is false if the file was already gone or could not
     * be removed.
     */
    private static boolean deleteUploadLogFile() {
    	File root = BaseApplication.mApplication.getFilesDir();
		File file = new File(root, LogCollectorUtility.getMid(BaseApplication.mApplication) + "_info" + LOG_SUFFIX);
		return file.delete();
	}

}
