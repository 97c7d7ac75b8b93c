/*
 * Bridge methods that the courseware page in a WebView calls through dsbridge while a live lesson
 * plays in VideoActivity. Score and vote calls read fields from the JSON message. They join them
 * with the lesson, user and group ids that BaseApplication holds, and emit the Gson text over the
 * activity's socket. Calls that take a CompletionHandler pass it on to the activity rather than
 * completing it here.
 */
package com.garrora.abctimesdk.js;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.garrora.abctimesdk.application.BaseApplication;
import com.garrora.abctimesdk.utils.JsonUtils;
import com.garrora.abctimesdk.utils.LogUtils;
import com.garrora.abctimesdk.view.VideoActivity;

import java.util.HashMap;
import java.util.Map;

import wendu.dsbridge.CompletionHandler;

/***
 * dsbridge
 */
public class JsEchoApi {

    /**
     * Must be the hosting VideoActivity. Every bridge method except loadingComplete casts it, and
     * any other Context makes those casts throw ClassCastException.
     */
    private Context mContext;

    public JsEchoApi(Context context) {
        mContext = context;
    }

    /**
     * Reads tid, num and action from the message. For example, {"tid":3,"num":2,"action":1} gives
     * score 2, qnum 3 and action 1, plus the lesson, user and group ids. The same map goes to
     * addLog, to setUploadInfo and out as "submit score". The method returns null, so the page
     * gets no value back.
     */
    @JavascriptInterface
    public Object uploadScore(Object msg) {

        // tid becomes text here and is parsed back below, so qnum goes out as a number and
        // setUploadInfo gets the int.
        String qid = JsonUtils.getIntValue(msg.toString(),"tid") + "";
        int score = JsonUtils.getIntValue(msg.toString(),"num");
        int action = JsonUtils.getIntValue(msg.toString(),"action");
        Map<String,Object> map = new HashMap<>();
        // These ids are static fields of BaseApplication, so they must be filled before the page
        // starts calling in.
        map.put("lesson_id", BaseApplication.lessonId);
        map.put("uid", BaseApplication.userId);
        map.put("score", score);
        map.put("qnum", Integer.parseInt(qid));
        map.put("action",action);
        map.put("group_id", BaseApplication.group);

        ((VideoActivity) mContext).addLog("Upload_Score",new Gson().toJson(map));
        ((VideoActivity) mContext).setUploadInfo(Integer.parseInt(qid),score);
        ((VideoActivity) mContext).emitSocket("submit score",new Gson().toJson(map));
        LogUtils.d("SUBMIT_SCORE= " + new Gson().toJson(map));
        return null;
    }

    /**
     * 课件加载完成的回调
     * @param msg
     * @return
     */
    @JavascriptInterface
    public Object courseLoaded(Object msg) {
        // The raw message is logged and then handed whole to courseLoad.
        LogUtils.d("courseLoaded"+msg.toString());
        // The flag is raised before the activity is told. Then courseLoad, setEventBegin and
        // setTotalStar run in that order.
        BaseApplication.loadComplete = true;
        ((VideoActivity) mContext).courseLoad(msg.toString());
        ((VideoActivity) mContext).setEventBegin();
        ((VideoActivity) mContext).setTotalStar();
        return null;
    }

    /**
     * 投票
     * @param msg
     * @return
     */
    @JavascriptInterface
    public Object putVoteData(Object msg, CompletionHandler handler) {
        // Unlike uploadScore, qnum is sent as text and no action is included. The vote is emitted
        // as "put vote data" first, and then the handler goes to the activity instead of being
        // completed here.
        Map<String,Object> map = new HashMap<>();
        map.put("lesson_id", BaseApplication.lessonId);
        map.put("uid", BaseApplication.userId);
        map.put("item",JsonUtils.getString(msg.toString(),"item"));
        map.put("qnum",JsonUtils.getIntValue(msg.toString(),"tid")+ "");
        map.put("group_id", BaseApplication.group);
        LogUtils.d("put_vote_1 = " + new Gson().toJson(map));
        ((VideoActivity) mContext).emitSocket("put vote data",new Gson().toJson(map));
        ((VideoActivity) mContext).putVoteData(handler);
        return null;
    }

    /**
     * 获取投票结果
     * @param msg
     * @param handler
     */
    @JavascriptInterface
    public void getVoteData(Object msg, CompletionHandler handler) {
        // Asks for vote results. items is forwarded as the raw string from the message and no uid
        // is sent. The event goes straight through getSocket().emit rather than emitSocket, and
        // then the handler is passed on.
        Map<String,Object> map = new HashMap<>();
        map.put("items",JsonUtils.getString(msg.toString(),"items"));
        map.put("qnum",JsonUtils.getIntValue(msg.toString(),"tid") + "");
        map.put("lesson_id", BaseApplication.lessonId);
        map.put("group_id", BaseApplication.group);
        LogUtils.d("get_vote_1 = " + new Gson().toJson(map));
        ((VideoActivity) mContext).getSocket().emit("get vote data",new Gson().toJson(map));
        ((VideoActivity) mContext).getVoteData(handler);
    }

    /**
     * 排行榜棒数据
     * @param msg
     * @param handler
     */
    @JavascriptInterface
    public void getRank(Object msg, CompletionHandler handler) {
        ((VideoActivity) mContext).getRank(handler);
    }

    /**
     * 加载完成
     * @param msg
     */
    @JavascriptInterface
    public void loadingComplete(Object msg) {
        // Only logs; no state changes.
        LogUtils.d("loadingComplete");
    }


    /**
     * Hands the handler to the activity; msg is not read.
     */
    @JavascriptInterface
    public void getRankData(Object msg, CompletionHandler handler) {
        LogUtils.d("getRankData");
        ((VideoActivity) mContext).getRankData(handler);
    }
}
