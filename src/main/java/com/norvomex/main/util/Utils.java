package com.norvomex.main.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronex.xblwjk.wxapi.WXEntryActivity;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.Clipimage;
import com.norvomex.main.model.Service;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 公共工具方法
 */
public class Utils {

    private static final String TAG = "XBLTV_UTILS";

    /**
     * 图片等下载信息的配置文件 (getXtimg*)
     */
    private static final String CONFIG_XTIMG_INFO = "CONFIG_XTIMG_INFO";

    /**
     * 网页中可用本地缓存 (AppConst.WEB_PRIVATE_DIRECTORY) 的静态资源类型
     */
    private static final List<String> WEB_CACHE_TYPES = Arrays.asList("js", "css", "png", "jpg", "jpeg", "gif", "mp3");

    private static IWXAPI wxApi;

    // ------------------------------------------------------------------
    // json
    // ------------------------------------------------------------------

    public static String jsTryStr(String key, JSONObject js) {
        try {
            String str = js.getString(key);
            return str.equals("null") ? "" : str;
        } catch (Exception e) {
            return "";
        }
    }

    public static int jsTryInt(String key, JSONObject js) {
        return jsTryInt(key, js, 0);
    }

    public static int jsTryInt(String key, JSONObject js, int def) {
        try {
            if (js.isNull(key)) {
                return def;
            }
            return js.getInt(key);
        } catch (Exception e) {
            return def;
        }
    }

    public static long jsTryLong(String key, JSONObject js) {
        try {
            if (js.isNull(key)) {
                return 0;
            }
            return js.getLong(key);
        } catch (Exception e) {
            return 0;
        }
    }

    public static JSONObject jsTryJSONObject(String key, JSONObject js) {
        try {
            return js.getJSONObject(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject jsTryJSONObject(int index, JSONArray array) {
        try {
            return array.getJSONObject(index);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONArray jsTryJSONArray(String key, JSONObject js) {
        try {
            return js.getJSONArray(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static int strTryInt(String str, int def) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * @return 含汉字、字母、数字以外的字符(特殊字符、表情)时为 true
     */
    public static boolean checkTSText(String str) {
        return Pattern.compile("[^a-zA-Z0-9\u4e00-\u9fa5]").matcher(str).find();
    }

    public static boolean isContainsChinese(String str) {
        return Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
    }

    // ------------------------------------------------------------------
    // 设备信息
    // ------------------------------------------------------------------

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 设备id (IMEI, 取不到时用 ANDROID_ID), 同时记入 Service.deviceid
     */
    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(Service.deviceid)) {
            String id = null;
            try {
                id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (Exception e) {
                LogUtil.i(TAG, "getDeviceId " + e);
            }
            Service.deviceid = TextUtils.isEmpty(id) ? getAndroidId(context) : id;
        }
        return Service.deviceid;
    }

    /**
     * 网页参数中的 skid, 同请求参数 deviceid (md5(设备id+ANDROID_ID))
     */
    public static String getSkid(Context context) {
        return MD5.md5(getDeviceId(context) + getAndroidId(context));
    }

    public static String getPhoneManufacturer(Context context) {
        return Build.MANUFACTURER;
    }

    public static String getPhoneModel(Context context) {
        return Build.MODEL;
    }

    public static String getPhoneOsversion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int state = tm == null ? TelephonyManager.SIM_STATE_ABSENT : tm.getSimState();
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    /**
     * 版本名, 同时记入 AppConst.CURRENT_VERSION / CURRENT_VERSION_CODE
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            AppConst.CURRENT_VERSION = info.versionName;
            AppConst.CURRENT_VERSION_CODE = info.versionCode;
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMetaValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 公共请求参数 (不含 uid, 由调用处放入)
     */
    public static void getBaseParms(Map<String, String> params, Context context) {
        params.put("app", OkhttpUtil.APP_FLAG);
        params.put("udid", getAndroidId(context));
        params.put("devid", getDeviceId(context));
        params.put("deviceid", MD5.md5(getDeviceId(context) + getAndroidId(context)));
        params.put("device", Service.device);
        params.put("version", getAppVersionName(context));
        params.put("channel", Service.BaiduMobAd_CHANNEL);
        params.put("havesim", hasSimCard(context) ? "1" : "0");
        params.put("havewx", isWeixinInstalled() ? "1" : "0");
        params.put("phoneMaker", getPhoneManufacturer(context));
        params.put("phoneModel", getPhoneModel(context));
        params.put("OSVersion", getPhoneOsversion(context));
    }

    /**
     * 短信验证码请求的签名
     */
    public static String getPhoneEncode(String phone) {
        return MD5.md5(phone + Service.SMS_SECRET);
    }

    /**
     * AES 解密 (密钥为 key 的 md5, 内容 base64)
     */
    public static String decrypt(String content, String key) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        return new String(cipher.doFinal(Base64.decode(content.trim(), Base64.DEFAULT)), "UTF-8");
    }

    // ------------------------------------------------------------------
    // 微信
    // ------------------------------------------------------------------

    public static IWXAPI getWXApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(BaseApplication.getContext(), Service.WEIXIN_APPID, true);
            wxApi.registerApp(Service.WEIXIN_APPID);
        }
        return wxApi;
    }

    public static boolean isWeixinInstalled() {
        return getWXApi().isWXAppInstalled();
    }

    public static boolean isWeixinAvailable(Context context) {
        return isAppInstalled(context, "com.tencent.mm");
    }

    public static boolean isWXAppSupportPay() {
        return getWXApi().getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
    }

    public static boolean isWXAppSupportSubscribe() {
        return getWXApi().getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.SUBSCRIBE_MESSAGE_SUPPORTED_SDK_INT;
    }

    /**
     * 微信授权; 结果由 WXEntryActivity 处理
     *
     * @param loginNotBind true 登录, false 绑定 (把 code 广播给绑定页面)
     */
    public static void startWeixinLogin(Activity activity, boolean loginNotBind) {
        WXEntryActivity.loginNotBind = loginNotBind;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = loginNotBind ? "login" : "bind";
        getWXApi().sendReq(req);
    }

    /**
     * 分享网页到微信
     *
     * @param scene 0 好友, 1 朋友圈
     */
    public static void wechatShare(Context context, int scene, String title, String description, String url) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        getWXApi().sendReq(req);
    }

    /**
     * 微信一次性订阅消息
     */
    public static void startWxonceSubscribe(int scene) {
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.scene = scene;
        req.templateID = Service.WEIXIN_TEMPLET_ID;
        req.reserved = AppConst.wx_subscribe_transaction;
        getWXApi().sendReq(req);
    }

    // ------------------------------------------------------------------
    // 界面
    // ------------------------------------------------------------------

    public static void adaptationLayer(View v) {
        JeffUtils.adaptationLayer(v);
    }

    public static void scalParamFix(View v, int type) {
        JeffUtils.scalParamFix(v, type);
    }

    /**
     * @return v 的全部子孙 view (不含 v 本身)
     */
    public static List<View> getAllChildViews(View v) {
        List<View> list = new ArrayList<View>();
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                list.add(child);
                list.addAll(getAllChildViews(child));
            }
        }
        return list;
    }

    /**
     * 尺寸单位: 屏幕宽的 1/360
     */
    public static float px() {
        return AppConst.SCREEN_WIDTH / 360f;
    }

    /**
     * 滑动判定距离: 横向一英寸的像素数
     */
    public static float densityX() {
        return BaseApplication.getContext().getResources().getDisplayMetrics().xdpi;
    }

    public static void playClickSound() {
        AudioManager am = (AudioManager) BaseApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        am.playSoundEffect(AudioManager.FX_KEY_CLICK, -1);
    }

    public static void hideInputboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void copy2Clipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * 带图标的居中 Toast
     */
    public static void setToast(Context context, String msg, int drawableId) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(50, 30, 50, 30);
        layout.setBackgroundColor(0xCC000000);
        ImageView icon = new ImageView(context);
        icon.setImageResource(drawableId);
        layout.addView(icon);
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        layout.addView(text);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 裁剪头像 (1:1)
     */
    public static void startClipimgActivity(Activity activity, String path) {
        Clipimage.prepare().aspectX(1).aspectY(1).inputPath(path).start(activity);
    }

    /**
     * 每天最多一个二级弹框; 弹出后记录日期
     */
    public static void refreshPriority2Popdate(Context context) {
        Service.pri2PopDate = getCurrDateStr();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("KEY_PRIORITY2_POP_DATE", Service.pri2PopDate).commit();
    }

    /**
     * 三级弹框: 今天还没弹过二级弹框时, 提示绑定手机, 已绑定则提示设置头像
     */
    public static void showPriority3Dialog2() {
        Norvomex activity = Norvomex.instance;
        if (activity == null || getCurrDateStr().equals(Service.pri2PopDate)) {
            return;
        }
        boolean needBind = BaseApplication.INSTANCE.isNeedMobilebind();
        if (needBind || BaseApplication.INSTANCE.isNeedHeadset()) {
            PopwinUtil.guideSjbindOrHeadset(activity, needBind);
        }
    }

    // ------------------------------------------------------------------
    // 日期
    // ------------------------------------------------------------------

    public static String getCurrDateStr() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * @param local true 按本地时区, false 按 UTC
     * @return 自 1970-01-01 起的天数
     */
    public static int getDay(long ms, boolean local) {
        if (local) {
            ms += TimeZone.getDefault().getOffset(ms);
        }
        return (int) (ms / (24L * 3600 * 1000));
    }

    public static int getDayFrom1970() {
        return getDay(System.currentTimeMillis(), true);
    }

    /**
     * 记录本周有上课 (年*100+周)
     */
    public static void setThisWeek(Context context) {
        Calendar c = Calendar.getInstance();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("KEY_THIS_WEEK", c.get(Calendar.YEAR) * 100 + c.get(Calendar.WEEK_OF_YEAR)).commit();
    }

    // ------------------------------------------------------------------
    // 存储的配置
    // ------------------------------------------------------------------

    private static SharedPreferences defaultPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SharedPreferences prefs(String name) {
        return BaseApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void setLastPushJsData(Context context, String jsData) {
        defaultPrefs(context).edit().putString(AppConst.LAST_PUSH_JSON_DATA, jsData).commit();
    }

    public static String getLastPushJsData(Context context) {
        return defaultPrefs(context).getString(AppConst.LAST_PUSH_JSON_DATA, "");
    }

    public static void setLastPushInfoDay(Context context, int day) {
        defaultPrefs(context).edit().putInt(AppConst.GET_PUSH_INFO_DAY, day).commit();
    }

    public static int getLastPushInfoDay(Context context) {
        return defaultPrefs(context).getInt(AppConst.GET_PUSH_INFO_DAY, 0);
    }

    public static void setLastOpenedPushMsgId(Context context, int msgId) {
        defaultPrefs(context).edit().putInt(AppConst.LAST_OPENED_PUSH_MSG_ID, msgId).commit();
    }

    public static int getLastOpenedPushMsgId(Context context) {
        return defaultPrefs(context).getInt(AppConst.LAST_OPENED_PUSH_MSG_ID, 0);
    }

    /**
     * 本地推送弹框开关, 默认开
     */
    public static boolean getNeedLocalPush(Context context) {
        return defaultPrefs(context).getBoolean(AppConst.NEED_LOCAL_PUSH_MSG, true);
    }

    public static void setAppIntinfo(String key, int value) {
        prefs(AppConst.CONFIG_APP_INFO).edit().putInt(key, value).commit();
    }

    /**
     * 头像待上传: 设置头像后有 10 次上传机会, 每次询问用掉一次
     */
    public static boolean needUploadBabyhead() {
        int times = prefs(AppConst.CONFIG_APP_INFO).getInt(AppConst.KEY_BABYHEAD_UPLOADTIMES, 0);
        if (times <= 0 || !isFileExist(AppConst.MENU_INFO_DIRECTORY + AppConst.BABY_HEAD_NAME, true)) {
            return false;
        }
        setAppIntinfo(AppConst.KEY_BABYHEAD_UPLOADTIMES, times - 1);
        return true;
    }

    public static String getXtimgStringinfo(String key) {
        return prefs(CONFIG_XTIMG_INFO).getString(key, "");
    }

    public static long getXtimgLonginfo(String key) {
        return prefs(CONFIG_XTIMG_INFO).getLong(key, 0L);
    }

    public static long getEjpackageLonginfo(String key) {
        return prefs(AppConst.CONFIG_EJPACKAGE_INFO).getLong(key, 0L);
    }

    public static void setEjpackageLonginfo(String key, long value) {
        prefs(AppConst.CONFIG_EJPACKAGE_INFO).edit().putLong(key, value).commit();
    }

    public static int getEjpackageIntinfo(String key) {
        return prefs(AppConst.CONFIG_EJPACKAGE_INFO).getInt(key, 0);
    }

    public static void setEjpackageIntinfo(String key, int value) {
        prefs(AppConst.CONFIG_EJPACKAGE_INFO).edit().putInt(key, value).commit();
    }

    // ------------------------------------------------------------------
    // 文件
    // ------------------------------------------------------------------

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    /**
     * @param notEmpty 同时要求文件非空
     */
    public static boolean isFileExist(String path, boolean notEmpty) {
        File file = new File(path);
        return file.exists() && (!notEmpty || file.length() > 0);
    }

    /**
     * 删除文件或目录
     */
    public static void clear(File file) {
        FileUtils.delete(file);
    }

    /**
     * @return {文件数, 总字节数}
     */
    public static long[] countFilesTotal(File file) {
        long[] result = new long[2];
        File[] children = file.listFiles();
        if (children == null) {
            if (file.isFile()) {
                result[0] = 1;
                result[1] = file.length();
            }
            return result;
        }
        for (File child : children) {
            long[] sub = countFilesTotal(child);
            result[0] += sub[0];
            result[1] += sub[1];
        }
        return result;
    }

    public static int countFilesTotal(String folder) {
        return (int) countFilesTotal(new File(folder))[0];
    }

    /**
     * 文件能否解码为图片
     */
    public static boolean isImageType(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outMimeType != null;
    }

    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static String getFromRaw(Context context, int rawId) {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(rawId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            close(in);
        }
    }

    /**
     * @return url 的文件名 (最后一段路径, 不含参数); 空 url 为 ""
     */
    public static String resolveWebfileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int q = url.indexOf('?');
        if (q >= 0) {
            url = url.substring(0, q);
        }
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static String getFileNameByUrlPath(String url) {
        return resolveWebfileName(url);
    }

    /**
     * @return url 的文件名, 没有扩展名时加上 defaultExt
     */
    public static String resolveRemoteFilename(String url, String defaultExt) {
        String name = resolveWebfileName(url);
        if (!TextUtils.isEmpty(name) && name.indexOf('.') < 0) {
            name = name + defaultExt;
        }
        return name;
    }

    /**
     * 下载文件到 folderName (相对 AppConst.SD, 或绝对路径) 下的 filename (空则取 url 的文件名)
     */
    public static void startDownloadFile(String url, String folderName, String filename, final String downloadType) {
        String dir = folderName.startsWith("/") ? folderName : AppConst.SD + folderName;
        String name = TextUtils.isEmpty(filename) ? resolveWebfileName(url) : filename;
        final String path = new File(dir, name).getPath();
        DownloadUtil.get().download2(url, path, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                LogUtil.i(TAG, "download " + downloadType + " ok: " + path);
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
                LogUtil.e(TAG, "download " + downloadType + " failed: " + path);
            }
        });
    }

    /**
     * 下载图片到 path 并加入相册
     */
    public static void saveImg2Phone(final Context context, String url, final String path) {
        DownloadUtil.get().download2(url, path, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                try {
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), path, new File(path).getName(), null);
                } catch (Exception e) {
                    LogUtil.e(TAG, "insertImage " + e);
                }
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(path)));
                context.sendBroadcast(intent);
                ToastUtils.show("图片保存成功");
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
                ToastUtils.show("图片保存失败");
            }
        });
    }

    /**
     * 网页静态资源(js/css/图片/mp3)走本地缓存 AppConst.WEB_PRIVATE_DIRECTORY
     *
     * @param download 缓存中没有时是否下载进缓存
     * @return 缓存的资源, 不可缓存或没有缓存时 null (由 WebView 自己加载)
     */
    public static WebResourceResponse getWebResponse(Context context, String url, boolean download) throws IOException {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase();
        if (!url.startsWith("http") || !WEB_CACHE_TYPES.contains(ext)) {
            return null;
        }
        File file = new File(AppConst.WEB_PRIVATE_DIRECTORY, MD5.md5(url) + "." + ext);
        if (!file.exists()) {
            if (!download) {
                return null;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }
            file.getParentFile().mkdirs();
            File tmp = new File(file.getPath() + ".tmp");
            InputStream in = null;
            FileOutputStream out = null;
            try {
                in = conn.getInputStream();
                out = new FileOutputStream(tmp);
                copy(in, out);
            } finally {
                close(in);
                close(out);
                conn.disconnect();
            }
            if (!tmp.renameTo(file)) {
                return null;
            }
        }
        String mime = "js".equals(ext) ? "application/javascript" : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return new WebResourceResponse(mime, "UTF-8", new FileInputStream(file));
    }

    private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignore) {
            }
        }
    }
}
