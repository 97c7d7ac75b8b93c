/*
 * Bridge methods that the courseware page calls through dsbridge during recorded playback in
 * VodPlayerActivity. They mirror the live bridge but send nothing over a socket. Scores go to the
 * activity's postScore with numeric ids. Votes stay local: putVoteData stores the chosen item in a
 * field, and getVoteData reads it to build a one-person result and completes the handler itself.
 */
package com.garrora.abctimesdk.js;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.garrora.abctimesdk.application.BaseApplication;
import com.garrora.abctimesdk.utils.JsonUtils;
import com.garrora.abctimesdk.utils.LogUtils;
import com.garrora.abctimesdk.view.VodPlayerActivity;

import java.util.HashMap;
import java.util.Map;

import wendu.dsbridge.CompletionHandler;

/**
 * 课件回调
 */

public class JsVodEchoApi {

    /**
     * Must be the hosting VodPlayerActivity, since the bridge methods cast it.
     */
    private Context mContext;
    /**
     * The last choice passed to putVoteData, or null until a vote is made. A new vote replaces it,
     * and getVoteData reads it.
     */
    private String item;

    public JsVodEchoApi(Context context) {
        mContext = context;
    }

    /**
     * 上传得星
     * @param msg
     * @return
     */
    @JavascriptInterface
    public Object uploadScore(Object msg) {

        String qid = JsonUtils.getIntValue(msg.toString(),"tid") + "";
        int score = JsonUtils.getIntValue(msg.toString(),"num");
        int action = JsonUtils.getIntValue(msg.toString(),"action");
        // Ids are parsed from the session strings in BaseApplication: lesson_id as an int and uid
        // as a long. If any parse fails, the NumberFormatException skips both setUploadInfo and
        // postScore, and only a stack trace is printed.
        try {
            Map<String,Object> map = new HashMap<>();
            map.put("lesson_id", Integer.parseInt(BaseApplication.lessonId));
            map.put("uid", Long.parseLong(BaseApplication.userId));
            map.put("score", score);
            // Keyed qid here, where the live bridge uses qnum; the map holds no group_id.
            map.put("qid", Integer.parseInt(qid));

            ((VodPlayerActivity) mContext).setUploadInfo(Integer.parseInt(qid),score);
            ((VodPlayerActivity) mContext).postScore(map,score);
            LogUtils.d("SUBMIT_SCORE= " + new Gson().toJson(map));
        }catch (NumberFormatException e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     * 课件加载完成的回调
     * @param msg
     * @return
     */
    @JavascriptInterface
    public Object courseLoaded(Object msg) {
        LogUtils.d("courseLoaded"+msg.toString());
        // The flag is set first. Then courseLoad gets the raw message, followed by setEventBegin
        // and setTotalStar.
        BaseApplication.loadComplete = true;
        ((VodPlayerActivity) mContext).courseLoad(msg.toString());
        ((VodPlayerActivity) mContext).setEventBegin();
        ((VodPlayerActivity) mContext).setTotalStar();
        return null;
    }

    /**
     * 投票
     * @param msg
     * @return
     */
    @JavascriptInterface
    public Object putVoteData(Object msg, CompletionHandler handler) {
        // The map built below is only written to the log. The vote itself is kept in item for
        // getVoteData.
        LogUtils.d("put_vote_1 = " + msg.toString());
        Map<String,Object> map = new HashMap<>();
        map.put("lesson_id", BaseApplication.lessonId);
        map.put("uid", BaseApplication.userId);
        map.put("item",JsonUtils.getString(msg.toString(),"item"));
        map.put("qnum",JsonUtils.getIntValue(msg.toString(),"tid")+ "");
        map.put("group_id", BaseApplication.group);
        LogUtils.d("put_vote_1 = " + new Gson().toJson(map));
        item = JsonUtils.getString(msg.toString(),"item");
        ((VodPlayerActivity) mContext).putVoteData(handler);
        return null;
    }

    /**
     * 获取投票结果
     * @param msg
     * @param handler
     */
    @JavascriptInterface
    public void getVoteData(Object msg, CompletionHandler handler) {
        // Builds the result locally. With items "A,B,C" and a stored item "B", the handler gets
        // options A:0, B:1, C:0 and person_num 1. With no stored item, every option is 0 and
        // person_num is 0.
        Map<String,Object> map = new HashMap<>();
        Map<String,Object> vote = new HashMap<>();
        try {
            String options = JsonUtils.getString(msg.toString(), "items");
            // Missing items gives an empty options map, and repeated names collapse into one key.
            String [] s = options == null ? new String[0] : options.split(",");
            for (int i = 0; i < s.length; i++) {
                if(s[i].equals(item)) {
                    map.put(s[i],1);
                }else {
                    map.put(s[i],0);
                }
            }
            vote.put("options",map);
            vote.put("person_num",item == null ? 0 : 1);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Completed outside the try, so the page gets a reply even after an exception. In that
        // case vote may lack keys, for example {} if reading the message failed.
        handler.complete(new Gson().toJson(vote));
    }

    /**
     * 排行榜棒数据
     * @param msg
     * @param handler
     */
    @JavascriptInterface
    public void getRank(Object msg, CompletionHandler handler) {
        ((VodPlayerActivity) mContext).getRank(handler);
    }

    /**
     * 加载完成
     * @param msg
     */
    @JavascriptInterface
    public void loadingComplete(Object msg) {
        LogUtils.d("loadingComplete");
    }


    /**
     * Passes the handler on; msg is not read.
     */
    @JavascriptInterface
    public void getRankData(Object msg, CompletionHandler handler) {
        LogUtils.d("getRankData");
        ((VodPlayerActivity) mContext).getRankData(handler);
    }

    /**
     * Only logs and asks the activity to show the study report.
     */
    @JavascriptInterface
    public void viewStudyReport(Object msg) {
        LogUtils.d("viewStudyReport");
        ((VodPlayerActivity) mContext).viewStudyReport();
    }
}
