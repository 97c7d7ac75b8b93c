/*
 * Sends one form-encoded HTTP POST on its own thread, which starts as soon as an instance is
 * built. run sets up an HTTP/1.1 client, executePost sends the parameters and returns the body of
 * a 200 reply, and parseMsg hands type 1 replies to NotifyPushUtil. The outcome goes to OnHttpEnd
 * on that worker thread, not on the main thread. A URL that is null or not http or https does
 * nothing and reports nothing.
 */
package com.norvomex.main.consistent;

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
import org.apache.http.conn.ClientConnectionManager;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NotifyHttpRequest implements Runnable{
    private final String TAG = "HttpPostConnect";
    public static final int Http_Success = 1;
    public static final int Http_Fail = 0;
    private String mUrl  = null;
    /**
     * The reply kind passed to parseMsg; only 1 is parsed.
     */
    private byte mType;
    private Map<String,String> mParams;
    private Context mContext = null;
    /**
     * Optional; when null, no outcome is reported.
     */
    private OnHttpEnd onHttpEnd;

    /**
     * All fields are assigned before the thread starts, because run reads them on the new thread;
     * nothing can be configured after construction.
     */
    public NotifyHttpRequest(Context context,String url, byte type, Map<String,String> params,OnHttpEnd end) {
        super();
        mContext = context;
        mUrl = url;
        mType = type;
        mParams =params;
        onHttpEnd = end;
        new Thread(this).start();
    }

    /**
     * Builds a request with no context or callback, so mContext is null during parsing and no
     * outcome is reported.
     */
    public NotifyHttpRequest( String url, byte type, Map<String,String> params) {
        super();
        mUrl = url;
        mType = type;
        mParams =params;
        new Thread(this).start();
    }


    @Override
    public void run() {
        // Any URL other than http or https skips the request entirely, with no callback.
        if(mUrl!=null&&(mUrl.startsWith("http://")||mUrl.startsWith("https://"))){
            // Gives the new worker thread a Looper; Looper.prepare may run only once per thread,
            // which holds because each request gets a new thread.
            Looper.prepare();
            SchemeRegistry supportedSchemes = new SchemeRegistry();
            supportedSchemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            // The https scheme is registered only for https URLs; plain http on port 80 is always
            // registered.
            if(mUrl.startsWith("https://")){
                supportedSchemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            }
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            // Each request gets its own connection manager, which is shut down right after
            // executePost returns.
            ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(params,supportedSchemes);
            HttpClient hc = new DefaultHttpClient(connectionManager,params);
            byte[] jsonData = executePost(mUrl, mParams, hc);
            connectionManager.shutdown();
            // On a null body run reports nothing more; the failure paths in executePost have
            // already called Http_Fail.
            if (jsonData != null) {
                try {
                    // Any exception here, including the IllegalStateException that
                    // parseLocpushInfo raises for malformed JSON, is reported as Http_Fail.
                    String jsData = new String(jsonData, "utf-8");
                    parseMsg(new JSONTokener(jsData),mType);

                    if(onHttpEnd!=null)
                    {
                        onHttpEnd.handle(Http_Success);
                    }

                } catch (Exception e) {

                    if(onHttpEnd!=null)
                    {
                        onHttpEnd.handle(Http_Fail);
                    }

                }
            }
        }

    }
    List<Map<String,String>> list = new ArrayList<Map<String,String>>();

    /**
     * Always returns true; only type 1 is parsed, and other types ignore the reply.
     */
    public boolean parseMsg(JSONTokener jsonParser,int type) {
            if(type==1)
                parseLocpushInfo(jsonParser);
        return true;
    }

    /**
     * Expects an object holding an info object with an integer hasmsg. For example,
     * {"info":{"hasmsg":1}} sets havemsg to true and then passes info to parseNotifyMsg; without
     * info or hasmsg nothing is stored.
     */
    private void parseLocpushInfo(JSONTokener jsonParser) {
        try {
            // A top-level value that is not an object throws ClassCastException, which run also
            // turns into Http_Fail.
            JSONObject js = (JSONObject) jsonParser.nextValue();
            Log.i("fyb NotifyPushUtil","返回信息========="+js);
            if (js != null) {
                JSONObject info = js.optJSONObject("info");
                if (info != null && !info.isNull("hasmsg")) {
                    int hasmsg = info.getInt("hasmsg");
                    NotifyPushUtil.setHavemsg(mContext, hasmsg == 1);
                    NotifyPushUtil.parseNotifyMsg(mContext, info);
                }
            }
        } catch (JSONException e) {
            // Wrapping the error in an unchecked exception lets run's catch report Http_Fail.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 拼装可执行请求HttpPost方法
     *
     * @param actionUrl
     *            请求的URL
     * @param params
     *            请求携带的参数
     * @param hc
     *            执行请求的HttpClient
     * @return 响应内容，失败时为null
     */
    public byte[] executePost(String actionUrl, Map<String, String> params,
                              HttpClient hc) {
        byte[] jsonData = null;
        HttpPost httpPost = null;
        try {
            httpPost = new HttpPost(actionUrl);
            httpPost.setHeader("accept", "*/*");

            // CONNECTION_TIMEOUT of 10000 ms limits only the time to connect, not the time to read
            // the reply.
            hc.getParams().setParameter(
                    org.apache.http.params.CoreConnectionPNames.CONNECTION_TIMEOUT,
                    10000);

            // Null or empty params send a POST with no body.
            if (params != null && params.size() > 0) {
                Set<Map.Entry<String, String>> set = params.entrySet();
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                for (Map.Entry<String, String> entry : set) {
                    LogUtil.e(TAG + " executePost", "entry.getKey(): "
                            + entry.getKey() + "entry.getValue(): "
                            + entry.getValue());
                    list.add(new BasicNameValuePair(entry.getKey(), entry
                            .getValue()));
                }


                // Each key and value is URL-encoded as a UTF-8 form field.
                UrlEncodedFormEntity uef = new UrlEncodedFormEntity(list,
                        "UTF-8");

                httpPost.setEntity(uef);
            }

            HttpResponse response = hc.execute(httpPost);


            // Only status 200 gives a body; any other status reports Http_Fail and returns null.
            if (response.getStatusLine().getStatusCode() == 200) {
                jsonData = EntityUtils
                        .toByteArray(response.getEntity());

            } else if (onHttpEnd != null) {
                onHttpEnd.handle(Http_Fail);
            }
        } catch (Exception e) {

            // Network and protocol errors also report Http_Fail and leave jsonData null.
            if(onHttpEnd!=null)
            {
                onHttpEnd.handle(Http_Fail);
            }

        } finally {
            if (httpPost != null) {
                // abort runs on every path, including after the body has been fully read, which
                // releases the connection.
                httpPost.abort();
            }
        }
        return jsonData;
    }

    /**
     * Receives Http_Success (1) or Http_Fail (0), called on the request thread.
     */
    public interface OnHttpEnd {
        void handle(int status);
    }
}
