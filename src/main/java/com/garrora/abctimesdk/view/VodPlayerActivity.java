/*
 * Runs a recorded lesson: a video player draws on a SurfaceView while a dsbridge WebView laid over
 * it shows the courseware, and a list of timed events from a downloaded file keeps the page in
 * step with playback. onCreate sets up the environment URLs, intent parameters and the log, then
 * fetches the logging config and the STS credentials. A successful STS reply triggers the
 * event-file download, which in turn starts the player and loads the courseware page. Public
 * callbacks such as onPrepared, onFirstFrameStart, onInfo, onError and onCompletion update shared
 * state like init_status, startTime, totalBlockTime and isInClass, and one Handler schedules the
 * timers. Leaving goes through exitSetting, which settles the watched time, reports duration and
 * stall totals, uploads the log and finishes the activity.
 */
package com.garrora.abctimesdk.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import android.widget.SeekBar;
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
import com.garrora.abctimesdk.bean.LogBean;
import com.garrora.abctimesdk.bean.SerializableMap;
import com.garrora.abctimesdk.bean.SocketUrl;
import com.garrora.abctimesdk.bean.StampInfo;
import com.garrora.abctimesdk.bean.StsTokenBean;
import com.garrora.abctimesdk.bean.TitleInfo;
import com.garrora.abctimesdk.http.HttpCallback;
import com.garrora.abctimesdk.http.OkHttpUtils;
import com.garrora.abctimesdk.impl.ALiYunCompleteListener;
import com.garrora.abctimesdk.impl.ALiYunProgressListener;
import com.garrora.abctimesdk.impl.LiveManager;
import com.garrora.abctimesdk.impl.LiveManagerListener;
import com.garrora.abctimesdk.impl.LiveRoom;
import com.garrora.abctimesdk.js.JsVodEchoApi;
import com.garrora.abctimesdk.player.VodPlayer;
import com.garrora.abctimesdk.utils.ALiYunUtils;
import com.garrora.abctimesdk.utils.Constant;
import com.garrora.abctimesdk.utils.DeviceUtils;
import com.garrora.abctimesdk.utils.JsonUtils;
import com.garrora.abctimesdk.utils.LogUtils;
import com.garrora.abctimesdk.utils.NetworkUtils;
import com.garrora.abctimesdk.utils.SDcardUtils;
import com.garrora.abctimesdk.utils.SharedPreferencesUtils;
import com.garrora.abctimesdk.utils.UploadAudioUtils;
import com.garrora.ailab.speech.TALVoiceEvalEngine;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewClientExtension;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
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
 * @description: 点播视频播放页面
 */
public class VodPlayerActivity extends BaseActivity implements View.OnClickListener, LiveManagerListener {

    private static final String TAG = "VodPlayerActivity";

    // 视频加载部分
    private VodPlayer mainPlayer;
    /**
     * Gets no stream of its own; its surface is handed to mainPlayer each time surfaceCreated
     * fires in initView.
     */
    private SurfaceView playerView;

    // 阿里云sts变量
    private String acess_key;
    /**
     * acess_key, acess_secret and acess_token are filled only by initStsInfo from the STS reply
     * and are copied into a new AliyunVidSts on every startPlayer call, so they stay null if the
     * STS request never succeeds.
     */
    private String acess_secret;
    private String acess_token;
    /**
     * User token from the intent parameters; getVidInfo joins it with userId into token_sts, the
     * path suffix used by the dataservice posts.
     */
    private String token;

    /**
     * The three quality entries route their clicks to onClick, which asks the player for LD, SD or
     * HD and closes setting_layout.
     */
    private TextView normal_quality;
    private TextView high_quality;
    private TextView super_quality;

    private LinearLayout setting_layout;

    private Button setting;

    /**
     * Whole seconds of the video as reported by the player in onPrepared; onCompletion falls back
     * to the duration parameter when this is still 0.
     */
    private int classDuration;

    /**
     * Hidden when a start.test event opens an answer window and shown again at stop.test, so
     * quality cannot be changed while a question is being answered.
     */
    private LinearLayout quality_setting;

    private Gson gson = new Gson();
    private AliyunVidSts mVidSts;
    private String vid;
    private String lessonId;
    /**
     * waitPage and endPage get fallback pages in initParams when the parameters are empty;
     * onPageFinished compares each finished URL with waitPage, and onCompletion loads endPage two
     * seconds after playback ends.
     */
    private String waitPage;
    private String endPage;

    /**
     * 0:未开始
     * 1:视频播放中
     * 2:课程结束
     */
    private int init_status;
    /**
     * Message shown by showLoadPage for error type 5, the only type whose text does not come from
     * a string resource.
     */
    private String lesson_status_content;
    private ImageView lesson_status_image;
    private TextView lesson_status_text;
    private TextView lesson_status_text_second;
    /**
     * What this button does depends on error_type: 3 closes the activity, while 0, 4 and 6 retry
     * the download or the player.
     */
    private Button load_again;
    private LinearLayout loading_page;
    private RelativeLayout back_layout;
    private ImageView back;
    public TextView time;
    private Handler handler = new Handler();
    private long seek_time_resume;
    /**
     * Last type given to showLoadPage, except that it is forced to 0 whenever the network is
     * reported down; load_again reads it to choose between finishing and retrying.
     */
    private int error_type;

    private View decorView;

    /**
     * -1 means no answer window has opened yet, and stop.test events are ignored while it holds
     * that value. Once set, it is the question id used for speech uploads, volume updates and the
     * stopRecord result.
     */
    private int start_tid = -1;
    private int stop_tid;
    private String error_content;
    private String url = "https://media.lessons.example/sample/Tree1.mp4";
    /**
     * Answer time in seconds taken from the enableAnswer reply; if the reply's value does not
     * parse, the previous value is kept and the speech stop is scheduled with it.
     */
    private int timeout;

    private String lessonUrl;
    private String eventUrl;
    /**
     * Seconds elapsed in the current stall, counted by speedRunnable and reset to 0 when the stall
     * ends in onInfo.
     */
    private int speedTime;

    /**
     * Playback position in whole seconds, captured by exitSetting for the leave log and for
     * watchTime.
     */
    private int currentPosition;
    /**
     * Started by onInfo when a stall begins. Each tick adds one second to speedTime and passes the
     * bytes received since startNetworkRxBytes together with those seconds to NetworkUtils, then
     * reposts itself one second later until onInfo or removeCallback removes it.
     */
    private Runnable speedRunnable = new Runnable() {
        @Override
        public void run() {
            speedTime++;
            netSpeed = NetworkUtils.getInstance().getNetSpeed(NetworkUtils.getNetworkRxBytes() - startNetworkRxBytes, speedTime);
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Sets syncServer and reposts itself every 1000 * 60 * 2 = 120000 ms for as long as it stays
     * scheduled on the handler.
     */
    private Runnable syncTimeRunnable = new Runnable() {
        @Override
        public void run() {
            syncServer = true;
            handler.postDelayed(this, 1000 * 60 * 2);
        }
    };

    // 每200毫秒按播放进度检查时间轴事件，并通知js
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Rescheduling comes first so the 200 ms poll keeps going even when a branch below
            // returns early or throws.
            handler.postDelayed(this, 200);
            if (mainPlayer != null) {
                // Position in milliseconds rounded, then turned into seconds; 12345 ms becomes
                // 12.345 to match the seconds stored in each stamp's event time.
                int position = Math.round(mainPlayer.getCurrentPlaybackTime());
                try {
                    float currentTime = position / 1000f;
                    final StampInfo stampInfo = getRightStamp(stampList, currentTime);
                    if (stampInfo != null) {
                        LogUtils.d("timeStamp = " + currentTime + "  eventTime= " + stampInfo.getEventTime() + " eventType= " + stampList.get(0).getEventType());
                    }
                    if (stampInfo != null) {
                        String eventType = stampInfo.getEventType();
                        // Every matched event is written to the lesson log with its type and tid
                        // before it is acted on.
                        logBean.addContent("Play_Course", "JSEventType:" + eventType + ",tid:" + stampInfo.getTid());
                        switch (eventType) {
                            case "gotoDocPage":
                                // The page id is kept in BaseApplication.page; start.test events
                                // are skipped while that value is -1.
                                BaseApplication.page = stampInfo.getTid();
                                callJsMethod("jumpQuestion", new Object[]{stampInfo.getTid()}, new JsReturnValue() {
                                    @Override
                                    public void returnValue(Object retValue) {
                                        logBean.addContent("Play_Course", "JSEventType:jumpQuestion,data:" + retValue.toString());
                                    }
                                });
                                LogUtils.d("page = " + stampInfo.getTid());
                                break;
                            case "start.test":
                                // Returning here also skips the removal below, so the same stamp
                                // is tried again on later ticks while it is still inside the 0.6 s
                                // window.
                                if (BaseApplication.page == -1) {
                                    return;
                                }
                                LogUtils.d("start.test");
                                quality_setting.setVisibility(View.GONE);
                                start_tid = stampInfo.getTid();
                                callJsMethod("enableAnswer", new Object[]{start_tid}, new JsReturnValue() {
                                    @Override
                                    public void returnValue(Object retValue) {
                                        LogUtils.d("answer---= " + retValue.toString());
                                        // The JS reply is treated as a JSONObject and mapped onto
                                        // TitleInfo with Gson; a reply of another type fails the
                                        // cast and lands in the outer catch.
                                        TitleInfo titleInfo = gson.fromJson(((JSONObject) retValue).toString(), TitleInfo.class);
                                        logBean.addContent("Play_Course", "JSEventType:enableAnswer,data:" + retValue.toString());
                                        try {
                                            timeout = Integer.parseInt(titleInfo.getTimeout());
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        // Only read-type questions start a speech evaluation; its
                                        // stop is posted timeout seconds later, so a timeout of 15
                                        // stops it after 15000 ms.
                                        if (titleInfo != null && Constant.READ_TYPE.equals(titleInfo.getType())) {
                                            SpeechManager.getInstance().startEvaluating(null, titleInfo.getRead_content(), titleInfo.getRead_type(), null);
                                            // 答题时间到后停止评测
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    SpeechManager.getInstance().stopEvaluating();
                                                    try {
                                                        // The microphone permission state is written to the
                                                        // log when evaluation stops, so a recording made
                                                        // without permission can be told apart in the log.
                                                        logBean.addContent("Audio_Permission", "permisson:" + ActivityCompat.checkSelfPermission(VodPlayerActivity.this, Manifest.permission.RECORD_AUDIO));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, timeout * 1000);
                                        }
                                    }
                                });
                                break;
                            case "stop.test":
                                // A stop.test with no earlier start.test is ignored and, like the
                                // start.test guard, leaves the stamp in the list.
                                if (start_tid == -1) {
                                    return;
                                }
                                quality_setting.setVisibility(View.VISIBLE);
                                stop_tid = stampInfo.getTid();
                                LogUtils.d("stop = " + stop_tid);
                                callJsMethod("disableAnswer", new Object[]{stop_tid}, new JsReturnValue() {
                                    @Override
                                    public void returnValue(Object retValue) {
                                        logBean.addContent("Play_Course", "JSEventType:disableAnswer,data:" + retValue.toString());
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                        // Removing the matched stamp makes each event fire once; lastTid keeps its
                        // tid so removePastTime can jump to the furthest page reached.
                        if (stampList.size() > 0) {
                            stampList.remove(stampInfo);
                            lastTid = stampInfo.getTid();
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private String sync_url;
    /**
     * Set once onPageFinished reports the waiting page as loaded.
     */
    private boolean webViewShow;
    private boolean syncServer = false;
    /**
     * Set by onCompletion; it stops exitSetting from recalculating the duration and is passed to
     * leaveLesson in onDestroy.
     */
    private boolean isComplete = false;
    private boolean isFirstSeek = false;
    /**
     * -1 until onNetChange first reports; showLoadPage treats 0 as the network being down and
     * shows the network error instead of the requested page.
     */
    private int netwokState = -1;
    private boolean isLessonStart = false;
    private boolean isFirstShowLoading = false;
    /**
     * Clarity code logged with each stall: getQualityType sets 1 or 2 from the current quality
     * label and leaves it unchanged for other labels.
     */
    private int quality = 1;
    private boolean preLoading = false;
    //网络加载速度
    private double netSpeed;
    private String appId;
    private boolean firstConnect = true;
    /**
     * Player volume saved when playback is paused for background or network loss, and set back on
     * the player when it resumes or the activity exits.
     */
    private int volume = 0;

    private String nickName;
    private String avatar;
    private String userId;
    /**
     * Built in getVidInfo and appended to the leave, score and duration post URLs; uid 42 with
     * token abc gives /42/abc.
     */
    private String token_sts; //请求地址后缀 /uid/token
    private boolean isResume = false;
    private int totalStar = 0;
    /**
     * Sum of every score passed to postScore, sent as this user's score by getRankData.
     */
    private int totalScore;

    //上课时长(毫秒)
    private long lessonDuration = 0;
    //排名
    private int inRandk = 0;

    /**
     * False while the resume dialog is up, so onPause, onResume and onNetChange leave the player
     * alone until the user chooses.
     */
    private boolean isInClass = true;

    /**
     * Time in milliseconds when playback was paused by onPause, and -1 when not in the background;
     * onResume only counts background time when it is set.
     */
    private long background_start = -1;
    /**
     * 0 until startCounter runs, and calculateDuration does nothing while it is 0, so no lesson
     * time is counted before the first frame and the resume choice.
     */
    private long startTime = 0;
    //统计后台时长
    private int backgroundTime = 0;

    /**
     * Raw intent parameters kept after initParams has copied the individual values out of them.
     */
    private Map<String, String> params;

    /**
     * Starts false and initEnv only ever sets it false, so the test button and the debug toasts
     * run only when this initial value is changed.
     */
    private boolean debug = false;

    /**
     * Times, as strings, of gotoDocPage events; initTestBtn consumes them from the front to jump
     * playback near each page change.
     */
    private List<String> testList = new ArrayList<>();
    private Button appium_btn;
    /**
     * Duration parameter in milliseconds as a string; readers divide it by 1000 and fall back when
     * it does not parse.
     */
    private String videoDuration;
    //支持的清晰度
    private List<String> mQualities = new ArrayList<>();
    //标准时长
    private float standardTime = 3f;

    /**
     * One builder field is reused by both the exit confirmation and the resume dialog.
     */
    private AlertDialog.Builder exitDialog;
    private String configInfoUrl;
    private String configInfoBackupUrl;
    private String backupUrl;
    /**
     * True once the logging config file has downloaded; reported as oss_success or oss_fail in the
     * stall and total reports.
     */
    private boolean downloadConfigSuccess;
    /**
     * Allows a single retry of the config download against configInfoBackupUrl.
     */
    private boolean configRetry = true;
    /**
     * One-shot retry flag shared by getVidInfo, postVideoDuration and postToServer; a failure uses
     * it and clears it. onPrepared re-arms it 100 ms after preparing and postBlockTime re-arms it
     * before each stall post.
     */
    private boolean retryBlock = true;
    private DWebView webView;
    private int webviewVersion;
    /**
     * Null until the config download has been parsed; retry code that reads it sits inside try
     * blocks, so a missing config turns a retry into a caught exception instead of a request.
     */
    private SocketUrl configInfo;
    private String socketUrl;
    private String stsUrl;
    //退出教室、卡顿、卡顿总时长上报地址
    private String leaveClassUrl, blockTimeUrl, blockTotalTimeUrl;
    //提交分数
    private String submitScoreUrl;
    private LogBean logBean;
    /**
     * Last gotoDocPage event passed over by a seek in removePastTime; it stays set across later
     * calls.
     */
    private StampInfo exitEvent;
    private String logFilePath;
    /**
     * Parsed from the event file in startLesson and null before that; load_again checks for null
     * to decide whether the file must be downloaded again.
     */
    private List<StampInfo> stampList;
    /**
     * cdnUrl and cdnIp hold a single space until they are read from player properties in onError
     * or at the end of a stall.
     */
    private String cdnUrl = " ";
    private String cdnIp = " ";
    private String ip;
    /**
     * Time the loading animation appeared, used by stopSvg to keep it on screen for at least two
     * seconds.
     */
    private long startSvgTime;
    private SVGAParser svgParser;
    private SVGAImageView loading_svg;
    private LinearLayout loadingView;

    //loading动效淡出时长
    private int svgDuration = 500;
    private AlphaAnimation mHideAnimation;
    //获取duration
    private String durationUrl;
    /**
     * Reassigned by initEnv for the chosen environment; gapHandler posts to it.
     */
    private String gapDurationUrl = "https://dataservice.lessons.example/abctime/tv/vod/v2/duration";
    //定时上报间隔(秒)
    private int gapDuration = 5;
    private long duration = 500;
    /**
     * Each run posts one duration report and then reschedules itself through postGapHandler, so
     * with gapDuration 5 a report carrying duration 5 goes out every 5000 ms until the runnable is
     * removed.
     */
    private Runnable gapHandler = new Runnable() {
        @Override
        public void run() {
            postGapDuration(gapDurationUrl);
            postGapHandler();
        }
    };
    /**
     * Study report page from the learn_report parameter, passed on by viewStudyReport.
     */
    private String reportUrl;

    //视频加载时长
    private int loadingTime = 0;
    /**
     * Set by onError for fatal player errors; together with isComplete it stops exitSetting from
     * recalculating the duration.
     */
    private boolean isError = false;
    private String logSubmitInfo;
    /**
     * Seconds watched, reported to the lesson status in onDestroy when the lesson did not
     * complete; exitSetting and onCompletion set it.
     */
    private int watchTime = 0;

    /**
     * Receives speech engine events registered through SpeechManager.setContext in onCreate; only
     * onResult and onUpdateVolume do more than log.
     */
    private TALVoiceEvalEngine.ResultListener mResultListener = new TALVoiceEvalEngine.ResultListener() {

        @Override
        public void onBegin() {
            Log.e("onBegin", "onBegin");
        }

        @Override
        public void onResult(String result) {
            Log.e("onResult", result);
            // The recorded audio and the raw result text are uploaded first, both keyed by the
            // current question id.
            try {
                uploadAudio(start_tid);
                uploadAudioLog(start_tid, result);
                //解析result
                JSONObject resJson = new JSONObject(result);
                // The score is the integer overall field inside result; a reply such as
                // {"result":{"overall":85}} with tid 7 sends {"code":1,"score":85,"tid":7} to the
                // page as a JSON string.
                int score = (int) resJson.getJSONObject("result").get("overall");
                LogUtils.d("score= " + score);
                Map<String, Object> stopMap = new HashMap<>();
                stopMap.put("code", 1);
                stopMap.put("score", score);
                stopMap.put("tid", start_tid);
                callJsMethod("stopRecord", new Object[]{gson.toJson(stopMap)}, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onEnd(int err, String errorInfo) {
            Log.e("onEnd", "onEnd");
        }

        @Override
        public void onUpdateVolume(int volume) {
            Log.e("VolumeValue:", " " + volume);
            // Forwards each volume level with the current question id so the page can show live
            // input volume.
            callJsMethod("getVolume", new Object[]{start_tid, volume}, null);
        }

        @Override
        public void onRealTimeEval(String s) {
            Log.e("onRealTimeEval", "onRealTimeEval");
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
        public void onRecordingBuffer(byte[] bytes, int len) {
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
    };

    /**
     * StampInfo 时间轴信息bean,用于跟当前播放时间做比对，判断是不是到了要执行的阶段
     * 返回当前时间已超过且相差不到0.6秒的第一个事件
     *
     * @param stampList
     * @param currentTime
     * @return
     */
    private StampInfo getRightStamp(@NonNull List<StampInfo> stampList, float currentTime) {
        // An event matches only after its time has passed and for less than 0.1 + 0.5 s: an event
        // at 10.0 matches at 10.2 but not at 10.0 or 10.7. With the 200 ms poll that gives it
        // about three chances; a window missed while the poller is stopped never matches later.
        if (stampList != null && stampList.size() > 0) {
            for (StampInfo stampInfo : stampList) {
                if (stampInfo != null) {
                    if (currentTime - Float.parseFloat(stampInfo.getEventTime()) > 0 && (currentTime - Float.parseFloat(stampInfo.getEventTime())) < 0.1 + 0.5) {
                        return stampInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Uploads the recorded answer only when SpeechManager's file exists, naming it by question id
     * and numId (tid 7 with numId 3 gives 7_3), and logs the outcome as result 1 or 0.
     */
    private void uploadAudio(final int start_tid) {
        String fileAudioPath = SpeechManager.getInstance().getFilePath();
        File file = new File(fileAudioPath);
        if (file.exists()) {
            LogUtils.d("音频转码上传服务器");
            UploadAudioUtils.getInstance().uploadAudio(fileAudioPath, start_tid + "_" + numId, lessonId, userId, new ALiYunCompleteListener() {
                @Override
                public void onComplete(boolean b, String s) {
                    if (b) {
                        logBean.addContent("SpeechAudio_Upload", "qnum:" + start_tid + "_" + numId + "," + "upload_info:" + s + "," + "result:" + 1);
                    } else {
                        logBean.addContent("SpeechAudio_Upload", "qnum:" + start_tid + "_" + numId + "," + "upload_info:" + s + "," + "result:" + 0);
                    }
                }
            });
        }
    }

    /**
     * Writes the raw evaluation result to a file named after the third-party uid and lesson id,
     * then uploads it under the same tid_numId key; any exception is only printed.
     */
    private void uploadAudioLog(final int start_tid, String audioLog) {
        try {
            String fileAudioPath = LogUtils.saveAudioLogFile2SDcard(audioLog, BaseApplication.thirdPartyUid + "_" + BaseApplication.lessonId, false);
            File file = new File(fileAudioPath);
            if (file.exists()) {
                LogUtils.d("音频转码上传服务器");
                ALiYunUtils.getInstance().startUpLoadAudioLog(fileAudioPath, start_tid + "_" + numId, lessonId, userId, new ALiYunCompleteListener() {
                    @Override
                    public void onComplete(boolean b, String s) {
                        if (b) {
                            logBean.addContent("SpeechAudioResult_Upload", "qnum:" + start_tid + "_" + numId + "," + "result:" + 1);
                        } else {
                            logBean.addContent("SpeechAudioResult_Upload", "qnum:" + start_tid + "_" + numId + "," + "result:" + 0);
                        }
                    }
                }, new ALiYunProgressListener() {
                    @Override
                    public void onProgress(long currentSize, long totalSize) {
                        LogUtils.d("上传阿里云进度：c: " + currentSize + "t: " + totalSize);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Calls into the page only after courseLoad has reported status 1; before that the call is
     * dropped without notice. The reply is passed on only when a callback was given.
     */
    private void callJsMethod(String handlerName, Object[] args, JsReturnValue jsReturnValue) {
        if (lessonLoaded) {
            webView.callHandler(handlerName, args, new OnReturnValue<Object>() {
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
     * Same bridge call as callJsMethod but without the lessonLoaded gate, for handlers the page
     * serves before the courseware finishes loading.
     */
    private void callJsMethodBeforClass(String handlerName, Object[] args, JsReturnValue jsReturnValue) {
        webView.callHandler(handlerName, args, new OnReturnValue<Object>() {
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
        // Order matters: initParams fills the ids that uploadLastFile and initLog read, and
        // logBean must exist before the first addContent. Both requests are asynchronous and reach
        // the player and WebView later.
        super.onCreate(savedInstanceState);
        hideNavigationBar();
        setContentView(R.layout.video_layout);
        initView();
        initSvg();
        // Registers this activity for LiveManager callbacks such as network changes and the remote
        // destroy, released again in onDestroy.
        LiveManager.getInstance().setListener(this);
        if (LiveRoom.getInstance().getLessonStatus() != null) {
            LiveRoom.getInstance().getLessonStatus().enterLesson();
        }
        Intent intent = getIntent();
        initEnv(intent);
        //授权后返回的lessonId，userId，token等信息
        initParams((SerializableMap) getIntent().getExtras().get("paramMap"));
        uploadLastFile();
        initLog();
        logBean.addContent("Enter_Classroom", "");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getConfigInfo(configInfoUrl);
        getVidInfo(stsUrl);

        // Start of the load timer; resumePlay later subtracts it from the first-frame time to get
        // loadingTime.
        loadStartTime = System.currentTimeMillis();
        SpeechManager.getInstance().setContext(this, mResultListener);
        mainPlayer = new VodPlayer(this);
        webView = (DWebView) findViewById(R.id.webView);
        // Exposes JsVodEchoApi to the page under the echo namespace, through which the page calls
        // back into this activity.
        webView.addJavascriptObject(new JsVodEchoApi(this), "echo");
        WebSettings webSettings = webView.getSettings();
        // App cache, DOM storage, databases and HTTP cache are all turned off so the courseware is
        // fetched again on every load.
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
                LogUtils.d("VodPlayerActivity", "onLoadResource= " + s);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                LogUtils.d("VodPlayerActivity", "onPageStarted= " + s);
            }

            @Override
            public void onPageFinished(WebView w, String s) {
                super.onPageFinished(w, s);
                // A finished waiting page sets webViewShow; any finished page makes the WebView
                // visible.
                if (s.equals(waitPage)) {
                    webViewShow = true;
                }

                w.setVisibility(View.VISIBLE);
                LogUtils.d("webview" + s + "  init_status= " + init_status);

                // While the video is playing, onFirstFrameStart has already hidden the animation,
                // so it is only faded here before playback or after it ends.
                if (init_status != 1) {
                    stopSvg();
                }
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                LogUtils.d("VodPlayerActivity", "onReceivedError= " + s + "      " + s1);
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                LogUtils.d("VodPlayerActivity", "onReceivedHttpError");
            }
        });

        // Of these X5 hooks, onShowLongClickPopupMenu returns true and onPreloadCallback logs;
        // every other one does nothing or returns false, null or 0.
        webView.setWebViewClientExtension(new IX5WebViewClientExtension() {

            @Override
            public void onFlingScrollEnd() {

            }

            @Override
            public void showTranslateBubble(int i, String s, String s1, int i1) {

            }

            @Override
            public void didFirstVisuallyNonEmptyPaint() {

            }

            @Override
            public void onDoubleTapStart() {

            }

            @Override
            public void onFlingScrollBegin(int i, int i1, int i2) {

            }

            @Override
            public void onOverScrolled(int i, int i1, boolean b, boolean b1, View view) {

            }

            @Override
            public Object onMiscCallBack(String s, Bundle bundle, Object o, Object o1, Object o2, Object o3) {
                return null;
            }

            @Override
            public boolean onTouchEvent(MotionEvent motionEvent, View view) {
                return false;
            }

            @Override
            public void computeScroll(View view) {

            }

            @Override
            public boolean preShouldOverrideUrlLoading(IX5WebViewExtension iX5WebViewExtension, String s) {
                return false;
            }

            @Override
            public void onResponseReceived(WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse, int i) {

            }

            @Override
            public void hideAddressBar() {

            }

            @Override
            public void onReportHtmlInfo(int i, String s) {

            }

            @Override
            public boolean dispatchTouchEvent(MotionEvent motionEvent, View view) {
                return false;
            }

            @Override
            public void onTransitionToCommitted() {

            }

            @Override
            public void onReportAdFilterInfo(int i, int i1, String s, boolean b) {

            }

            @Override
            public void onHideListBox() {

            }

            @Override
            public void onPromptScaleSaved() {

            }

            @Override
            public void onSetButtonStatus(boolean b, boolean b1) {

            }

            @Override
            public void onScrollChanged(int i, int i1, int i2, int i3) {

            }

            @Override
            public void onPreReadFinished() {

            }

            @Override
            public void onScrollChanged(int i, int i1, int i2, int i3, View view) {

            }

            @Override
            public void onMetricsSavedCountReceived(String s, boolean b, long l, String s1, int i) {

            }

            @Override
            public void onMissingPluginClicked(String s, String s1, String s2, int i) {

            }

            @Override
            public void onReceivedSslErrorCancel() {

            }

            @Override
            public void onPrefetchResourceHit(boolean b) {

            }

            @Override
            public void onSoftKeyBoardShow() {

            }

            @Override
            public void onShowMutilListBox(String[] strings, int[] ints, int[] ints1, int[] ints2) {

            }

            @Override
            public void onSlidingTitleOffScreen(int i, int i1) {

            }

            @Override
            public void handlePluginTag(String s, String s1, boolean b, String s2) {

            }

            @Override
            public void onUploadProgressStart(int i) {

            }

            @Override
            public void onUploadProgressChange(int i, int i1, String s) {

            }

            @Override
            public void onReceivedViewSource(String s) {

            }

            @Override
            public void onSoftKeyBoardHide(int i) {

            }

            @Override
            public boolean onShowLongClickPopupMenu() {
                return true;
            }

            @Override
            public void onShowListBox(String[] strings, int[] ints, int[] ints1, int i) {

            }

            @Override
            public void onInputBoxTextChanged(IX5WebViewExtension iX5WebViewExtension, String s) {

            }

            @Override
            public boolean overScrollBy(int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7, boolean b, View view) {
                return false;
            }

            @Override
            public void onHistoryItemChanged() {

            }

            @Override
            public void onPinchToZoomStart() {

            }

            @Override
            public Object onMiscCallBack(String s, Bundle bundle) {
                return null;
            }

            @Override
            public boolean notifyJavaScriptOpenWindowsBlocked(String s, String[] strings, ValueCallback<Boolean> valueCallback, boolean b) {
                return false;
            }

            @Override
            public void invalidate() {

            }

            @Override
            public boolean notifyAutoAudioPlay(String url, JsResult jsResult) {
                return false;
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent motionEvent, View view) {
                return false;
            }

            @Override
            public void onPreloadCallback(int i, String s) {
                LogUtils.d("VodPlayerActivity", "onPreloadCallback= " + s);
            }

            @Override
            public void onUrlChange(String s, String s1) {

            }

            @Override
            public boolean allowJavaScriptOpenWindowAutomatically(String s, String s1) {
                return false;
            }

            @Override
            public void documentAvailableInMainFrame() {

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
        });
        // Color value 0 is fully transparent, letting the video surface beneath show through the
        // page.
        webView.setBackgroundColor(0);
        LogUtils.d("webView= " + webView.getX5WebViewExtension());
        logBean.addContent("VideoPlayer_WebView", "X5=" + webView.getX5WebViewExtension());
        // Permissions are requested last, after the requests and views are set up.
        initPermission();
    }

    private int lastTid;

    //getConfig信息
    private void getConfigInfo(String configInfoUrl) {
        // Downloads the config into the async cache folder as a file named socket and reads it
        // back from disk, taking block_duration as the stall threshold and the first logging host
        // as the backup stall URL.
        try {
            OkHttpUtils.downloadAsynFile(configInfoUrl, SDcardUtils.getCachePath("/async/"), "socket", new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    downloadConfigSuccess = true;
                    try {
                        configInfo = gson.fromJson(JsonUtils.readJson(SDcardUtils.getCachePath("/async/") + "/socket"), SocketUrl.class);
                        standardTime = configInfo.getBlock_duration();
                        backupUrl = configInfo.getLogingip().get(0) + "/abctime/block/logging";
                        LogUtils.d("vodlog", "getConfigInfo0= " + standardTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int code, String errorMessage) {
                    super.onFailure(code, errorMessage);
                    LogUtils.d("vodlog", "getConfigInfo");
                    // Only one retry: configRetry is cleared right after the retry is sent, and
                    // since the request is asynchronous it is already false when the backup reply
                    // fails.
                    if (!downloadConfigSuccess) {
                        if (configRetry) {
                            getConfigInfo(configInfoBackupUrl);

                        }
                    }
                    configRetry = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getVidInfo(String stsUrl) {
        // The suffix is stored here, so every later dataservice post depends on this call having
        // run.
        token_sts = "/" + userId + "/" + token;
        try {
            Map<String, Object> paramsMap = new HashMap<>();
            // A lessonId that is not numeric throws before any request is sent; the exception is
            // printed and nothing further happens.
            paramsMap.put("lesson_id", Long.parseLong(lessonId));
            OkHttpUtils.postAsync(stsUrl + token_sts, gson.toJson(paramsMap), new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // Success chains the startup: credentials are stored, then the event file is
                    // downloaded, which starts the lesson.
                    StsTokenBean stsToken = gson.fromJson(result, StsTokenBean.class);
                    initStsInfo(stsToken);
                    downloadSyncFile(lessonUrl);
                }

                @Override
                public void onFailure(int code, String errorMessage) {
                    super.onFailure(code, errorMessage);
                    // The first failure retries with the first dataservice host from the config;
                    // with no config loaded the lookup throws and is caught. Once retryBlock is
                    // cleared, later failures go to postRequestFailed.
                    try {
                        if (retryBlock) {
                            getVidInfo(configInfo.getDataservice().get(0) + "/abctime/tv/vod/v1/sts");
                        } else {
                            postRequestFailed("getVidInfo" + code);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    retryBlock = false;
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    private void postRequestFailed(String methodName) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("app_id", appId);
        paramsMap.put("app_uid", userId);
        paramsMap.put("device", DeviceUtils.getSystemModel());
        paramsMap.put("sdk_version", "1.2.2.1");
        paramsMap.put("system", DeviceUtils.getSystemVersion());
        paramsMap.put("lesson_id", lessonId);

        if (downloadConfigSuccess) {
            paramsMap.put("oss_ip_request", "oss_success");
        } else {
            paramsMap.put("oss_ip_request", "oss_fail");
        }

        paramsMap.put("net_type", OkHttpUtils.getNetworkState() == 1 ? "WIFI" : "4G");
        paramsMap.put("dns_request", "all_fail");
        paramsMap.put("type", "vod_http_fail");
        paramsMap.put("submit_type", "system_submit");
        paramsMap.put("client_method", methodName);
    }

    /**
     * A null reply leaves the credentials, numId and gapDuration as they were.
     */
    private void initStsInfo(StsTokenBean stsToken) {
        if (stsToken != null) {
            acess_key = stsToken.getAccessKeyId();
            acess_secret = stsToken.getAccessKeySecret();
            acess_token = stsToken.getSecurityToken();
            // num_id 和定时上报的间隔
            numId = stsToken.getNum_id();
            gapDuration = stsToken.getTimer_duration();
        }
    }


    /**
     * Records the start time before parsing, so the two-second minimum in stopSvg counts from when
     * the view was set up; a parse error only logs.
     */
    private void initSvg() {
        this.loadingView = (LinearLayout) findViewById(R.id.loading_view);
        startSvgTime = System.currentTimeMillis();
        loading_svg = (SVGAImageView) findViewById(R.id.loading_svg);
        loading_svg.setClearsAfterStop(true);
        svgParser = new SVGAParser(this);
        svgParser.parse("loading.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                LogUtils.d("svga onComplete");
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                loading_svg.setImageDrawable(drawable);
                loading_svg.startAnimation();
            }

            @Override
            public void onError() {
                LogUtils.d("svga onError");
            }
        });
    }

    private void stopSvg() {
        //loading动效至少显示2秒
        int delayTime = (int) (2000 - (System.currentTimeMillis() - startSvgTime));
        if (delayTime < 0) {
            delayTime = 0;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSvga();
            }
        }, delayTime);
    }

    private void hideSvga() {
        // Each call builds a new fade over svgDuration milliseconds; fillAfter keeps the view
        // transparent afterwards, and the SVGA animation is stopped only when the fade ends.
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
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        loadingView.startAnimation(mHideAnimation);
    }

    private void initEnv(Intent intent) {
        // Missing Env extra counts as false and selects the production URL set.
        boolean isTestEnv = intent.getBooleanExtra("Env", false);
        // 非测试环境关闭debug
        if (!isTestEnv) {
            debug = false;
        }
        if (isTestEnv) {
            this.socketUrl = "https://test-socket.lessons.example";
            //拉取vid等信息
            stsUrl = "https://test-dataservice.lessons.example/abctime/tv/vod/v1/sts";
            //视频时长
            durationUrl = "https://test-dataservice.lessons.example/abctime/tv/vod/v1/duration";
            gapDurationUrl = "https://test-dataservice.lessons.example/abctime/tv/vod/v2/duration";
            //提交分数
            submitScoreUrl = "https://test-dataservice.lessons.example/abctime/tv/vod/v1/score";
            //退出教室
            leaveClassUrl = "https://test-dataservice.lessons.example/abctime/tv/vod/v1/leave/lesson";
            configInfoUrl = " https://online.lessons.example/conf/logging/test.txt";
            configInfoBackupUrl = "https://backup.lessons.example/conf/logging/test.txt";
            blockTimeUrl = "https://test-logging.lessons.example/abctime/block/logging";
            blockTotalTimeUrl = "https://test-logging.lessons.example/abctime/play/logging";
        } else {
            //正式环境正式地址
            socketUrl = "https://socket.lessons.example";
            stsUrl = "https://dataservice.lessons.example/abctime/tv/vod/v1/sts";
            durationUrl = "https://dataservice.lessons.example/abctime/tv/vod/v1/duration";
            gapDurationUrl = "https://dataservice.lessons.example/abctime/tv/vod/v2/duration";
            submitScoreUrl = "https://dataservice.lessons.example/abctime/tv/vod/v1/score";
            leaveClassUrl = "https://dataservice.lessons.example/abctime/tv/vod/v1/leave/lesson";
            configInfoUrl = "https://online.lessons.example/conf/logging/online.txt";
            configInfoBackupUrl = " https://backup.lessons.example/conf/logging/online.txt";
            blockTimeUrl = "https://logging.lessons.example/abctime/block/logging";
            blockTotalTimeUrl = "https://logging.lessons.example/abctime/play/logging";
        }
    }

    /**
     * 进入教室时上传之前课程遗留在缓存里的log文件，上传成功后删除
     */
    private void uploadLastFile() {
        // Uploads log files left in the cache by earlier lessons and deletes each one once its
        // upload succeeds.
        try {
            File file = new File(SDcardUtils.getCachePath("/com.garrora.abctimesdk/tallog/"));
            if (!file.exists()) {
                return;
            }
            File[] myFiles = file.listFiles();
            if (myFiles == null) {
                return;
            }
            for (File currentFile : myFiles
            ) {
                if (currentFile == null) {
                    continue;
                }
                final String path = currentFile.getAbsolutePath();
                // File names are split on underscores and the second part taken as the lesson id;
                // a name without an underscore throws, and the empty catch below ends the loop for
                // the remaining files.
                String currentLessonId = currentFile.getName().split("_")[1];
                LogUtils.d("uploadLastFile,lessonId= " + currentLessonId);
                //如果是当前的课程ID，不做处理
                if (lessonId.equals(currentLessonId)) {
                    continue;
                }
                ALiYunUtils.getInstance().startUpLoadLog(thirdPartyUid, currentLessonId, currentFile.getAbsolutePath(), new ALiYunCompleteListener() {
                    @Override
                    public void onComplete(boolean b, String s) {
                        // The file is deleted only when the upload reports success with a
                        // non-empty result; on failure it stays for the next lesson to try again.
                        if (b && !TextUtils.isEmpty(s)) {
                            LogUtils.d("upload success");
                            if (!TextUtils.isEmpty(path)) {
                                File cacheLogFile = new File(path);
                                cacheLogFile.delete();
                            }
                        } else {
                            LogUtils.d("上传阿里云失败" + s);
                        }
                    }
                }, new ALiYunProgressListener() {
                    @Override
                    public void onProgress(long progress, long total) {
                        LogUtils.d("上传阿里云进度：c: " + progress + "t: " + total);
                    }
                });

            }
        } catch (Exception e) {

        }

    }

    private void initParams(SerializableMap serializableMap) {

        // Without the parameter map the error page is shown and every field from it stays null;
        // the rest of onCreate still runs.
        if (serializableMap == null) {
            //参数缺失，显示错误页
            showLoadPage(4);
            return;
        }

        try {
            params = serializableMap.getMap();
            // Empty or missing page parameters fall back to the default waiting and ranking pages.
            if (!TextUtils.isEmpty(params.get("waiting_page"))) {
                waitPage = params.get("waiting_page");
            } else {
                waitPage = "https://courses.lessons.example/h5/app/waitPage.html";
            }

            if (!TextUtils.isEmpty(params.get("end_page"))) {
                endPage = params.get("end_page");
            } else {
                endPage = "https://courses.lessons.example/h5/app/rankList.html";
            }
            userId = params.get("uid");
            lessonId = params.get("lessonId");
            lessonUrl = params.get("slide_url");
            token = params.get("token");
            vid = params.get("vid");
            eventUrl = params.get("event_url");
            appId = params.get("app_id");
            nickName = params.get("nick_name");
            avatar = params.get("avatar");
            thirdPartyUid = params.get("third_party_uid");
            videoDuration = params.get("duration");
            reportUrl = params.get("learn_report");
            LogUtils.d("initParams avatar= " + avatar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏底部虚拟按键栏
     */
    private void hideNavigationBar() {
        // Sticky immersive fullscreen; it is reapplied from onResume, surfaceCreated and dialog
        // cancels because the system bars can come back after those events.
        decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void initLog() {
        // Creates the lesson log and writes a first line with user, lesson, device, system, SDK
        // and app version details.
        logBean = new LogBean(appId, thirdPartyUid, lessonId);
        String info = "uid:" + userId + "," + "lessonid:" + lessonId + "," + "device:" + DeviceUtils.getSystemModel() + "," + "systemversion:" + DeviceUtils.getSystemVersion() + "," + "SDKversion:" + "1.2.2.1" + "," + "APPversion:" + getAppVersion();
        logBean.addContent("Basic_Information_Vod", info);
    }


    /**
     * 应用版本
     *
     * @return String
     */
    private String getAppVersion() {
        // Returns an empty string when the package lookup fails.
        String appVer = "";
        try {
            appVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVer;
    }

    @Override
    public void onBackPressed() {
        // Back is routed to the same exit path as the on-screen back button.
        showExitDialog();
    }

    private void showExitDialog() {
        // Confirmation is asked only while the video plays and LiveRoom allows the dialog;
        // otherwise the lesson closes at once. Cancelling re-hides the navigation bar the dialog
        // brought back.
        if (init_status == 1 && LiveRoom.getInstance().isShowExitDialog()) {
            exitDialog = new AlertDialog.Builder(this);
            exitDialog.setMessage(R.string.exit_dialog_tips).setPositiveButton(R.string.exit_dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    exitSetting();
                }
            }).setNegativeButton(R.string.exit_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                    hideNavigationBar();
                }
            }).show();
            return;
        } else {
            exitSetting();
        }
    }

    /**
     * 退出教室  结算时间
     */
    private void exitSetting() {
        // watchTime is overwritten only by a positive position, so after onCompletion has stopped
        // the player and set the full duration, a position of 0 does not erase it.
        try {
            if (mainPlayer != null) {
                currentPosition = (int) (mainPlayer.getCurrentPlaybackTime() / 1000);
                if (currentPosition > 0) {
                    watchTime = currentPosition;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        logBean.addContent("Leave_Classroom", "lesson_status:" + init_status + "," + "video_position:" + currentPosition + ",lesson_page:" + BaseApplication.page);
        if (volume > 0) {
            mainPlayer.setVolume(volume);
        }

        // Completed and errored lessons already ran calculateDuration when they ended, so
        // recalculating here would add the time spent on the end or error page.
        if (!isComplete && !isError) {
            //课程未正常结束时重新计算时长
            calculateDuration();
        }
        LogUtils.d("lessonDuration= " + lessonDuration);
        postTotalBlockTime();
        // Cached audio and the downloaded event and config files are removed before the log is
        // saved and uploaded.
        SpeechManager.getInstance().deleteDir("/cacheMusic");
        SpeechManager.getInstance().deleteDir("/async/");
        saveAndUploadFile();
        try {
            // Saves the resume point as wall-clock milliseconds and position milliseconds joined
            // by !, such as T!65000; resumePlay reads it back on the next visit to the same
            // lesson.
            SharedPreferencesUtils.getInstance().put(thirdPartyUid + lessonId, System.currentTimeMillis() + "!" + mainPlayer.getCurrentPlaybackTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The leave report is sent before finish, which leads on to onDestroy.
        leaveClass();
        finish();

    }

    //上课时长 = 当前时间 - 开始计时时间 - 后台时长 + 视频加载时长
    private void calculateDuration() {
        // Lesson time is only computed after startCounter has set startTime: 600000 ms elapsed
        // minus 60000 in the background plus 3000 loading gives 543000 ms.
        LogUtils.d("vod---calculateDuration= " + loadingTime + " startTime= " + startTime + "  backgroundTime= " + backgroundTime);
        if (startTime > 0) {
            lessonDuration = System.currentTimeMillis() - startTime - (backgroundTime) + loadingTime;
        }
    }

    //上报播放总时长和卡顿总时长
    private void postTotalBlockTime() {
        // Reports total play time and total stall time for the lesson, with play_time in seconds
        // as lessonDuration / 1000 plus totalBlockTime.
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("app_id", appId);
        paramsMap.put("app_uid", userId);
        paramsMap.put("device", DeviceUtils.getSystemModel());
        paramsMap.put("sdk_version", "1.2.2.1");
        paramsMap.put("system", DeviceUtils.getSystemVersion());
        paramsMap.put("lesson_id", lessonId);

        if (downloadConfigSuccess) {
            paramsMap.put("oss_ip_request", "oss_success");
        } else {
            paramsMap.put("oss_ip_request", "oss_fail");
        }

        paramsMap.put("net_type", OkHttpUtils.getNetworkState() == 1 ? "WIFI" : "4G");
        long lessonDuration1 = lessonDuration;
        float playDuration = lessonDuration1 / 1000f + totalBlockTime;
        // 543000 ms and 12.5 s of stalls give play_time 555.5; values of 86400 (one day) or more
        // are left out of the report.
        if (playDuration < 86400) {
            paramsMap.put("play_time", String.valueOf(lessonDuration1 / 1000f + totalBlockTime));
        }
        paramsMap.put("block_time", String.valueOf(totalBlockTime));
        LogUtils.d("vodlog", "postTotalBlockTime= " + gson.toJson(paramsMap));
        // The report is sent only when the lesson seconds exceed the stall seconds, so a lesson
        // with no counted time is not reported.
        if ((float) lessonDuration / 1000 > totalBlockTime) {
            postToServer(blockTotalTimeUrl, backupUrl, paramsMap);
        }
    }

    private void leaveClass() {
        // Ids that are not numeric are logged and left out of the body, but the report is still
        // posted with the duration and numId.
        Map<String, Object> params = new HashMap<>();
        try {
            params.put("lesson_id", Long.parseLong(lessonId));
            params.put("uid", Long.parseLong(userId));
        } catch (NumberFormatException e) {
            logBean.addContent("Excption", "lesson_id= " + lessonId + "_uid= " + userId + "lessonDuration= " + (int) lessonDuration / 1000);
            e.printStackTrace();
        }
        // The long is cast to int before dividing, so 543000 ms becomes 543; a duration of 0 is
        // not reported.
        int duration = (int) lessonDuration / 1000;
        LogUtils.d("leaveClass---duration= " + duration);
        params.put("duration", duration);
        params.put("num_id", numId);
        //停留课程时长为0时不上报
        if (duration > 0) {
            OkHttpUtils.postAsync(leaveClassUrl + token_sts, gson.toJson(params), new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    LogUtils.d("leave success = " + result);
                }

                @Override
                public void onFailure(int code, String errorMessage) {
                    super.onFailure(code, errorMessage);
                    LogUtils.d("leave failed= " + code);
                }
            });
        }


    }

    /**
     * Starts the player, loads the courseware page when a URL was given, then parses the
     * downloaded event file into stampList; malformed JSON leaves stampList unchanged.
     */
    private void startLesson(final String url) {
        startPlayer();
        if (!isFirstShowLoading && !preLoading) {
            isFirstShowLoading = true;
        }

        LogUtils.d("initWebView01= " + url);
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

        // A new source is built on every call from the current STS credentials and always starts
        // at LD; retryPlay reuses this path after errors.
        mVidSts = new AliyunVidSts();
        mVidSts.setVid(vid);
        LogUtils.d("vid= " + vid);
        mVidSts.setAcId(acess_key);
        mVidSts.setAkSceret(acess_secret);
        mVidSts.setSecurityToken(acess_token);
        mVidSts.setQuality("LD");
        mainPlayer.loadAndPlay(mVidSts);

    }

    private SeekBar seekBar;
    private TextView loadingSpeed;
    private TextView loadingText;

    private void initView() {
        // The test button is wired only in debug mode; it steps through the page events via
        // initTestBtn.
        if (debug) {
            appium_btn = (Button) findViewById(R.id.appium_btn);
            appium_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initTestBtn();
                }
            });
        }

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

        load_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying downloads the event file again when it never arrived, otherwise it only
                // restarts the player; types other than 0, 3, 4 and 6 do nothing.
                if (error_type == 3) {
                    finish();
                } else if (error_type == 0 || error_type == 4 || error_type == 6) {
                    loading_page.setVisibility(View.GONE);
                    if (stampList == null) {
                        downloadSyncFile(lessonUrl);
                    } else {
                        retryPlay();
                    }
                }
            }
        });


        playerView = (SurfaceView) findViewById(R.id.player);
        // The player gets a new surface each time one is created; destroying the surface only
        // logs.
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
     * Shows the seek bar and sets its progress once, one second later, as a percentage: 30000 ms
     * of 120000 gives 25. Releasing the thumb maps back, so 50 on a 120000 ms video seeks to
     * 60000.
     */
    private void initSeekBar() {

        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int position = (int) mainPlayer.getCurrentPlaybackTime();
                int duration = (int) mainPlayer.getDuration();
                if (seekBar != null) {
                    if (duration > 0) {
                        long pos = position * 100 / duration;
                        seekBar.setProgress((int) pos);
                    }
                }
            }
        }, 1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    if (mainPlayer != null) {
                        mainPlayer.seekTo((int) (seekBar.getProgress() * mainPlayer.getDuration() / 100));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void retryPlay() {
        startPlayer();
    }


    private int playerErr;

    /**
     * Network loss overrides the requested page with the network error and type 0. Types 3, 4, 5
     * and 6 pause the player; 4, 5 and 6 also fade the loading animation.
     */
    private void showLoadPage(int error_type) {
        loading_page.setVisibility(View.VISIBLE);
        this.error_type = error_type;
        if (netwokState == 0) {
            lesson_status_text.setVisibility(View.VISIBLE);
            lesson_status_text.setText(R.string.network_failed);
            lesson_status_text_second.setVisibility(View.GONE);
            load_again.setVisibility(View.VISIBLE);
            this.error_type = 0;
            lesson_status_image.setImageResource(R.drawable.breakdown);
            pausePlayer();
        } else {
            switch (error_type) {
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
                    break;
                case 3:
                    lesson_status_text.setVisibility(View.VISIBLE);
                    lesson_status_text.setText(R.string.force_exit);
                    lesson_status_text_second.setVisibility(View.GONE);
                    load_again.setVisibility(View.VISIBLE);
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
                    lesson_status_image.setImageResource(R.drawable.breakdown);
                    pausePlayer();
                    hideSvga();
                    break;
                case 5:
                    lesson_status_text.setVisibility(View.VISIBLE);
                    lesson_status_text.setText(lesson_status_content);
                    lesson_status_text_second.setVisibility(View.GONE);
                    load_again.setVisibility(View.GONE);
                    lesson_status_image.setImageResource(R.drawable.breakdown);
                    pausePlayer();
                    hideSvga();
                    break;
                case 6:
                    lesson_status_text.setVisibility(View.VISIBLE);
                    lesson_status_text.setText(R.string.player_failed);
                    lesson_status_text_second.setVisibility(View.GONE);
                    load_again.setVisibility(View.VISIBLE);
                    load_again.setText(R.string.load_again);
                    lesson_status_image.setImageResource(R.drawable.breakdown);
                    pausePlayer();
                    hideSvga();
                    break;
                default:
                    break;
            }
        }
    }

    private void pausePlayer() {
        try {
            // Pausing is skipped while the player is Idle, and any exception from the player is
            // only printed.
            if (mainPlayer != null && mainPlayer.getPlayState() != IAliyunVodPlayer.PlayerState.Idle) {
                mainPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * seekTime is in milliseconds, like every other seekTo call in this class.
     */
    private void seekToServerTime(int seekTime) {
        if (mainPlayer != null) {
            mainPlayer.seekTo(seekTime);
        }
    }

    private void downloadSyncFile(final String url) {
        try {
            // Downloads from eventUrl into the async cache under the lesson id, the name
            // startLesson reads back; the url argument is only the courseware page handed to
            // startLesson.
            OkHttpUtils.downloadAsynFile(eventUrl, SDcardUtils.getCachePath("/async/"), lessonId, new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    startLesson(url);
                }

                @Override
                public void onFailure(int code, String errorMessage) {
                    super.onFailure(code, errorMessage);
                    //事件文件下载失败，显示错误页
                    showLoadPage(4);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int checkSelfPermission;


    /**
     * When any of the three checked permissions is missing, all four, phone state included, are
     * requested with request code 18; a RuntimeException shows a short toast.
     */
    private void initPermission() {

        try {
            checkSelfPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            int checkSelfPermission2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int checkSelfPermission3 = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED || checkSelfPermission2 != PackageManager.PERMISSION_GRANTED || checkSelfPermission3 != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 18);
            }
        } catch (RuntimeException e) {
            Toast.makeText(this, "please open this permission", Toast.LENGTH_SHORT).show();
        }
    }


    private void initWebView(String url) {
        LogUtils.d("initWebView= " + url);

        // Adds playType=1 to the existing query, so page.html?a=1 becomes
        // page.html?a=1&playType=1.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("playType", "1");
        LogUtils.d("url= " + builder.toString());
        try {
            webView.loadUrl(builder.toString());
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
     * js 用的
     *
     * @param log
     */
    public void sendToJs(String log) {
        // Lets the JS bridge push a URL, such as a javascript: URL, straight into the WebView.
        webView.loadUrl(log);
    }

    /**
     * 系统回调
     */

    @Override
    protected void onStop() {
        // Stops the event poller whenever the activity is no longer visible.
        super.onStop();
        LogUtils.d("onStop");
        isResume = false;
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onPause() {
        // Only a playing video inside the lesson is paused here: the volume is saved, background
        // time starts and the event poller and duration reports stop.
        LogUtils.d("onPause   " + mainPlayer.getPlayState() + " " + isInClass + " " + background_start);
        if (mainPlayer != null) {
            if (mainPlayer.getPlayState() == IAliyunVodPlayer.PlayerState.Started && isInClass) {
                mainPlayer.pause();
                volume = mainPlayer.getVolume();
                background_start = System.currentTimeMillis();
                handler.removeCallbacks(runnable);
                handler.removeCallbacks(gapHandler);
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Counterpart of onPause: only a video paused by it is resumed. The time away is added to
        // backgroundTime, 30 s away adding 30000 ms, and the poller and reports restart.
        LogUtils.d("onResume   " + mainPlayer.getPlayState() + " " + isInClass + " " + background_start);
        isResume = true;
        hideNavigationBar();

        if (mainPlayer != null) {
            if (mainPlayer.getPlayState() == IAliyunVodPlayer.PlayerState.Paused
                    && background_start != -1 && isInClass) {
                backgroundTime = backgroundTime + (int) (System.currentTimeMillis() - background_start);
                background_start = -1;
                LogUtils.d("backgroundTime= " + backgroundTime);
                mainPlayer.resume();
                mainPlayer.setVolume(volume);
                handler.post(runnable);
                postGapHandler();
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine, player, WebView and timers; the watched time is reported
        // here only for an incomplete lesson, since onCompletion has already reported the full
        // one.
        super.onDestroy();
        SpeechManager.getInstance().deleteEngine();
        if (mainPlayer != null) {
            mainPlayer.stopPlay(true);
        }
        LogUtils.d("onDestroy");
        destoryWebView();
        removeCallback();
        if (LiveRoom.getInstance().getLessonStatus() != null) {
            LiveRoom.getInstance().getLessonStatus().leaveLesson(isComplete);
            if (!isComplete) {
                LiveRoom.getInstance().getLessonStatus().watchDuration(watchTime);
            }
        }
        LiveManager.getInstance().releaseListener();
    }


    /**
     * Removes all four handler runnables so none fires after the activity is gone.
     */
    private void removeCallback() {
        handler.removeCallbacks(gapHandler);
        handler.removeCallbacks(speedRunnable);
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(syncTimeRunnable);
    }

    /**
     * The WebView is detached from its parent before destroy.
     */
    private void destoryWebView() {
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.destroy();
        }
    }

    //网络变化
    @Override
    public void onNetChange(int currentNetType) {
        // Acts only while the video plays. Losing the network pauses and shows the error page; any
        // other change from the previous type resumes a stopped video inside the lesson and hides
        // the page.
        isNetChanged = true;
        netwokState = currentNetType;
        if (init_status == 1) {
            if (currentNetType == 0) {
                mainPlayer.pause();
                volume = mainPlayer.getVolume();
                showLoadPage(4);
            } else if (currentNetType != preNetState) {
                LogUtils.d("onNetChange= " + currentNetType);
                try {
                    Long.parseLong(userId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                LogUtils.d("status= " + mainPlayer.getPlayState());
                if (init_status == 1) {
                    if (mainPlayer != null && mainPlayer.getPlayState() != IAliyunVodPlayer.PlayerState.Started && isInClass) {
                        mainPlayer.resume();
                        hideLoadPage();
                    }
                    isFirstSeek = false;
                    mainPlayer.setVolume(volume);
                }


            }
            // preNetState is only updated during playback, so changes seen before or after
            // playback are compared against an older value.
            preNetState = currentNetType;
        }
    }

    private String filePath;

    /**
     * 保存本次课程的log并上传，成功后删除本地文件
     */
    private void saveAndUploadFile() {
        // Saves the lesson log and uploads it; the local file is deleted only after an upload that
        // succeeds with a non-empty result.
        filePath = logBean.saveToFile();
        if (filePath != null) {
            ALiYunUtils.getInstance().startUpLoadLog(thirdPartyUid, lessonId, filePath, new ALiYunCompleteListener() {
                @Override
                public void onComplete(boolean b, String s) {
                    if (b && !TextUtils.isEmpty(s)) {
                        LogUtils.d("upload success");
                        File cacheLogFile = new File(filePath);
                        cacheLogFile.delete();
                    } else {
                        LogUtils.d("上传阿里云失败" + s);
                    }
                }
            }, new ALiYunProgressListener() {
                @Override
                public void onProgress(long progress, long total) {
                    LogUtils.d("上传阿里云进度：c: " + progress + "t: " + total);
                }
            });

        }

    }

    public void updateSocketInfo(String type, String data) {


        // Unknown types keep -1 and match no case below. Types 2, 4 and 5 hand the data field to
        // jsHandler, so a handler from getRankData, getVoteData or putVoteData must have been
        // stored first.
        int typeValue = -1;
        switch (type) {
            case "online num":
                typeValue = 1;
                break;
            case "group persons":
                typeValue = 2;
                break;
            case "group rank":
                typeValue = 3;
                break;
            case "get vote data":
                typeValue = 4;
                break;
            case "put vote data":
                typeValue = 5;
                break;
            case "top three":
                typeValue = 0;
                break;
        }
        switch (typeValue) {
            case 1:
                Map<String, Object> dataMap = gson.fromJson(data, HashMap.class);
                break;
            case 2:
                LogUtils.d(JsonUtils.getString(data, "data"));
                jsHandler.complete(JsonUtils.getString(data, "data"));
                break;
            case 3:
                Map<String, Object> datamap = new HashMap<>();
                List<String> list = new ArrayList<>();
                list.add(data);
                datamap.put("self_uid", userId);
                // Group rank data is wrapped as a one-element list in the data field: {"uid":"42"}
                // becomes data "[{\"uid\":\"42\"}]" next to self_uid.
                datamap.put("data", "[" + data + "]");
                LogUtils.d("map= " + gson.toJson(datamap));
                jsHandler.complete(gson.toJson(datamap));
                break;
            case 4:
                LogUtils.d("get_vote_2" + JsonUtils.getString(data, "data"));
                jsHandler.complete(JsonUtils.getString(data, "data"));
                break;
            case 5:
                LogUtils.d("put_vote_2" + JsonUtils.getString(data, "data"));
                jsHandler.complete(JsonUtils.getString(data, "data"));
                break;
            case 0:
                LogUtils.d("top three " + JsonUtils.getString(data, "data"));
                // Top-three data goes to the page through the gated call, so it is dropped before
                // the courseware has loaded.
                callJsMethod("showTopThree", new Object[]{JsonUtils.getString(data, "data")}, null);
                break;
        }
    }

    public void setTotalStar() {
        LogUtils.d("setTotalStar = " + totalStar);
        // Passes totalStar to the page's setTotalStar handler.
        callJsMethod("setTotalStar", new Object[]{totalStar}, null);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * Removes every event at or before seekTime, walking in list order and stopping at the first
     * later event, so it relies on stampList being sorted by time. A time that does not parse
     * keeps its stamp and the walk continues.
     */
    private void removePastTime(float seekTime) {
        if (stampList != null && stampList.size() > 0) {
            Iterator<StampInfo> iterator = stampList.iterator();
            while (iterator.hasNext()) {
                StampInfo stamp = iterator.next();
                try {
                    if (Float.parseFloat(stamp.getEventTime()) <= seekTime) {
                        if (stamp.getEventType().equals("gotoDocPage")) {
                            // The last passed page event is kept with its time moved to seekTime +
                            // 0.2, so a seek to 15 stores 15.2.
                            exitEvent = stamp;
                            exitEvent.setEventTime(String.valueOf(seekTime + 0.2));
                        }
                        iterator.remove();
                    } else {
                        // 遇到尚未到达的事件即停止
                        break;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (exitEvent != null) {
                // Jumps to the larger of that page and lastTid: passed page tids 2 and 3 with
                // lastTid 1 give page 3.
                int tid = exitEvent.getTid() > lastTid ? exitEvent.getTid() : lastTid;
                BaseApplication.page = tid;
                callJsMethod("jumpQuestion", new Object[]{tid}, null);
                LogUtils.d("removePastTime= " + tid + "  seek_time= " + seekTime);
            }
        }
    }

    /**
     * Clears passed events unless preLoading is set, then starts the 200 ms event poll.
     */
    public void setEventBegin() {
        if (!preLoading) {
            removePastTime(mainPlayer.getCurrentPlaybackTime() / 1000);
        }
        handler.post(runnable);
    }

    /**
     * Hiding the error page also resumes the player, which onSeekComplete and onNetChange rely on
     * to restart playback.
     */
    public void hideLoadPage() {
        loading_page.setVisibility(View.GONE);
        mainPlayer.resume();
    }

    public void showRevolutionSetting(boolean isShow) {
        if (isShow) {
            setting.setVisibility(View.VISIBLE);
        } else {
            setting.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the page's handler and answers it with this user's own entry through the group rank
     * case of updateSocketInfo.
     */
    public void getRankData(CompletionHandler handler) {
        jsHandler = handler;
        Map<String, Object> map = new HashMap<>();
        map.put("uid", userId);
        map.put("score", totalScore);
        map.put("avatar", avatar);
        map.put("name", nickName);
        map.put("top", inRandk);
        updateSocketInfo("group rank", gson.toJson(map));
    }

    /**
     * Every error records the stream properties and is posted; any code other than 4008 also
     * settles the duration, stops reports and playback and shows the player error page.
     */
    public void onError(int playerErr, int arg1, String errorMsg) {
        LogUtils.e("vod", "onError:  " + errorMsg);
        this.playerErr = playerErr;
        try {
            cdnUrl = mainPlayer.getPropertyString(20105, "");
            cdnIp = mainPlayer.getPropertyString(20106, "");
            postVideoError(playerErr, errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logBean.addContent("VideoPlayer_Connect_Error", errorMsg + "_" + arg1 + "_" + cdnIp + "_" + cdnUrl);
        LogUtils.e("vod", "onError:  " + this.playerErr + " arg1= " + arg1);
        if (this.playerErr != 4008) {
            isError = true;
            calculateDuration();
            handler.removeCallbacks(gapHandler);
            mainPlayer.stopPlay(true);
            showLoadPage(6);
        }
    }

    /**
     * Sends the error code, message and last stream properties to the logging service, nested
     * under a content field.
     */
    private void postVideoError(int errorCode, String errorInfo) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        HashMap<String, Object> contentMap = new HashMap<>();
        contentMap.put("app_id", appId);
        contentMap.put("app_uid", userId);
        contentMap.put("device", DeviceUtils.getSystemModel());
        contentMap.put("sdk_version", "1.2.2.1");
        contentMap.put("system", DeviceUtils.getSystemVersion());
        contentMap.put("lesson_id", lessonId);
        contentMap.put("net_type", OkHttpUtils.getNetworkState() == 1 ? "WIFI" : "4G");
        contentMap.put("ts_url", cdnUrl);
        contentMap.put("cdn_ip", cdnIp);
        contentMap.put("error_code", errorCode);
        contentMap.put("error_info", errorInfo);
        contentMap.put("player_type", "ALI");
        paramsMap.put("name", "Video_Err_Logging");
        paramsMap.put("content", contentMap);
        OkHttpUtils.postAsync("https://logging.lessons.example/magicenglish/logging", gson.toJson(paramsMap), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtils.d("postVideoError= " + result);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                super.onFailure(code, errorMessage);
                LogUtils.d("postVideoError= " + code + "  message= " + errorMessage);
            }
        });
    }

    private void startTest() {
        getStartTimeList();
    }

    /**
     * Collects page-event times for the test button and shows it.
     */
    private void getStartTimeList() {
        for (StampInfo stampInfo : stampList) {
            if (stampInfo != null && "gotoDocPage".equals(stampInfo.getEventType())) {
                testList.add(stampInfo.getEventTime());
            }
        }
        appium_btn.setVisibility(View.VISIBLE);
    }

    private void initTestBtn() {
        try {
            if (mainPlayer != null) {
                if (testList.size() > 0) {
                    //前移两秒
                    float seekTime = (Float.parseFloat(testList.get(0)) * 1000) - 2000;
                    if (seekTime > 0) {
                        mainPlayer.seekTo((int) seekTime);
                    }
                    LogUtils.d("initTestBtn= " + mainPlayer.getDuration() + "   size= " + testList.size());
                    testList.remove(0);
                } else {
                    mainPlayer.seekTo((int) mainPlayer.getDuration() - 2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void resumePlay() {
        // Time from onCreate to the first frame, added back into the lesson duration.
        loadingTime = (int) (System.currentTimeMillis() - loadStartTime);
        String startTime = "new_play";
        try {
            startTime = SharedPreferencesUtils.getInstance().getString(thirdPartyUid + lessonId, "new_play");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!"new_play".equals(startTime)) {
            try {
                String paramStart = startTime.split("!")[0];
                String paramPlay = startTime.split("!")[1];
                long startTime_l = Long.parseLong(paramStart);
                long playTime = Long.parseLong(paramPlay);
                // Offers to resume only when the saved position is over 1000 ms and was stored
                // less than 86400000 ms ago; otherwise timing starts at once.
                if (playTime > 1000) {
                    if (System.currentTimeMillis() > startTime_l + 86400000) {
                        //超过一天不再提示续播
                        startCounter();
                        return;
                    }
                    mainPlayer.pause();
                    handler.removeCallbacks(gapHandler);
                    showPlayDialog(playTime);
                } else {
                    startCounter();
                }
            } catch (Exception e) {
                e.printStackTrace();
                mainPlayer.resume();
            }
        } else {
            startCounter();
        }
    }

    /**
     * Starts lesson timing and the periodic duration reports; the lesson counts from here, not
     * from the first frame.
     */
    private void startCounter() {
        //开始计时
        LogUtils.d("startCounter");
        startTime = System.currentTimeMillis();
        postGapHandler();
    }

    private void showPlayDialog(final long playTime) {
        // isInClass is false while the dialog shows, and it cannot be dismissed without a choice.
        // Continuing seeks to the saved milliseconds and onSeekComplete resumes play; restarting
        // resumes from the current position.
        isInClass = false;
        exitDialog = new AlertDialog.Builder(this);

        String message = "您上次观看至" + switchTime(playTime) + ",是否继续观看？";

        exitDialog.setCancelable(false);
        exitDialog.setMessage(message).setPositiveButton("继续观看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mainPlayer.seekTo((int) playTime);
                isInClass = true;
                startCounter();
            }
        }).setNegativeButton("重新开始", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startCounter();
                isInClass = true;
                dialogInterface.cancel();
                hideNavigationBar();
                mainPlayer.resume();
            }
        }).show();
    }

    /**
     * Formats milliseconds for the dialog: 45000 gives 45秒, 65000 gives 1分5秒.
     */
    private String switchTime(long playTime) {
        String timeStr = "";
        if (playTime / 60000 == 0) {
            timeStr = (int) (playTime % 60000) / 1000 + "秒";
        } else {
            timeStr = (int) playTime / 60000 + "分" + (int) (playTime % 60000) / 1000 + "秒";
        }
        return timeStr;
    }

    private long startNetworkRxBytes;
    private long bufferStartTime;
    private long bufferEndTime;
    /**
     * Starts at 0, so the first non-zero network type seen during playback counts as a change.
     */
    private int preNetState;
    private boolean isNetChanged;
    private String pre_quality;
    private float blockTime;
    private float totalBlockTime;
    /**
     * Set by courseLoad when the page reports status 1; callJsMethod drops calls until then.
     */
    private boolean lessonLoaded;
    /**
     * Last CompletionHandler stored by a JS request; updateSocketInfo completes whichever one was
     * stored last.
     */
    private CompletionHandler jsHandler;
    private String thirdPartyUid;
    private long loadStartTime;
    /**
     * Per-session number from the STS reply, sent with the leave, score and duration reports and
     * used in upload names.
     */
    private int numId;


    /**
     * Starts playback, marks the lesson as playing and labels the quality button; retryBlock is
     * re-armed 100 ms later so requests after preparation get their one retry again.
     */
    public void onPrepared() {
        LogUtils.d("onPrepared= " + mainPlayer.getCurrentPlaybackTime());
        logBean.addContent("Video_Load", "vid:" + vid);
        volume = mainPlayer.getVolume();
        mainPlayer.start();
        classDuration = (int) mainPlayer.getDuration() / 1000;
        logBean.addContent("Video_Player_Time", "time:" + System.currentTimeMillis());

        init_status = 1;
        pre_quality = Constant.getQualityTag(mainPlayer.getQuality());
        setting.setText(pre_quality);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                retryBlock = true;
            }
        }, 100);
    }

    /**
     * Real playback begins here: the animation fades, then either the resume check runs or, in
     * debug, the test list is built.
     */
    public void onFirstFrameStart() {
        LogUtils.d("onFirstFrameStart = " + mainPlayer.getCurrentPlaybackTime());
        hideSvga();
        if (!debug) {
            resumePlay();
        } else {
            startTest();
        }
    }

    /**
     * @param url
     * @param duration 本次课程时长，单位为s
     */
    private void postVideoDuration(String url, int duration) {
        // The reported duration is the larger of the given seconds and the duration parameter: 300
        // given with a 600000 ms parameter sends 600.
        try {
            LogUtils.d("video duration = " + duration);
            int videoDuration = 0;
            try {
                videoDuration = (int) (Long.parseLong(this.videoDuration) / 1000);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            duration = duration < videoDuration ? videoDuration : duration;

            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("num_id", numId);
            paramsMap.put("video_duration", duration);

            OkHttpUtils.postAsync(url + token_sts, gson.toJson(paramsMap), new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                }

                @Override
                public void onFailure(int code, String errorMessage) {
                    super.onFailure(code, errorMessage);
                    try {
                        if (retryBlock) {
                            getVidInfo(configInfo.getDataservice().get(0) + "/abctime/tv/vod/v1/duration");
                        } else {
                            postRequestFailed("postVideoDuration" + code);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    retryBlock = false;
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


    }

    /**
     * Each report sends gapDuration as the duration field, the seconds covered since the previous
     * report.
     */
    private void postGapDuration(String url) {
        int videoDuration = 0;
        try {
            videoDuration = (int) (Long.parseLong(this.videoDuration) / 1000);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        duration = duration < videoDuration ? videoDuration : duration;


        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("num_id", numId);
        paramsMap.put("duration", gapDuration);

        OkHttpUtils.postAsync(url + token_sts, gson.toJson(paramsMap), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                super.onFailure(code, errorMessage);
            }
        });

    }

    /**
     * Removing before posting keeps at most one report pending even when onResume and startCounter
     * both call this.
     */
    private void postGapHandler() {
        handler.removeCallbacks(gapHandler);
        handler.postDelayed(gapHandler, gapDuration * 1000);
    }

    /**
     * Marks completion, stops reports and playback, and loads the end page after two seconds;
     * watchTime becomes the full duration. The lesson status gets the player duration, or the
     * duration parameter in seconds when that is 0.
     */
    public void onCompletion() {
        try {
            isComplete = true;
            handler.removeCallbacks(gapHandler);
            watchTime = (int) mainPlayer.getDuration() / 1000;
            mainPlayer.stopPlay(true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        webView.loadUrl(endPage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 2000);

            if (debug) {
                appium_btn.setVisibility(View.GONE);
            }
            calculateDuration();
            init_status = 2;

            setting_layout.setVisibility(View.GONE);
            setting.setVisibility(View.GONE);
            loading_page.setVisibility(View.GONE);

            if (LiveRoom.getInstance().getLessonStatus() != null) {
                LiveRoom.getInstance().getLessonStatus().videoComplete();
                //classDuration为0时用参数里的视频时长代替
                LiveRoom.getInstance().getLessonStatus().watchDuration(classDuration == 0 ? (int) (Long.parseLong(videoDuration) / 1000) : classDuration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * A finished seek hides the error page, which resumes playback, and restores the saved volume.
     */
    public void onSeekComplete() {
        LogUtils.d("seek= " + mainPlayer.getCurrentPlaybackTime());
        hideLoadPage();
        mainPlayer.setVolume(volume);
        isFirstSeek = true;
        LogUtils.d("onSeekComplete");
    }

    private void pageShowTime() {
    }

    /**
     * Logs the switch with the current network speed and shows a toast naming the new quality,
     * which becomes pre_quality.
     */
    public void onChangeQualitySuccess(String newQuality) {
        logBean.addContent("Change_Clarity", "CurrentNetworkSpeed:" + netSpeed + "," + "CurrentClarity:" + pre_quality + "," + "SwitchToClarity:" + newQuality);
        LogUtils.d("player1" + mainPlayer.getCurrentPlaybackTime());
        Toast toast = Toast.makeText(this, "已为您切换至 " + Constant.getQualityTag(newQuality), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 50);
        toast.show();
        pre_quality = newQuality;
    }

    public void onChangeQualityFail(int i, String s) {

    }

    /**
     * The button label changes right away, while pre_quality only changes when the player confirms
     * through onChangeQualitySuccess.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        LogUtils.d("player0" + mainPlayer.getCurrentPlaybackTime());
        if (i == R.id.setting) {
            if (setting_layout.getVisibility() == View.VISIBLE) {
                setting_layout.setVisibility(View.GONE);
            } else {
                setting_layout.setVisibility(View.VISIBLE);
            }

        } else if (i == R.id.normal_quality) {
            mainPlayer.changeResolution("LD");
            setting_layout.setVisibility(View.GONE);
            setting.setText(getString(R.string.btn_text_480p));
        } else if (i == R.id.high_quality) {
            mainPlayer.changeResolution("SD");
            setting_layout.setVisibility(View.GONE);
            setting.setText(getString(R.string.high_quality));
        } else if (i == R.id.super_quality) {
            mainPlayer.changeResolution("HD");
            setting_layout.setVisibility(View.GONE);
            setting.setText(getString(R.string.super_quality));
        }

    }

    public void onBufferingUpdate(int percent) {
        LogUtils.d("onBufferingUpdate= " + percent);
    }


    public void getVoteData(CompletionHandler handler) {
        jsHandler = handler;
    }

    public void putVoteData(CompletionHandler handler) {
        jsHandler = handler;
    }


    /**
     * Status 1 opens the gate for callJsMethod; the page version and load result are recorded.
     */
    public void courseLoad(String params) {
        LogUtils.d("courseLoad= " + params + "   status= " + JsonUtils.getIntValue(params, "status") + " isVisible= " + webView.getVisibility());
        if (debug) {
            Toast.makeText(this, "courseLoad= " + params, Toast.LENGTH_LONG).show();
        }
        if (JsonUtils.getIntValue(params, "status") == 1) {
            lessonLoaded = true;
        }

        webviewVersion = JsonUtils.getIntValue(params, "version");
        LogUtils.d("webviewVersion= " + webviewVersion);
        logBean.addContent("Loading_Url", "type:courseware,url:" + lessonUrl + "," + "result:" + JsonUtils.getIntValue(params, "status"));
    }

    /**
     * Keeps the question number and stars as one string for logging.
     */
    public void setUploadInfo(int qnum, int star) {
        logSubmitInfo = "qnum:" + qnum + ",star:" + star;
        if (debug) {
            Toast.makeText(this, "setUploadInfo", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Between stall start and end the loading text is shown and speed is sampled; extra 105 only
     * refreshes that text with the speed as a whole number, using the low or high text depending
     * on the quality.
     */
    public void onInfo(int extra) {
        LogUtils.d("onInfo= " + extra);
        LogUtils.d("onInfo  pre_quality= " + pre_quality);
        //开始卡顿，统计网速
        if (extra == 101) {
            bufferStartTime = System.currentTimeMillis();
            startNetworkRxBytes = NetworkUtils.getNetworkRxBytes();
            handler.post(speedRunnable);

            loadingText.setVisibility(View.VISIBLE);
            //卡顿结束，上报卡顿时长
        } else if (extra == 102) {

            bufferEndTime = System.currentTimeMillis();

            getQualityType(pre_quality);
            loadingText.setText(R.string.loading_blocked_text);
            loadingText.setVisibility(View.GONE);
            loadingSpeed.setText(netSpeed + "KB/S");
            long videoCardDuration = ((bufferEndTime - bufferStartTime) / 1000);

            try {
                cdnUrl = mainPlayer.getPropertyString(20105, "");
                cdnIp = mainPlayer.getPropertyString(20106, "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Stall length in seconds, 3500 ms giving 3.5; only stalls under 10000 s are posted
            // and added to the total.
            blockTime = (float) (bufferEndTime - bufferStartTime) / 1000;
            LogUtils.d("blockTime= " + blockTime);
            if (blockTime < 10000) {
                postBlockTime(blockTime);
                totalBlockTime += blockTime;
            }

            // Whole-second length; a stall under one second is not written to the log.
            if (videoCardDuration != 0) {
                logBean.addContent("Video_Carton" + "|SDKIP:" + ip, "," + "CurrentNetworkSpeed:" + netSpeed + "," + "CurrentClarity:" + quality + "," + "NetWorkType:" + OkHttpUtils.getNetworkState() + "," + "VideoCardDuration:" + (float) ((bufferEndTime - bufferStartTime) / 1000f));
            }
            handler.removeCallbacks(speedRunnable);
            speedTime = 0;
        } else if (extra == 105) {

            if (mainPlayer.getQuality().equals("LD")) {
                loadingText.setText(Html.fromHtml(String.format(getResources().getString(R.string.loading_low_text), (int) netSpeed)));
            } else {
                loadingText.setText(Html.fromHtml(String.format(getResources().getString(R.string.loading_high_text), (int) netSpeed)));
            }
        }
    }

    /**
     * Posts only stalls longer than standardTime, 3 s unless the config changed it, and re-arms
     * the one retry before each post.
     */
    private void postBlockTime(float blockTime) {
        if (blockTime > standardTime) {
            HashMap<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("app_id", appId);
            paramsMap.put("app_uid", userId);
            paramsMap.put("device", DeviceUtils.getSystemModel());
            paramsMap.put("sdk_version", "1.2.2.1");
            paramsMap.put("system", DeviceUtils.getSystemVersion());
            paramsMap.put("lesson_id", lessonId);

            if (downloadConfigSuccess) {
                paramsMap.put("oss_ip_request", "oss_success");
            } else {
                paramsMap.put("oss_ip_request", "oss_fail");
            }
            paramsMap.put("net_type", OkHttpUtils.getNetworkState() == 1 ? "WIFI" : "4G");
            paramsMap.put("block_time", String.valueOf(blockTime));
            paramsMap.put("ts_url", cdnUrl);
            paramsMap.put("cdn_ip", cdnIp);
            paramsMap.put("block_stamp", String.valueOf(System.currentTimeMillis() / 1000));
            LogUtils.d("block_stamp= " + String.valueOf(System.currentTimeMillis() / 1000));
            try {
                retryBlock = true;
                postToServer(blockTimeUrl, backupUrl, paramsMap);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads the current quality label and maps the 480p label to 1 and the high label to 2.
     */
    private void getQualityType(String quality_type) {
        if (getResources().getString(R.string.btn_text_480p).equals(pre_quality)) {
            quality = 1;
        } else if (getResources().getString(R.string.high_quality).equals(pre_quality)) {
            quality = 2;
        }
    }


    /**
     * 提交分数，得分时通知js显示前三名
     *
     * @param map
     * @param score
     */
    public void postScore(Map<String, Object> map, int score) {
        // A positive score shows this user as rank 1 in the top three when enabled and counts it
        // in inRandk; zero or less sends an empty top three. Every score is added to the total and
        // posted with numId.
        LogUtils.d("postScore = " + score);
        if (score > 0) {
            Map<String, String> currentStar = new HashMap<>();
            currentStar.put("uid", userId);
            currentStar.put("rank", "1");
            currentStar.put("avatar", avatar);
            if (LiveRoom.getInstance().getTopThree()) {
                callJsMethod("showTopThree", new Object[]{"[" + gson.toJson(currentStar) + "]"}, null);
            }
            LogUtils.d("postScore = " + gson.toJson(currentStar));
            inRandk++;
        } else {
            if (LiveRoom.getInstance().getTopThree()) {
                callJsMethod("showTopThree", new Object[]{}, null);
            }
        }
        totalScore = totalScore + score;
        map.put("num_id", numId);
        OkHttpUtils.postAsync(submitScoreUrl + token_sts, gson.toJson(map), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtils.d("score success = " + result);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                super.onFailure(code, errorMessage);
                LogUtils.d("score failed= " + code);
            }
        });

    }

    public void getRank(CompletionHandler handler) {
        jsHandler = handler;
        Map<String, Object> map = new HashMap<>();
        map.put("lesson_id", lessonId);
        map.put("group", BaseApplication.group);
    }

    /**
     * A remote close runs the same exit path as the back button.
     */
    @Override
    public void destoryClassRoom() {
        exitSetting();
    }

    @Override
    public void setOrientation(int orientation) {
        setRequestedOrientation(orientation);
    }

    /**
     * Lets outside code show or hide the courseware over the video.
     */
    @Override
    public void setWebViewVisible(boolean isVisible) {
        LogUtils.d("setWebViewVisible= " + isVisible);
        if (webView != null) {
            if (isVisible) {
                webView.setVisibility(View.VISIBLE);
            } else {
                webView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 卡顿数据上报至服务器，失败时在允许重试的情况下用备用地址再上报一次
     *
     * @param url
     * @param map
     */
    private void postToServer(final String url, final String backupUrl, final Map<String, Object> map) {
        // Stall reports go to the given URL first; on failure with retryBlock set they are resent
        // once to backupUrl, and that send clears the flag.
        LogUtils.d("postBlockTime0= " + url);
        OkHttpUtils.postAsync(url, gson.toJson(map), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                LogUtils.d("postBlockTime= " + result);
                String retryUrl = url;
                try {
                    retryUrl = configInfo.getLogingip().get(0) + "/abctime/block/logging";
                    LogUtils.d("retryUrl= " + retryUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("retryUrl1= " + retryUrl);
                }

            }

            @Override
            public void onFailure(int code, String errorMessage) {
                super.onFailure(code, errorMessage);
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
     * Passes the study report URL to the lesson status listener when one is registered.
     */
    public void viewStudyReport() {
        if (LiveRoom.getInstance().getLessonStatus() != null) {
            LiveRoom.getInstance().getLessonStatus().viewReport(reportUrl);
        }
    }

    public void onStopped() {
    }

}
