/*
 * Holds process-wide shared state for the app as static fields: fixed keys for broadcast actions
 * and stored preferences, message and request codes, storage directory paths, screen metrics, and
 * the single main activity, UI handler and audio player. initBasePath fills in every storage path
 * from one root and must run before any of those path fields are read, since they stay null until
 * then. initialize records the activity, handler and player only on its first call, so the getters
 * return null before it runs. readScreenParams fills the screen size and scale factors that layout
 * code reads afterwards.
 */
package com.norvomex.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.norvomex.main.model.NickInfo;
import com.norvomex.main.model.VersionData;
import com.norvomex.main.util.AudioPlayerController;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only static members and a private constructor, so the class is never instantiated and every
 * caller shares the same field values.
 */
public class AppConst {

    public static String CRASH_LOG;

    //根默认目录
    public static String SD;

    //小棚友使用数据目录
    public static String BABYINFO;
    public static final String DORRONEX = "/dorronex";
    //根默认目录名
    public static final String NORVOMEX = "/.xblwjk/";
    /**
     * Evaluates to "/dorronex/.xblwjk/", the same segment that initBasePath appends to SDPATH to
     * build SD.
     */
    public static final String SAVE_DIRECTROY = DORRONEX + NORVOMEX;
    /**
     * These view-type codes are plain mutable ints, not final, so any class can reassign them at
     * runtime.
     */
    public static int TYPE_LEFTTRACE_CENTER = 1;//左右模式中心阅读轨迹
    public static int TYPE_RIGHTTRACE_CENTER = 2;//右左模式中心阅读轨迹
    public static int TYPE_LEFTRELET_MEMBER = 3;//左边分屏会员菜单栏
    public static int TYPE_RIGHTRELET_MEMBER = 4;//右边分屏会员菜单栏
    public static int TYPE_TRYVIEWEND_BUY_MEMBER = 5;//试看结束自动切到购买会员
    public static int TYPE_TRYEND_BUY_MEMBER = 6;//试看结束关闭遮罩板进入会员购买
    public static int TYPE_NORMALEND_BUY_MEMBER = 7;//正常观看结束后购买会员
    public static int TYPE_FULLQUOTA_BUY = 9;//分屏配额不足

    public static final String RESULT = "RESULT";
    public static final String REASON = "REASON";
    /**
     * <p>
     * ZHUTI_FOLDER 网络列表存放的目录</p>
     * <p>ZHUTI_PATCH_FOLDER 网络列表下载后存放路径</p>
     */
    public final static String ZHUTI_FOLDER = "theme/list";
    public final static String ZHUTI_PATCHTMP_FOLDER = "theme/patch_tmp";
    public final static String ZHUTI_PATCH_FOLDER = "theme/patch";

    public static final String ACTION_WXPAY_RESULT = "ACTION_WXPAY_RESULT";//支付结果
    public static final String ACTION_PAYPROCESS_RESULT = "ACTION_PAYPROCESS_RESULT";//订单状态刷新
    public static final String ACTION_RECEIVE_WXPAYINFO = "ACTION_RECEIVE_WXPAYINFO";//微信支付及账户信息广播
    public static final String ACTION_GETMEMBERINFO_RESULT = "ACTION_GETMEMBERINFO_RESULT";//用户信息刷新

    public static final String RECEIVE_LEAP_TOKEN = "RECEIVE_LEAP_TOKEN";//领奖品tonken获取后回调
    public static final String RECEIVE_LEAP_ENVSET_ERROR = "RECEIVE_LEAP_ENVSET_ERROR";//领奖品tonken获取失败
    public static final String RECEIVE_XBLTVAPP_CUSTOMER = "RECEIVE_XBLTVAPP_CUSTOMER";//客服会话处理
    public static final String RECEIVE_WISE_COIN = "RECEIVE_WISE_COIN";//领奖品果果币后更新币数
    public static final String RECEIVE_WATCH_FULLFAIL = "RECEIVE_WATCH_FULLFAIL";//分屏配额不足
    public static final String RECEIVE_BUY_TIP = "RECEIVE_BUY_TIP";//会员挽留
    public static final String RECEIVE_RELET_FROM_STUDYREPORT = "RECEIVE_RELET_FROM_STUDYREPORT";


    public static final String RECEIVE_NICKNAME_PYLIST = "RECEIVE_NICKNAME_PYLIST";//昵称设置数据下载回调


    public static final String RECEIVE_BD = "RECEIVE_BD";//绑定加友微信
    public static final String RECEIVE_WECHATBD = "RECEIVE_WECHATBD";//小棚友关闭绑定加友微信窗口
    public static final String RECEIVE_BD_PHONE = "RECEIVE_BD_PHONE";//绑定微信后验证手机获取家长信息
    public static final String RECEIVE_CLIP_HEADIMG = "RECEIVE_CLIP_HEADIMG";//截取图片，使用回调或以下action回调
    public static final String RECEIVE_UPLOAD_HEADIMG = "RECEIVE_UPLOAD_HEADIMG";//上传头像到服务器
    public static final String RECEIVE_CHANGE_HEAD = "RECEIVE_CHANGE_HEAD";//切换头像

    public static final String RECEIVE_TAKE_PHOTO = "RECEIVE_TAKE_PHOTO";//相机拍照
    public static final String RECEIVE_CHECK_PHOTO = "RECEIVE_CHECK_PHOTO";//动态获取拍照权限
    public static final String RECEIVE_CHECK_SEX = "RECEIVE_CHECK_SEX";//选择性别的动态权限

    /**
     * The camera request shares the value 100 with REQUEST_RWSD_SPLASH below.
     */
    public static final int CODE_FOR_TAKE_PIC = 100;//跳相机通知拍照
    public static final int CODE_FOR_PICK_PIC = 101;//界面跳转后通知启动相册


    public static final String RECEIVE_LOGINCODE_RESULT = "RECEIVE_LOGINCODE_RESULT";//扫描登陆二维码结果
    public static final String RECEIVE_LOGINCODE_RESULT2 = "RECEIVE_LOGINCODE_RESULT2";//扫描登陆二维码结果2
    public static final String RECEIVE_LOGIN_PHONE_RESULT = "RECEIVE_LOGIN_PHONE_RESULT";//验证码登录结果
    public static final String RECEIVE_LOGIN_WEIXIN_RESULT = "RECEIVE_LOGIN_WEIXIN_RESULT";//微信登录结果
    public static final String RECEIVE_LOGIN_WEIXIN_RESULT2 = "RECEIVE_LOGIN_WEIXIN_RESULT2";//微信登录结果2
    public static final String RECEIVE_LOGIN_WXSCAN_RESULT = "RECEIVE_LOGIN_WXSCAN_RESULT";//微信扫码结果
    public static final String RECEIVE_LOGIN_SUCCESS = "RECEIVE_LOGIN_SUCCESS";
    public static final String RECEIVE_CHECKPINY_RESULT = "RECEIVE_CHECKPINY_RESULT";//验证拼音开关结果
    public static final String RECEIVE_ACCOUNTINFO_RESULT = "RECEIVE_ACCOUNTINFO_RESULT";//获取到账户信息回调
    public static final String KEY_SP_DEVICE_HD = "KEY_SP_DEVICE_HD";

    public static final String RECEIVE_HEADSET_IMMEDIATELY = "RECEIVE_HEADSET_IMMEDIATELY";//耳机线立即使用弹框
    public static final String STORAGE_FILE_OUTDATE_DAY = "STORAGE_FILE_OUTDATE_DAY";//存储文件夹过期时限
    public static final String LAST_USE_TIME = "LAST_USE_TIME";

    /**
     * Status codes for operation outcomes: 1 success, 2 failure, 3 exception.
     */
    public static final int FAILED = 2;
    public static final int SUCCESS = 1;
    public static final int EXCEPTION = 3;
    public static final int REQUEST_RWSD_SPLASH  = 100;
    public static final String BACKGROUND = "background";

    public static final int TYPE_HOLIDAY_GUIDE = 3;//节日引导
    public static final int TYPE_COMMON_SERVICE = 5;//常态
    public static final int TYPE_BREAK_DOWN = 4;//直播故障
    public static final String HIDEFILE = ".nomedia";//使所在文件夹的图片不被图库显示
    public static final String FACTORY_XIAOTIANCAI = "xiaotiancai";
    /**
     * Handler message codes kept in byte range; they do not collide with the 1000-series codes
     * further down.
     */
    public static final byte MSG_DATE_CHANGE = 9;
    public static final byte MSG_BACK_HOME = 10;
    public static final byte MSG_APP_EXIT = 15;
    public static final byte MSG_STATISTICS_BACK= 14;
    public static final byte MSG_UNZIP_TIMEOUT = 27;    //解压超时

    public static int SCREEN_WIDTH;//屏幕宽分辨率
    public static int SCREEN_HEIGHT;//屏幕高分辨率

    /**
     * Returns null until initialize has run, because the player is created there.
     */
    public static AudioPlayerController getAudioPlayerController() {
        return mPlayerController;
    }

    /**
     * Returns the same object as getActivity, exposed as a plain Context; null before initialize.
     */
    public static Context getContext() {
        return mActivity;
    }

    public static Norvomex getActivity() {
        return mActivity;
    }

    /**
     * The handler is taken from the activity's mainHandler field in initialize, so messages posted
     * through it go to that activity's handler.
     */
    public static Handler getUIHandler() {
        return mUIHanler;
    }

    public static VersionData mVersionData;//版本json数据

    public static String SDPATH;
    public static String SD_DOWNLOAD_PATH;
    public static String CURRENT_VERSION;
    public static int CURRENT_VERSION_CODE;
    public static String LOADING_IMAGE_DIRECTORY;//启动页数据目录
    public static String MENU_INFO_DIRECTORY;//特定菜单栏json数据目录
    public static String WEB_PRIVATE_DIRECTORY;//webview私有目录
    public static String USER_FILES_FOLDER;//用户文件目录
    /**
     * Created once in initialize and then reused for bitmap decoding across the app.
     */
    public static BitmapFactory.Options mOptions;//公共的BitmapFactory.Options本地缓存逻辑使用

    public static final String key_startUrl = "startUrl";
    public static final String LOGO = "logo.png";

    public static final int loadurlTimeout = 16;

    /**
     * Volatile so that a value written on one thread is seen by reads on other threads without
     * extra locking.
     */
    public static volatile boolean isWatchSuccess = false;//是否鉴权成功

    public static final String nonetworkUrl = "file:///android_asset/nonetwork.html";

    public static float Y_DENSITY;
    public static float X_DENSITY;
    public static final String BABY_HEAD_NAME = "babyhead.jpg";
    public static final String LOADING_INFO_NAME = "loading.info";
    public static String ENV_FILE_PATH;//环境变化文件存储路径 定义到 SDPATH + "/dorronex/.xblwjk/.envsswitch/config.data"

    public static final String KEY_BABYHEAD_UPLOADTIMES = "KEY_BABYHEAD_UPLOADTIMES";
    public static final String LAST_PUSH_JSON_DATA = "LAST_PUSH_JSON_DATA";//上一次的推送弹框json
    public static final String LAST_TOUCH_TANGSHI_ID = "LAST_TOUCH_TANGSHI_ID";
    public static final String LAST_TOUCH_GEWU_ID = "LAST_TOUCH_GEWU_ID";
    public static final String LAST_TOUCH_GUSHI_ID = "LAST_TOUCH_GUSHI_ID";//故事
    public static final String LAST_TOUCH_BAOXIANG_ID = "LAST_TOUCH_BAOXIANG_ID";//宝箱
    public static final String LAST_OPENED_PUSH_MSG_ID = "LAST_OPENED_PUSH_MSG_ID";//点击弹框时用于上报打开次数
    public static final String GET_PUSH_INFO_DAY = "GET_PUSH_INFO_DAY";//保存上一次获取推送弹框的星期

    public static final String GET_PUSH_MSG_URL = "http://stat.kidsapp.example/lpush/getNotifyMsg.php";//正式服
    public static final String PUSH_MSG_STAT_URL = "http://stat.kidsapp.example/lpush/openMsg.php";//正式服
    public static final String URL_XBL_PRIVACY = "http://www.kidsapp.example/privacy.php";//小棚友隐私权协议
    public static final String GET_BAOBAONAMEMP3_URL = "http://media.kidsapp.example/gsmp3/bnamemp3/";//宝宝名字mp3地址
    public static final int BAOBAONAME_MP3_URL_ID = 13;
    public static final String BROADCAST_IMAGE_PATH = "BROADCAST_IMAGE_PATH";
    public static final String CONTENT = "/content/";
    public static final String COMPATIBLE_FOLDER = "compatiblelogo/";
    public static final String LOCAL_VERSION_NAME_FOR_VALID = "LOCAL_VERSION_NAME_FOR_VALID";//本地存储的版本名称（app的不是启动页的）

    public static final int NICKNAMEID = 2;//昵称id
    public static final int PLAY_INFINITE = -1;
    public static final String NEED_LOCAL_PUSH_MSG = "NEED_LOCAL_PUSH_MSG";
    public static final String MIN_DB_TO_LEARN = "MIN_DB_TO_LEARN";//分贝阈值

    public static final int GUIDE_SETTING = 1;//原有的设置ui
    public static final int GUIDE_HAILUOWU = 2;//进入海螺屋的引导和海螺屋的二维码
    public static final int GUIDE_NICK_SETTING = 3;//添加新昵称ui

    // 名字定制状态
    public static final int NAME_DINGZHI_NO = 0;
    public static final int NAME_DINGZHI_ING = 1;
    public static final int NAME_DINGZHI_OK = 2;

    public static String FAKE_LOGO;
    public static String MENU_LOGO;
    public static String CATCH_LOGO;
    public static String HOLIDAY_VOICE;
    public static final String PREFIX_TG = "tg_";
    public static final String MAX_BAG_UPDATE_TIME = "MAX_BAG_UPDATE_TIME";//包版本号最大的更新时间
    /**
     * Reset to false on the first initialize call.
     */
    public static boolean mIsNeedShowBabyNameTips;
    /**
     * -1 after initialize, which does not name any valid list position.
     */
    public static int mCurrFreeAnimationIndex;

    public static final String CLOCK_TO_KILL_PROCESS = "CLOCK_TO_KILL_PROCESS_XBLLIVE";//进程定时被杀死需要的矫正

    // 常量值定义
    public static final int MSG_LOADING_TIMEOUT = 1000;    // 加载超时              /* for xblive */
    public static final int MSG_ENTERLIVE_TIMEOUT = 1001;   // 进入直播超时    /* for xblive */
    public static final int MSG_WATCH_BEAT = 1002;

    public static boolean isXblRunning = false;
    public static boolean canRwSDcard;//是否可读写SD卡
    /**
     * Cache of one SimpleDateFormat per pattern string, filled lazily by getFormatter; the same
     * instance is handed to every caller that asks for that pattern.
     */
    private static Map<String, SimpleDateFormat> formatEngines = new HashMap<>();
    public static boolean needStatNosd = false;//记录无SD卡的情况

    public static boolean divideClassFlag = false;
    public static int lastVersionCode;

    private static Norvomex mActivity;

    private static Handler mUIHanler;

    private static AudioPlayerController mPlayerController;

    /**
     * Captures BaseApplication.INSTANCE at the moment this class is first loaded; if INSTANCE is
     * still null then, this field stays null.
     */
    public static BaseApplication mBaseApplication = BaseApplication.INSTANCE;

    public static boolean isAcceptMessage = false;

    public static boolean isShowSystemBusy = false;

    public static boolean isAppAllReady = false;//app 是否准备就绪

    public static boolean isCurverFirstInstall = false;//当前app版本是否为首次安装

    public static String LOGIN_VERIFICATION_KEY = "LOGIN_VERIFICATION_KEY";//验证码登录获取验证码忙 需要弹出图片验证码的key

    public static String KEY_NEED_POP_PRICE = "needPoppriceTable";//续费定价表弹框key是否要弹出

    public static String KEY_NEED_POP_HEADSET = "needPopHeadset";//小棚友和大本的耳机图片key是否要弹出

    public static final String NEED_PHONE_VERIFY_CODE = "NEED_PHONE_VERIFY_CODE";//需要验证手机验证码的key

    public static String KEY_WXSUBSCRIBE_ONCE = "KEY_WXSUBSCRIBE_ONCE";//微信防吞关注图片key

    public static String CONFIG_APP_INFO = "CONFIG_APP_INFO";

    /**
     * Reference resolution used as the divisor for X_DENSITY and Y_DENSITY, so a 1920x1080 screen
     * yields scale factors of exactly 1.0.
     */
    public static int DEFAULT_SCREEN_WIDTH = 1920;

    public static int DEFAULT_SCREEN_HEIGHT = 1080;

    public static long lastServerTick;

    /**
     * initialize adds "infosound.mp3" once, on its first run; later calls skip the add because of
     * the activity guard.
     */
    public static List<String> PAOPAO_SOUND_URL = new ArrayList<>();//小棚友龙泡泡的声音

    public static int updateListState;

    public static Map<String, String> ejpInfoMap = new HashMap<>();

    public static int m_nToMainViewCallType;

    public static boolean needHeadsetImmediately;

    public static String tempBabyName;

    public static long tokenExpireSectick = 0L;

    public static NickInfo mNickInfo = null;

    public static String CONFIG_EJPACKAGE_INFO = "CONFIG_EJPACKAGE_INFO";

    public static boolean mainsceneItemClicked = false;

    public static String wx_subscribe_transaction = "-1";

    public static boolean isFirstLogin = false;

    public static boolean isTransferScene = true;//转场

    /**
     * -1 marks that no response time has been recorded yet.
     */
    public static long lastWatchResponse = -1L;

    private AppConst() {
    }

    /**
     * Every step sits inside the mActivity null check, so only the first call takes effect and
     * later calls, even with a different activity, change nothing. Any exception is swallowed,
     * which can leave the fields after the failing step unset while mActivity is already assigned,
     * and later calls will not retry.
     */
    public static void initialize(Norvomex activity) {
        try {
            if(mActivity == null) {
                mActivity = activity;
                // Utils.getAppVersionName is called only when CURRENT_VERSION is null or empty.
                if (TextUtils.isEmpty(CURRENT_VERSION)) {
                    Utils.getAppVersionName(mActivity);
                }
                mUIHanler = activity.mainHandler;
                mPlayerController = new AudioPlayerController(0);

                // Options decode full pixel data (inJustDecodeBounds false) at 4 bytes per pixel
                // with ARGB_8888; the purgeable and input-shareable flags are set once here.
                if (mOptions == null) {
                    mOptions = new BitmapFactory.Options();
                    mOptions.inJustDecodeBounds = false;
                    mOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    mOptions.inPurgeable = true;
                    mOptions.inInputShareable = true;
                }

                mIsNeedShowBabyNameTips = false;
                mCurrFreeAnimationIndex = -1;
                PAOPAO_SOUND_URL.add("infosound.mp3");
                LogUtil.i("XBLTV_PUSH", "appconst initialize--->");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the call type to 0, its default value as an uninitialized static int.
     */
    public static void resetCallType() {
        m_nToMainViewCallType = 0;
    }

    /**
     * Looks up the pattern in the cache and creates and stores a new formatter only on a miss, so
     * a repeated pattern such as "yyyy-MM-dd" returns the identical object every time. The map is
     * rebuilt if it was ever set to null.
     */
    public static SimpleDateFormat getFormatter(String pattern) {
        if (formatEngines == null) {
            formatEngines = new HashMap<>();
        }
        SimpleDateFormat rtnFormat;
        if (formatEngines.containsKey(pattern)) {
            rtnFormat = formatEngines.get(pattern);
        } else {
            // Built without an explicit locale, so it uses the device's default locale at creation
            // time.
            rtnFormat = new SimpleDateFormat(pattern);
            formatEngines.put(pattern, rtnFormat);
        }
        return rtnFormat;
    }

    /**
     * Reads the full physical display size with getRealMetrics, then derives scale factors against
     * 1920x1080; for a 1280x720 screen both factors come out as 0.6667, and for 2560x1440 both are
     * 1.3333.
     */
    public static void readScreenParams(Activity activity) {

        try {
            //方案1
            SCREEN_WIDTH = 0;
            Context ctx = activity.getApplicationContext();
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(dm);
            SCREEN_WIDTH = dm.widthPixels;
            SCREEN_HEIGHT = dm.heightPixels;
            X_DENSITY = ((float)SCREEN_WIDTH) / ((float)AppConst.DEFAULT_SCREEN_WIDTH);
            Y_DENSITY = ((float)SCREEN_HEIGHT) / ((float)AppConst.DEFAULT_SCREEN_HEIGHT);
            // The fallback runs only when the first reading returned width 0; an exception thrown
            // earlier jumps to the catch instead, leaving SCREEN_WIDTH at 0 and the density values
            // unchanged.
            if(SCREEN_WIDTH == 0) {
                //方案2
                Display display = activity.getWindowManager().getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();

                SCREEN_WIDTH = width;
                SCREEN_HEIGHT = height;

                X_DENSITY = ((float)SCREEN_WIDTH) / ((float)AppConst.DEFAULT_SCREEN_WIDTH);
                Y_DENSITY = ((float)SCREEN_HEIGHT) / ((float)AppConst.DEFAULT_SCREEN_HEIGHT);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Passing true skips the write probe and assumes external storage is usable; otherwise
     * canRwSdcard decides. The chosen root becomes SDPATH: external storage if writable, else the
     * app's internal files directory, and every path below is built from it.
     */
    public static void initBasePath(boolean isMode) {
        canRwSDcard = isMode ? true : canRwSdcard();
        // Set to the opposite of canRwSDcard, so it is true exactly when storage fell back to
        // internal files.
        needStatNosd = !canRwSDcard;
        SDPATH = (canRwSDcard ? Environment.getExternalStorageDirectory() : BaseApplication.INSTANCE.getFilesDir()).getAbsolutePath();

        // For an SDPATH of /sdcard this gives /sdcard/dorronex/.xblwjk/, with a trailing slash, so
        // the subfolders below append plain names.
        SD =  SDPATH +  "/dorronex" + NORVOMEX;

        // Has no trailing slash, unlike the other directory fields, so callers must add a
        // separator before appending a file name.
        BABYINFO = SDPATH +  DORRONEX + NORVOMEX + "babyinfo";

        FAKE_LOGO = SD + "fakelogoes/";

        MENU_LOGO = SD + "menulogo/";
        CATCH_LOGO = SD + "catch/";
        HOLIDAY_VOICE = SD + "holiday/";
        CRASH_LOG = SD + "crash/";

        LOADING_IMAGE_DIRECTORY = SD + "loading/";
        MENU_INFO_DIRECTORY = SD + "menuinfo/";
        WEB_PRIVATE_DIRECTORY = SD + "webprivate/";

        // Sits directly under SDPATH, outside the SD tree.
        SD_DOWNLOAD_PATH =  SDPATH + "/Downloads/";

        USER_FILES_FOLDER = SD + "userfiles/";
        // Repeats the SD prefix as a literal string, so a change to DORRONEX or NORVOMEX does not
        // move this file.
        ENV_FILE_PATH = SDPATH + "/dorronex/.xblwjk/.envsswitch/config.data";
    }

    /**
     * Returns true only when storage is mounted, its root directory exists, and a probe file can
     * be created, written and deleted without an IOException. Any pre-existing probe file is
     * removed first. Runtime exceptions such as SecurityException are not caught here and pass up
     * to initBasePath.
     */
    private static boolean canRwSdcard() {
        try {
            boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            if (sdCardExist) {
                String mSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                if (new File(mSDCardPath).exists()) {
                    File f = new File(mSDCardPath + "/kcehc.txt");
                    if (f.exists()) {
                        f.delete();
                    }
                    f.createNewFile();
                    // Opened in append mode, but the file has just been created empty, so the
                    // write still starts at the beginning.
                    FileOutputStream fOut = new FileOutputStream(mSDCardPath + "/kcehc.txt", true);
                    try {
                        OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut, "UTF-8");
                        myOutWriter.write("kcehc");
                        myOutWriter.flush();
                        myOutWriter.close();
                    } finally {
                        fOut.close();
                    }

                    if (f.exists()) {
                        f.delete();
                    }
                    return true;
                }
            }
        } catch (IOException ignore) {
        }
        // Reached when storage is not mounted, when its root directory is missing, or when any
        // IOException occurs during the probe.
        return false;
    }

}
