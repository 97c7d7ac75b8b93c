/*
 * Runs a classroom screen that plays a lesson video in step with a server-driven session and
 * drives an HTML courseware page inside a bridged WebView. A socket.io connection supplies lesson
 * status, player credentials, server time, and rank or vote data. Its "get time" replies seek the
 * player to server time minus the lesson start time. A 200 ms poll compares the playback position
 * with a downloaded list of timed stamps and turns each due stamp into a page call such as
 * enabling answers or jumping pages. Player, network and lifecycle callbacks share fields such as
 * init_status, isFirstSeek and the stamp list, and many steps are appended to a LogBean that is
 * saved and uploaded on exit.
 */
package com.garrora.abctimesdk.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.garrora.abctimesdk.R;
import com.garrora.abctimesdk.SpeechEvaluation.SpeechManager;
import com.garrora.abctimesdk.application.BaseApplication;
import com.garrora.abctimesdk.bean.GroupRankInfo;
import com.garrora.abctimesdk.bean.LogBean;
import com.garrora.abctimesdk.bean.SerializableMap;
import com.garrora.abctimesdk.bean.SocketInfo;
import com.garrora.abctimesdk.bean.SocketUrl;
import com.garrora.abctimesdk.bean.StampInfo;
import com.garrora.abctimesdk.bean.TitleInfo;
import com.garrora.abctimesdk.http.HttpCallback;
import com.garrora.abctimesdk.http.OkHttpUtils;
import com.garrora.abctimesdk.impl.ALiYunCompleteListener;
import com.garrora.abctimesdk.impl.ALiYunProgressListener;
import com.garrora.abctimesdk.impl.LiveManager;
import com.garrora.abctimesdk.impl.LiveManagerListener;
import com.garrora.abctimesdk.impl.LiveRoom;
import com.garrora.abctimesdk.impl.ResponseData;
import com.garrora.abctimesdk.js.JsEchoApi;
import com.garrora.abctimesdk.player.VideoPlayer;
import com.garrora.abctimesdk.utils.ALiYunUtils;
import com.garrora.abctimesdk.utils.AsyncRunUtils;
import com.garrora.abctimesdk.utils.Constant;
import com.garrora.abctimesdk.utils.DeviceUtils;
import com.garrora.abctimesdk.utils.JsonUtils;
import com.garrora.abctimesdk.utils.LogUtils;
import com.garrora.abctimesdk.utils.NetworkUtils;
import com.garrora.abctimesdk.utils.SDcardUtils;
import com.garrora.abctimesdk.utils.UploadAudioUtils;
import com.garrora.ailab.speech.TALVoiceEvalEngine;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewClientExtension;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;
import wendu.dsbridge.OnReturnValue;

/**
 * Registers itself with LiveManager in onCreate and releases that registration in onDestroy, so
 * listener calls such as destoryClassRoom can reach it only between those two points.
 */
public class VideoActivity extends BaseActivity implements View.OnClickListener, LiveManagerListener {

    private VideoPlayer mainPlayer;
    private SurfaceView playerView;
    private String url = "https://videos-test.example/demo/Tree1.mp4";
    private RelativeLayout back_layout;
    private TextView loadingText;
    private LinearLayout loadingView;
    private TextView loadingSpeed;
    private LinearLayout quality_setting;
    private TextView high_quality;
    private TextView normal_quality;
    private TextView super_quality;
    private Button setting;
    private DWebView webView;
    private Gson gson = new Gson();
    private Handler handler = new Handler();
    /**
     * Question id from the most recent start.test stamp. It is -1 until one arrives, and stop.test
     * stamps are skipped while it is -1. Speech results, top-three requests and vote logs use it
     * as the question number.
     */
    private int start_tid = -1;
    private AliyunVidSts mVidSts;
    private TextView debug_info;
    private Button load_again;
    private Button feedback;
    private Map<String, String> debugInfoMap;
    private String vid;
    /**
     * Player credentials taken from the socket login reply. startPlayer reads them, so the video
     * can't be authorised before login has arrived.
     */
    private String acess_key;
    private String acess_secret;
    private String acess_token;
    private String avatar;
    private String nickName;
    public TextView time;
    /**
     * Posted delayTime seconds after each submit score reply. It asks for the top three of the
     * current question and, when the courseware reports a version above 1, asks for the group rank
     * 4 s later.
     */
    private Runnable topThreeRunnable = new Runnable() {
        @Override
        public void run() {
            getTopThree();
            if (webviewVersion > 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getGroupStar();
                    }
                }, 4000);
            }
        }

    };


    /**
     * Asks the server for this group's rank. The reply goes to the group rank listener, which
     * pushes it to the page while afterLesson is false.
     */
    private void getGroupStar() {
        Map map = new HashMap();
        map.put("lesson_id", lessonId);
        map.put("group", BaseApplication.group);
        emitSocket("group rank", gson.toJson(map));
    }

    /**
     * Any exception from the emit, including one from a socket that was never created, is printed
     * and dropped, so callers get no signal when a message isn't sent.
     */
    public void emitSocket(String tag, String json) {
        try {
            getSocket().emit(tag, json);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs once a second while buffering. speedTime counts the seconds since buffering began, and
     * netSpeed is the bytes received since startNetworkRxBytes spread over those seconds. onInfo
     * posts it when a stall starts, then removes it and zeroes speedTime when the stall ends.
     */
    private Runnable speedRunnable = new Runnable() {
        @Override
        public void run() {
            speedTime += 1;
            netSpeed = NetworkUtils.getInstance().getNetSpeed(NetworkUtils.getNetworkRxBytes() - startNetworkRxBytes, speedTime);
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Every two minutes sets syncServer and asks for server time, so the next get time reply logs
     * the gap between server and video clocks instead of seeking. Example: server_time 1,100,000
     * against startTime plus position 1,098,500 logs a difference of 1.5.
     */
    private Runnable syncTimeRunnable = new Runnable() {
        @Override
        public void run() {
            syncServer = true;
            emitSocket("get time", null);
            handler.postDelayed(this, 2 * 60 * 1000);
        }
    };
    private LinearLayout loading_page;
    private ImageView lesson_status_image;
    private TextView lesson_status_text;
    private TextView lesson_status_text_second;
    /**
     * Answer window in seconds for a read question, defaulting to 9. Each enableAnswer reply
     * replaces it when its timeout parses, and the value decides when speech evaluation is
     * stopped.
     */
    private int timeout=9;
    /**
     * Seconds between a submit score reply and the top-three request. It defaults to 2 and is
     * replaced by topthree_time from the login reply.
     */
    private int delayTime = 2;
    /**
     * Stamp poll that fires, on each tick, the one stamp that is due at the current playback
     * position.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Re-posting first keeps the poll alive through the early returns below. Only
            // removeCallbacks in onStop or onPause stops it.
            handler.postDelayed(this, 200);
            if (mainPlayer == null) {
                return;
            }
            int timeStamp = Math.round(mainPlayer.getCurrentPlaybackTime());
            StampInfo stampInfo;
            try {
                // The position is in milliseconds, and dividing by 1000f gives seconds to match
                // stamp event times. Example: 12350 ms becomes 12.35, which matches a stamp at
                // 12.0 because the difference 0.35 lies inside getRightStamp's window.
                float realTime = timeStamp / 1000f;

                stampInfo = getRightStamp(stampList, realTime);

                if (stampInfo != null) {
                    LogUtils.d("timeStamp = " + realTime + "  eventTime= " + stampInfo.getEventTime() + " eventType= " + stampList.get(0).getEventType());
                }
                if (stampInfo == null) {
                    return;
                } else {
                    String eventType = stampInfo.getEventType();
                    logBean.addContent("Play_Course", "JSEventType:" + eventType + ","
                            + "tid:" + stampInfo.getTid()
                    );
                    // Each case maps a stamp type to a courseware call. fetchRank and unknown
                    // types do nothing here but are still removed below.
                    switch (eventType) {
                        case "start.test":
                            // While BaseApplication.page is -1 the test isn't started. Returning
                            // here also skips the removal below, so the stamp is tried again on
                            // later ticks while it stays inside the 0.6 s window.
                            if (BaseApplication.page == -1) {
                                return;
                            }
                            LogUtils.d("start.test");
                            // The quality menu is hidden while answering, and stop.test shows it
                            // again.
                            quality_setting.setVisibility(View.GONE);
                            start_tid = stampInfo.getTid();
                            // The page replies with the question as JSON, and its type decides
                            // whether a speech evaluation runs.
                            callJsMethod("enableAnswer", new Object[]{start_tid}, new JsReturnValue() {
                                @Override
                                public void returnValue(Object value) {
                                    LogUtils.d("littlecat---= " + value.toString());
                                    logBean.addContent("Play_Course", "JSEventType:" + "enableAnswer" + "," +
                                            "data:" + value.toString());
                                    TitleInfo titleInfo = gson.fromJson(((JSONObject) value).toString(), TitleInfo.class);
                                    // A timeout that doesn't parse leaves the previous value in
                                    // place, so the evaluation length can carry over from an
                                    // earlier question.
                                    try {
                                        timeout = Integer.parseInt(titleInfo.getTimeout());
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    if (titleInfo != null) {
                                        if (Constant.READ_TYPE.equals(titleInfo.getType())) {
                                            SpeechManager.getInstance().startEvaluating(
                                                    null,
                                                    titleInfo.getRead_content(),
                                                    titleInfo.getRead_type(),
                                                    null);
                                            // Stops the evaluation timeout seconds later, for
                                            // example after 9000 ms with the default of 9.
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    SpeechManager.getInstance().stopEvaluating();
                                                }
                                            }, timeout * 1000);
                                        }
                                    }

                                }
                            });
                            break;
                        case "stop.test":
                            // A stop without a preceding start is skipped. As with the page check
                            // above, returning keeps the stamp in the list.
                            if (start_tid == -1) {
                                return;
                            }
                            quality_setting.setVisibility(View.VISIBLE);
                            stop_tid = stampInfo.getTid();
                            LogUtils.d("stop = " + stop_tid);
                            callJsMethod("disableAnswer", new Object[]{stop_tid}, new JsReturnValue() {

                                @Override
                                public void returnValue(Object value) {
                                    logBean.addContent("Play_Course", "JSEventType:" + "disableAnswer" + "," +
                                            "data:" + value.toString());
                                }
                            });
                            break;
                        case "gotoDocPage":
                            // The page is recorded before the JavaScript call, so later start.test
                            // stamps pass the page check even when the courseware isn't loaded and
                            // callJsMethod drops the jump.
                            BaseApplication.page = stampInfo.getTid();
                            callJsMethod("jumpQuestion", new Object[]{stampInfo.getTid()}, new JsReturnValue() {
                                @Override
                                public void returnValue(Object value) {
                                    logBean.addContent("Play_Course", "JSEventType:" + "jumpQuestion" + "," +
                                            "data:" + value.toString());

                                }
                            });
                            LogUtils.d("page = " + stampInfo.getTid());


                            break;
                        case "fetchRank":
                            break;
                    }

                }
                // Removing the handled stamp makes it fire only once, even though the window spans
                // several 200 ms ticks. lastTid keeps its id for removePastTime's page choice.
                if (stampList.size() > 0) {
                    stampList.remove(stampInfo);
                    lastTid = stampInfo.getTid();
                }


            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private String filePath;
    private String token;
    private String mobileId;
    private String userId;
    private String lessonId;
    private View decorView;
    private LinearLayout setting_layout;
    private boolean webViewShow = false;
    private boolean syncServer = false;
    private ImageView back;
    private boolean isComplete = false;
    private float videoDuration;
    private boolean isFirstSeek = false;
    private String ip;
    private int init_status;
    private SVGAImageView loading_svg;
    private boolean retryPlay;
    private int playerErr;
    private int resolution;
    private String thirdPartyUid;
    private boolean retryHttp;
    private String lessonUrl;
    private boolean preLoading;
    private boolean firstConnect = true;
    private boolean disconnectSocket;
    private Runnable disconnectRunnable = new Runnable() {
        @Override
        public void run() {
            disconnectedSocketIo();
            disconnectSocket = true;
            LogUtils.d("disconnectRunnable");
        }
    };
    private boolean ipConnect;
    private String eventUrl;
    private boolean lessonLoaded;
    private long startLessonTime = -1;
    private String logFilePath;
    private LogBean logBean;
    private boolean exitClassRoom = false;
    private int currentPosition = 0;
    private long videoStartTime;
    private String appId;
    private int preNetState;
    private String cdnUrl = " ";
    private String cdnIp = "";
    private float standardTime = 3;
    private boolean retryBlock = true;
    private int volume = 0;
    private AlertDialog.Builder exitDialog;
    private boolean isNetChanged;
    private boolean isResume = false;
    private int type_quality = 1;
    private boolean isSettingShow = false;
    private float lessonDuration;
    private boolean flag_start = false;
    private boolean flag_end = false;
    private boolean flag_wait = false;
    private int lastTid;
    private boolean isPrepared;
    private long background_start = -1;
    private String waitPage;
    private String endPage;
    private String logSubmitInfo;
    private long startTime = 0;
    private long server_time = 0;
    private AlphaAnimation mHideAnimation;
    private long svgDuration = 500;
    private long startSvgTime;
    private SVGAParser svgParser;
    private boolean startSvg;
    private long background_resume;
    private long seek_time_resume;
    private List<StampInfo> stampList;
    private String sync_url;
    private boolean downloadSocketFileSuccess;
    private String backupUrl;
    private String feedbcakUrl;
    private List<String> mQualities = new ArrayList<>();
    private boolean downloadConfigSuccess;
    private float totalBlockTime;
    private float blockTime;
    private String configInfoUrl;
    private String configInfoBackupUrl;
    private boolean afterLesson;
    private String blockTimeUrl;
    private int quality = 1;
    private String pre_quality;
    private double netSpeed;
    private String blockTotalTimeUrl;
    private int webviewVersion;
    private SocketUrl socketIp;
    private CompletionHandler jsHandler;
    private String backupSocketUrl;
    private long socketConnectTime;
    private String backupSocketFileUrl;
    private String socketUrl;
    private int error_type;
    private String lesson_status_content;
    private boolean isLessonStart = false;
    private boolean isFirstShowLoading = false;
    private int seekTime;
    private Socket socket;
    private String error_content;
    private long deltaDuration;
    private long currentTime;
    private int speedTime;
    private long bufferStartTime;
    private long bufferEndTime;
    private int netwokState = -1;
    private boolean prepared;
    private long startNetworkRxBytes;
    private int stop_tid;
    private boolean isPcdn;
    private long temp_pre_time;
    private int unit_time;
    private StampInfo exitEvent;
    /**
     * Speech evaluation callbacks. Only onResult and onUpdateVolume act; the others only log.
     */
    private TALVoiceEvalEngine.ResultListener mResultListener = new TALVoiceEvalEngine.ResultListener() {
        @Override
        public void onBegin() {
            Log.e("onBegin", "onBegin");
        }

        @Override
        public void onResult(String json) {
            Log.e("onResult", json);
            try {
                // Both uploads use start_tid as it stands when the result arrives, so a new
                // start.test before the result changes the question they are filed under.
                uploadAudio(start_tid);
                uploadAudioLog(start_tid, json);
                JSONObject object = new JSONObject(json);
                JSONObject result = object.getJSONObject("result");
                // The score is the overall field inside result. A JSONException anywhere above
                // skips the stopRecord call entirely, so the page gets no score.
                int score = (int) result.get("overall");
                LogUtils.d("score= " + score);

                Map map = new HashMap();
                map.put("code", 1);
                map.put("score", score);
                map.put("tid", start_tid);
                // stopRecord receives a JSON string with code 1, the score and the question id,
                // and its reply is ignored.
                callJsMethod("stopRecord", new Object[]{gson.toJson(map)}, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onEnd(int errId, String errInfo) {
            Log.e("onEnd", "onEnd");
        }

        @Override
        public void onUpdateVolume(int volume) {
            Log.e("VolumeValue:", " " + volume);
            // Forwards each volume level to the page together with the current question id.
            callJsMethod("getVolume", new Object[]{start_tid, volume}, null);
        }

        @Override
        public void onFrontVadTimeOut() {
            Log.e("onFrontVadTimeOut", "onFrontVadTimeOut");
        }

        @Override
        public void onBackVadTimeOut() {
            Log.e("onBackVadTimeOut", "onBackVadTimeOut");
        }

        @Override
        public void onRecordingBuffer(byte[] buffer, int size) {
            Log.e("onRecordingBuffer", "onRecordingBuffer");
        }

        @Override
        public void onRecordLengthOut() {
            Log.e("onRecordLengthOut", "onRecordLengthOut");
        }

        @Override
        public void onReady() {
            Log.e("onReady", "onReady");

        }

        @Override
        public void onPlayCompeleted() {
            Log.e("onPlayCompeleted", "onPlayCompeleted");
        }

        @Override
        public void onRecordStop() {
            Log.e("onRecordStop", "onRecordStop");
        }

        @Override
        public void onRealTimeEval(String json) {
            Log.e("onRealTimeEval", "onRealTimeEval");
        }
    };

    /**
     * Returns the stamp whose event time lies less than 0.6s before the given time.
     */
    private StampInfo getRightStamp(@NonNull List<StampInfo> list, float time) {
        // Checks entries in list order and returns the first match, so when two stamps fall in the
        // window the earlier-listed one wins. Example: a time of 12.35 matches 12.0 (difference
        // 0.35) but not 12.4 (negative) or 11.7 (0.65). A stamp exactly at the given time never
        // matches, because the difference must be above 0.
        if (list == null || list.size() <= 0) {
            return null;
        }
        for (StampInfo stampInfo : list) {
            if (stampInfo != null && time - Float.parseFloat(stampInfo.getEventTime()) > 0.0
                    && time - Float.parseFloat(stampInfo.getEventTime()) < 0.6) {
                return stampInfo;
            }
        }
        return null;
    }

    /**
     * Uploads the recorded audio from SpeechManager when the file exists and logs result 1 or 0.
     * The upload is filed under start_tid, while the log entry uses tid. Nothing is logged when
     * the file is missing.
     */
    private void uploadAudio(int tid) {
        String filePath = SpeechManager.getInstance().getFilePath();
        if (new File(filePath).exists()) {
            LogUtils.d("音频转码上传服务器");
            UploadAudioUtils.getInstance().uploadAudio(filePath, String.valueOf(start_tid), lessonId, userId, new ALiYunCompleteListener() {
                @Override
                public void onComplete(boolean success, String uri) {
                    if (success) {
                        logBean.addContent("SpeechAudio_Upload", "qnum:" + tid + "," +
                                "upload_info:" + uri + "," +
                                "result:" + 1);
                    } else {
                        logBean.addContent("SpeechAudio_Upload", "qnum:" + tid + "," +
                                "upload_info:" + uri + "," +
                                "result:" + 0);
                    }
                }
            });


        }
    }

    /**
     * Writes the evaluation JSON to a file named from the third-party uid and the lesson id, then
     * uploads it and logs success as 1 or failure as 0.
     */
    private void uploadAudioLog(int tid, String contentJson) {
        String fileName = LogUtils.saveAudioLogFile2SDcard(contentJson, BaseApplication.thirdPartyUid + "_" + BaseApplication.lessonId, false);
        if (new File(fileName).exists()) {
            LogUtils.d("音频转码上传服务器");
            ALiYunUtils.getInstance().startUpLoadAudioLog(fileName, String.valueOf(start_tid), lessonId, userId,
                    new ALiYunCompleteListener() {
                        @Override
                        public void onComplete(boolean success, String uri) {
                            if (success) {
                                logBean.addContent("SpeechAudioResult_Upload", "qnum:" + tid + "," +
                                        "result:" + 1);
                            } else {
                                logBean.addContent("SpeechAudioResult_Upload", "qnum:" + tid + "," +
                                        "result:" + 0);
                            }
                        }
                    }, new ALiYunProgressListener() {
                        @Override
                        public void onProgress(long current, long total) {
                            LogUtils.d("上传阿里云进度：c: " + current + "t: " + total);
                        }
                    });
        }
    }

    /**
     * Calls a page handler only after courseLoad has reported status 1. Before that, both the call
     * and its reply callback are dropped silently. jsReturnValue may be null when the caller wants
     * no reply.
     */
    private void callJsMethod(String tag, Object[] args, JsReturnValue jsReturnValue) {
        if (lessonLoaded) {
            webView.callHandler(tag, args, new OnReturnValue<Object>() {
                @Override
                public void onValue(Object retValue) {
                    if (jsReturnValue != null) {
                        jsReturnValue.returnValue(retValue);
                    }
                }
            });
        }

    }

    /**
     * Same as callJsMethod but without the lessonLoaded check. pageShowTime uses it to reach the
     * waiting page, which loads before the courseware reports itself loaded.
     */
    private void callJsMethodBeforClass(String tag, Object[] args, JsReturnValue jsReturnValue) {
        webView.callHandler(tag, args, new OnReturnValue<Object>() {
            @Override
            public void onValue(Object retValue) {
                if (jsReturnValue != null) {
                    jsReturnValue.returnValue(retValue);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideNavigationBar();
        setContentView(R.layout.video_layout);
        // initView must come before initParams, because initParams shows the error overlay through
        // views it looks up when the parameter map is missing.
        initView();
        initSvg();
        // Registers for LiveManager callbacks; onDestroy releases this listener.
        LiveManager.getInstance().setListener(this);

        if (LiveRoom.getInstance().getLessonStatus() != null) {
            LiveRoom.getInstance().getLessonStatus().enterLesson();
        }
        initPermission();
        // initEnv picks the endpoint set before anything uses it. initParams must precede
        // uploadLastFile, initLog and connectSocket, because they read lessonId, appId, userId and
        // token.
        initEnv(getIntent());
        SerializableMap map = (SerializableMap) getIntent().getExtras().get("paramMap");
        initParams(map);
        // Runs before this session's log exists, and it skips files for the current lesson, so
        // only logs left by sessions of other lessons are sent.
        uploadLastFile();
        initLog();
        // Starts the config download. Its socket address list, stall threshold and logging host
        // are needed later by reconnect, postBlockTime and the report retries.
        downloadSocketFile();
        // logBean exists only from initLog onward, so no log entry can be written earlier in
        // onCreate.
        logBean.addContent("Enter_Classroom", "");
        //设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The player is created before connectSocket, so the login and time handlers find it.
        if (mainPlayer == null) {
            mainPlayer = new VideoPlayer(this);
        }
        // start_time is the lesson start on the server clock, and get time subtracts it to get the
        // seek position. If it doesn't parse, startTime stays 0.
        try {
            startTime = Long.parseLong(BaseApplication.start_time);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Limits onCreate to one connect. onNetChange sets firstConnect back to true but does not
        // connect.
        if (firstConnect) {
            connectSocket();
            firstConnect = false;
        }

        // Speech results flow into mResultListener.
        SpeechManager.getInstance().setContext(VideoActivity.this, mResultListener);
        webView = (DWebView) findViewById(R.id.webView);
        // Registers a JsEchoApi, built with this activity, under the name echo.
        webView.addJavascriptObject(new JsEchoApi(this), "echo");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (url.equals(waitPage)) {
                    webViewShow = true;
                    emitSocket("get time", null);
                }
                if (url.equals("http://courseware.example/egg/index.html")) {
                    view.setVisibility(View.VISIBLE);
                }
                // A background colour of 0 is fully transparent.
                view.setBackgroundColor(0);
                LogUtils.d("webview" + url + "  init_status= " + init_status);
                // Outside a live lesson, a finished page fades the loading animation. During a
                // live lesson, onSeekComplete or the end of a stall does that instead.
                if (init_status != 1) {
                    stopSvg();

                }

            }
        });
        // Every callback of this extension does nothing or returns false, 0 or null, except
        // onShowLongClickPopupMenu, which returns true.
        webView.setWebViewClientExtension(new IX5WebViewClientExtension() {
            @Override
            public void onHistoryItemChanged() {

            }

            @Override
            public void onSetButtonStatus(boolean b, boolean b1) {

            }

            @Override
            public void computeScroll(View view) {

            }

            @Override
            public void invalidate() {

            }

            @Override
            public boolean dispatchTouchEvent(MotionEvent motionEvent, View view) {
                return false;
            }

            @Override
            public boolean onTouchEvent(MotionEvent motionEvent, View view) {
                return false;
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent motionEvent, View view) {
                return false;
            }

            @Override
            public boolean onShowLongClickPopupMenu() {
                return true;
            }

            @Override
            public void onScrollChanged(int i, int i1, int i2, int i3) {

            }

            @Override
            public void onScrollChanged(int i, int i1, int i2, int i3, View view) {

            }

            @Override
            public boolean overScrollBy(int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7, boolean b, View view) {
                return false;
            }

            @Override
            public void onOverScrolled(int i, int i1, boolean b, boolean b1, View view) {

            }

            @Override
            public void onSoftKeyBoardShow() {

            }

            @Override
            public void onSoftKeyBoardHide(int i) {

            }

            @Override
            public void onReceivedViewSource(String s) {

            }

            @Override
            public void onPromptScaleSaved() {

            }

            @Override
            public void onDoubleTapStart() {

            }

            @Override
            public void onPinchToZoomStart() {

            }

            @Override
            public void onFlingScrollBegin(int i, int i1, int i2) {

            }

            @Override
            public void onFlingScrollEnd() {

            }

            @Override
            public void didFirstVisuallyNonEmptyPaint() {

            }

            @Override
            public void documentAvailableInMainFrame() {

            }

            @Override
            public void handlePluginTag(String s, String s1, boolean b, String s2) {

            }

            @Override
            public void hideAddressBar() {

            }

            @Override
            public void onSlidingTitleOffScreen(int i, int i1) {

            }

            @Override
            public void onPreloadCallback(int i, String s) {

            }

            @Override
            public void onResponseReceived(WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse, int i) {

            }

            @Override
            public void onReceivedSslErrorCancel() {

            }

            @Override
            public void onNativeCrashReport(int i, String s) {

            }

            @Override
            public void onFakeLoginRecognised(Bundle bundle) {

            }

            @Override
            public void onReportResponseHeaders(String s, int i, HashMap<String, String> hashMap) {

            }

            @Override
            public void onReportMemoryCachedResponse(String s, int i, HashMap<String, String> hashMap) {

            }

            @Override
            public int getHostByName(String s, List<String> list) {
                return 0;
            }

            @Override
            public void onShowMutilListBox(String[] strings, int[] ints, int[] ints1, int[] ints2) {

            }

            @Override
            public void onShowListBox(String[] strings, int[] ints, int[] ints1, int i) {

            }

            @Override
            public void onHideListBox() {

            }

            @Override
            public void onPreReadFinished() {

            }

            @Override
            public void onUrlChange(String s, String s1) {

            }

            @Override
            public void showTranslateBubble(int i, String s, String s1, int i1) {

            }

            @Override
            public boolean preShouldOverrideUrlLoading(IX5WebViewExtension iX5WebViewExtension, String s) {
                return false;
            }

            @Override
            public boolean notifyJavaScriptOpenWindowsBlocked(String s, String[] strings, ValueCallback<Boolean> valueCallback, boolean b) {
                return false;
            }

            @Override
            public boolean allowJavaScriptOpenWindowAutomatically(String s, String s1) {
                return false;
            }

            @Override
            public boolean notifyAutoAudioPlay(String s, JsResult jsResult) {
                return false;
            }

            @Override
            public void onMetricsSavedCountReceived(String s, boolean b, long l, String s1, int i) {

            }

            @Override
            public void onTransitionToCommitted() {

            }

            @Override
            public void onMissingPluginClicked(String s, String s1, String s2, int i) {

            }

            @Override
            public void onReportAdFilterInfo(int i, int i1, String s, boolean b) {

            }

            @Override
            public void onPrefetchResourceHit(boolean b) {

            }

            @Override
            public Object onMiscCallBack(String s, Bundle bundle) {
                return null;
            }

            @Override
            public Object onMiscCallBack(String s, Bundle bundle, Object o, Object o1, Object o2, Object o3) {
                return null;
            }

            @Override
            public void onUploadProgressStart(int i) {

            }

            @Override
            public void onUploadProgressChange(int i, int i1, String s) {

            }

            @Override
            public void onInputBoxTextChanged(IX5WebViewExtension iX5WebViewExtension, String s) {

            }

            @Override
            public void onReportHtmlInfo(int i, String s) {

            }
        });
        webView.setBackgroundColor(0);
        LogUtils.d("webView= " + webView.getX5WebViewExtension());
    }

    /**
     * Retry path for socket failures. It switches socketUrl to the first address from the
     * downloaded socket file, reconnects, and hides the overlay. If that file never parsed, the
     * exception is printed and the previous URL is used. ipConnect changes the dns_request label
     * that postFeedback reports.
     */
    private void reconnect() {
        try {
            socketUrl = socketIp.getSocketip().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        connectSocket();
        ipConnect = true;
        hideLoadPage();
    }

    /** 以本课的用户连接 socket；uid 缺失或不是数字时不连 */
    private void connectSocket() {
        try {
            connectedSocketIO(Long.parseLong(userId), lessonId, new ResponseData() {
                @Override
                public void response(int code, String data) {

                }
            }, token, avatar, nickName, false);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * 从oss下载同步阿里云文件
     */
    private void downloadSocketFile() {
        // On success the file is parsed into socketIp. Its block_duration becomes the stall
        // threshold, and its first logging host forms backupUrl. A failed download or parse leaves
        // socketIp null, and later readers wrap their access in try blocks.
        try {
            OkHttpUtils.downloadAsynFile(backupSocketFileUrl, SDcardUtils.getCachePath("/async/"),
                    "socket", new HttpCallback() {
                        @Override
                        public void onSuccess(String data) {
                            super.onSuccess(data);
                            downloadSocketFileSuccess = true;
                            try {
                                socketIp = gson.fromJson(JsonUtils.readJson(SDcardUtils.getCachePath("/async/") + "/" + "socket"), SocketUrl.class);
                                standardTime = socketIp.getBlock_duration();
                                backupUrl = socketIp.getLogingip().get(0) + "/abctime/block/logging";
                                LogUtils.d("socketUrl = " + socketIp.getSocketip().get(0));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            super.onFailure(code, msg);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * startSvgTime marks when the animation began, so stopSvg can keep it on screen for at least
     * two seconds.
     */
    private void initSvg() {
        loadingView = (LinearLayout) findViewById(R.id.loading_view);
        startSvgTime = System.currentTimeMillis();
        loading_svg = (SVGAImageView) findViewById(R.id.loading_svg);
        loading_svg.setClearsAfterStop(true);
        svgParser = new SVGAParser(this);
        startSvg();

    }

    /**
     * Parses the loading.svga asset asynchronously. startSvg is set only once parsing succeeds,
     * and retryPlay checks it so a second animation isn't started. A parse error only logs,
     * leaving no animation.
     */
    private void startSvg() {

        try {
            svgParser.parse("loading.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    LogUtils.d("svga onComplete");
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    loading_svg.setImageDrawable(drawable);
                    loading_svg.startAnimation();
                    startSvg = true;

                }

                @Override
                public void onError() {
                    LogUtils.d("svga onError");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopSvg() {
        // The delay is two seconds minus the time already shown, floored at 0. Example: shown for
        // 500 ms gives a 1500 ms delay; shown for 3 s gives 0.
        long svgTime = (2 * 1000 - (System.currentTimeMillis() - startSvgTime));
        if (svgTime < 0) {
            svgTime = 0;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSvga();

            }
        }, (int) svgTime);

    }


    private void hideSvga() {
        // Fades the whole loading view over svgDuration (500 ms). Fill-after keeps it transparent,
        // and the end callback stops the SVGA animation and clears startSvg.
        mHideAnimation = new AlphaAnimation(1f, 0f);
        mHideAnimation.setDuration(svgDuration);
        mHideAnimation.setFillAfter(true);
        mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                loading_svg.stopAnimation(true);
                startSvg = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        loadingView.startAnimation(mHideAnimation);
    }

    private void initEnv(Intent intent) {
        // The Env extra picks the test endpoint set when true and the production set otherwise.
        // reconnect may later replace socketUrl.
        boolean env = intent.getBooleanExtra("Env", false);
        if (env) {
            // test env
            socketUrl = "https://test-socket.example";
            backupSocketFileUrl = " https://config.example/conf/logging/test.txt";
            feedbcakUrl = "https://test-logging.example/abctime/net/logging";
            configInfoUrl = " https://config.example/conf/logging/test.txt";
            configInfoBackupUrl = "https://config-backup.example/conf/logging/test.txt";
            blockTimeUrl = "https://test-logging.example/abctime/block/logging";
            blockTotalTimeUrl = "https://test-logging.example/abctime/play/logging";
        }else {
            socketUrl = "https://socket.example";
            backupSocketFileUrl = "https://config.example/conf/logging/online.txt";
            feedbcakUrl = "https://logging.example/abctime/net/logging";
            configInfoUrl = "https://config.example/conf/logging/online.txt";
            configInfoBackupUrl = " https://config-backup.example/conf/logging/online.txt";
            blockTimeUrl = "https://logging.example/abctime/block/logging";
            blockTotalTimeUrl = "https://logging.example/abctime/play/logging";
        }

    }

    private void uploadLastFile() {
        try {
            // Log file names use underscores, with the lesson id as the second part. Files for
            // other lessons are uploaded and deleted once the upload returns a URI. A name without
            // an underscore throws, and the silent outer catch then ends the whole scan.
            File file = new File(SDcardUtils.getCachePath("/com.garrora.abctimesdk/tallog/"));
            if (!file.exists()) {
                return;
            }
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (File fileItem : files) {
                if (fileItem != null) {
                    String path = fileItem.getAbsolutePath();
                    String[] fileNames = fileItem.getName().split("_");
                    String lessonId = fileNames[1];
                    LogUtils.d("uploadLastFile,lessonId= " + lessonId);
                    // this.lessonId is the parsed parameter; the local lessonId shadows it and
                    // comes from the file name.
                    if (!this.lessonId.equals(lessonId)) {
                        ALiYunUtils.getInstance().startUpLoadLog(thirdPartyUid, lessonId, fileItem.getAbsolutePath(), new ALiYunCompleteListener() {
                            @Override
                            public void onComplete(boolean success, String uri) {
                                if (success && !TextUtils.isEmpty(uri)) {
                                    LogUtils.d("upload success");
                                    if (!TextUtils.isEmpty(path)) {
                                        new File(path).delete();
                                    }

                                } else {
                                    LogUtils.d("上传阿里云失败" + uri);
                                }

                            }
                        }, new ALiYunProgressListener() {
                            @Override
                            public void onProgress(long current, long total) {
                                LogUtils.d("上传阿里云进度：c: " + current + "t: " + total);
                            }
                        });

                    }

                }
            }
        } catch (Exception e) {

        }
    }

    private void initParams(SerializableMap map) {
        // A missing parameter map shows overlay type 4 and leaves every id null. connectSocket's
        // parse of userId then fails and no socket is opened.
        if (map == null) {
            showLoadPage(4);
            return;
        }
        try {
            Map<String, String> paramMap = map.getMap();
            // An empty or missing page URL falls back to the default waiting or end page.
            if (!TextUtils.isEmpty(paramMap.get("waiting_page"))) {
                waitPage = paramMap.get("waiting_page");
            } else {
                waitPage = "https://courses.example/h5/app/waitPage.html";
            }
            if (!TextUtils.isEmpty(paramMap.get("end_page"))) {
                endPage = paramMap.get("end_page");
            } else {
                endPage = "https://courses.example/h5/app/rankList.html";
            }
            userId = paramMap.get("uid");
            lessonId = paramMap.get("lessonId");
            lessonUrl = paramMap.get("slide_url");
            token = paramMap.get("token");
            vid = paramMap.get("vid");
            eventUrl = paramMap.get("event_url");
            appId = paramMap.get("app_id");
            nickName = paramMap.get("nick_name");
            avatar = paramMap.get("avatar");
            thirdPartyUid = paramMap.get("third_party_uid");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void hideNavigationBar() {
        decorView = getWindow().getDecorView();
        // Sticky immersive mode is reapplied after the exit dialog is cancelled, on each new
        // surface, and on every resume.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }


    private void initLog() {
        // Creates the session log. Every logBean.addContent call, including those in socket
        // handlers, depends on this having run first. The first entry records ids, device model,
        // OS version and app version.
        logBean = new LogBean(appId, thirdPartyUid, lessonId);
        String deviceInfo = "uid:" + userId + "," +
                "lessonid:" + lessonId + "," +
                "device:" + DeviceUtils.getSystemModel() + "," +
                "systemversion:" + DeviceUtils.getSystemVersion() + "," +
                "SDKversion:" + "1.2.2.1" + "," +
                "APPversion:" + getAppVersion();
        logBean.addContent("Basic_Information", deviceInfo);


    }

    /**
     * Returns an empty string when the package info can't be found.
     */
    private String getAppVersion() {
        String versionName = "";
        try {
            versionName = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0)
                    .versionName;


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * Back never leaves directly; it goes through the same exit path as the back icon.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();

    }

    private void showExitDialog() {
        // Only a live lesson (status 1) asks for confirmation; in any other state exit is
        // immediate.
        if (init_status == 1) {
            exitDialog = new AlertDialog.Builder(this);
            exitDialog.setMessage(R.string.exit_dialog_tips)
                    .setPositiveButton(R.string.exit_dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            exitSetting();

                        }
                    })
                    .setNegativeButton(R.string.exit_dialog_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            hideNavigationBar();
                        }
                    }).show();
        } else {
            exitSetting();
        }
    }

    /**
     * Exit sequence. Duration, stall totals and the Leave_Classroom entry are produced before the
     * socket is closed and before the log is saved and uploaded, so they reach the server and the
     * file.
     */
    private void exitSetting() {
        try {
            if (mainPlayer != null) {
                // Position in whole seconds for the log; for example, 125400 ms gives 125. Unless
                // the video completed, lessonDuration becomes the seconds played since the first
                // frame; onCompletion has already set it otherwise.
                currentPosition = (int) (mainPlayer.getCurrentPlaybackTime() / 1000);
                if (!isComplete) {
                    lessonDuration = (mainPlayer.getCurrentPlaybackTime() - videoStartTime) / 1000f;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        logBean.addContent("Leave_Classroom", "lesson_status:" + init_status + "," +
                "video_position:" + currentPosition + "," +
                "lesson_page:" + BaseApplication.page);
        // Restores the player volume saved in onPrepared, onPause or onNetChange.
        if (volume > 0) {
            mainPlayer.setVolume(volume);
        }

        // Duration is sent only for a live lesson. exitClassRoom stops onPause, which runs after
        // finish, from sending it a second time.
        if (init_status == 1) {
            postDuration();
            exitClassRoom = true;
        }
        // Uses lessonDuration from above plus the summed stalls.
        postTotalBlockTime();
        // Clears the cached audio and the downloaded socket and stamp files.
        SpeechManager.getInstance().deleteDir("/cacheMusic");
        SpeechManager.getInstance().deleteDir("/async/");
        disconnectedSocketIo();
        saveAndUploadFile();
        finish();
    }

    /**
     * Called after the stamp file download. It starts the player, loads the courseware when a URL
     * is given, and reads the stamp list from the file named after the lesson id. On malformed
     * JSON, stampList keeps its previous value, possibly null, and the poll then finds no stamps.
     */
    private void startLesson(String url) {
        startPlayer();
        if (!isFirstShowLoading && !preLoading) {
            isFirstShowLoading = true;
        }

        if (!TextUtils.isEmpty(url)) {
            initWebView(url);
        }
        try {
            stampList = gson.fromJson(JsonUtils.readJson(SDcardUtils.getCachePath("/async/") + "/" + lessonId), new TypeToken<List<StampInfo>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    private void startPlayer() {
        // Builds the player source from the vid and the login credentials, and always starts at LD
        // quality; the quality menu can switch it later.
        mVidSts = new AliyunVidSts();
        mVidSts.setVid(vid);
        LogUtils.d("vid= " + vid);
        mVidSts.setAcId(acess_key);
        mVidSts.setAkSceret(acess_secret);
        mVidSts.setSecurityToken(acess_token);
        mVidSts.setQuality("LD");
        mainPlayer.loadAndPlay(mVidSts);
    }

    private void initView() {
        loadingText = (TextView) findViewById(R.id.loading_text);
        quality_setting = (LinearLayout) findViewById(R.id.quality_setting);
        time = (TextView) findViewById(R.id.time);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        setting = (Button) findViewById(R.id.setting);
        high_quality = (TextView) findViewById(R.id.high_quality);
        normal_quality = (TextView) findViewById(R.id.normal_quality);
        super_quality = (TextView) findViewById(R.id.super_quality);
        setting_layout = (LinearLayout) findViewById(R.id.setting_layout);
        high_quality.setOnClickListener(this);
        normal_quality.setOnClickListener(this);
        super_quality.setOnClickListener(this);
        setting.setOnClickListener(this);
        loadingSpeed = (TextView) findViewById(R.id.loading_speed);
        loading_page = (LinearLayout) findViewById(R.id.loading_page);
        lesson_status_image = (ImageView) findViewById(R.id.lesson_status_image);
        lesson_status_text = (TextView) findViewById(R.id.lesson_status_text);
        lesson_status_text_second = (TextView) findViewById(R.id.lesson_status_text_second);
        load_again = (Button) findViewById(R.id.load_again);
        // The retry action depends on the overlay type. Type 3 closes the activity, 4 clears
        // disconnectSocket and reconnects, and 6 retries the player. Other types, including the 0
        // set for no network, do nothing.
        load_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (error_type == 3) {
                    finish();
                } else if (error_type == 4) {
                    disconnectSocket = false;
                    reconnect();

                } else if (error_type == 6) {
                    retryPlay();
                }
            }
        });
        feedback = (Button) findViewById(R.id.feedback);
        // Sends a user-submitted report: video type for a player failure, socket type for a socket
        // failure. The toast shows for any type.
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (error_type == 6) {
                    postFeedback(feedbcakUrl, false, 1, 1);

                } else if (error_type == 4) {
                    postFeedback(feedbcakUrl, false, 0, 1);

                }
                Toast.makeText(VideoActivity.this, R.string.feedback_toast, Toast.LENGTH_LONG).show();
            }
        });
        playerView = (SurfaceView) findViewById(R.id.player);
        // Each newly created surface is handed to the player; destroying a surface only logs.
        playerView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                LogUtils.d("surfaceCreated=  " + mainPlayer.getPlayState());
                hideNavigationBar();
                mainPlayer.setSurface(holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                LogUtils.d("surfaceChanged");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                LogUtils.d("surfaceDestroyed= " + mainPlayer.getPlayState());
            }
        });

    }

    /**
     * Posts a diagnostic report as JSON. isDnsSuccess, ipConnect, type and submitType only pick
     * labels: type 0 is socket_fail, otherwise video_fail; submitType 0 is system_submit,
     * otherwise user_submit. The oss label reflects whether the socket file download succeeded.
     */
    private void postFeedback(final String url, final boolean isDnsSuccess, final int type, final int submitType) {
        Map map = new HashMap();
        map.put("app_id", appId);
        map.put("app_uid", userId);
        map.put("device", DeviceUtils.getSystemModel());
        map.put("sdk_version", "1.2.2.1");
        map.put("system", DeviceUtils.getSystemVersion());
        map.put("lesson_id", lessonId);
        if (downloadSocketFileSuccess) {
            map.put("oss_ip_request", "oss_success");
        } else {
            map.put("oss_ip_request", "oss_fail");
        }
        map.put("net_type", String.valueOf(OkHttpUtils.getNetworkState()));
        if (isDnsSuccess) {
            map.put("dns_request", "dns_fail_ip_success");
        } else {
            if (ipConnect) {
                map.put("dns_request", "all_fail");
            } else {
                map.put("dns_request", "dns_fail_ip_noconnect");
            }

        }
        if (type == 0) {
            map.put("type", "socket_fail");
        } else {
            map.put("type", "video_fail");
        }
        if (submitType == 0) {
            map.put("submit_type", "system_submit");
        } else {
            map.put("submit_type", "user_submit");
        }
        OkHttpUtils.postAsync(url, gson.toJson(map), new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);


            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                logBean.addContent("Upload_Feedback_Error", url);

                try {

                    // On the first failure the report is resent once to the first logging host
                    // from the socket file. Nothing in this class clears retryHttp, so later
                    // failures get no retry.
                    if (!retryHttp) {
                        postFeedback(socketIp.getLogingip().get(0), isDnsSuccess, type, submitType);
                        retryHttp = true;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }


    /**
     * Unless the last player error was 4008, it resets and releases the player, sets retryPlay and
     * asks for server time. The get time reply then seeks and downloads the stamp file, and
     * success there calls startLesson to reload the video. For 4008 it only hides the overlay.
     */
    private void retryPlay() {
        LogUtils.d("ErrCode = " + playerErr);
        if (mainPlayer != null && playerErr != 4008) {
            mainPlayer.reset();
            mainPlayer.release();
            retryPlay = true;
            emitSocket("get time", null);
            hideLoadPage();
            if (!startSvg) {
                startSvg();
            }
        } else if (mainPlayer != null && playerErr == 4008) {
            hideLoadPage();
        }
    }

    /**
     * Shows the error overlay and remembers its type for the buttons. With no network (netwokState
     * 0), the network-failed variant replaces any type and error_type becomes 0. Types 3 to 6
     * pause the player, and types 4 to 6 also fade the loading animation.
     */
    private void showLoadPage(int errType) {
        LogUtils.d("showLoadPage = " + errType);

        loading_page.setVisibility(View.VISIBLE);
        error_type = errType;
        if ( netwokState == 0) {
            lesson_status_text.setVisibility(View.VISIBLE);
            lesson_status_text.setText(R.string.network_failed);
            lesson_status_text_second.setVisibility(View.GONE);
            load_again.setVisibility(View.VISIBLE);
            feedback.setVisibility(View.GONE);
            error_type = 0;
            lesson_status_image.setImageResource(R.drawable.breakdown);
            pausePlayer();
            return;
        }
        switch (errType) {
            // Types 1 and 2 are loading states that leave the player running.
            case 1:
                lesson_status_text.setVisibility(View.GONE);
                lesson_status_text_second.setVisibility(View.VISIBLE);
                load_again.setVisibility(View.GONE);
                lesson_status_image.setImageResource(R.drawable.loading);
                break;
            case 2:
                lesson_status_text.setVisibility(View.VISIBLE);
                lesson_status_text.setText(R.string.loading_video_text);
                load_again.setVisibility(View.GONE);
                feedback.setVisibility(View.GONE);
                break;
            case 3:
                lesson_status_text.setVisibility(View.VISIBLE);
                lesson_status_text.setText(R.string.force_exit);
                lesson_status_text_second.setVisibility(View.GONE);
                load_again.setVisibility(View.VISIBLE);
                feedback.setVisibility(View.GONE);
                load_again.setText(R.string.login_again);
                lesson_status_image.setImageResource(R.drawable.breakdown);
                pausePlayer();
                break;
            case 4:
                lesson_status_text.setVisibility(View.VISIBLE);
                lesson_status_text.setText(R.string.socket_failed);
                lesson_status_text_second.setVisibility(View.GONE);
                load_again.setVisibility(View.VISIBLE);
                load_again.setText(R.string.load_again);
                feedback.setVisibility(View.VISIBLE);
                lesson_status_image.setImageResource(R.drawable.breakdown);
                pausePlayer();
                hideSvga();
                break;
            case 5:
                lesson_status_text.setVisibility(View.VISIBLE);
                // Type 5 shows the server text taken from a lesson status push or the login reply.
                lesson_status_text.setText(lesson_status_content);
                lesson_status_text_second.setVisibility(View.GONE);
                load_again.setVisibility(View.GONE);
                feedback.setVisibility(View.GONE);
                lesson_status_image.setImageResource(R.drawable.breakdown);
                pausePlayer();
                hideSvga();
                break;
            case 6:
                lesson_status_text.setVisibility(View.VISIBLE);
                lesson_status_text.setText(R.string.player_failed);
                lesson_status_text_second.setVisibility(View.GONE);
                load_again.setVisibility(View.VISIBLE);
                feedback.setVisibility(View.VISIBLE);
                load_again.setText(R.string.load_again);
                lesson_status_image.setImageResource(R.drawable.breakdown);
                pausePlayer();
                hideSvga();
                break;
            default:
                break;
        }
    }

    /**
     * Skips a player still in the Idle state. Any exception is printed and ignored.
     */
    private void pausePlayer() {
        try {
            if (mainPlayer != null) {
                if (mainPlayer.getPlayState() != IAliyunVodPlayer.PlayerState.Idle) {
                    mainPlayer.pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the lesson socket unless one is already connected. A disconnected socket is replaced
     * by a new one with fresh listeners, which matters because disconnectedSocketIo removes every
     * listener.
     */
    public void connectedSocketIO(long uid, final String lesson_id, final ResponseData responseData, String token, String avatar, String nickName, boolean ipSocket) {

        if (socket == null) {
            LogUtils.d("connectedSocketIO= " + null);
        } else {
            LogUtils.d("connectedSocketIO= " + socket.connected());
        }
        if (socket != null && socket.connected()) {
            return;
        }
        // The connect time lets forced offline ignore messages that arrive within the first
        // second.
        socketConnectTime = System.currentTimeMillis();
        try {
            IO.Options opts = new IO.Options();
            // Allows up to 100 reconnection attempts, 3 s apart, over websocket only.
            opts.reconnectionAttempts = 100;
            opts.reconnectionDelay = 3000;
            opts.transports = new String[]{"websocket"};
            // Spaces are stripped from the nickname, and avatar and nickname are URI-encoded; the
            // other values are appended as they are.
            String nick1 = nickName.replaceAll(" ", "");
            String socketUrl1 = socketUrl + "?token=" + token + "&lesson_id=" + lesson_id + "&uid=" + uid + "&avatar=" +
                    Uri.encode(avatar) + "&start_time=" + startTime + "&app_id=" + appId + "&nickname=" + Uri.encode(nick1);
            // The logged copies of the URL show asterisks in place of the token.
            LogUtils.d("socket_url= " + socketUrl + "?token= ********" + "&lesson_id=" + lesson_id + "&uid=" + uid + "&avatar=" +
                    avatar + "&start_time=" + startTime + "&app_id=" + appId + "&nickname=" + nick1);
            socket = IO.socket(socketUrl1, opts);
            logBean.addContent("Socket_Connect", "https://socket.example?token= ********" + "&lesson_id=" + lesson_id + "&uid=" + uid + "&avatar=" +
                    avatar + "&nickname=" + nick1 + "&start_time=" + startTime + "&app_id=" + appId);

            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {

                @Override
                public void call(Object... args) {
                }

            }).on(Socket.EVENT_MESSAGE, new Emitter.Listener() {

                        @Override
                        public void call(Object... args) {
                            try {
                                LogUtils.d("socket111 = " + args[0].toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

            ).on(Socket.EVENT_ERROR, new Emitter.Listener() {
                // A socket error with a payload logs it and shows overlay 4.
                @Override
                public void call(final Object... args) {
                    AsyncRunUtils.run(new Runnable() {
                        @Override
                        public void run() {
                            if (args != null && args.length > 0) {
                                LogUtils.d("error= " + args[0].toString());
                                logBean.addContent("Log_Socket_Connect_Callback_Error", args[0].toString());

                                showLoadPage(4);
                                LogUtils.d("socket1= " + (args[0].toString()));
                            }
                        }
                    });

                }
            }).on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
                // Every reported connect failure shows overlay 4 and sends a system-submitted
                // socket report, so repeated attempts can send several reports.
                @Override
                public void call(Object... args) {
                    AsyncRunUtils.run(new Runnable() {
                        @Override
                        public void run() {
                            showLoadPage(4);
                            if (args != null && args.length > 0) {
                                logBean.addContent("Socket_Connect_Info", args[0].toString());
                            }
                            postFeedback(feedbcakUrl, false, 0, 0);

                        }
                    });

                }
            }).on("online num", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    AsyncRunUtils.run(new Runnable() {
                        @Override
                        public void run() {
                            if (args != null && args.length > 0) {
                                 updateSocketInfo("online num", args[0].toString());
                            }
                        }
                    });

                }
            }).on("time", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    AsyncRunUtils.run(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }
            }).on("login", new Emitter.Listener() {
                // The login reply carries the session data in args[1]. Credentials are blanked on
                // a parsed copy before it is logged, and the raw JSON is logged with a regex that
                // masks the key, secret and token values.
                @Override
                public void call(Object... args) {
                    AsyncRunUtils.run(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.d(args[0].toString());
                            LogUtils.d("socket4= " + (args[1].toString().replaceAll(
                                    "\"(access_key|access_secret|access_token)\"\\s*:\\s*\"[^\"]*\"", "\"$1\":\"********\"")));

                            if (args != null && args.length > 0) {
                                // A login after an IP reconnect reports that the IP path
                                // succeeded.
                                if (ipConnect) {
                                    postFeedback(feedbcakUrl, true, 0, 0);
                                }
                                try {
                                    SocketInfo socketInfo = JsonUtils.parseDataToObject(args[1].toString(), SocketInfo.class);
                                    socketInfo.setAccess_key(null);
                                    socketInfo.setAccess_secret(null);
                                    socketInfo.setAccess_token(null);
                                    socketInfo.setExpiration(null);
                                    logBean.addContent("Socket_Connect_Callback", gson.toJson(socketInfo));
                                    try {
                                        JSONObject object = new JSONObject(args[1].toString());
                                        BaseApplication.group = object.getString("group");
                                        BaseApplication.totalStar = JsonUtils.getIntValue(args[1].toString(), "total_star");
                                        acess_key = JsonUtils.getString(args[1].toString(), "access_key");
                                        acess_secret = JsonUtils.getString(args[1].toString(), "access_secret");
                                        acess_token = JsonUtils.getString(args[1].toString(), "access_token");
                                        init_status = JsonUtils.getIntValue(args[1].toString(), "lesson_status");
                                        // Both numbers parse inside one try. If topthree_time
                                        // fails, resolution is never parsed and becomes 2. If only
                                        // resolution fails, delayTime keeps its new value.
                                        try {
                                            delayTime = Integer.parseInt(JsonUtils.getString(args[1].toString(), "topthree_time"));
                                            resolution = Integer.parseInt(JsonUtils.getString(args[1].toString(), "resolution"));
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                            resolution = 2;
                                        }
                                        LogUtils.d("resolution= " + resolution);
                                        // A status stored for this lesson in BaseApplication
                                        // overrides the server's. onCompletion stores 2, so
                                        // reopening a finished lesson goes to the end page.
                                        if (BaseApplication.lesson_status.get(lessonId) != null) {
                                            init_status = (Integer) BaseApplication.lesson_status.get(lessonId);
                                        }

                                        // With no network, none of the status actions run.
                                        if ( netwokState != 0) {
                                            switch (init_status) {
                                                // Waiting: loads the waiting page and downloads the
                                                // stamp file with a null URL, so startLesson starts
                                                // the player but loads no courseware. preLoading
                                                // makes onFirstFrameStart ask for server time.
                                                case 0:
                                                    webView.loadUrl(waitPage);
                                                    downloadSyncFile(null);
                                                    preLoading = true;
                                                    break;
                                                // Live: if the player isn't prepared, retryPlay
                                                // makes the get time reply seek and download the
                                                // stamp file, which starts the player.
                                                // startLessonTime begins the duration count.
                                                case 1:
                                                    if (!prepared) {
                                                        retryPlay = true;
                                                    }
                                                    startLessonTime = System.currentTimeMillis();
                                                    emitSocket("get time", null);

                                                    break;
                                                // Ended: shows the end page with no quality button.
                                                case 2:
                                                    webView.loadUrl(endPage);
                                                    setting.setVisibility(View.GONE);
                                                    break;
                                                // Status 4 shows the server's content in overlay 5
                                                // and drops the socket. Any other status does
                                                // nothing.
                                                case 4:
                                                    lesson_status_content = JsonUtils.getString(args[1].toString(), "content");
                                                    showLoadPage(5);
                                                    disconnectedSocketIo();
                                                    break;

                                            }
                                        }

                                        LogUtils.d(args[0].toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });


                }
            }).on("top three", new Emitter.Listener() {
                // Logs the reply under the current question and sends its data field to the page
                // through showTopThree.
                @Override
                public void call(Object... args) {
                    AsyncRunUtils.run(new Runnable() {
                        @Override
                        public void run() {
                            if (args != null && args.length > 0) {

                                int code = JsonUtils.getIntValue(args[0].toString(), "code");
                                logBean.addContent("Top_Three", "qnum:" + start_tid + "," +
                                        "top_three_info:" + args[0].toString() + "," +
                                        "result:" + code);
                                updateSocketInfo("top three", args[0].toString());
                                LogUtils.d("socket2= " + (args[0].toString()));
                            }
                        }
                    });


                }
            }).on("group persons", new Emitter.Listener() {
                // Reply to getRank; it completes the handler that call stored.
                @Override
                public void call(Object... args) {
                    AsyncRunUtils.run(new Runnable() {
                        @Override
                        public void run() {
                            if (args != null && args.length > 0) {

                                logBean.addContent("group persons", args[0].toString());
                                updateSocketInfo("group persons", args[0].toString());
                                LogUtils.d("socket5= " + (args[0].toString()));
                            }
                        }
                    });

                }
            }).on("group rank", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    AsyncRunUtils.run(new Runnable() {
                        @Override
                        public void run() {
                            if (args != null && args.length > 0) {

                                // With a courseware version above 1, the rank is a final result
                                // only after getRankData has set afterLesson. Final results
                                // complete the stored JS handler and close the socket. During the
                                // lesson, the data is wrapped with self_uid and pushed to the page
                                // through sendStudentsScore.
                                if (webviewVersion > 1) {

                                    if (afterLesson) {
                                        logBean.addContent("group rank", args[0].toString());
                                        int code = JsonUtils.getIntValue(args[0].toString(), "code");
                                        if (code == 1) {
                                            updateSocketInfo("group rank", args[0].toString());
                                        } else {
                                            String message = JsonUtils.getString(args[0].toString(), "message");
                                            logBean.addContent("Rank_Load_Exception", message);

                                        }
                                        disconnectedSocketIo();
                                    } else {
                                        int code = JsonUtils.getIntValue(args[0].toString(), "code");
                                        if (code == 1) {
                                            Map map = new HashMap();
                                            map.put("self_uid", userId);
                                            map.put("data", JsonUtils.parseDataToList(JsonUtils.getString(args[0].toString(), "data"), GroupRankInfo.class));
                                            LogUtils.d("map1= " + gson.toJson(map));

                                            callJsMethod("sendStudentsScore", new Object[]{gson.toJson(map)}, null);
                                        }
                                    }
                                } else {
                                    // Version 1 or lower always treats the rank as the final
                                    // result and disconnects.
                                    logBean.addContent("group rank", args[0].toString());
                                    int code = JsonUtils.getIntValue(args[0].toString(), "code");
                                    if (code == 1) {
                                        updateSocketInfo("group rank", args[0].toString());
                                    } else {
                                        String message = JsonUtils.getString(args[0].toString(), "message");
                                        logBean.addContent("Rank_Load_Exception", message);

                                    }
                                    disconnectedSocketIo();

                                }
                            }
                        }
                    });


                }
            }).on("lesson status", new Emitter.Listener() {
                // Server push of the lesson state; the content field is kept for overlay 5.
                @Override
                public void call(Object... args) {
                    AsyncRunUtils.run(new Runnable() {
                        @Override
                        public void run() {
                            if (args != null && args.length > 0) {

                                logBean.addContent("lesson status", args[0].toString());
                                LogUtils.d("Constant.LESSON_STATUS= " + args[0].toString());
                                int status = JsonUtils.getIntValue(args[0].toString(), "status");
                                logBean.addContent("Lesson_Status_Change", "lesson_status:" + status);
                                lesson_status_content = JsonUtils.getString(args[0].toString(), "content");

                                switch (status) {

                                    case 1:
                                        init_status = 1;
                                        // isLessonStart lets the start actions run only once. They
                                        // load a blank page and then the courseware, show quality,
                                        // restart the two-minute time sync, and start the player
                                        // if the activity is resumed. Setting isFirstSeek stops
                                        // onSeekComplete from repeating its first-seek steps.
                                        if (!isLessonStart) {
                                            initWebView("about:blank");
                                            initWebView(lessonUrl);
                                            showRevolutionSetting(true);
                                            handler.removeCallbacks(syncTimeRunnable);
                                            handler.postDelayed(syncTimeRunnable, 2 * 60 * 1000);
                                            logBean.addContent("Video_Player_Time", "time:" + System.currentTimeMillis());
                                            if (isResume) {
                                                mainPlayer.start();
                                            }
                                            isLessonStart = true;
                                            isFirstSeek = true;
                                            init_status = 1;
                                            startLessonTime = System.currentTimeMillis();
                                        }
                                        break;
                                    case 2:
                                        // When the video already completed, onCompletion has shown
                                        // the end page, so only an unfinished lesson is stopped
                                        // here.
                                        if (!isComplete) {
                                            mainPlayer.stopPlay(true);
                                            webView.loadUrl(endPage);
                                            setting_layout.setVisibility(View.GONE);
                                            setting.setVisibility(View.GONE);
                                        }

                                        break;
                                    case 4:
                                        showLoadPage(5);
                                        init_status = 4;
                                        break;
                                    case 0:
                                        webView.loadUrl(waitPage);

                                        break;
                                }


                            }
                        }
                    });


                }
            }).on("forced offline", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    AsyncRunUtils.run(new Runnable() {
                        @Override
                        public void run() {
                            if (args != null && args.length > 0) {

                                logBean.addContent("forced offline", args[0].toString());
                                LogUtils.d("Constant.FORCE_OFFLINE= " + args[0].toString());
                                int code = JsonUtils.getIntValue(args[0].toString(), "code");
                                if (code == 1) {
                                    // A forced-offline message within 1 s of connecting is
                                    // ignored. Later ones show overlay 3, whose button closes the
                                    // activity.
                                    if (System.currentTimeMillis() - socketConnectTime > 1000) {
                                        showLoadPage(3);
                                    }

                                }
                            }
                        }
                    });


                }
            }).on("submit score", new Emitter.Listener() {
                // Logs with the qnum and star stored by setUploadInfo, then schedules
                // topThreeRunnable delayTime seconds later.
                @Override
                public void call(Object... args) {
                    AsyncRunUtils.run(new Runnable() {
                        @Override
                        public void run() {
                            if (args != null && args.length > 0) {

                                int result = JsonUtils.getIntValue(args[0].toString(), "code");
                                logBean.addContent("Submit_Star", logSubmitInfo + "," +
                                        "result:" + result);
                                LogUtils.d("SUBMIT_SCORE= result:" + result);
                                handler.postDelayed(topThreeRunnable, delayTime * 1000);
                            }
                        }
                    });


                }
            }).on("get vote data", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    AsyncRunUtils.run(new Runnable() {
                        @Override
                        public void run() {
                            if (args != null && args.length > 0) {

                                int result = JsonUtils.getIntValue(args[0].toString(), "code");
                                logBean.addContent("Survey_Result", "qnum:" + start_tid +
                                        "survey_result:" + JsonUtils.getString(args[0].toString(), "data") +
                                        "result:" + result);
                                LogUtils.d("get_vote= " + args[0].toString());
                                updateSocketInfo("get vote data", args[0].toString());

                            }
                        }
                    });

                }
            }).on("put vote data", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    AsyncRunUtils.run(new Runnable() {
                        @Override
                        public void run() {
                            if (args != null && args.length > 0) {
                                logBean.addContent("put vote data", args[0].toString());
                                LogUtils.d("put_vote_2 = " + args[0].toString());
                                updateSocketInfo("put vote data", args[0].toString());

                            }
                        }
                    });

                }
            }).on("get time", new Emitter.Listener() {
                // The server time in data drives four cases, tried in order: the waiting-page
                // countdown, the periodic drift log, a retry seek that also downloads the stamp
                // file, and otherwise a plain seek.
                @Override
                public void call(Object... args) {
                    AsyncRunUtils.run(new Runnable() {
                        @Override
                        public void run() {
                            if (args != null && args.length > 0) {

                                server_time = JsonUtils.getLongValue(args[0].toString(), "data");
                                // The seek target is server time minus lesson start. Example:
                                // start 1,000,000 and server 1,090,000 give 90000, the same unit
                                // as playback position, so the player seeks 90 s in.
                                int timeStamp = (int) (server_time - startTime);
                                LogUtils.d("server_time= " + server_time + "  startTime= " + startTime + "  delta= " + timeStamp + "webViewShow= " + webViewShow + "  syncServer= " + syncServer);
                                if (webViewShow) {
                                    pageShowTime();
                                } else if (syncServer) {
                                    // Putting the position on the server clock makes the logged
                                    // difference show how far the video trails or leads the
                                    // server.
                                    long videoTime = startTime + mainPlayer.getCurrentPlaybackTime();
                                    logBean.addContent("ServerAndVideo_TimeDifference", "severtime:" + server_time + "," +
                                            "videotime:" + videoTime + "," +
                                            "timeDifference:" + (server_time - videoTime) / 1000f + "," +
                                            "volume:" + mainPlayer.getVolume());
                                    LogUtils.d("timeDifference: " + (server_time - videoTime) / 1000f);
                                    syncServer = false;
                                } else if (retryPlay) {
                                    LogUtils.d("retryPlay");
                                    seekToServerTime(timeStamp);
                                    // While isNetChanged is set, retryPlay stays on and no
                                    // download happens, so each later reply repeats the seek.
                                    if (!isNetChanged) {
                                        downloadSyncFile(null);
                                        retryPlay = false;
                                    }

                                } else {
                                    seekToServerTime(timeStamp);
                                }

                            }
                        }
                    });

                }
            }).on("start fetch top three", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    LogUtils.d("start fetch " +
                            "top three");
                    AsyncRunUtils.run(new Runnable() {
                        @Override
                        public void run() {
                            if (args != null && args.length > 0) {
                            }
                        }
                    });


                }
            }).on("put duration", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    LogUtils.d("put duration= " + args[0].toString());
                }
            }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    LogUtils.d("EVENT_DISCONNECT");
                    logBean.addContent("Socket_BreakOff", args[0].toString());
                }
            })
            ;
            socket.connect();
            if (socket != null && socket.connected()) {
                return;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the top three for the last started question in this group; the reply arrives on the
     * top three listener.
     */
    private void getTopThree() {
        Map<String, Object> map = new HashMap<>();
        map.put("lesson_id", lessonId);
        map.put("qnum", start_tid);
        map.put("group", BaseApplication.group);
        emitSocket("top three", new Gson().toJson(map));
        LogUtils.d("start fetch top three       " + gson.toJson(map));
    }


    /**
     * Shows quality buttons up to the smaller of resolution and the player's quality count.
     * Example: resolution 3 with 2 qualities shows children 0 and 1. Buttons beyond that keep
     * their layout visibility.
     */
    private void updateResolution(int resolution) {
        showRevolutionSetting(true);
        int size = mainPlayer.getQualitys().size();
        if (resolution <= size) {
            for (int i = 0; i < resolution; i++) {

                setting_layout.getChildAt(i).setVisibility(View.VISIBLE);
            }

        } else {
            for (int i = 0; i < size; i++) {

                setting_layout.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Sends lesson start and server time to the waiting page's getCountDownTime, through the
     * pre-class call because the courseware hasn't reported loaded yet. Clearing webViewShow
     * routes later replies to the other get time cases.
     */
    private void pageShowTime() {
        Map map = new HashMap();
        map.put("startTime", startTime);
        map.put("serverTime", server_time);
        LogUtils.d("serverTime" + gson.toJson(map));
        callJsMethodBeforClass("getCountDownTime", new Object[]{gson.toJson(map)}
                , null);
        webViewShow = false;
    }

    /**
     * Does nothing when there is no player.
     */
    private void seekToServerTime(int timeStamp) {
        if (mainPlayer != null) {

            mainPlayer.seekTo(timeStamp);
        }
    }

    /**
     * Downloads the stamp file from eventUrl into the cache under the lesson id. Success calls
     * startLesson with url, where null loads no page; failure shows overlay 4.
     */
    private void downloadSyncFile(final String url) {
        try {
            OkHttpUtils.downloadAsynFile(eventUrl, SDcardUtils.getCachePath("/async/"), lessonId, new HttpCallback() {
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    startLesson(url);
                    flag_start = true;
                }

                @Override
                public void onFailure(int code, String msg) {
                    super.onFailure(code, msg);
                    showLoadPage(4);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * off() removes every listener, so this socket object is never reused; connectedSocketIO
     * builds a new one.
     */
    public void disconnectedSocketIo() {
        LogUtils.d("disconnectedSocketIo= " + System.currentTimeMillis());
        if (socket != null) {
            socket.disconnect();
            socket.off();
        }
    }


    private int checkSelfPermission;

    /**
     * Checks the microphone and storage permissions. If any of the three checks fails, it requests
     * all four listed, including phone state. A RuntimeException only shows a toast.
     */
    private void initPermission() {
        /**
         * 判断是否开启麦克风权限
         */
        try {
        checkSelfPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        //检测存储设备权限
        int readCheckWritePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int writeCheckReadPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED
                || readCheckWritePermission != PackageManager.PERMISSION_GRANTED
                || writeCheckReadPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                    18);
        }
        }catch (RuntimeException e){
            Toast.makeText(VideoActivity.this,"please open this permission",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends playType=0 to the URL and loads it. Each call also sets a fresh WebChromeClient with
     * the default alert handling.
     */
    private void initWebView(String url) {
        LogUtils.d("initWebView= " + url);
        Uri uri = Uri.parse(url);
        Uri.Builder b = uri.buildUpon();
        b.appendQueryParameter("playType", "0");
        LogUtils.d("url= " + b.toString());
        try {
            webView.loadUrl(b.toString());
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                    return super.onJsAlert(view, url, message, result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the given string as a URL in the page.
     */
    public void sendToJs(String action){

        webView.loadUrl(action);
    }



    /**
     * Stops the stamp poll. onResume posts it again only in a live lesson with a connected socket.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d("onStop");
        isResume = false;
        handler.removeCallbacks(runnable);
    }

    /**
     * Sends elapsed duration unless exiting and notes when the app went to the background. If the
     * player is playing, it saves position and volume, pauses, and stops the poll. The socket is
     * dropped after 60 s in the background unless onResume cancels that first.
     */
    @Override
    protected void onPause() {
        LogUtils.d("onPause");
        if (!exitClassRoom) {
            postDuration();
        }
        background_start = System.currentTimeMillis();
        if (mainPlayer != null && mainPlayer.getPlayState() == IAliyunVodPlayer.PlayerState.Started) {
            seek_time_resume = mainPlayer.getCurrentPlaybackTime();
            mainPlayer.pause();
            volume = mainPlayer.getVolume();
            handler.removeCallbacks(runnable);
        }
        handler.postDelayed(disconnectRunnable, 60000);
        super.onPause();
    }

    /**
     * Every resume tells the server the user is back. startLessonTime restarts because onPause
     * already sent the time up to the pause.
     */
    @Override
    protected void onResume() {
        LogUtils.d("onResume");
        isResume = true;
        if (init_status == 1) {
            startLessonTime = System.currentTimeMillis();
        }
        Map map = new HashMap();
        map.put("lesson_id", lessonId);
        map.put("uid", userId);

        emitSocket("back app", gson.toJson(map));
        hideNavigationBar();
        if (background_start != -1) {
            long backgroundTime = System.currentTimeMillis() - background_start;

            LogUtils.d("onResume= " + backgroundTime+"disconnectSocket= "+disconnectSocket);
            // If the 60 s timer already dropped the socket, only the error overlay is shown, and
            // its retry reconnects.
            if (disconnectSocket) {
                showLoadPage(4);
            } else {

                handler.removeCallbacks(disconnectRunnable);
                if (mainPlayer != null && background_start != -1) {
                    if (init_status == 1) {
                        // Seconds spent away, to one decimal: integer division by 100, then
                        // division by 10f. Example: 12345 ms gives 123, then 12.3. The same
                        // conversion turns the saved position into seconds, and stamps up to the
                        // sum are dropped.
                        float seek_time = backgroundTime / 100 / 10f;
                        if (getSocket() != null && getSocket().connected()) {
                            LogUtils.d("seek_time= " + seek_time);
                            if (mainPlayer.getPlayState() == IAliyunVodPlayer.PlayerState.Paused) {
                                mainPlayer.resume();
                            }
                            if (mainPlayer.getPlayState() == IAliyunVodPlayer.PlayerState.Prepared) {
                                mainPlayer.start();
                            }
                            // The get time reply seeks to where the lesson now is on the server
                            // clock.
                            emitSocket("get time", null);
                            removePastTime(seek_time + seek_time_resume / 100 / 10f);
                            handler.post(runnable);
                        } else {
                            showLoadPage(4);
                        }

                    }
                }

            }

        }


        super.onResume();
    }

    /**
     * Releases the speech engine, the player, the sync and speed timers, the WebView and the
     * socket, then reports leaving with whether the video completed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SpeechManager.getInstance().deleteEngine();
        mainPlayer.stopPlay(true);
        handler.removeCallbacks(syncTimeRunnable);
        handler.removeCallbacks(speedRunnable);
        LogUtils.d("onDestroy");
        webView.destroy();
        disconnectedSocketIo();
        if (LiveRoom.getInstance().getLessonStatus() != null) {
            LiveRoom.getInstance().getLessonStatus().leaveLesson(isComplete);
        }
        LiveManager.getInstance().releaseListener();


    }

    /**
     * Detaches the WebView from its parent before destroying it, then clears the field.
     */
    private void destoryWebView() {
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

    }

    /**
     * netwokState is stored in every state because showLoadPage reads it. Everything else happens
     * only during a live lesson.
     */
    @Override
    public void onNetChange(final int state) {
        netwokState = state;
        if (init_status == 1) {
            if (state == 0) {
                // Losing the network pauses playback, keeps the volume and shows the overlay,
                // which becomes the network-failed variant since netwokState is now 0.
                mainPlayer.pause();
                volume = mainPlayer.getVolume();
                showLoadPage(4);
            } else {
                // A new non-zero state while the socket is still held resumes playback, hides the
                // overlay and asks for server time. Clearing isFirstSeek lets the resulting seek
                // run onSeekComplete's first-seek steps again.
                if (state != preNetState && !disconnectSocket) {
                    LogUtils.d("onNetChange= " + state);
                    isNetChanged = true;
                    try {
                        Long.parseLong(userId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    firstConnect = true;
                    LogUtils.d("status= " + mainPlayer.getPlayState());
                    if (init_status == 1) {

                        if (mainPlayer!=null&&mainPlayer.getPlayState() != IAliyunVodPlayer.PlayerState.Started) {
                            mainPlayer.resume();
                        }
                        hideLoadPage();


                        isFirstSeek = false;
                        emitSocket("get time", null);
                    }

                }
            }
            preNetState = state;
        }

    }

    /**
     * A failed upload keeps the file; uploadLastFile sends it when a different lesson is opened
     * later.
     */
    private void saveAndUploadFile() {
        filePath = logBean.saveToFile();
        if (filePath != null) {
            ALiYunUtils.getInstance().startUpLoadLog(thirdPartyUid, lessonId, filePath, new ALiYunCompleteListener() {
                @Override
                public void onComplete(boolean success, String uri) {
                    if (success && !TextUtils.isEmpty(uri)) {
                        LogUtils.d("upload success");
                        new File(filePath).delete();
                    } else {
                        LogUtils.d("上传阿里云失败" + uri);
                    }

                }
            }, new ALiYunProgressListener() {
                @Override
                public void onProgress(long current, long total) {
                    LogUtils.d("上传阿里云进度：c: " + current + "t: " + total);
                }
            });


        }
    }


    /**
     * Routes socket payloads. Top three goes to the page. Group persons, group rank and vote data
     * complete the single JS handler stored by getRank, getRankData, getVoteData or putVoteData.
     */
    public void updateSocketInfo(String tag, String object) {

       switch (tag){
           case "online num":
               HashMap map = gson.fromJson(object, HashMap.class);

               break;
           case "top three":
               LogUtils.d("top three "+JsonUtils.getString(object,"data"));
               callJsMethod("showTopThree",new Object[]{JsonUtils.getString(object,"data")},null);
               break;
           case "group persons":
               LogUtils.d(JsonUtils.getString(object,"data"));

               jsHandler.complete(JsonUtils.getString(object,"data"));

               break;
           case "group rank":
               LogUtils.d(JsonUtils.getString(object, "data"));

               // The rank is wrapped with the user's uid as self_uid and the raw data string.
               Map map1 = new HashMap();
               List<GroupRankInfo> groupRankInfoList = new ArrayList();
               map1.put("self_uid", userId);
               map1.put("data", JsonUtils.getString(object, "data"));
               LogUtils.d("map= " + gson.toJson(map1));
               jsHandler.complete(gson.toJson(map1));


               break;
           case "get vote data":
               LogUtils.d("get_vote_2" +JsonUtils.getString(object,"data"));
               jsHandler.complete(JsonUtils.getString(object,"data"));
               break;
           case "put vote data":
               LogUtils.d("put_vote_2" +JsonUtils.getString(object,"data"));
               jsHandler.complete(JsonUtils.getString(object,"data"));
               break;
       }
    }

    /**
     * Sends total_star from the login reply; callJsMethod drops it until the courseware has
     * loaded.
     */
    public void setTotalStar() {
        LogUtils.d("setTotalStar = "+BaseApplication.totalStar);
        callJsMethod("setTotalStar",new Object[]{BaseApplication.totalStar},null);

    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * Drops the stamps already passed (stopping at the first future one) and jumps the courseware
     * to the last passed page.
     */
    private void removePastTime(float seek_time) {
        if (stampList != null && stampList.size() > 0) {
            // Example: a seek_time of 312.3 removes stamps at 100.0 and 300.5 and stops at 320.0.
            // If 300.5 is a gotoDocPage, it becomes exitEvent with time 312.5. A stamp whose time
            // doesn't parse is kept, and the loop moves on.
            Iterator it = stampList.iterator();
            while (it.hasNext()) {
                try {
                    StampInfo timeStamp = (StampInfo) it.next();
                    float eventTime = Float.parseFloat(timeStamp.getEventTime());
                    if (eventTime <= seek_time) {
                        if (timeStamp.getEventType().equals("gotoDocPage")) {
                            LogUtils.d("removePastTime= " + eventTime + "  seek_time= " + seek_time);

                            exitEvent = timeStamp;
                            exitEvent.setEventTime(String.valueOf(seek_time + 0.2));
                        }
                        it.remove();

                    } else {
                        break;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }


            }
            // exitEvent is a field, so a page stamp found on an earlier call is used again here.
            // The page jumped to is the larger of its tid and lastTid.
            if (exitEvent != null) {
                int page;
                if (exitEvent.getTid() < lastTid) {
                    page = lastTid;
                } else {
                    page = exitEvent.getTid();
                }
                BaseApplication.page = page;
                callJsMethod("jumpQuestion", new Object[]{page}, null);
            }


        }
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * Stores the JS handler for the group persons reply. Only one handler is held, so a later
     * getRank, getRankData or vote call replaces any pending one.
     */
    public void getRank(CompletionHandler jsHandler) {
        this.jsHandler = jsHandler;
        Map map = new HashMap();
        map.put("lesson_id", lessonId);
        map.put("group", BaseApplication.group);
        emitSocket("group persons", gson.toJson(map));
    }

    /**
     * Starts the stamp poll. Outside preloading, it first drops the stamps already passed at the
     * current position, taken in whole seconds (12345 ms gives 12).
     */
    public void setEventBegin() {
        if (!preLoading) {
            removePastTime(mainPlayer.getCurrentPlaybackTime() / 1000);
        }

        handler.post(runnable);
    }

    /**
     * Also resumes the player, so every path that hides the overlay restarts playback.
     */
    public void hideLoadPage() {
        loading_page.setVisibility(View.GONE);
        mainPlayer.resume();
    }

    /**
     * Resolution 1, or a waiting or ended lesson (status 0 or 2), hides the button whatever isShow
     * says.
     */
    public void showRevolutionSetting(boolean isShow) {
        if (isShow) {
            setting.setVisibility(View.VISIBLE);
        } else {
            setting.setVisibility(View.GONE);
        }
        if (resolution == 1 || init_status == 0 || init_status == 2) {
            setting.setVisibility(View.GONE);
        }
    }


    /**
     * Marks the after-lesson phase, so the group rank reply completes this handler and closes the
     * socket.
     */
    public void getRankData(CompletionHandler jsHandler) {
        this.jsHandler = jsHandler;
        afterLesson = true;
        Map map = new HashMap();
        map.put("lesson_id", lessonId);
        map.put("group", BaseApplication.group);
        emitSocket("group rank", gson.toJson(map));
    }

    /**
     * Logs two player string properties, kept in cdnUrl and cdnIp, with the error. For any code
     * but 4008, the player stops and overlay 6 offers retry and feedback.
     */
    public void onError(int errorCode, int arg1, String msg) {
        try {
            cdnUrl = mainPlayer.getPropertyString(20105, "");
            cdnIp = mainPlayer.getPropertyString(20106, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        logBean.addContent("VideoPlayer_Connect_Error", msg + "_" + errorCode + "_" + cdnIp + "_" + cdnUrl);

        playerErr = errorCode;
        LogUtils.e("dev_a", "onError:  " + playerErr + " arg1= " + arg1);
        if (playerErr != 4008) {
            mainPlayer.stopPlay(true);
            showLoadPage(6);
        }
    }

    /**
     * videoStartTime is the first frame's position and the baseline for lessonDuration. During
     * preloading it asks for server time once, so the player under the waiting page seeks to the
     * lesson clock.
     */
    public void onFirstFrameStart() {
        LogUtils.d("onFirstFrameStart = " + mainPlayer.getCurrentPlaybackTime());
        try {
            videoDuration = mainPlayer.getDuration();
            videoStartTime = mainPlayer.getCurrentPlaybackTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (preLoading) {
            preLoading = false;
            emitSocket("get time", null);

        }

    }

    /**
     * In a live lesson it loads the courseware if needed, hides the overlay and restarts the time
     * sync. isPrepared lets the next stall end fade the loading animation. The quality buttons
     * update in every state.
     */
    public void onPrepared() {

        LogUtils.d("onPrepared= " + mainPlayer.getCurrentPlaybackTime());
        logBean.addContent("Video_Load", "vid:" + vid);
        prepared = true;
        volume = mainPlayer.getVolume();
        if (init_status == 1) {
            if (!lessonLoaded) {
                initWebView(lessonUrl);
            }

            hideLoadPage();
            isPrepared = true;
            showRevolutionSetting(true);
            handler.removeCallbacks(syncTimeRunnable);
            handler.postDelayed(syncTimeRunnable, 2 * 60 * 1000);
            logBean.addContent("Video_Player_Time", "time:" + System.currentTimeMillis());
            pre_quality = Constant.getQualityTag(mainPlayer.getQuality());
            setting.setText(pre_quality);
        }
        updateResolution(resolution);
    }

    /**
     * Reads the system music stream volume and also stores it in volume.
     */
    private int getVolume() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return volume;
    }

    /**
     * Sets the system music stream volume with no flags, so no volume UI is requested.
     */
    private void setVolume(int volume) {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

    }

    /**
     * Stops the player, shows the end page after 2 s, sends duration, and fixes lessonDuration as
     * seconds from the first frame to the end; for example, (1,800,000 − 2,000) / 1000 gives 1798.
     * Status 2 is cached, so a later login in this process goes to the end page.
     */
    public void onCompletion() {
        try {
            isComplete = true;
            mainPlayer.stopPlay(true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(endPage);
                }
            }, 2000);
            postDuration();
            lessonDuration = (videoDuration - videoStartTime) / 1000f;

            init_status = 2;
            BaseApplication.lesson_status.put(lessonId, init_status);
            setting_layout.setVisibility(View.GONE);
            setting.setVisibility(View.GONE);
            loading_page.setVisibility(View.GONE);
            if (LiveRoom.getInstance().getLessonStatus() != null) {
                LiveRoom.getInstance().getLessonStatus().videoComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts seconds since startLessonTime, or 0 if it was never set. The cast happens before the
     * division, so 90,500 ms gives 90.
     */
    private void postDuration() {
        int duration = 0;
        if (startLessonTime > 0) {
            duration = (int) (System.currentTimeMillis() - startLessonTime) / 1000;
        }
        Map map = new HashMap();
        map.put("lesson_id", lessonId);
        map.put("uid", userId);
        map.put("duration", duration);
        emitSocket("put duration", gson.toJson(map));
        logBean.addContent("Duration", String.valueOf(duration));
        LogUtils.d("postDuration= " + duration);
    }

    /**
     * Only the first seek since isFirstSeek was cleared loads the courseware if needed, hides the
     * overlay, fades the animation and shows quality. Later seeks only log.
     */
    public void onSeekComplete() {
        LogUtils.d("seek= " + mainPlayer.getCurrentPlaybackTime());
        if (!isFirstSeek) {
            if (!lessonLoaded) {
                initWebView(lessonUrl);
            }
            hideLoadPage();
            stopSvg();
            showRevolutionSetting(true);
        }
        isFirstSeek = true;
        LogUtils.d("onSeekComplete");
    }

    /**
     * A switch is followed by a server time request, so the new stream seeks back to the lesson
     * clock. The log records the speed and the old and new quality.
     */
    public void onChangeQualitySuccess(String finalQuality) {
        emitSocket("get time", null);
        logBean.addContent("Change_Clarity", "CurrentNetworkSpeed:" + netSpeed + "," +
                "CurrentClarity:" + pre_quality + "," +
                "SwitchToClarity:" + finalQuality);
        LogUtils.d("player1" + mainPlayer.getCurrentPlaybackTime());
        Toast vodToast = Toast.makeText(this, "已为您切换至 " + Constant.getQualityTag(finalQuality), Toast.LENGTH_LONG);

        vodToast.setGravity(Gravity.BOTTOM, 0, 50);
        vodToast.show();
        pre_quality = finalQuality;
    }

    public void onChangeQualityFail(int code, String msg) {
    }

    public void onStopped() {


    }

    /**
     * The setting button toggles the quality menu. Each quality button switches the player, closes
     * the menu and relabels the button; the 2K branch reuses the super quality label.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        LogUtils.d("player0" + mainPlayer.getCurrentPlaybackTime());
        if (id == R.id.setting) {
            if (setting_layout.getVisibility() == View.VISIBLE) {
                setting_layout.setVisibility(View.GONE);
            } else {
                setting_layout.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.normal_quality) {

            mainPlayer.changeResolution("LD");
            setting_layout.setVisibility(View.GONE);
            setting.setText(getString(R.string.btn_text_480p));
        } else if (id == R.id.high_quality) {
            mainPlayer.changeResolution("SD");
            setting_layout.setVisibility(View.GONE);
            setting.setText(getString(R.string.high_quality));
        } else if (id == R.id.super_quality) {
            mainPlayer.changeResolution("HD");
            setting_layout.setVisibility(View.GONE);
            setting.setText(getString(R.string.super_quality));
        } else if (id == R.id.tk_quality) {
            mainPlayer.changeResolution("2K");
            setting_layout.setVisibility(View.GONE);
            setting.setText(getString(R.string.super_quality));
        }
    }

    /**
     * Shows the measured speed after a low or high quality loading text, chosen from the current
     * quality.
     */
    public void onBufferingUpdate(int percent) {
        LogUtils.d("onBufferingUpdate= " + percent);
        LogUtils.d("onBufferingUpdate 1 = " + mainPlayer.getQuality());
        if (mainPlayer.getQuality().equals("LD")) {
            loadingText.setText(getResources().getString(R.string.loading_low_text) + netSpeed);
        } else {
            loadingText.setText(getResources().getString(R.string.loading_high_text) + netSpeed);
        }
    }

    /**
     * Only stores the handler; the vote reply arriving on the socket completes it.
     */
    public void getVoteData(CompletionHandler jsHandler) {
        this.jsHandler = jsHandler;

    }

    public void putVoteData(CompletionHandler jsHandler) {
        this.jsHandler = jsHandler;
    }

    /**
     * Reads status and version from the page's JSON. Status 1 enables callJsMethod. A version
     * above 1 switches on group rank requests and in-lesson rank pushes, starting with one request
     * now.
     */
    public void courseLoad(String state) {
        LogUtils.d("courseLoad= " + state + "   status= " + JsonUtils.getIntValue(state, "status"));
        if (JsonUtils.getIntValue(state, "status") == 1) {
            lessonLoaded = true;
        }
        webviewVersion = JsonUtils.getIntValue(state, "version");
        LogUtils.d("webviewVersion= " + webviewVersion);
        if (webviewVersion > 1) {
            getGroupStar();
        }
        logBean.addContent("Loading_Url", "type:courseware,url:" + lessonUrl + ",result:" + JsonUtils.getIntValue(state, "status"));
    }

    /**
     * Stores qnum and star for the Submit_Star log entry written on the submit score reply.
     */
    public void setUploadInfo(int tid, int star) {
        logSubmitInfo = "qnum:" + tid + "," +
                "star:" + star;
    }


    /**
     * Code 101 starts timing a stall and measuring speed. Code 102 ends it, reports and logs it,
     * and stops the speed timer. Code 105 refreshes the loading text with the speed.
     */
    public void onInfo(int code) {
        LogUtils.d("onInfo= " + code);
        LogUtils.d("onInfo  time = " + mainPlayer.getCurrentPlaybackTime());
        if (code == 101) {
            bufferStartTime = System.currentTimeMillis();
            startNetworkRxBytes = NetworkUtils.getNetworkRxBytes();
            handler.post(speedRunnable);
            loadingText.setVisibility(View.VISIBLE);

        } else if (code == 102) {
            bufferEndTime = System.currentTimeMillis();
            getQualityType(pre_quality);
            if (isPrepared) {
                stopSvg();
                isPrepared = false;
            }
            loadingText.setText(R.string.loading_blocked_text);
            loadingText.setVisibility(View.GONE);
            loadingSpeed.setText(netSpeed + "KB/S");
            // Stall length in whole seconds for the log test, and as a float for the report.
            // Example: 4500 ms gives bufferTime 4 and blockTime 4.5, which is reported because it
            // exceeds the default threshold of 3. Under 1000 ms, bufferTime is 0 and no
            // Video_Carton entry is written.
            long bufferTime = (bufferEndTime - bufferStartTime) / 1000;
            try {
                cdnUrl = mainPlayer.getPropertyString(20105, "");
                cdnIp = mainPlayer.getPropertyString(20106, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            blockTime = (bufferEndTime - bufferStartTime) / 1000f;
            LogUtils.d("blockTime= " + blockTime);
            // Only stalls under 10000 s are reported and added to totalBlockTime.
            if (blockTime < 10000) {
                postBlockTime(blockTime);

                totalBlockTime += blockTime;
            }
            if (bufferTime != 0) {
                logBean.addContent("Video_Carton" + "|SDKIP:" + ip, "," +
                        "CurrentNetworkSpeed:" + netSpeed + "," +
                        "CurrentClarity:" + quality + "," +
                        "NetWorkType:" + OkHttpUtils.getNetworkState() + "," +
                        "VideoCardDuration:" + (bufferEndTime - bufferStartTime) / 1000f);
            }
            handler.removeCallbacks(speedRunnable);
            speedTime = 0;
        } else if (code == 105) {
            if (mainPlayer.getQuality().equals("LD")) {
                loadingText.setText(Html.fromHtml(String.format(getResources().getString(R.string.loading_low_text), (int) netSpeed)));
            } else {
                loadingText.setText(Html.fromHtml(String.format(getResources().getString(R.string.loading_high_text), (int) netSpeed)));
            }
        }
    }
    /**
     * Reports one stall when it is longer than standardTime. retryBlock is set before each report,
     * so each report gets one retry to backupUrl.
     */
    private void postBlockTime(float blockTime) {
        if (blockTime > standardTime) {

            HashMap<String, Object> map = new HashMap();
            map.put("app_id", appId);
            map.put("app_uid", userId);
            map.put("device", DeviceUtils.getSystemModel());
            map.put("sdk_version", "1.2.2.1");
            map.put("system", DeviceUtils.getSystemVersion());
            map.put("lesson_id", lessonId);
            if (downloadConfigSuccess) {
                map.put("oss_ip_request", "oss_success");
            } else {
                map.put("oss_ip_request", "oss_fail");
            }
            // Network type 1 is labelled WIFI and anything else 4G.
            map.put("net_type", OkHttpUtils.getNetworkState() == 1 ? "WIFI" : "4G");
            map.put("block_time", String.valueOf(blockTime));
            map.put("ts_url", cdnUrl);
            map.put("cdn_ip", cdnIp);
            map.put("block_stamp", String.valueOf(System.currentTimeMillis() / 1000));
            LogUtils.d("block_stamp= " + String.valueOf(System.currentTimeMillis() / 1000));
            try {

                retryBlock = true;

                postToServer(blockTimeUrl, backupUrl, map);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Maps the current quality label to 1 or 2 for the stall log; other labels leave quality
     * unchanged.
     */
    private void getQualityType(String pre_quality) {
        if (getResources().getString(R.string.btn_text_480p).equals(pre_quality)) {
            quality = 1;
        } else if (getResources().getString(R.string.high_quality).equals(pre_quality)) {
            quality = 2;
        }
    }

    public void addLog(String tag, String content) {
        logBean.addContent(tag, content);
    }

    /**
     * A close request from LiveManager runs the full exit sequence without the confirmation
     * dialog.
     */
    @Override
    public void destoryClassRoom() {
        exitSetting();

    }


    @Override
    public void setOrientation(int orientation) {
        setRequestedOrientation(orientation);
    }

    @Override
    public void setWebViewVisible(boolean visible) {
        if (webView != null) {
            if (visible) {
                webView.setVisibility(View.VISIBLE);
            } else {
                webView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posts the map as JSON. On failure, if retryBlock is set, it posts once more to backupUrl and
     * clears the flag, so a failed retry stops there. postTotalBlockTime doesn't set the flag, so
     * its report retries only if the previous report left it set.
     */
    private void postToServer(final String url, final String backupUrl, final Map<String, Object> map) {
        LogUtils.d("postBlockTime0= " + url);
        OkHttpUtils.postAsync(url, gson.toJson(map), new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                LogUtils.d("postBlockTime= " + data);
                String retryUrl = url;

                try {
                    retryUrl = socketIp.getLogingip().get(0) + "/abctime/block/logging";
                    LogUtils.d("retryUrl= " + retryUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("retryUrl1= " + retryUrl);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                LogUtils.d("postBlockTime= " + code);
                if (retryBlock) {
                    try {
                        postToServer(backupUrl, backupUrl, map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                retryBlock = false;
            }
        });
    }
    /**
     * play_time is lessonDuration plus total stall time, sent only when under 24 h (86400 s); for
     * example, 1800 + 12.5 gives 1812.5. block_time is always sent.
     */
    private void postTotalBlockTime() {

        HashMap<String, Object> map = new HashMap();
        map.put("app_id", appId);
        map.put("app_uid", userId);
        map.put("device", DeviceUtils.getSystemModel());
        map.put("sdk_version", "1.2.2.1");
        map.put("system", DeviceUtils.getSystemVersion());
        map.put("lesson_id", lessonId);
        if (downloadConfigSuccess) {
            map.put("oss_ip_request", "oss_success");
        } else {
            map.put("oss_ip_request", "oss_fail");
        }
        map.put("net_type", OkHttpUtils.getNetworkState() == 1 ? "WIFI" : "4G");
        if (lessonDuration + totalBlockTime < 24 * 60 * 60) {
            map.put("play_time", String.valueOf(lessonDuration + totalBlockTime));
        }
        map.put("block_time", String.valueOf(totalBlockTime));
        LogUtils.d("dev_b","postTotalBlockTime= "+gson.toJson(map));
        postToServer(blockTotalTimeUrl,backupUrl,map);
    }
}
