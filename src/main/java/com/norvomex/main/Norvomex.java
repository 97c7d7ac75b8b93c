/*
 * Hosts the cocos2d-x game surface as the app's main activity and bridges it to Java: native
 * methods push signals, scene changes and data into the engine, while public Java methods open
 * screens, dialogs, recordings and network calls when the engine asks. onCreate registers
 * receivers and posts delayed start-up requests on mainHandler, whose handleMessage drives
 * timeouts, the lesson heartbeat and process exit. Engine work goes through runOnGLThread or
 * execOnGLThread, and UI work through runOnUiThread or execOnUiThread. The static instance and
 * mContext, set in onCreate, let static helpers reach the live activity. Leaving the app records a
 * timestamp that onResume later compares to decide on a full restart.
 */
package com.norvomex.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.garrora.abctimesdk.impl.LiveRoom;
import com.norvomex.main.activity.TeacherActivity;
import com.norvomex.main.activity.bunch_planting.BunchPlantingActivity;
import com.norvomex.main.activity.bunch_planting.VideoPlayActivity;
import com.norvomex.main.activity.cardbag.ShoppingWebview;
import com.norvomex.main.activity.live.WebViewActivity;
import com.norvomex.main.activity.live.view.CommonDialog;
import com.norvomex.main.activity.login.LoginChooseActivity;
import com.norvomex.main.activity.login.view.RegisterDialog;
import com.norvomex.main.activity.path.PathActivity;
import com.norvomex.main.activity.preheat.WXDialog;
import com.norvomex.main.activity.rank.RankRootActivity;
import com.norvomex.main.activity.train.TrainActivity;
import com.norvomex.main.activity.user_center.UserCenterActivity;
import com.norvomex.main.consistent.AlarmPushUtil;
import com.norvomex.main.consistent.NotifyPushUtil;
import com.norvomex.main.consistent.service.KeepLiveService;
import com.norvomex.main.consistent.service.MyJobService;
import com.norvomex.main.consistent.service.OnLineService;
import com.norvomex.main.model.AudioPlayer;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.model.Service;
import com.norvomex.main.model.VersionData;
import com.norvomex.main.net.LogReport;
import com.norvomex.main.net.NetHandler;
import com.norvomex.main.net.NetPost;
import com.norvomex.main.util.AudioPlayerController;
import com.norvomex.main.util.BgsoundService;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.DownloadUtil;
import com.norvomex.main.util.ErrorLogSave;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.NetworkChangeReceiver;
import com.norvomex.main.util.OkhttpRequest;
import com.norvomex.main.util.OkhttpUtil;
import com.norvomex.main.util.PopwinUtil;
import com.norvomex.main.util.RequestUtil;
import com.norvomex.main.util.SharedPreferencesPkg;
import com.norvomex.main.util.SoundUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.util.UtilsRecord;
import com.norvomex.main.widgit.NetRequestState;
import com.norvomex.main.widgit.VersionInfoView;
import com.dorronex.xblsdkapp.PopularizeHActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Subscription;

public class Norvomex extends Cocos2dxActivity implements Handler.Callback {
    private static final String TAG = "Norvomex";

    static {
        // Loads the engine library once per class load; a missing library is only logged, so the
        // activity still starts and any later native call below throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("cocos2dcpp");
            LogUtil.d("*******", "找到了cocos2dcpp库文件＊＊＊");

        } catch (UnsatisfiedLinkError e) {
            LogUtil.e("＊＊＊找不到cocos2dcpp库文件＊＊＊", "＊＊＊找不到cocos2dcpp库文件＊＊＊");
        }
        // Heartbeat sending starts enabled; enterLesson sets it true again and handleMessage
        // checks it before each watchBeat.
        isupdateBeat = true;
    }

    public static boolean isupdateBeat;

    private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    private SharedPreferencesPkg mSharedPreferencesPkg;
    /**
     * Last created activity, set in onCreate and nulled by killProcessArbitrary; most static
     * helpers check it for null before use.
     */
    public static Norvomex instance;
    /**
     * Static context captured in onCreate and used by the static statistics methods and
     * startNorvomex; nothing here clears it, so it keeps the last created activity.
     */
    private static Context mContext;

    private WXDialog mWXDialog;

    /**
     * Static time of the last accepted train click, shared across activity instances for the
     * one-second debounce in startChangeTrain.
     */
    private static long trainClickTick = 0;
    /**
     * True for five seconds after the first back press; a second press inside that window exits
     * the app.
     */
    private boolean hasPressKeyBackOnece = false;

    private boolean isPlayFirstInstall = false;

    /**
     * When true, onPause pauses only the activity, and SoundEndRunnable or pauseCocosActivity
     * later pause the engine once and clear it; onResume always clears it.
     */
    private boolean onlyPauseActivity = false;

    private boolean isKeyBackPressed = false;
    private boolean isMenuinfoSetOnce = false;
    private MainReceiver mBroadcastReceiver;
    public Handler mainHandler;
    private AlarmManager killProcessAlarm;
    private PendingIntent killProcessPi;
    /**
     * Tracks whether a kill PendingIntent is prepared, so repeated screen-off or phone-state
     * events do not rebuild it; cleared by cancelKill, destroyResource and killProcessArbitrary.
     */
    private boolean hasSetKillProcessAlarm = false;
    /**
     * One-shot veto set through cancelKillProcess: the next setKillProcessAlarm call consumes it
     * and returns without doing anything else.
     */
    private static boolean killProcessCanceled = false;

    /**
     * Set by setAllReady when no user is logged in; after that, each onResume retries the visitor
     * login.
     */
    private boolean alreadyShowLoginGuide = false;

    /**
     * Set by setAllReady for a logged-in user so onResume can rerun the guide step.
     */
    private boolean alreadyShowLoginGuideStep = false;
    private NetRequestState loadingDialog;

    /**
     * Guards signal 1001 so transSignal delivers it to the engine at most once per login;
     * visitorLogin resets it after a successful relogin.
     */
    public boolean isCocosLoaded = false;

    /**
     * Built lazily by showSeriesDialog and keyed by "uid|channelId", so the series dialog shows
     * once per user and channel until resetAppBaseinfo clears it.
     */
    private Map<String, Boolean> dialogFlags = null;
    /**
     * Set only when the kill broadcast arrives, so killProcessArbitrary knows the exit came from
     * it.
     */
    private boolean killProcessByalarm = false;

    /**
     * True between onResume and onPause; killProcessArbitrary reads it to decide whether to
     * relaunch SplashActivity.
     */
    private boolean onForegroundState = false;

    private NetRequestState login_loading = null;
    private CommonDialog commonDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The static instance is published before super.onCreate so code run during engine
        // start-up, including onCreateView and static helpers, can already reach this activity.
        instance = this;
        // Application set-up runs before the Cocos2dxActivity set-up in super.onCreate.
        mBaseApplication.initApp();
        super.onCreate(savedInstanceState);
        mContext = this;
        AppConst.isXblRunning = true;

        // Stays false until the engine calls setAllReady; onResume starts background music only
        // after that.
        AppConst.isAppAllReady = false;
        killProcessAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);

        // Keeps the screen on while this activity's window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppConst.readScreenParams(this);

        // The handler must exist before regBroadCast, because MainReceiver posts messages to it,
        // and before the delayed start-up runnables below are posted.
        mainHandler = new Handler(this);
        AppConst.initialize(this);

        regBroadCast();

        // Staggered start-up work on the main thread: base info after 0.5 s, push set-up after 4
        // s, version check after 5 s and baby-info upload after 10 s.
        mainHandler.postDelayed(new SendStartRequest(), 500);
        mainHandler.postDelayed(new PushRequest(), 4000);
        mainHandler.postDelayed(new CheckVersion(), 5000);
        // A fresh empty file-count map is installed on every create.
        ContentVo.fileNumMap = new HashMap<>();
        mainHandler.postDelayed(new ScanAndUpload(), 10000);

        // StatService gets a 30-second session timeout, a 2-second log sender delay and the
        // APP_START send strategy.
        StatService.setSessionTimeOut(30);
        StatService.setLogSenderDelayed(2);
        StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);
        mBaseApplication.readBabyInfoLocal();
        SplashActivity.exit();

        NotifyPushUtil.reportNotifyShowTj(this);
        NotifyPushUtil.reportNotifyClickTj(this);
        LogReport.statApp(true);
        LogReport.statLastApp();
        // Channel line files are fetched last, after all local set-up.
        getChannelInfo();
    }

    /**
     * Makes sure the basechannel and baserwchannel folders exist, then posts to user/getcourseurl
     * with uid fixed to 14. For each returned channel it downloads url to basechannel/<id>.txt and
     * taskurl to baserwchannel/<id>.txt when the server version is newer than the stored one or
     * the file is missing, and it downloads taskuniturl on every call. Download failures are only
     * logged; a non-zero rc shows a toast and is saved to the error log.
     */
    private void getChannelInfo() {

        File dir = new File(AppConst.SD + "/basechannel");
        if (!dir.exists()) {
            dir.mkdirs();
        }
       File file= new File(AppConst.SD + "/baserwchannel");
        if (!file.exists()) {
            file.mkdirs();
        }

        Map<String, String> params = new HashMap<String, String>();
        Utils.getBaseParms(params, this);

        params.put("uid", "14");
        OkhttpRequest.getInstance().post("user/getcourseurl", params, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onFailure(String message) {
                ErrorLogSave.logSave("getcourseurl " + message);
            }

            @Override
            public void onSuccess(String message) {
                try {
                    JSONObject response = new JSONObject(message);
                    int rc = response.optInt("rc");
                    // rc 0 means success; any other value is reported by toast and written to the
                    // error log.
                    if (rc == 0) {
                        // A missing result object throws NullPointerException here, which the
                        // catch below prints and otherwise ignores.
                        JSONArray array = response.optJSONObject("result").optJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            final long webTime = array.optJSONObject(i).optLong("version");
                            final int channelId = array.optJSONObject(i).optInt("channelid");
                            long localTime = SharedPreferencesPkg.getInstance(instance, "BASE_CHANNEL").getLong("basechannel_" + channelId);
                            // Download when the server copy is newer than the stored version or
                            // when the file is gone, so a deleted file is restored even when the
                            // versions match.
                            if (webTime > localTime || !Utils.isFileExist(AppConst.SD + "/basechannel/" + channelId + ".txt")) {
                                DownloadUtil.get().download2(array.optJSONObject(i).optString("url"), AppConst.SD + "/basechannel/" + channelId + ".txt", new DownloadUtil.OnDownloadListener() {
                                    @Override
                                    public void onDownloadSuccess() {
                                        // Stores the server version capped at the current time in
                                        // seconds: webTime 2000 with now 1500 stores 1500, so the
                                        // next start still sees 2000 > 1500 and downloads again
                                        // until the clock passes the version.
                                        if (webTime > System.currentTimeMillis() / 1000) {
                                            SharedPreferencesPkg.getInstance(instance, "BASE_CHANNEL").putLong("basechannel_" + channelId, System.currentTimeMillis() / 1000);
                                        } else {
                                            SharedPreferencesPkg.getInstance(instance, "BASE_CHANNEL").putLong("basechannel_" + channelId, webTime);
                                        }
                                    }

                                    @Override
                                    public void onDownloading(int progress) {

                                    }

                                    @Override
                                    public void onDownloadFailed() {
                                        LogUtil.d("test", "下载线路文件失败");
                                    }
                                });
                            }
                            // Task files keep their own baserwchannel_ version key, so each of the
                            // two files per channel is refreshed on its own.
                            long localTime2 = SharedPreferencesPkg.getInstance(instance, "BASE_CHANNEL").getLong("baserwchannel_" + channelId);
                            if (webTime > localTime2||!Utils.isFileExist(AppConst.SD + "/baserwchannel/" + channelId + ".txt")) {
                                DownloadUtil.get().download2(array.optJSONObject(i).optString("taskurl"), AppConst.SD + "/baserwchannel/" + channelId + ".txt", new DownloadUtil.OnDownloadListener() {
                                    @Override
                                    public void onDownloadSuccess() {
                                        if (webTime > System.currentTimeMillis() / 1000) {
                                            SharedPreferencesPkg.getInstance(instance, "BASE_CHANNEL").putLong("baserwchannel_" + channelId, System.currentTimeMillis() / 1000);
                                        } else {
                                            SharedPreferencesPkg.getInstance(instance, "BASE_CHANNEL").putLong("baserwchannel_" + channelId, webTime);
                                        }
                                    }

                                    @Override
                                    public void onDownloading(int progress) {

                                    }

                                    @Override
                                    public void onDownloadFailed() {
                                        LogUtil.d("test", "下载线路文件失败");
                                    }
                                });
                            }

                        }

                        // Fetched on every call with no listener, whatever the versions are.
                        DownloadUtil.get().download2(response.optJSONObject("result").optString("taskuniturl"), AppConst.SD + "/baserwchannel/taskuniturl.txt", null);
                    } else {
                       ToastUtils.show("20002服务器错误");
                        ErrorLogSave.logSave("getcourseurl onSuccess " + message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logs in as a visitor: shows a reusable loading dialog, posts to session/login/visitor and,
     * on rc 0 with a uinfo object, replaces the stored user data and calls Service.loginSuccess. A
     * network failure shows one CommonDialog whose only button ends the process through
     * killProcessArbitrary; a non-zero rc or bad JSON only toasts and logs. setAllReady and
     * onResume call it while no user is logged in.
     */
    public void visitorLogin() {
        if (login_loading == null) {
            login_loading = new NetRequestState(this);
        }
        if (!login_loading.isShowing()) {
            login_loading.show();
        }
        Map<String, String> params = new HashMap<String, String>();
        Utils.getBaseParms(params, mContext);
        OkhttpRequest.getInstance().post("session/login/visitor", params, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onFailure(String message) {
                ErrorLogSave.logSave("visitorLogin " + message);
                if (login_loading != null && login_loading.isShowing()) {
                    login_loading.dismiss();
                }
                // The dialog is built once and reused, so repeated failures show the same
                // instance.
                if (commonDialog == null) {
                    commonDialog = new CommonDialog(mContext);
                    commonDialog.setMessage("网络异常，请检查网络后重试；或微信联系客服helpdesk0001");
                    commonDialog.setButtonText("关闭");
                    commonDialog.closeRightTopButton();
                    commonDialog.setOnClickButtonCallBack(new CommonDialog.OnClickButtonCallBack() {
                        @Override
                        public void onClick() {
                            killProcessArbitrary();
                        }
                    });
                }
                commonDialog.show();
            }

            @Override
            public void onSuccess(String message) {
                try {
                    if (login_loading != null && login_loading.isShowing()) {
                        login_loading.dismiss();
                    }
                    JSONObject response = new JSONObject(message);
                    // Server time is recorded before the rc check, so it updates even when the
                    // login is refused.
                    AppConst.lastServerTick = response.optLong("tm");
                    int rc = response.optInt("rc");
                    if (rc == 0) {
                        JSONObject data = response.optJSONObject("uinfo");
                        if (data != null) {
                            // Clearing the flag lets the next transSignal(1001) reach the engine
                            // again for the new user.
                            isCocosLoaded = false;
                            Service.cleanUserInfo();
                            Service.parseAccountJson(data, true, 1);
                            Service.isfirst = data.optInt("isFirst");
                            Service.loginSuccess();
                            LogReport.statApp(true);
                        }
                    } else {
                        ToastUtils.show(mContext, "服务器错误，请联系客服人员");
                        ErrorLogSave.logSave("visitorLogin rc!=0" + message);
                    }
                } catch (Exception e) {
                    ErrorLogSave.logSave("visitorLogin ", e);
                    ToastUtils.show(mContext, "请检查您的网络后重新进入试试吧");
                    e.printStackTrace();
                }
            }
        });
    }

     /**
      * Starts OnLineService and KeepLiveService, and MyJobService only on API 21 or later.
      */
     public void startServices() {
    	Intent intentService = new Intent(this, OnLineService.class);
		this.startService(intentService);
    	
		Intent intent = new Intent(this, KeepLiveService.class);
        this.startService(intent); 
        Log.i("91ysdk","version"+Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= 21) {
            startService(new Intent(this, MyJobService.class));
        }
	
    };
    
    /**
     * Runs 0.5 s after create and asks the application for base info only when a user is already
     * logged in.
     */
    private class SendStartRequest implements Runnable {

        @Override
        public void run() {
            if (Service.login) {
                mBaseApplication.obtainAppBaseinfo();
            }
        }
    }

    /**
     * Static so sendPushRequest can post it without an activity reference; it reads the static
     * instance instead and does nothing while Service.uid is 0.
     */
    private static class PushRequest implements Runnable {

        @Override
        public void run() {
            if (Service.uid == 0) {
                return;
            }
            AlarmPushUtil.getInstance().tryStartPushMsgAlarm(instance);
            NotifyPushUtil.sendLocpushRequest(instance);
        }
    }

    /**
     * Starts the push alarm and fills the application's file-count map in that order.
     */
    private class FillFileGoodMapAndStartAlarm implements Runnable {

        @Override
        public void run() {
            AlarmPushUtil.getInstance().tryStartPushMsgAlarm(Norvomex.this);
            mBaseApplication.fillFileNumMap();
        }
    }

    /**
     * Runs 10 s after create: sends baby info to the server and uploads the avatar only when Utils
     * reports it needs uploading.
     */
    private class ScanAndUpload implements Runnable {

        @Override
        public void run() {
            RequestUtil.saveBabyInfo2Server(Norvomex.this, false);
            if (Utils.needUploadBabyhead()) {
                mBaseApplication.saveBabyHead(false);
            }
        }
    }

    /**
     * Schedules another push set-up after delay milliseconds; skipped when there is no activity or
     * handler.
     */
    public static void sendPushRequest(int delay) {
        if (instance != null && instance.mainHandler != null) {
            instance.mainHandler.postDelayed(new PushRequest(), delay);
        }
    }


    protected void onRestart() {
        super.onRestart();
    }


    /**
     * Reapplies immersive mode each time the window regains focus, only when Service.factory is
     * empty and on API 19 or later.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && TextUtils.isEmpty(Service.factory) && Build.VERSION.SDK_INT > 18) {
            hideSystemUI();
        }
    }

    private NetworkChangeReceiver mNetReceiver;

    /**
     * Registers a connectivity receiver whose listener only logs the network type; destroyResource
     * unregisters it when it was registered.
     */
    private void registerNetworkReceiver() {
        mNetReceiver = new NetworkChangeReceiver();
        mNetReceiver.setListener(new NetworkChangeReceiver.OnNetworkChangeListener() {
            @Override
            public void onWifi() {
                LogUtil.d(TAG, "##########network onWifi");
            }

            @Override
            public void onNoConnection() {
                LogUtil.d(TAG, "##########network onNoConnection");
            }

            @Override
            public void onMobile() {
                LogUtil.d(TAG, "##########network onMobile");
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetReceiver, filter);
    }

    /**
     * Engine surface created in onCreateView; it is null before that, and runOnGLThread drops work
     * while it is null.
     */
    public Cocos2dxGLSurfaceView glSurfaceView;

    /**
     * Hides status and navigation bars with sticky immersive flags, keeping the layout stable so
     * content does not move when bars reappear on a swipe.
     */
    @SuppressLint("NewApi")
    private void hideSystemUI() {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        glSurfaceView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Called by the Cocos2dx base activity to build the GL view, which also stores it in
     * glSurfaceView for the GL-thread helpers.
     */
    public Cocos2dxGLSurfaceView onCreateView() {
        glSurfaceView = new Cocos2dxGLSurfaceView(this);
        if (TextUtils.isEmpty(Service.factory)) {
            if (Build.VERSION.SDK_INT > 18) {
                hideSystemUI();
            }
        }
        // Requests RGB 5-6-5 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    /**
     * Cancels the prepared kill intent with the AlarmManager and clears the flag; without one it
     * does nothing.
     */
    public void cancelKill() {
        if (hasSetKillProcessAlarm) {
            LogUtil.i("XBLTV_MAINUI", "cancel  killProcessAlarm--->1");
            killProcessAlarm.cancel(killProcessPi);
            hasSetKillProcessAlarm = false;
        }
    }

    /**
     * Coming back to the screen cancels any prepared kill intent.
     */
    @Override
    protected void onStart() {
        super.onStart();
        cancelKill();
    }

    /**
     * Runs on the GL thread after a sound ends: tells SoundUtil the tag finished, then performs
     * the deferred engine pause when onlyPauseActivity was set.
     */
    private class SoundEndRunnable implements Runnable {
        private String myTag;

        public SoundEndRunnable(String _tag) {
            super();
            myTag = _tag;
        }

        @Override
        public void run() {
            SoundUtil.getInstance().playSoundFinish(myTag);
            if (onlyPauseActivity) {
                onlyPauseActivity = false;
                pauseCocos2dx();
            }
        }
    }


    /**
     * Entry point for sound completion; the work itself is moved to the GL thread.
     */
    public void callBackSound(String _tag) {
        this.runOnGLThread(new SoundEndRunnable(_tag));
    }


    public void addSubscription(Subscription s) {
        Log.d(TAG, "add subscription");
    }

    /**
     * Native engine bridges; each call needs the cocos2dcpp library loaded by the static block,
     * otherwise it throws UnsatisfiedLinkError, and the wrappers in this class call them on the GL
     * thread.
     */
    public static native void replaceScenes(int _funTag, String _funIDStr);

    public static native void acceptedVoice(int _voiceID);

    public static native boolean checkGetVip();

    public static native void transSignalToCocos(int _signal);

    public static native void transSignalToCocos(int _signal, String message);

    public static native String transValueToCocos(int _signal, String message);

    private static native void updateMsgNum();

    public static native void updateActivityMsgNum();

    private static native void closeErjiMenu();

    public static native void setEnBtnOn(int _enBtnOn);

    public static native boolean isEnBtnOn();

    public static native void enBtnTouchStat();

    public static native boolean isLiveNow();

    private static native void setFirstInstall(boolean _is);

    public static native void getUserInfoEnd();

    public static native void setLoadProgress(int _progress);

    public static native void setLineCourseInfo(String _jstr);

    public static native void setKeyValue(String _key, String _value);

    public static native void setKeyValueInt(String _key, int _value);

    public static native void closeUserRegistered();

    private native void playSoundFinish2(String _tag);

    public static native void startAllAnimation();

    public static native void stopAllAnimation();

    public static native void trainingPayMsg(int trainingid, String token, int type);

    public static native String getAccount();

    public static native String getPayKey();

    public static native String getMd5Pre();

    public static native void downloadMenuListEnd();

    public static native void playXianzhi();

    public static native void vipBuyOpenStat();

    public static native void setUrlCallBack(String url, String j_data);

    public static native void storyVipOpen(String j_data);

    public static native int getBeamNumber(int id);

    public static native void setBeamNumber(int curr_num);

    public static native void setNewMenuInfoAll(String j_data);

    public static native void setVipResLeftTimeSecond(int second);

    public static native void setNewUserBuyListInfo(String j_data);

    public static native void setVisiblesettingItemMenu();

    public static native void coverThemePatchEnd(String _r);

    public static native void setStartConfig(String j_data);

    public static native void setRecommendInfo(String j_data);

    public static native void resetXbltoMainView(int callType);

    public static native void setDelayComplete();

    public void setCurrentLineId(int lineId) {
        Service.lineId = lineId;
    }

    /**
     * Closes the secondary engine menu after 100 ms: the delay runs on the main handler, then the
     * call hops to the GL thread, where the engine's native calls are made; it does nothing before
     * onCreate has built the handler.
     */
    public void closeErjiMenuOnGl() {
        if (mainHandler == null) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        closeErjiMenu();
                    }
                });
            }
        }, 100);
    }

    /**
     * needToastFlag decides whether stopLive warns and reports a failed watch; firstTime is 1 only
     * for the first heartbeat of a lesson.
     */
    private boolean needToastFlag = true;
    private int firstTime = 1;

    /**
     * Local receiver for live-class results, registered in regBroadCast; it answers token results
     * and two failure events.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("XBLTV_BASE", "action : " + action);
            if (action.equals("RECEIVE_LEAP_TOKEN")) {
                // A missing RESULT extra defaults to 2 and is handled like a failure: the
                // class-entry dialog is closed.
                int status = intent.getIntExtra("RESULT", 2);
                if (status == 1) {
                    // Lesson type 0 requests a normal watch, any other type a review watch.
                    if (Service.lessontype == 0) {
                        RequestUtil.watch(Norvomex.this);
                    } else {
                        RequestUtil.watchreview(Norvomex.this);
                    }
                } else if (status == 2 || status == 3) {
                    dismissEnterclassAnimation(0);
                }
            } else if (action.equals("RECEIVE_WATCH_FULLFAIL")) {
                // Clearing the flag first makes stopLive close the dialog without its own toast or
                // report.
                needToastFlag = false;
                stopLive();
            } else if (action.equals("RECEIVE_LEAP_ENVSET_ERROR")) {
                needToastFlag = false;
                stopLive();
            }
        }
    };

    /**
     * Marks a main-scene item as clicked at once, then on the UI thread clears the mark and stops
     * when CheckNet returns 0; otherwise it selects the channel, reloads its course date,
     * refreshes the customer URL and logs the click.
     */
    public void startChannel(final int channelId) {
        AppConst.mainsceneItemClicked = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppConst.readScreenParams(Norvomex.this);
                if (CheckNet.checkNet(AppConst.getActivity()) == 0) {
                    AppConst.mainsceneItemClicked = false;
                    return;
                }
                AppConst.isTransferScene = false;
                mBaseApplication.setChannelId(channelId);
                mBaseApplication.readCourseObtainedDate();
                RequestUtil.refreshCustomerUrl(Norvomex.this);
                LogReport.post("2", "click_channel_" + channelId, 0L);
            }
        });
    }

    /**
     * Visitors (loginType 1) go to the login choice screen; other users have coins and experience
     * refreshed and open the user centre.
     */
    public void startSetting() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppConst.readScreenParams(Norvomex.this);
                LogReport.post("2", "main_usercenter_click", 0L);
                if (Service.loginType == 1) {
                    startActivity(new Intent(Norvomex.this, LoginChooseActivity.class));
                } else {
                    RequestUtil.refreshUserCoinExp(Norvomex.this);
                    startActivity(new Intent(Norvomex.this, UserCenterActivity.class));
                }
            }
        });
    }

    /**
     * Ignores calls within one second of the last accepted one: clicks at 10 000 ms and 10 600 ms
     * open the train screen once, and a third at 11 100 ms opens it again.
     */
    public void startChangeTrain() {
        long currentTick = System.currentTimeMillis();
        if ((currentTick - trainClickTick) < 1000) {
            return;
        }
        trainClickTick = currentTick;
        Norvomex.execOnUiThread(new Runnable() {

            @Override
            public void run() {
                AppConst.readScreenParams(Norvomex.this);
                startActivity(new Intent(Norvomex.this, TrainActivity.class));
                StatService.onEvent(Norvomex.this, "main_train_click", "click", 1);
            }
        });

    }

    /**
     * Opens the rank screen with tag 0, the review flag, and gointoType passed as goodId;
     * titleName is not put in the intent.
     */
    public void startRankList(final String titleName, final int isReview, final int gointoType) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogReport.post("2", "startRankList", 0L);
                startActivity(new Intent(Norvomex.instance, RankRootActivity.class).putExtra("tag", 0)
                        .putExtra("isReview", isReview).putExtra("goodId", gointoType));
            }
        });
    }

    /**
     * Stores the current time under a key per user and channel, such as rankTime_new_42_3 for uid
     * 42 and channel 3; the preferences wrapper is created on first use.
     */
    public void setRankState() {
        Norvomex.execOnUiThread(new Runnable() {

            @Override
            public void run() {
                LogUtil.e("tag21", "setRankState");
                if (mSharedPreferencesPkg == null) {
                    mSharedPreferencesPkg = new SharedPreferencesPkg(mContext, "user_center");
                }
                mSharedPreferencesPkg.putLong("rankTime_new_" + Service.uid + "_" + Service.channelId,
                        System.currentTimeMillis());
            }
        });
    }

    /**
     * Opens PathActivity in mode 1, passing the course details and watch info strings through
     * unchanged.
     */
    public void startHistory(final String courseDet, final String hasWatchInfo) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent markHistory = new Intent(instance, PathActivity.class);
                LogUtil.e("tag21", "courseDet = " + courseDet);
                LogUtil.e("tag21", "hasWatchInfo = " + hasWatchInfo);
                markHistory.putExtra("tag", 1);
                markHistory.putExtra("hasWatchInfo", hasWatchInfo);
                markHistory.putExtra("courseDet", courseDet);
                startActivity(markHistory);
            }
        });
    }

    /**
     * Logs the click and opens TeacherActivity for the given channel.
     */
    public void startTeacher(final int mChannelId) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogReport.post("2", "click_teacher", 0L);
                Intent markTeacher = new Intent(instance, TeacherActivity.class);
                markTeacher.putExtra("channelId", mChannelId);
                startActivity(markTeacher);
            }
        });
    }

    /**
     * Opens the shopping web view and counts the entry with StatService.
     */
    public void startCardPackage() {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppConst.readScreenParams(Norvomex.this);

                LogUtil.d("test", "Service.isfirst=" + Service.isfirst);

                startActivity(new Intent(Norvomex.instance, ShoppingWebview.class));
                StatService.onEvent(Norvomex.this, "shopping_entry", "click", 1);
            }
        });
    }

    /**
     * Title id 1001 opens the shopping web view in mode 3 with webUrl, and 1002 opens
     * PopularizeHActivity with the user id and download path; any other id does nothing.
     */
    public void startToWeb(final int titleId, final String webUrl) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (titleId == 1001) {
                    ShoppingWebview.startActivity(mContext, 3, webUrl);
                } else if (titleId == 1002) {
                    PopularizeHActivity.start(Norvomex.this, Service.uid, AppConst.SD_DOWNLOAD_PATH);
                }
            }
        });
    }

    /**
     * Builds the class ranking page URL from the training and class ids, on the test host when
     * LogUtil.DEBUG is set, and opens it in WebViewActivity.
     */
    public void startToAwardWeb(final int trainingid, final int classid) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.e("tag21", "startToAwardWeb");
                String url = "http://" + (LogUtil.DEBUG ? "test" : "") + "wxlive.example/app/training/classranking?trainingid=" + trainingid + "&classid=" + classid;
                WebViewActivity.startActivity(instance, url, 0);
            }
        });
    }

    /**
     * Same as startToAwardWeb, but for the per-user ranking page.
     */
    public void startToRankWeb(final int trainingid, final int classid) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.e("tag21", "startToRankWeb");
                String url = "http://" + (LogUtil.DEBUG ? "test" : "") + "wxlive.example/app/training/userranking?trainingid=" + trainingid + "&classid=" + classid;
                WebViewActivity.startActivity(instance, url, 0);
            }
        });
    }

    /**
     * Shows a QR code dialog from a local image file; when the file is missing it only toasts. One
     * dialog instance is reused, with its image and callbacks replaced on each call.
     */
    public void showAddWXAlert(final String imgurl, final String wxNum) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                File file = new File(imgurl);
                if (!file.exists()) {
                    ToastUtils.show("二维码文件不存在");
                    return;
                }
                // Decoded once here and shared by the dialog and the save callback.
                final Bitmap bitmap = BitmapFactory.decodeFile(imgurl);
                if (mWXDialog == null) {
                    mWXDialog = new WXDialog(mContext);
                }
                mWXDialog.setImg(bitmap);
                mWXDialog.setOnClickButtonCallBack(new WXDialog.OnClickListener() {
                        @Override
                        public void onQrcodeClick() {
                            // Saving writes a file, so it runs off the UI thread; saveBmp2Gallery
                            // posts its own toast back to the UI thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    saveBmp2Gallery(bitmap, imgurl);
                                }
                            }).start();
                        }

                        @Override
                        public void onBtnClick() {
                            copyToClipboard(wxNum);
                        }
                    });
                mWXDialog.show();

            }
        });
    }

    /**
     * Puts non-empty text on the clipboard as plain text and toasts; empty or null text only
     * toasts and logs.
     */
    public void copyToClipboard(String text) {
        if (!TextUtils.isEmpty(text)) {
            LogUtil.e("tag21", "复制的微信号 = " + text);
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("text", text);
            cm.setPrimaryClip(mClipData);
            ToastUtils.show("复制微信号成功");
        } else {
            ToastUtils.show("微信号为空");
            LogUtil.e("tag21", "微信号为空");
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into the public DCIM folder, named IMG_ plus a
     * yyyyMMdd_HHmmss stamp, then asks the media scanner to index it and toasts on the UI thread.
     * Any exception while writing returns before the scan and the toast; the stream is closed in
     * both cases.
     */
    public void saveBmp2Gallery(Bitmap bmp, String imgPath) {
        // 生成路径
        File appDir = null;
        String path = null;
        FileOutputStream outputStream = null;
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINESE).format(new Date());
            appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()
                    + File.separator + "IMG_" + timeStamp + ".jpg");
            path = appDir.toString();
            outputStream = new FileOutputStream(path);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        } catch (Exception e) {
            e.getStackTrace();
            return;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(appDir);
        intent.setData(uri);
        mContext.sendBroadcast(intent); //直接发送更新广播

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show("图片保存成功");
            }
        });

    }

    /**
     * Stores the task ids and the pre- and post-lesson video URLs from lessonJson in Service, then
     * plays the intro video first when prevideo is set, handing the lesson on, or starts the live
     * lesson directly. When lessonJson lacks result.course, the exception is printed and nothing
     * starts.
     */
    public void startIntoStudy(final int tasktemplateid, final int taskid, final int ranking, final int courseId, final int lessonId, final int lessontype, final String lessonJson) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(lessonJson);
                    Service.tasktemplateid = tasktemplateid;
                    Service.taskid = taskid;
                    Service.ranking = ranking;
                    Service.startVideo = json.optJSONObject("result").optJSONObject("course").optString("prevideo");
                    Service.endVideo = json.optJSONObject("result").optJSONObject("course").optString("lastvideo");

                    if (!Utils.isEmpty(Service.startVideo)) {

                        Intent playVideo = new Intent(mContext, VideoPlayActivity.class);
                        playVideo.putExtra("type", 1);
                        playVideo.putExtra("courseId", courseId);
                        playVideo.putExtra("lessonId", lessonId);
                        playVideo.putExtra("lessontype", lessontype);
                        playVideo.putExtra("lessonJson", lessonJson);
                        startActivity(playVideo);
                    } else {
                        JavaUtil.getInstance2().startLiveByLessonId(courseId, lessonId, lessontype, lessonJson);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private RegisterDialog registerDialog = null;

    private String ID = null;

    /**
     * Returns 1 and queues the register dialog on the UI thread when the user is a visitor
     * (loginType 1), otherwise returns 0 at once; the dialog is created once and reused.
     */
    public int showRegisterDialog() {
        if (Service.loginType == 1) {
            Norvomex.execOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppConst.readScreenParams(Norvomex.this);
                    if (registerDialog == null) {
                        registerDialog = new RegisterDialog(mContext);
                    }
                    registerDialog.show();

                }
            });
            return 1;
        } else {

            return 0;
        }
    }

    /**
     * Parses courseIcon as a course response: with rc 0 and a non-empty result.course.event_url it
     * opens BunchPlantingActivity with the URL and task fields. An empty URL or non-zero rc toasts
     * and sends signal 1000 to the engine; a parse error sends 1000 without a toast.
     */
    public void startBunchPlanting(final int tasktemplateid, final int taskid, final int ranking, final int courseId, final int lessionId, final int isNew, final String courseIcon) {
        Norvomex.execOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    Log.d("test", courseIcon);
                    JSONObject json = new JSONObject(courseIcon);
                    if (json.optInt("rc") == 0) {
                        String video_url = json.optJSONObject("result").optJSONObject("course").optString("event_url");
                        if (TextUtils.isEmpty(video_url)) {
                            ToastUtils.show(mContext, "地址数据出错啦，请稍后再试");
                            transSignal(1000);
                            return;
                        }

                        Intent playVideo = new Intent(mContext, BunchPlantingActivity.class);
                        playVideo.putExtra("courseId", courseId);
                        playVideo.putExtra("video_url", video_url);
                        playVideo.putExtra("isNew", isNew);
                        playVideo.putExtra("lessionId", lessionId);
                        playVideo.putExtra("tasktemplateid", tasktemplateid);
                        playVideo.putExtra("taskid", taskid);
                        playVideo.putExtra("ranking", ranking);
                        startActivity(playVideo);
                    } else {
                        ToastUtils.show(mContext, "数据出错啦，请稍后再试");
                        transSignal(1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    transSignal(1000);
                }
            }
        });
    }

    /**
     * For request code 1, stops at the first denied permission after calling
     * shouldShowRequestPermissionRationale; all-granted results and other codes do nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != 0) {
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                    return;
                }
            }
        }
    }

    /**
     * Restores the activity: it may restart the whole app when the user was away too long, then
     * hides navigation, closes the class-entry dialog, restarts background music once the engine
     * is ready and resumes the login flow.
     */
    @Override
    protected void onResume() {
        // Reset on every resume, so a deferred engine pause never outlives the pause that
        // requested it.
        onlyPauseActivity = false;
        onForegroundState = true;
        super.onResume();
        try {
            Long time = SharedPreferencesPkg.getInstance(this, "user_center").getLong("kjtime");
            // kjtime is written by setKillProcessAlarm when the user leaves; after more than 180
            // 000 ms the launcher intent is restarted and this process ends. Left at 100 000 ms
            // and resumed at 290 000 ms gives 190 000 > 180 000, so it restarts; 0 means no
            // departure was recorded.
            if (time != 0 && (System.currentTimeMillis() - time) > 1000 * 60 * 3) {
                Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Clears the departure time so a later resume without a new departure never triggers the
        // restart.
        SharedPreferencesPkg.getInstance(this, "user_center").putLong("kjtime", 0);

        hideNavigation();
        dismissEnterclassAnimation(0);
        if (AppConst.isAppAllReady) {
            BgsoundService.start(this);

        }
        // Before setAllReady has run, nothing more happens; afterwards a user still not logged in
        // retries the visitor login, and a logged-in user of login type 2 reruns selectGuideStep,
        // which only acts when passed true.
        if (!Service.login) {
            if (!alreadyShowLoginGuide) {
                return;
            } else {
                visitorLogin();
            }
        } else {
            if (!alreadyShowLoginGuideStep) {
                return;
            }
            if (Service.loginType == 2) {
                selectGuideStep(false);
            }
        }
    }

    /**
     * Pauses the activity alone or the whole engine depending on onlyPauseActivity and stops
     * background music. For two specific Service.factory values, it also ends the process when the
     * top activity's class is outside this package and outside one other fixed package.
     */
    @Override
    protected void onPause() {
        onForegroundState = false;
        if (onlyPauseActivity) {
            super.onPauseOnlyActivity();
        } else {
            super.onPause();
        }
        BgsoundService.stop(this);
        if ((Service.factory.equals("dushulang") || Service.factory.equals("xiaotiancai")) && !isRunningForeground()
                && getTopActivityName(this).indexOf("com.xtc.health") == -1) {
            Log.d("aaaaaaaaaaaaa", "1");
            killProcessArbitrary();
        }
    }

    /**
     * Starts a lesson: sends the class split request and the first heartbeat with firstTime 1,
     * schedules message 1002 after 5 s for the repeating beats and closes the entry dialog after 3
     * s.
     */
    public void enterLesson() {
        LogUtil.d("XBLTV_LIVE", "enterLesson--->");
        Utils.setThisWeek(this);
        firstTime = 1;
        RequestUtil.getCourseDivideClasses(this, Service.channelId, Service.lessonId, Service.lineId);
        RequestUtil.watchBeat(this, firstTime);
        firstTime = 0;
        isupdateBeat = true;
        mainHandler.sendEmptyMessageDelayed(1002, 5000);
        dismissEnterclassAnimation(3000);
    }

    /**
     * Stops the heartbeat loop, marks the watch as successful and reports the session.
     */
    public void leaveLesson() {
        LogUtil.d("XBLTV_LIVE", "leaveLesson--->");
        mainHandler.removeMessages(1002);
        AppConst.isWatchSuccess = true;
        checkLiveStatus();
    }

    /**
     * Reports the session with status 1, or 3 when the current time in milliseconds is still
     * before Service.currentCourseEndtime, then tells the server the watch ended; the end time
     * passed to LogReport is in seconds.
     */
    private void checkLiveStatus() {
        // 1: finished, 3: left before the course end time
        int status = 1;

        try {
            long now = System.currentTimeMillis();
            if (now < Service.currentCourseEndtime)
                status = 3;
        } catch (Exception e) {
        }

        LogReport.statLive(Service.channelId, Service.lessonId, status, Service.startLiveTime, System.currentTimeMillis() / 1000);

        OkhttpUtil.quitWatch(this);
    }

    /**
     * Closes the entry dialog; only while needToastFlag is still set does it toast, mark the watch
     * failed and report. Calls are serialised on the class lock.
     */
    private void stopLive() {
        synchronized (Norvomex.class) {
            dismissEnterclassAnimation(0);
            if (needToastFlag) {
                Toast.makeText(this, "网络不给力啊，请稍后再试~", Toast.LENGTH_LONG).show();
                AppConst.isWatchSuccess = false;
                checkLiveStatus();
            }
        }
    }

    private NetRequestState enterClassDialog;

    /**
     * Shows the class-entry dialog and arms a 10 s timeout (message 1001) that destroys the
     * classroom and calls stopLive; dismissing the dialog removes the timeout. needToastFlag is
     * reset so a later failure warns again.
     */
    public void showEnterclassAnimation() {

        needToastFlag = true;
        if (enterClassDialog == null) {
            enterClassDialog = new NetRequestState(this);
            enterClassDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mainHandler.removeMessages(1001);
                }
            });
        }
        if (!enterClassDialog.isShowing()) {
            enterClassDialog.show();
        }

        if (mainHandler == null) {
            mainHandler = new Handler(this);
        }
        mainHandler.sendEmptyMessageDelayed(1001, 10000);
    }

    /**
     * Cancels the entry timeout, then closes the dialog now or after _delay ms. When the dialog
     * exists on API 17 or later, a destroyed or finishing activity skips the dismiss so a dead
     * window is not touched.
     */
    public void dismissEnterclassAnimation(int _delay) {
        mainHandler.removeMessages(1001);
        if (_delay <= 0) {
            if (Build.VERSION.SDK_INT >= 17 && enterClassDialog != null) {
                if (this.isDestroyed() || this.isFinishing()) {
                    return;
                }
            }

            if (enterClassDialog != null && enterClassDialog.isShowing()) {
                mainHandler.removeMessages(1001);
                enterClassDialog.dismiss();
            }
        } else {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= 17 && enterClassDialog != null) {
                        if (Norvomex.this.isDestroyed() || Norvomex.this.isFinishing()) {
                            return;
                        }
                    }
                    if (enterClassDialog != null && enterClassDialog.isShowing()) {
                        mainHandler.removeMessages(1001);
                        enterClassDialog.dismiss();
                    }
                }
            }, _delay);
        }
    }

    /**
     * 在gl线程里执行 run
     *
     * @return true if 成功
     */
    static public boolean execOnGLThread(Runnable _run) {
        // False when there is no activity or onCreateView has not built the surface; true only
        // means the runnable was queued.
        if (Norvomex.instance == null) {
            return false;
        }
        if (Norvomex.instance.glSurfaceView == null) {
            return false;
        }
        Norvomex.instance.runOnGLThread(_run);
        return true;
    }

    public static String firstReleaseImg() {
        return "";
    }

    public native static boolean isDebugMode();

    public native static String getMobileAppId();

    public native static String getMobileAppKey();

    public native static String getMobilePaycode12();

    public native static String getMobilePaycode30();

    public native static String getUnicomPaycode12();

    public native static String getUnicomPaycode30();

    public native static String getWeixinAppId();

    public native static String getWeixinAppSecret();

    public native static String getWeixinPartnerId();

    public native static void callDelEnd(int btntype);

    public native static void setNetState(int type);

    public static native String strSimpleEncrypt(String input);

    public static native String strSimpleDecrypt(String input);

    /**
     * 在主线程里执行 run
     */
    static public void execOnUiThread(Runnable _run) {
        // Dropped without notice when no activity exists.
        if (instance != null) {
            instance.runOnUiThread(_run);
        }
    }

    /**
     * 停止所有声音
     */
    public void stop() {
        SoundUtil.getInstance().stop();
    }

    // action 1级,label具体事件.无返回
    static public void statisticsBaidu(String action, String label) {
        // Counts the event once in StatService through the static context and also posts it to
        // LogReport under category 2.
        StatService.onEvent(mContext, action, label, 1);
        LogReport.post("2", label, 0L);
    }

    /**
     * Sends the event with valueid as the count, and nothing when valueid is 0 or negative.
     */
    static public void statisticsBaidu(String action, String label, int valueid) {
        if (valueid > 0) {
            StatService.onEvent(mContext, action, label, valueid);
        }
    }

    // action 1级,label具体事件.无返回
    static public void statisticsBaiduStart(String clickType, String tag) {
        StatService.onEventStart(mContext, clickType, tag);
    }

    /**
     * Hides only the navigation bar through the window attributes; any failure is ignored.
     */
    @SuppressWarnings("deprecation")
    private void hideNavigation() {
        try {
            Window _window = getWindow();
            WindowManager.LayoutParams params = _window.getAttributes();
            params.systemUiVisibility = 2;// View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            _window.setAttributes(params);
        } catch (Exception e) {
        }
    }

    static public void statisticsBaiduEnd(String clickType, String tag) {
        StatService.onEventEnd(mContext, clickType, tag);
    }

    static public void statisticsBaiduDuration(String clickType, String tag, int time) {
        StatService.onEventDuration(mContext, clickType, tag, time);
    }

    /**
     * Starts an activity by the custom norvomex intent action from the static context.
     */
    static public void startNorvomex() {
        mContext.startActivity(new Intent("android.intent.action.norvomex"));
    }

    /**
     * Hands the live activity, or null, to callers that take it as an Object.
     */
    static public Object help() {
        LogUtil.e(TAG, "help()");

        return instance;
    }

    /**
     * Lists subfolder names under path: a trailing slash is dropped, paths containing
     * AppConst.SDPATH are read from storage and others from assets, and only names without a dot
     * are kept. Entries img and a.png give {img}; a null path, a failed listing or no folders give
     * null.
     */
    static public String[] getPathDirs(String path) {
        if (null != path) {
            String[] strArray = null;
            LogUtil.e(TAG, "getPathDirs dirPath = " + path);
            try {
                if (path.lastIndexOf("/") == path.length() - 1) {
                    path = path.substring(0, path.length() - 1);
                }
                if (path.indexOf(AppConst.SDPATH) > -1) {
                    strArray = getSdFiles(path);
                } else {
                    strArray = BaseApplication.INSTANCE.getAssets().list(path);
                    LogUtil.e(TAG, "templist.size() " + strArray.length);
                }
                LogUtil.e(TAG, "getPathDirs strArray " + strArray);
                if (strArray == null) {
                    return null;
                }
            } catch (IOException e) {
            }
            int sz = 0;
            if (strArray != null)
                sz = strArray.length;

            List<String> templist = new ArrayList<String>();
            if (sz > 0) {
                for (int i = 0; i < sz; i++) {
                    // A name with any dot is treated as a file and skipped.
                    if (strArray[i].indexOf(".") == -1) {
                        templist.add(strArray[i]);
                    }
                }
            }
            LogUtil.e(TAG, "templist.size() " + templist.size());
            if (templist.size() > 0) {
                String[] returnStrArray = new String[templist.size()];
                for (int j = 0; j < templist.size(); j++) {
                    returnStrArray[j] = templist.get(j);
                    LogUtil.e(TAG, "getPathDirs " + returnStrArray[j]);
                }

                return returnStrArray;
            }
            return null;
        }

        LogUtil.e(TAG, "getPathDirs dirPath = null");
        return null;
    }

    /**
     * Returns the names of every entry in an existing directory, or null when there is no SD card
     * or the path is not a directory.
     */
    private static String[] getSdFiles(String dirPath) {
        if (Utils.hasSdcard()) {
            File extFileDir = new File(dirPath);
            if (extFileDir.exists() && extFileDir.isDirectory()) {
                File[] fs = extFileDir.listFiles();
                String[] flist = new String[fs.length];
                for (int i = 0; i < fs.length; i++) {
                    flist[i] = fs[i].getName();
                }
                return flist;
            }
        } else {
            LogUtil.e(TAG, "getSdFiles error 1");
            return null;
        }
        LogUtil.e(TAG, "getSdFiles error2");
        return null;
    }

    /**
     * Opens this activity with the caller's extras, then finishes the caller after delay ms; the
     * Handler binds to the calling thread's Looper, so callers must be on a Looper thread such as
     * the UI thread.
     */
    public static void start(final Activity context, int delay) {
        context.startActivity(new Intent(context, Norvomex.class).putExtras(context.getIntent()));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                context.finish();
            }
        }, delay);
    }

    /**
     * Switches the engine scene on the GL thread.
     */
    public void replaceScene(final int type, final String id) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                replaceScenes(type, id);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Drops the runnable when the surface does not exist yet, so engine calls made before
     * onCreateView are lost rather than queued.
     */
    @Override
    public void runOnGLThread(Runnable r) {
        if (glSurfaceView != null) {
            super.runOnGLThread(r);
        }
    }

    /**
     * Called when the engine is ready: enables background music and, for a logged-out user, flags
     * the login guide and starts the visitor login on the UI thread. A logged-in user leads to
     * transSignal(1001), either directly or through selectGuideStep(true). Exceptions are
     * swallowed.
     */
    public void setAllReady() {
        AppConst.isAppAllReady = true;
        BgsoundService.start(this);
        try {
            AppConst.resetCallType();
            if (!Service.login) {
                alreadyShowLoginGuide = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        visitorLogin();
                    }
                });
            } else {
                alreadyShowLoginGuideStep = true;
                if (Service.loginType == 2) {
                    selectGuideStep(true);
                } else {
                    transSignal(1001);
                }
            }
        } catch (Exception e) {
        }
    }

    public boolean getSimState() {
        return Utils.hasSimCard(this);
    }

    /**
     * Sends signal 1001 only when isLogout is true; false does nothing.
     */
    private void selectGuideStep(boolean isLogout) {
        if (isLogout) {
            transSignal(1001);
        }
    }

    /**
     * Registers MainReceiver for call, time, screen and system dialog events plus the kill action,
     * and the local receiver for three live-class actions; destroyResource undoes both.
     */
    private void regBroadCast() {
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new MainReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Priority applies to the whole filter, including actions added after this call.
        intentFilter.setPriority(Integer.MAX_VALUE);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction("CLOCK_TO_KILL_PROCESS_XBLLIVE");
        registerReceiver(mBroadcastReceiver, intentFilter);

        LocalBroadcast.getLocalBroadcast().registerReceivers(
                new String[]{"RECEIVE_LEAP_TOKEN", "RECEIVE_WATCH_FULLFAIL",
                        "RECEIVE_LEAP_ENVSET_ERROR"},
                broadcastReceiver);
    }

    /**
     * Turns leaving events into the exit path: phone state changes, screen off and home or
     * recent-apps presses prepare the kill intent, while the kill action itself ends the process.
     */
    class MainReceiver extends BroadcastReceiver {
        private static final String TAG = "receiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.i(TAG, "action = " + action);

            if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                if (!hasSetKillProcessAlarm) {
                    setKillProcessAlarm();
                }
            } else if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            } else if (action.equals(Intent.ACTION_DATE_CHANGED)) {
                mainHandler.sendEmptyMessage(9);
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                if (!hasSetKillProcessAlarm) {
                    setKillProcessAlarm();
                }
            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                LogUtil.i(TAG, "present");
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    // Only the home and recent-apps reasons count; other system dialog closes are
                    // ignored.
                    if (reason.equals("homekey") || reason.equals("recentapps")) {
                        resetAppBaseinfo();
                        setKillProcessAlarm();
                    }
                }
            } else if (action.equals("CLOCK_TO_KILL_PROCESS_XBLLIVE")) {
                Log.e("setKillProcessAlarm ", "setKillProcessAlarm 2");
                Log.e("norvomex", "come to clockmy clockmy");
                // Set before killProcessArbitrary so it can relaunch the splash screen when the
                // app was in the foreground.
                killProcessByalarm = true;
                popXblActivityToTop();
                Log.d("aaaaaaaaaaaaa", "3");
                killProcessArbitrary();
            }
        }
    }

    /**
     * Marks back as pressed and clears the per-user dialog flags, read through the static
     * instance, so showSeriesDialog can show again.
     */
    private void resetAppBaseinfo() {
        isKeyBackPressed = true;
        Map<String, Boolean> flags = instance.dialogFlags;
        if (flags != null) {
            flags.clear();
        }

    }

    /**
     * Brings this activity forward before exit, except for one factory value or while a kill
     * intent is marked prepared.
     */
    private void popXblActivityToTop() {
        if (Service.factory.equals("xiaotiancai")) {
            return;

        }
        if (hasSetKillProcessAlarm) {
            return;
        }
        displayXblActivity();
    }

    private void displayXblActivity() {
        Intent intent = new Intent(this, Norvomex.class);
        startActivity(intent);
    }

    public void restartSound() {
        SoundUtil.getInstance().stop();
    }

    /**
     * Resets the player from AppConst's controller and the one from
     * AudioPlayerController.getInstance; a failure fetching the first is ignored.
     */
    public void pauseSound() {
        AudioPlayer mediaPlayer = null;
        try {
            mediaPlayer = AppConst.getAudioPlayerController().getAudioPlayer();
        } catch (Exception e1) {
        }
        if (null != mediaPlayer) {
            mediaPlayer.resetMediaPlayer();
        }
        AudioPlayerController pc = AudioPlayerController.getInstance();
        if (null != pc) {
            AudioPlayer player = pc.getAudioPlayer();
            if (null != player) {
                player.resetMediaPlayer();
            }

        }
    }

    /**
     * True when the top task's package is a home launcher; any failure gives false.
     */
    private boolean isHome() {
        boolean innerCall = false;
        try {
            ActivityManager mActivityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
            innerCall = getHomes().contains(rti.get(0).topActivity.getPackageName());
        } catch (Exception ex) {
        }
        return innerCall;
    }

    /**
     * Only the ringing state counts; a call already in progress does not.
     */
    private boolean isCalling() {
        TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        boolean inCall = telMgr.getCallState() == TelephonyManager.CALL_STATE_RINGING;
        return inCall;
    }

    /**
     * Collects the packages of every activity that handles the HOME intent; a failure gives a
     * partial or empty list.
     */
    private List<String> getHomes() {
        List<String> names = new ArrayList<String>();
        try {
            PackageManager packageManager = this.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> resolveInfo;
            synchronized (Norvomex.class) {
                resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            }
            for (ResolveInfo ri : resolveInfo) {
                names.add(ri.activityInfo.packageName);
            }
        } catch (Exception e) {
        }
        return names;
    }

    /**
     * Unregisters the system receiver, the local receiver and any network receiver, and cancels a
     * prepared kill intent; the receiver fields are nulled so a later call skips them.
     */
    private void destroyResource() {
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);

        if (mNetReceiver != null) {
            mNetReceiver.setListener(null);
            unregisterReceiver(mNetReceiver);
            mNetReceiver = null;
        }

        if (hasSetKillProcessAlarm) {
            killProcessAlarm.cancel(killProcessPi);
            hasSetKillProcessAlarm = false;
        }

    }

    /**
     * Tears the app down and ends the process: releases receivers, stops sound and music, closes
     * the splash screen, finishes and clears the static instance, may relaunch SplashActivity,
     * kills background processes of a fixed package, then kills its own pid and exits. Any
     * Throwable is printed.
     */
    public void killProcessArbitrary() {

        LogUtil.i("XBLTV_MAINUI", "killProcessArbitrary--->");
        try {

            // Read before teardown, since destroyResource and finish follow.
            boolean startSplash = onForegroundState;
            destroyResource();
            LogReport.statApp(false);
            BgsoundService.stop(this);

            if (SplashActivity.instance != null) {
                SplashActivity.instance.close();
            }
            if (hasSetKillProcessAlarm) {
                killProcessAlarm.cancel(killProcessPi);
                hasSetKillProcessAlarm = false;
            }
            SoundUtil.getInstance().stop();
            if (Service.isFirstStart) {
                mBaseApplication.setIsFirstStart(false);
            }

            AppConst.isAppAllReady = false;
            finish();
            instance = null;
            AppConst.isXblRunning = false;

            // Relaunches only when the app was visible, the exit came from the kill broadcast and
            // the device runs API 23 or later; the application context with NEW_TASK outlives this
            // finishing activity.
            if (startSplash && killProcessByalarm && Build.VERSION.SDK_INT >= 23) {
                Intent intent = new Intent();
                intent.setClass(this, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.getApplicationContext().startActivity(intent);
            }

            ((ActivityManager) this.getSystemService(ACTIVITY_SERVICE)).killBackgroundProcesses("com.dorronex.xbltv");
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares the exit path when the user leaves: a pending veto is consumed and nothing else
     * happens; otherwise the app is marked not ready and not running and, while no kill intent is
     * prepared, the kill broadcast PendingIntent is built and the current time stored as kjtime
     * for onResume.
     */
    private void setKillProcessAlarm() {

        if (killProcessCanceled) {
            killProcessCanceled = false;
            return;
        }
        AppConst.isAppAllReady = false;
        AppConst.isXblRunning = false;

        if (!hasSetKillProcessAlarm) {
            hasSetKillProcessAlarm = true;// avoid pushing alarm two times
            // quickly
            Intent intent = new Intent("CLOCK_TO_KILL_PROCESS_XBLLIVE");
            // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and updates its extras.
            killProcessPi = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            LogUtil.i("XBLTV_MAINUI", "setKillProcessAlarm 1");
            if (killProcessAlarm != null) {
                SharedPreferencesPkg.getInstance(this, "user_center").putLong("kjtime", System.currentTimeMillis());
            }
        }
    }

    /**
     * Sets or clears the one-shot veto read by setKillProcessAlarm.
     */
    public static void cancelKillProcess(boolean flag) {
        killProcessCanceled = flag;
    }

    /**
     * Compares today's yyyy-MM-dd string with Service.dateTime; a different or empty stored date
     * is replaced by today and gives true, so only the first call on a given day returns true.
     */
    public boolean isNewDay() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        if (Service.dateTime != null && Service.dateTime.length() >= 1) {
            if (!today.equals(Service.dateTime)) {
                mBaseApplication.setDateTime(today);
                return true;
            }
            return false;
        }
        mBaseApplication.setDateTime(today);
        return true;
    }

    /**
     * Performs a deferred engine pause once, only when onlyPauseActivity is still set.
     */
    public static void pauseCocosActivity() {
        LogUtil.d("XBLTV_LIVE", "pauseCocosActivity--->");
        if (instance != null && instance.onlyPauseActivity) {
            instance.onlyPauseActivity = false;
            instance.pauseCocos2dx();
        }
    }

    /**
     * Resets the call type and logs the image and URL when run, and offers checkTimeout to wait
     * for that run.
     */
    private class ShowNotBuyDialog implements Runnable {

        private String fimg = "";
        private String furl = "";
        private int enterType = 0;
        private int notBuyViewShowTick = 0;

        public ShowNotBuyDialog(String _img, String _url, int _enterType) {
            fimg = _img;
            furl = _url;
            enterType = _enterType;
            notBuyViewShowTick = 0;
        }

        @Override
        public void run() {
            try {
                AppConst.resetCallType();
            } catch (Exception e) {
            }
            LogUtil.i("XBLTV_MAINUI", "img:" + fimg + ",url:" + furl);
            notBuyViewShowTick = 1;
        }

        /**
         * Polls every 10 ms for at most 350 rounds, about 3.5 s. Once run sets the tick to 1 it
         * grows by one per round, so the loop ends 29 rounds later at 30, about 0.29 s after run;
         * if run never happens, it returns after 350 rounds.
         */
        public void checkTimeout() {
            int periodCount = 0;
            try {
                while (notBuyViewShowTick < 30) {
                    if (periodCount++ >= 350)
                    // 3.5s
                    {
                        return;
                    }
                    if (notBuyViewShowTick > 0) {
                        notBuyViewShowTick++;
                    }
                    Thread.sleep(10);
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Runs ShowBuyAllDialog on the UI thread, which only resets the call type; the type, id and
     * enter type are kept in its fields.
     */
    public void startShowBuyAllView(int _allType, String _payID, int _enterType) {
        runOnUiThread(new ShowBuyAllDialog(_allType, _payID, _enterType));
    }

    private class ShowBuyAllDialog implements Runnable {
        private int type = 1;
        private String id = "";
        private int enterType = 0;

        public ShowBuyAllDialog(int _allType, String _payID, int _enterType) {
            type = _allType;
            id = _payID;
            enterType = _enterType;
        }

        @Override
        public void run() {

            AppConst.resetCallType();
        }
    }

    /**
     * Posts the app version, device, factory and HD flag to user/updateverson 5 s after create,
     * answered through OnCheckVersionHandler.
     */
    @SuppressLint("DefaultLocale")
    private class CheckVersion implements Runnable {

        @Override
        public void run() {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("version", Utils.getAppVersionName(Norvomex.this));
            params.put("device", Service.device);
            params.put("factory", Service.factory);
            params.put("hdtype", String.valueOf(Service.isHd));

            new NetPost().start(Norvomex.this, Service.baseUrl + "user/updateverson", params,
                    new OnCheckVersionHandler());

        }

    }

    /**
     * Status 101 is handled as success: when haveversion is "1", vinfo is parsed into
     * AppConst.mVersionData and the prompt is shown. Other statuses and parse errors are ignored.
     */
    private class OnCheckVersionHandler implements NetHandler {

        @Override
        public void handle(int status, String result) {
            if (status == 101) {
                try {
                    JSONTokener jsonParser = new JSONTokener(result);
                    JSONObject object = (JSONObject) jsonParser.nextValue();
                    String haveVersion = Utils.jsTryStr("haveversion", object);
                    if (haveVersion.equals("1")) {
                        JSONObject vinfo = object.getJSONObject("vinfo");
                        VersionData versionData = new VersionData();
                        versionData.setHaveversion(haveVersion);
                        versionData.parseMsg(vinfo);
                        AppConst.mVersionData = versionData;
                        new VersionInfoView(Norvomex.this).showVersionPrompt(true);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Callback for mainHandler; returning false lets the Handler's own handleMessage run too,
     * which does nothing for a plain Handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 10 s loading timeout from showLoadingAnimation: closes the dialog and warns about
            // the network.
            case 1000:
                dismissLoadingAnimation();
                mainHandler.removeMessages(1000);
                Toast.makeText(instance, "网络异常，请检查网络后重试；或微信联系客服helpdesk0001", Toast.LENGTH_LONG).show();
                break;
            // 10 s class-entry timeout armed by showEnterclassAnimation.
            case 1001:
                LogUtil.d("XBLTV_LIVE", "MSG_ENTERLIVE_TIMEOUT--->");
                LiveRoom.destoryClassroom();
                stopLive();
                break;
            // Heartbeat every 5 s from enterLesson until leaveLesson removes it; the class split
            // request runs each time, the beat only while isupdateBeat is true.
            case 1002:
                LogUtil.d("XBLTV_LIVE", "MSG_WATCH_BEAT--->");
                if (isupdateBeat) {
                    RequestUtil.watchBeat(this, firstTime);
                }
                firstTime = 0;
                RequestUtil.getCourseDivideClasses(this, Service.channelId, Service.lessonId, Service.lineId);
                mainHandler.sendEmptyMessageDelayed(1002, 5000);

                break;

            // Shows the version prompt only when parsed version data exists and its haveversion is
            // not "0".
            case 14:
                LogUtil.e("norvomex handler maess", "MSG_STATISTICS_BACK++++++++++");
                if (AppConst.mVersionData != null && !AppConst.mVersionData.getHaveversion().equals("0")) {
                    new VersionInfoView(this).showVersionPrompt(true);
                }
                break;

            // Ringing ends the process; a home screen on top prepares the exit path; otherwise the
            // check repeats after 1 s until one of those holds.
            case 10:
                if (isCalling()) {
                    Log.d("aaaaaaaaaaaaa", "5");
                    killProcessArbitrary();
                } else {
                    if (isHome()) {
                        setKillProcessAlarm();
                    } else {
                        if (mainHandler != null) {
                            mainHandler.sendEmptyMessageDelayed(10, 1000);
                        }

                    }
                }
                break;
            case 15:
                Log.d("aaaaaaaaaaaaa", "4");
                killProcessArbitrary();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Starts recording on the UI thread and returns true at once, before recording has begun, so
     * the result says nothing about success.
     */
    public boolean startRecord(final int _contentType, final String _contentId, final String _strAudioID) {
        runOnUiThread(new Runnable() {
            public void run() {
                UtilsRecord.getInstance().start(_contentType, _contentId, _strAudioID);
                UtilsRecord.getInstance().haveHighSound = true;
                UtilsRecord.getInstance().startWriteData();
            }
        });
        return true;
    }

    /**
     * Stops recording on the UI thread, saving when _saveFlag is true; returns true without
     * waiting.
     */
    public boolean stopRecord(final boolean _saveFlag) {
        runOnUiThread(new Runnable() {
            public void run() {
                UtilsRecord.getInstance().stop(_saveFlag);
            }
        });
        return true;
    }

    public void prepareAmrStorage() {
        runOnUiThread(new Runnable() {
            public void run() {
                UtilsRecord.getInstance().prepareAmrStorage();
            }
        });
    }

    public void uploadAfterSuccessPlay() {
        runOnUiThread(new Runnable() {
            public void run() {
                UtilsRecord.getInstance().uploadAfterSuccessPlay();
            }
        });
    }

    /**
     * Passes the accepted voice id to the engine on the GL thread.
     */
    public void voiceAccept(int _voiceID) {
        final int voiceID = _voiceID;

        runOnGLThread(new Runnable() {
            public void run() {
                acceptedVoice(voiceID);
            }
        });
    }

    /**
     * Reads AppConst.m_nToMainViewCallType when the runnable runs on the GL thread, not at the
     * time of this call.
     */
    public void resetXbltoMainViewOnGlThread() {
        runOnGLThread(new Runnable() {
            public void run() {
                resetXbltoMainView(AppConst.m_nToMainViewCallType);
            }
        });

    }

    /**
     * Skips an empty target name; otherwise queues the callback to the engine, which is dropped
     * when there is no surface.
     */
    public static void setUrlCallBackGL(final String _targetName, final String _json) {
        if (TextUtils.isEmpty(_targetName)) {
            return;
        }
        execOnGLThread(new Runnable() {
            @Override
            public void run() {
                setUrlCallBack(_targetName, _json);
            }
        });
        return;
    }

    /**
     * Queues a signal to the engine. Signal 1001 passes only while isCocosLoaded is false; after
     * sending it, when this is not a first login, the paid channel ids are sent as signal 1004.
     */
    public static void transSignal(int _nSignalType) {
        if (_nSignalType == 1001) {
            if (instance != null) {
                if (instance.isCocosLoaded)
                    return;
                instance.isCocosLoaded = true;
            }
        }

        final int currentSingal = _nSignalType;
        execOnGLThread(new Runnable() {
            @Override
            public void run() {

                transSignalToCocos(currentSingal);

                if (!AppConst.isFirstLogin && currentSingal == 1001) {
                    // pass the paid channel ids to cocos, joined with "|"
                    if (Service.payChannelIds != null && Service.payChannelIds.size() > 0) {
                        // Ids are joined in list order with bars: ids 3 and 7 give "3|7".
                        String id = "";
                        for (Integer mID : Service.payChannelIds) {
                            int channelId = mID;
                            if (TextUtils.isEmpty(id)) {
                                id = String.valueOf(channelId);
                            } else {
                                id = id + "|" + String.valueOf(channelId);
                            }
                        }
                        transSignalToCocos(1004, id);
                        // Cleared after sending so the same ids go out only once.
                        Service.payChannelIds.clear();
                    }
                }
            }
        });
    }

    /**
     * Same once-only guard for 1001 as above, but with a string payload and no paid-channel step.
     */
    public static void transSignal(int _nSignalType, final String param) {
        if (_nSignalType == 1001) {
            if (instance != null) {
                if (instance.isCocosLoaded)
                    return;
                instance.isCocosLoaded = true;
            }
        }
        final int currentSingal = _nSignalType;
        execOnGLThread(new Runnable() {
            @Override
            public void run() {
                transSignalToCocos(currentSingal, param);

            }
        });
    }


    /**
     * After the engine has loaded, shows one notice per user and channel: the key, such as "42|3",
     * is recorded, and 1 s later dialog 3 opens when Service.htip is set, dialog 4 when breakmsg
     * is set, or a message request is made. Later calls for the same key return at once until
     * resetAppBaseinfo clears the map.
     */
    public static synchronized void showSeriesDialog() {
        if (instance == null || instance.isCocosLoaded == false) {
            return;
        }
        if (instance.dialogFlags == null) {
            instance.dialogFlags = new HashMap<String, Boolean>();
        }

        if (instance.dialogFlags.containsKey(Service.uid + "|" + Service.channelId)
                && (instance.dialogFlags.get(Service.uid + "|" + Service.channelId))) {
            return;

        } else {
            instance.dialogFlags.put(Service.uid + "|" + Service.channelId, true);
            instance.mainHandler.postDelayed(new Runnable() {
                public void run() {
                    if (!TextUtils.isEmpty(Service.htip)) {
                        PopwinUtil.showGeneralDialog(instance, 3);

                    } else if (!TextUtils.isEmpty(Service.breakmsg)) {
                        PopwinUtil.showGeneralDialog(instance, 4);
                    } else {
                        RequestUtil.messageInform(instance);
                    }
                };
            }, 1000);
        }
    }

    public int getIsVip() {
        return 0;
    }

    public int getIsHd() {
        return Service.isHd;
    }

    public void scanZip(String path) {
    }

    /**
     * Flag 1 shows the shared loading dialog and arms the 10 s message-1000 timeout; any other
     * value cancels the timeout and closes the dialog.
     */
    public void showLoadingAnimation(int showdialog) {
        final int flag = showdialog;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag == 1) {
                    if (loadingDialog == null)
                        loadingDialog = new NetRequestState(Norvomex.this);
                    if (!loadingDialog.isShowing())
                        loadingDialog.show();
                    mainHandler.sendEmptyMessageDelayed(1000, 10000);
                } else {
                    mainHandler.removeMessages(1000);
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Shows the loading dialog for duration ms; it touches the dialog directly, so it must be
     * called on the UI thread.
     */
    public void showLoadingAnimationInduration(int duration) {
        if (loadingDialog == null)
            loadingDialog = new NetRequestState(this);
        if (!loadingDialog.isShowing())
            loadingDialog.show();

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    mainHandler.removeMessages(1000);
                    loadingDialog.dismiss();
                }
            }
        }, duration);
    }

    /**
     * Closes the loading dialog and cancels its timeout; does nothing when the dialog is not
     * showing.
     */
    public void dismissLoadingAnimation() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            mainHandler.removeMessages(1000);
            loadingDialog.dismiss();
        }
    }

    public int getMessageNum() {
        return 1;
    }

    /**
     * Initialises AppConst with the current activity when the version is still empty, then returns
     * it.
     */
    public static String versionName() {
        if (TextUtils.isEmpty(AppConst.CURRENT_VERSION)) {
            AppConst.initialize(instance);
        }
        LogUtil.d(TAG, "版本号：" + AppConst.CURRENT_VERSION);
        return AppConst.CURRENT_VERSION;
    }

    public void startCheckVoice(final int value, final String word, final String _strAudioID) {

    }

    public void showQianDaoAdDialog() {

    }

    public void showENdrVipAdDialog() {
    }

    public void showVipAdDialog(String msg) {

    }

    /**
     * Returns the hash code of the first signing signature, or -1 when the lookup fails.
     */
    public int getUnknowOther1() {
        try {
            PackageInfo info;
            synchronized (Norvomex.class) {
                info = mContext.getPackageManager().getPackageInfo(this.getPackageName(),
                        PackageManager.GET_SIGNATURES);
            }
            Signature[] signs = info.signatures;
            Signature sign = signs[0];
            LogUtil.e(TAG, "getUnknowOther1 + Sign code" + sign.hashCode());
            return sign.hashCode();
        } catch (Exception e) {
        }
        return -1;
    }

    public void stopCheckVoice() {
    }

    /**
     * Same computation as getUnknowOther1, only the log label differs.
     */
    public int getSign() {
        try {
            PackageInfo info;
            synchronized (Norvomex.class) {
                info = mContext.getPackageManager().getPackageInfo(this.getPackageName(),
                        PackageManager.GET_SIGNATURES);
            }
            Signature[] signs = info.signatures;
            Signature sign = signs[0];
            LogUtil.e(TAG, "getSign + Sign code" + sign.hashCode());
            return sign.hashCode();
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Same computation as getUnknowOther1, only the log label differs.
     */
    public int getHaHaOther2() {
        try {
            PackageInfo info;
            synchronized (Norvomex.class) {
                info = mContext.getPackageManager().getPackageInfo(this.getPackageName(),
                        PackageManager.GET_SIGNATURES);
            }
            Signature[] signs = info.signatures;
            Signature sign = signs[0];
            LogUtil.e(TAG, "getHaHaOther2 + Sign code" + sign.hashCode());
            return sign.hashCode();
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Engine teardown in super.onDestroy runs first, then receivers and any prepared kill intent
     * are released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyResource();
    }

    /**
     * Two presses within 5 s exit: the first sets the flag, schedules its reset after 5 s and
     * toasts; a second press while it is set clears the dialog flags and ends the process.
     */
    public void onKeyBackPressed() {
        if (hasPressKeyBackOnece) {

            resetAppBaseinfo();
            killProcessArbitrary();
        } else {
            hasPressKeyBackOnece = true;
            mainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    hasPressKeyBackOnece = false;
                }
            }, 5000);
            mainHandler.post(new Runnable() {

                @Override
                public void run() {

                    Toast.makeText(Cocos2dxActivity.getContext(), "再点一次退出程序", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * True when the top activity's class name starts with this package name; a null name gives
     * false.
     */
    private boolean isRunningForeground() {
        String packageName = this.getPackageName(this);
        String topActivityClassName = this.getTopActivityName(this);
        if (packageName != null && topActivityClassName != null && topActivityClassName.startsWith(packageName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Class name of the top activity of the first running task, or null when the system returns no
     * list.
     */
    private String getTopActivityName(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            return topActivity.getClassName();
        } else {
            return null;

        }
    }

    private String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Logs, then raises an uncaught NullPointerException on the UI thread, which ends the app
     * through the default crash handling.
     */
    public void crushDownApp() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.e("error unrecord", "some uncatch error from j");
                String s = null;
                s.lastIndexOf("crush");
            }
        });
    }

    /**
     * When music volume is below a third of its maximum by integer division (max 15 gives 5),
     * issues an ADJUST_SAME adjustment with no flags; any error is ignored.
     */
    public void volume() {
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager == null)
            return;
        try {
            int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // 获取当前音量
            int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentVolume < (maxVolume / 3)) {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, 0);
            }
        } catch (Exception e) {
        }
    }
}
