/*
 * Builds statistic reports as a flat string map plus a JSON header array and posts them as JSON to
 * one fixed URL, each on its own new thread through LogReportTask. The header carries a type code,
 * a tag, the Android and device ids, Service fields and the app version. Send results feed shared
 * static state: statAppSuccess and statAppSending make the start report go out once, failed live
 * reports are queued in mLiveList and retried one per post call, and the exit payload is stored in
 * BaseApplication before sending and cleared on success.
 */
package com.norvomex.main.net;

import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.model.AnalysisBaseData;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Sends usage and live statistics to the log server.
 */
public class LogReport {


    //report message types
    private final static byte MSG_COMMON_STATIC = 0x01;
    private final static byte MSG_STARTAPP_STATIC = 0x02;
    private final static byte MSG_EXITAPP_STATIC = 0x03;
    private final static byte MSG_FAIL_STATIC = 0x04;
    private final static byte MSG_LIVE_STATIC = 0x05;
    private final static byte MSG_LIVE_RETRY_STATIC = 0x06;
    private final static byte MSG_LAST_STARTAPP_STATIC = 0x07;
    private final static byte MSG_LAST_EXITAPP_STATIC = 0x08;
    /**
     * Every report from this class goes to this one address.
     */
    private static String url = "https://uploadlog.example/xblwjk.php";

    /**
     * Live reports whose first send failed, oldest first; created lazily on the first failure and
     * only touched under the LogReport class lock.
     */
    private static List<LiveStatStamp> mLiveList = null;

    /**
     * One live report's values; matching in isLiveStatExist and removeLive uses all five fields,
     * so reports differing in any one are kept apart.
     */
    static class LiveStatStamp{
        public long entertick;
        public long exittick;
        public int channelid;
        public int lessonid;
        public int status;
        public LiveStatStamp(long enter, long exit, int channel, int lesson, int state){
            this.entertick = enter;
            this.exittick = exit;
            this.channelid = channel;
            this.lessonid = lesson;
            this.status = state;
        }
    }

    /**
     * Each instance starts its own thread in its constructor, so creating one is the send; callers
     * keep no reference to it.
     */
    static class LogReportTask implements Runnable{

        private String mUrl = null;
        private Map<String, String> mParams = null;
        /**
         * Connection timeout in seconds, overridable through the timeoutKey param.
         */
        private int mTimeoutSecs = 6;
        private String mParamsString = null;
        public static final String KEY_TIMEOUT = "timeoutKey";
        private byte mType;
        private JSONArray mHeader;

        /**
         * Raw-body form: paramsString is posted as-is with no map and no header, which statLastApp
         * uses to resend a stored JSON payload.
         */
        public LogReportTask(String url, byte type, String paramsString) {
            this.mUrl = url;
            this.mType = type;
            this.mParamsString = paramsString;
            if (mTimeoutSecs <= 0)
                mTimeoutSecs = 6;
            new Thread(this).start();
        }

        public LogReportTask(String url, byte type, Map<String, String> params, JSONArray header) {
            this.mUrl = url;
            this.mType = type;
            this.mParams = params;
            mHeader = header;
            // A non-numeric timeoutKey throws NumberFormatException here on the caller's thread
            // before any thread starts; the key also stays in params and is posted with the rest.
            if (params.containsKey(KEY_TIMEOUT))
                mTimeoutSecs = Integer.parseInt(params.get(KEY_TIMEOUT));
            if (mTimeoutSecs <= 0)
                mTimeoutSecs = 6;
            // Started last so every field is set before run() reads it.
            new Thread(this).start();
        }

        @Override
        public void run() {
            // A URL without an http or https prefix ends the thread with no dispatch, so no
            // success or failure state changes.
            if (mUrl == null || (!mUrl.startsWith("http://") && !mUrl.startsWith("https://")))
                return;
            // Each task runs on a fresh thread, so prepare is called once per thread and never
            // meets an already-prepared Looper.
            Looper.prepare();
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

            // The HTTPS scheme on 443 is registered only for https URLs; plain http on 80 is
            // registered for both.
            if (mUrl.startsWith("https://")) {
                schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            }
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            // A fresh connection manager per task, shut down after the post so its connections are
            // released.
            ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

            DefaultHttpClient httpClient = new DefaultHttpClient(cm, httpParams);
            executePost(mUrl, mParams, httpClient);
            cm.shutdown();
        }

        /**
         * Failure handling by type: a failed start report clears both flags so the next
         * statApp(true) sends again, and stores the sent JSON through setLastStartStat; a failed
         * live report is queued once for retry; every other type is dropped. jsonMsg is null when
         * the failure came before the body was built, so nothing is stored then.
         */
        private void dispatchException(JSONObject jsonMsg)
        {
            switch(mType)
            {
                //ingore request
                case MSG_COMMON_STATIC:
                    break;
                case MSG_FAIL_STATIC:
                    break;
                case MSG_STARTAPP_STATIC:
                    statAppSuccess = false;
                    statAppSending = false;
                    if(jsonMsg != null)
                        BaseApplication.INSTANCE.setLastStartStat(jsonMsg.toString());
                    break;
                case MSG_EXITAPP_STATIC:
                    break;
                case MSG_LIVE_STATIC:
                {
                    synchronized (LogReport.class)
                    {
                    if(mLiveList == null)
                    {
                        mLiveList = new ArrayList<LiveStatStamp>();
                    }
                    // Values are parsed back from the string params so the queued entry holds
                    // exactly what a retry will send; isLiveStatExist takes the same class lock
                    // again, which Java monitors allow because they are reentrant.
                    int channelId = Integer.parseInt(mParams.get("pid"));
                    int lessionId = Integer.parseInt(mParams.get("cid"));
                    int state = Integer.parseInt(mParams.get("status"));
                    long ts = Long.parseLong(mParams.get("ts"));
                    long te = Long.parseLong(mParams.get("te"));
                    if(!isLiveStatExist(channelId, lessionId, state, ts, te))
                    {
                        mLiveList.add(new LiveStatStamp(ts, te, channelId, lessionId, state));
                    }
                    }
                    break;
                }
                default:
                    break;
		}
        }

        /**
         * On HTTP 200: a start report marks itself done so later statApp(true) calls return at
         * once; exit and last-exit clear the stored exit payload; last-start clears the stored
         * start payload; live and live-retry remove the matching queued entry, doing nothing if
         * none is queued.
         */
        private void dispatchSuccResponse() {
            switch(mType)
            {
                //ingore request
                case MSG_COMMON_STATIC:
                    break;
                case MSG_FAIL_STATIC:
                    break;
                case MSG_STARTAPP_STATIC:
                {
                    statAppSuccess = true;
                    statAppSending = false;
                    break;
                }
                case MSG_EXITAPP_STATIC:
                {
                    BaseApplication.INSTANCE.setLastExitStat("");
                    break;
                }
                case MSG_LIVE_STATIC:
                {
                    int channelId = Integer.parseInt(mParams.get("pid"));
                    int lessionId = Integer.parseInt(mParams.get("cid"));
                    int state = Integer.parseInt(mParams.get("status"));
                    long ts = Long.parseLong(mParams.get("ts"));
                    long te = Long.parseLong(mParams.get("te"));
                    removeLive(channelId, lessionId, state, ts, te);
                    break;
                }
                case MSG_LAST_STARTAPP_STATIC:
                {
                    BaseApplication.INSTANCE.setLastStartStat("");
                    break;
                }
                case MSG_LAST_EXITAPP_STATIC:
                {
                    BaseApplication.INSTANCE.setLastExitStat("");
                    break;
                }
                case MSG_LIVE_RETRY_STATIC:
                {
                    int channelId = Integer.parseInt(mParams.get("pid"));
                    int lessionId = Integer.parseInt(mParams.get("cid"));
                    int state = Integer.parseInt(mParams.get("status"));
                    long ts = Long.parseLong(mParams.get("ts"));
                    long te = Long.parseLong(mParams.get("te"));
                    removeLive(channelId, lessionId, state, ts, te);
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * Sets statAppSuccess for the start type and returns true whatever the tokener holds.
         */
        public boolean parseMsg(JSONTokener jsonTokener, int type)
        {
            if(type == LogReport.MSG_STARTAPP_STATIC)
            {
                statAppSuccess = true;
            }
            return true;
        }

        /**
         * Body choice: a non-empty map becomes a JSON object with the header added under "header";
         * otherwise a non-empty paramsString is posted raw; otherwise no entity is set. Only
         * status 200 counts as success, and any other status or any exception goes to
         * dispatchException. Returns the response bytes on 200, else null; run() ignores the
         * result.
         */
        public byte[] executePost(String url, Map<String, String> params, HttpClient httpClient) {

            byte[] content = null;

            HttpPost httpPost = null;
            JSONObject jsonMsg = null;

            try {
                httpPost = new HttpPost(url);
                httpPost.addHeader("Content-Type","application/json");
                httpPost.setHeader("Accept", "application/json");
                jsonMsg = new JSONObject();
                if (params != null && params.size() > 0) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        jsonMsg.put(entry.getKey(), entry.getValue());
                    }
                    jsonMsg.put("header", mHeader);
                    httpPost.setEntity(new StringEntity(jsonMsg.toString(), org.apache.http.protocol.HTTP.UTF_8));
                } else if( !TextUtils.isEmpty( mParamsString ) ){
                    httpPost.setEntity(new StringEntity(mParamsString, org.apache.http.protocol.HTTP.UTF_8));
                }

                // Timeout is given in milliseconds, e.g. 6 seconds becomes 6000.
                httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, mTimeoutSecs * 1000);
                HttpResponse response = httpClient.execute(httpPost);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    content = EntityUtils.toByteArray(response.getEntity());
                    dispatchSuccResponse();
                } else {
                    dispatchException(jsonMsg);
                }

            } catch (Exception e) {
                dispatchException(jsonMsg);
            } finally {
                if (httpPost != null) {
                    // Aborting in finally releases the connection whether or not the response body
                    // was read.
                    httpPost.abort();
                }
            }

            return content;
        }

    }

    /**
     * Start-report gate: statAppSending is true while a start report is in flight and
     * statAppSuccess once one got HTTP 200; volatile because worker threads write them while
     * caller threads read them.
     */
    private static volatile boolean statAppSuccess;
    private static volatile boolean statAppSending;

    /**
     * Sends a common event with times in seconds: an enterTs of 0 makes ts equal te, and e.g.
     * enterTs 5000 with a current time of 12000 gives ts 5 and te 12. It also sends the start
     * report if still needed, retries one queued live report, records the event with Baidu
     * StatService when Norvomex.instance is set, and catches everything so the caller never sees
     * an exception.
     */
    public static void post(String evt, String desc, long enterTs) {
		try {
			Map<String, String> params = new HashMap<String, String>();

			params.put("name", desc);
			params.put("type", evt + "");
            long te = System.currentTimeMillis();
            params.put("ts", (enterTs == 0 ? te / 1000 : enterTs / 1000) + "");
            params.put("te", (te / 1000) + "");

            // The header's first element is what the server receives as the type; mType passed to
            // the task only selects the local dispatch.
            JSONArray jheader = new JSONArray();
            jheader.put(MSG_LIVE_RETRY_STATIC);
            jheader.put("xblwjk");
            jheader.put(Utils.getAndroidId(BaseApplication.INSTANCE));
            jheader.put(Utils.getDeviceId(BaseApplication.INSTANCE));
            jheader.put(Service.device);
            jheader.put(Service.uid);
            jheader.put(AppConst.CURRENT_VERSION);
            jheader.put(Service.login_last_time);
            new LogReportTask(url, MSG_COMMON_STATIC, params, jheader );


            //report the app start message if it has not been reported yet
            statApp(true);
            //retry the first pending live statistic
            LiveStatStamp first = firstLive();
            // Only the oldest queued live report is retried per call, so a backlog drains one
            // entry per post.
            if(first != null)
            statOffLive(first);

            if(Norvomex.instance != null)
            {
                StatService.onEvent(Norvomex.instance, desc, desc, 1);
            }

        } catch (Exception e) {
			e.printStackTrace();
		}

	}

    /**
     * Failure-event form with no timestamps, sent as MSG_FAIL_STATIC so its result changes no
     * local state; unlike the three-argument form it catches nothing and does not notify
     * StatService.
     */
    public static void post(String desc, String evt){
        Map<String, String> params = new HashMap<String, String>();

        params.put("name", desc);
        params.put("type", evt + "");

        JSONArray jheader = new JSONArray();
        jheader.put(MSG_LIVE_RETRY_STATIC);
        jheader.put("xblwjk");
        jheader.put(Utils.getAndroidId(BaseApplication.INSTANCE));
        jheader.put(Utils.getDeviceId(BaseApplication.INSTANCE));
        jheader.put(Service.device);
        jheader.put(Service.uid);
        jheader.put(AppConst.CURRENT_VERSION);
        jheader.put(Service.login_last_time);
        new LogReportTask(url, MSG_FAIL_STATIC, params, jheader );

        statApp(true);
        LiveStatStamp first = firstLive();
        if(first != null)
        statOffLive(first);
    }

    /**
     * Start: sends AnalysisBaseData fields once, skipping when a start report has succeeded or is
     * in flight. Exit: sends only te in seconds and first saves the whole payload through
     * setLastExitStat, which a successful send clears.
     */
    public static void statApp(boolean isStart)
    {
        if(isStart)
        {
            synchronized (LogReport.class)
            {
                // Check and set happen under one lock, so two threads cannot both pass and send
                // duplicate start reports.
                if(statAppSuccess || statAppSending)
                    return;
                statAppSending = true;
            }
        }

        Map<String, String> params = new HashMap<String, String>();
        if(isStart)
        {
            AnalysisBaseData data = AnalysisBaseData.getInstance();
            // Without AnalysisBaseData the map stays empty, so executePost sets no body and the
            // header is not sent either.
            if(data != null)
            {
                params.put("model", data.model);
                params.put("os", data.os);
                params.put("res", data.res);
                params.put("ch", data.ch);
                params.put("mno", data.mno + "");
                params.put("net", data.net + "");
                params.put("cap", data.cap + "");
                params.put("sex", data.sex );
                params.put("age", data.age + "");
            }
        }
        else
        {
            params.put("te", (System.currentTimeMillis() / 1000) + "");
        }

        JSONArray jheader = new JSONArray();
        // Header code 1 for start and 2 for exit, the same values as MSG_STARTAPP_STATIC and
        // MSG_EXITAPP_STATIC.
        jheader.put(isStart ? 1 : 2);
        jheader.put("xblwjk");
        jheader.put(Utils.getAndroidId(BaseApplication.INSTANCE));
        jheader.put(Utils.getDeviceId(BaseApplication.INSTANCE));
        jheader.put(Service.device);
        jheader.put(Service.uid);
        jheader.put(AppConst.CURRENT_VERSION);
        jheader.put(Service.login_last_time);
        if(!isStart)
        {
            JSONObject jtmp = new JSONObject();
            try {
                if(params.size() > 0)
                {
                    for(Map.Entry<String, String> entry : params.entrySet()){
                        jtmp.put(entry.getKey(), entry.getValue());
                    }
                    jtmp.put("header", jheader);
                    // The stored JSON has the shape executePost builds, params plus "header", so
                    // it can be posted raw later.
                    BaseApplication.INSTANCE.setLastExitStat(jtmp.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        new LogReportTask(url, isStart ? MSG_STARTAPP_STATIC : MSG_EXITAPP_STATIC, params, jheader );
    }

    /**
     * Resends the saved start and exit payloads through the raw-body constructor; each success
     * clears its stored copy in BaseApplication.
     */
    public static void statLastApp()
    {
        if(!TextUtils.isEmpty(Service.lastStartStatJson))
        {
            new LogReportTask(url, MSG_LAST_STARTAPP_STATIC, Service.lastStartStatJson);
        }
        if(!TextUtils.isEmpty(Service.lastExitStatJson))
        {
            new LogReportTask(url, MSG_LAST_EXITAPP_STATIC, Service.lastExitStatJson);
        }
    }

    /**
     * Resends a queued live report as MSG_LIVE_RETRY_STATIC: success removes it from mLiveList,
     * while failure leaves it queued because dispatchException ignores that type. The header still
     * carries code 5.
     */
    public static void statOffLive(LiveStatStamp item)
    {
        LogUtil.d("XBLTV_LIVE","statOffLive--->");
        Map<String, String> params = new HashMap<String, String>();

        params.put("pid", item.channelid + "");
        params.put("cid", item.lessonid + "");
        params.put("ts", item.entertick + "");
        params.put("te", item.exittick + "");
        params.put("status", item.status + "");

        JSONArray jheader = new JSONArray();
        jheader.put(MSG_LIVE_STATIC);
        jheader.put("xblwjk");
        jheader.put(Utils.getAndroidId(BaseApplication.INSTANCE));
        jheader.put(Utils.getDeviceId(BaseApplication.INSTANCE));
        jheader.put(Service.device);
        jheader.put(Service.uid);
        jheader.put(AppConst.CURRENT_VERSION);
        jheader.put(Service.login_last_time);
        new LogReportTask(url, MSG_LIVE_RETRY_STATIC, params, jheader );
    }

    /**
     * First send of a live report; ticks are sent unchanged, unlike post, which divides
     * milliseconds by 1000. A failed send is queued for retry by post.
     */
    public static void statLive(int channelid, int lessonid, int status, long entertick, long exittick)
    {
        LogUtil.d("XBLTV_LIVE","statLive--->");
        Map<String, String> params = new HashMap<String, String>();

        params.put("pid", channelid + "");
        params.put("cid", lessonid + "");
        params.put("ts", entertick + "");
        params.put("te", exittick + "");
        params.put("status", status + "");

        JSONArray jheader = new JSONArray();
        jheader.put(MSG_LIVE_STATIC);
        jheader.put("xblwjk");
        jheader.put(Utils.getAndroidId(BaseApplication.INSTANCE));
        jheader.put(Utils.getDeviceId(BaseApplication.INSTANCE));
        jheader.put(Service.device);
        jheader.put(Service.uid);
        jheader.put(AppConst.CURRENT_VERSION);
        jheader.put(Service.login_last_time);
        new LogReportTask(url, MSG_LIVE_STATIC, params, jheader );
    }

    /**
     * Peeks without removing; an entry leaves the queue only after a successful send.
     */
    private static synchronized LiveStatStamp firstLive()
    {
        return (mLiveList != null && mLiveList.size() > 0) ? mLiveList.get(0) : null;
    }

    /**
     * Linear scan over all five fields that stops at the first match; an empty or unset list gives
     * false.
     */
    private static synchronized boolean isLiveStatExist(int channel, int lesson, int status, long start, long end)
    {
        boolean bRet = false;
        if(mLiveList != null && mLiveList.size() > 0)
        {
            for(LiveStatStamp item : mLiveList)
            {
                if( item.entertick == start
                && item.channelid == channel
                && item.lessonid == lesson
                && item.status == status
                && item.exittick == end)
                {
                    bRet = true;
                    break;
                }
            }
        }
        return bRet;
    }

    /**
     * Removes only the first matching entry and stops at once, so the index loop never reads past
     * the removal.
     */
    private static synchronized void removeLive(int channel, int lesson, int status, long start, long end)
    {
        if(mLiveList != null && mLiveList.size() > 0)
        {
            for(int i = 0; i < mLiveList.size(); i++)
            {
                LiveStatStamp item = mLiveList.get(i);
                if( item.entertick == start
                    && item.channelid == channel
                    && item.lessonid == lesson
                    && item.status == status
                    && item.exittick == end)
                {
                    mLiveList.remove(i);
                    break;
                }
            }
        }
    }
}
