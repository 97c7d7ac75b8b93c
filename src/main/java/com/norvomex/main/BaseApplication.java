/*
 * Central application object: on start it registers the device for push messages in every process,
 * and only in the process named after the package does it start crash reporting, the local
 * database, the image-loader tag id and activity lifecycle tracking. Most other methods keep one
 * value in two places, a static field on Service for quick reads and the default SharedPreferences
 * file written with a synchronous commit. loadSettings reads those same keys back into Service,
 * after readConfigFile has filled metadata-based fields. Two in-memory maps hold times that are
 * never persisted. Other code calls initEnvs, getHD and initApp, and the static accessors return
 * INSTANCE, which is null until the main process has run onCreate.
 */
package com.norvomex.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.bumptech.glide.request.target.ViewTarget;
import com.tencent.bugly.crashreport.CrashReport;
import com.norvomex.main.model.NickName;
import com.norvomex.main.model.Service;
import com.norvomex.main.net.ImageUploader;
import com.norvomex.main.network.HttpDownLoader;
import com.norvomex.main.util.CrashHandler;
import com.norvomex.main.util.DataInitUtil;
import com.norvomex.main.util.ErrorLogSave;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.LiveClassHelper;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.RequestUtil;
import com.norvomex.main.util.SDCardOperation;
import com.norvomex.main.util.SharedPreferencesPkg;
import com.norvomex.main.util.Utils;
import com.dorronex.xblwjk.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.LitePal;

public class BaseApplication extends com.garrora.abctimesdk.application.BaseApplication {
    public static final String LOAD_URL = "http://api.example/phonexbl/getV56BagData.php";
    /**
     * Assigned only in onCreate, and only in the main process, so getContext and getInstance
     * return null in other processes and before onCreate; readConfigFile also passes it to
     * metadata lookups.
     */
    public static BaseApplication INSTANCE;
    /** 单位M **/
    public int memoryCap = 0;
    /**
     * Lazily created by setContentLastUseTime when fromMemory is false. Its entries live only as
     * long as the process, and getContentLastUseTime reads preferences only, so that method never
     * sees these values.
     */
    private HashMap<String, Long> lastuseMap = null; //历史记录 内容最后使用时间
    /**
     * Lazily created by saveUpdateTime for non-shop content; getUpdatetimeTime consults it first
     * for main-page content. Its contents are lost when the process ends.
     */
    private HashMap<String, Long> updateMap = null;//内容是否更新 最后一次更新时间
    public List<NickName> nickNames;

    @Override
    public void onCreate() {
        // The parent application's setup runs before anything here uses the context.
        super.onCreate();
        int pid = android.os.Process.myPid();
        // Can be null when the system returns no process list or the pid isn't found; the equals
        // check below then fails, so the main-process block is skipped.
        String processName = getProcessName(this, pid);
        // Runs before the process check, so push registration happens in every process of the app,
        // not only the main one.
        initCloudChannel(this);
        ApplicationInfo info = this.getApplicationInfo();
        // Only the main process has a name equal to the package name; auxiliary processes fail
        // this test and skip crash reporting, the database and the lifecycle hooks.
        if (info.packageName.equals(processName)) {
            CrashReport.initCrashReport(getApplicationContext(), "", false);
            LitePal.initialize(this);
            // The only assignment of INSTANCE; nothing else sets it, so static accessors depend on
            // this line having run in the current process.
            INSTANCE = this;//init instance
            //glide tag id
            ViewTarget.setTagId(R.id.glide_tag);
            // Uses DEBUG's value at this moment. A later switch by initEnvs neither installs nor
            // removes the crash handler.
            if (!LogUtil.DEBUG) {
                CrashHandler.getInstance(this);//error log collection
            }
            LiveClassHelper.registerActivityLifecycleCallbacks(this);
        }
    }

    public void getHD() {
        // Memory is measured first because getIsUseHdScreen compares memoryCap against 512, and
        // with the field's initial 0 that test would fail.
        memoryCap = getMemoryCap();
        int hdType = getScreenHDType();
        // -1 is the default for the stored flag, meaning detection has never run. The first launch
        // computes 1 or 2 and saves it, so later launches reuse the saved value and skip
        // getIsUseHdScreen.
        if (hdType < 0) {
            hdType = getIsUseHdScreen();
            setScreenHDType(hdType);
        }
        Service.isHd = hdType;
    }

    public void initApp() {
        // Settings are loaded first so the Service fields are populated before the directory,
        // error-log and data helpers run.
        loadSettings();
        FileUtils.makeRootPath();
        ErrorLogSave.init();
        DataInitUtil.initData();
    }


    private void initCloudChannel(Context applicationContext) {
        PushServiceFactory.init(applicationContext);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Both callbacks are empty, so registration success or failure is neither logged nor acted
        // on.
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFailed(String s, String s1) {
            }
        });
        // After the generic push service, two vendor-specific push channels are registered with
        // the same application.
        MiPushRegister.register(this, "", "");
        HuaWeiRegister.register(this);
    }

    /**
     * Reads an encrypted switch file and may turn on debug and verbose logging. The file is
     * decrypted with the ENV_SECRET metadata value concatenated with the device id, then parsed as
     * JSON: envswitch 2 sets DEBUG, and logswitch 1 sets LOG_DEBUG. Neither flag is ever set back
     * to false here. If anything throws, the rest of the try block is skipped, but login_last_time
     * is still recorded.
     */
    public void initEnvs() {
        String udid = "", deviceid = "", env_secret = "";
        try {
            File env_file = new File(AppConst.ENV_FILE_PATH);
            String content = SDCardOperation.readSimplelyFile(env_file);
            // An empty or absent file leaves udid, deviceid and env_secret as empty strings, so
            // the Service copies below keep their previous values.
            if (!TextUtils.isEmpty(content)) {
                udid = Utils.getAndroidId(this);
                deviceid = Utils.getDeviceId(this);
                env_secret = Utils.getMetaValue(this, "ENV_SECRET");
                String keyString = env_secret + deviceid;
                String s = Utils.decrypt(content, keyString);
                JSONObject jsonObject = new JSONObject(s);
                int envId = jsonObject.optInt("envswitch");
                if (envId == 2) {
                    LogUtil.DEBUG = true;
                }
                int logswitch=jsonObject.optInt("logswitch");
                if(logswitch==1){
                    LogUtil.LOG_DEBUG=true;
                }
            }
            // Runs even when the file was empty and compares the stored flag with DEBUG as 1 or 0.
            // Example: the stored flag is 0 and the file holds envswitch 2, so DEBUG becomes true,
            // 1 != 0, the user is logged out and 1 is saved. Switching environments therefore
            // always clears the session once.
            if (getEnvs() != (LogUtil.DEBUG ? 1 : 0)) {//env changed
                Service.logout();
                setEnvs(LogUtil.DEBUG ? 1 : 0);
            }

            // Only non-empty values overwrite Service, so a failed or empty read never blanks
            // identifiers that were already set.
            if (!TextUtils.isEmpty(udid)) {
                Service.udid = udid;
            }
            if (!TextUtils.isEmpty(deviceid)) {
                Service.deviceid = deviceid;
            }
            if (!TextUtils.isEmpty(env_secret)) {
                Service.env_secret = env_secret;
            }

            Log.e("envs", "" + LogUtil.DEBUG + "" + LogUtil.DEBUG);
        } catch (Throwable e) {
            Log.e("envs", "");
            e.printStackTrace();
        }

        // Outside the try, so it runs on success and on failure alike; the value is Unix time in
        // seconds, not milliseconds.
        Service.login_last_time = System.currentTimeMillis() / 1000;
    }

    public static Context getContext() {
        return INSTANCE;
    }

    /**
     * Linear scan of the running processes for the given pid. Returns null when the system gives
     * no list or no entry matches, so callers must be ready for null.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = ((ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public int getScreenHDType() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // -1 when never stored; getHD uses this to decide whether to run screen detection.
        return sharedPreferences.getInt("KEY_SP_DEVICE_HD", -1);
    }

    public void setScreenHDType(int flag) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.edit().putInt("KEY_SP_DEVICE_HD", flag).commit();
    }

    public long getContentLastUseTime(String lessonDir) {
        SharedPreferences prepreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The key is the fixed prefix joined directly to lessonDir, and the result is 0 when
        // nothing was stored. Values placed in lastuseMap are not read here.
        return prepreferences.getLong("LAST_USE_TIME" + lessonDir, 0);
    }

    public void setContentLastUseTime(String lessonUrlDh, long time, boolean fromMemory) {
        // True writes to preferences with a blocking commit; false only records the time in
        // lastuseMap under the same prefixed key, and it is gone when the process ends.
        if (fromMemory) {
            SharedPreferences prepreferences = PreferenceManager.getDefaultSharedPreferences(this);
            prepreferences.edit().putLong("LAST_USE_TIME" + lessonUrlDh, time).commit();
        } else {
            if (lastuseMap == null) {
                lastuseMap = new HashMap<>();
            }
            lastuseMap.put("LAST_USE_TIME" + lessonUrlDh, time);
        }
    }

    public String getLocalVersionName() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.getString("LOCAL_VERSION_NAME_FOR_VALID", "");
    }

    public void setLocalVersionName(String localVersionNameForValid) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putString("LOCAL_VERSION_NAME_FOR_VALID", localVersionNameForValid).commit();
    }

    public int getLocalVersionCode() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.getInt("LAST_VERSION_CODE", 0);
    }

    public void setLocalVersionCode(int localVersionCode) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putInt("LAST_VERSION_CODE", localVersionCode).commit();
    }

    public int getStorageOutdateDay() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to 7 when never set.
        return preferences.getInt("STORAGE_FILE_OUTDATE_DAY", 7);
    }

    public void setStorageOutdateDay(int storageOutDateTime) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putInt("STORAGE_FILE_OUTDATE_DAY", storageOutDateTime).commit();
    }

    public boolean getNeedPhoneVerifyCode() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.getBoolean("NEED_PHONE_VERIFY_CODE", false);
    }

    public void setNeedPhoneVerifyCode(boolean needPhoneVerifyCode) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putBoolean("NEED_PHONE_VERIFY_CODE", needPhoneVerifyCode).commit();
    }

    public int getHistoryMinAmp() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // -1 means no minimum has been stored yet.
        return preferences.getInt("MIN_DB_TO_LEARN", -1);
    }

    public void setHistoryMinAmp(int minValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putInt("MIN_DB_TO_LEARN", minValue).commit();
    }

    /**
     * 是否需要绑定手机.
     * @return 是否需要绑定手机
     */
    public boolean isNeedMobilebind() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true, so a fresh install is treated as needing a bound phone until a caller
        // stores false.
        return preferences.getBoolean("KEY_NEED_SJBIND_FLAG", true);
    }

    /**
     * 设置当前手机是否需要绑定手机号
     * @param needBindPhone 是否需要绑定手机号
     */
    public void setNeedMobilebindFlag(boolean needBindPhone) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putBoolean("KEY_NEED_SJBIND_FLAG", needBindPhone).commit();
    }

    public boolean isNeedHeadset(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true when the flag was never written.
        return preferences.getBoolean("KEY_NEED_HEADSET_FLAG", true);
    }

    public void setNeedHeadsetFlag(boolean needHeadset) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putBoolean("KEY_NEED_HEADSET_FLAG", needHeadset).commit();
    }

    /**
     * 保存内容更新时间
     * @param bagName 次条狗类型
     * @param time 更新时间
     * @param isShopContent  是否是商店内容
     */
    public void saveUpdateTime(String bagName, long time,boolean isShopContent) {
        // Shop content is persisted under bagName used as a raw key in the shared default file, so
        // it must not clash with any other key there. Other content is kept only in updateMap.
        if(isShopContent){
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            preferences.edit().putLong(bagName, time).commit();
        }else{
            if(updateMap==null){
                updateMap=new HashMap<>();
            }
            updateMap.put(bagName,time);
        }
    }

    /**
     * 获取内容最后更新时间
     * @param bagName 次条狗类型
     * @param isMainPageContent 主页内容 还是 商店内容
     */
    public long getUpdatetimeTime(String bagName, boolean isMainPageContent) {
        // For main-page content, updateMap wins unless it lacks the key or holds 0, in which case
        // the persisted value is returned. Example: saveUpdateTime("a", 500, false) followed by
        // getUpdatetimeTime("a", true) gives 500, while getUpdatetimeTime("a", false) ignores the
        // map and returns the stored long or 0.
        if(isMainPageContent){
            long lastUpdate=0;
            if(updateMap!=null){
                if(updateMap.containsKey(bagName)){
                    lastUpdate=updateMap.get(bagName);
                }
            }
            if(lastUpdate==0){
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                 return preferences.getLong(bagName,0);
            }
            return lastUpdate;
        }else {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            return preferences.getLong(bagName,0);
        }
    }
    /**
     *更新内容 获取列表成功之后 保存内容 最后一个数据id
     * @param bagtype 次条狗类型
     * @param lastBagId 内容id
     */
    public void updateLastTouchBagIdOnNetDataOk(int bagtype,String lastBagId){
        // Types 1 to 4 pick their own key; any other type falls through the switch and keeps this
        // initial key, which is the same one type 1 uses.
        String key="LAST_TOUCH_GEWU_ID";
        switch (bagtype) {
            case 1:
                key="LAST_TOUCH_GEWU_ID";
            break;
            case 2:
                key="LAST_TOUCH_GUSHI_ID";
                break;
            case 3:
                key="LAST_TOUCH_TANGSHI_ID";
                break;
            case 4:
                key="LAST_TOUCH_BAOXIANG_ID";
                break;
        }
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(this);
        String lastId=preferences.getString(key,null);
        //为null说明没有选中过 选中后再同步（获取列表接口需要最后一个id）
        if(lastId!=null){
            preferences.edit().putString(key,lastBagId).commit();
        }
    }

    /** 读取某一种类内容的最大更新时间*/
    public long getMaxBagUpdateTime(int xblType) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The key is the prefix plus the numeric type, so type 2 reads "MAX_BAG_UPDATE_TIME_2"; 0
        // when never stored.
        return preferences.getLong("MAX_BAG_UPDATE_TIME_"+xblType, 0);
    }
    public void setMaxBagUpdateTime(int xbltype,long max_update_time) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putLong("MAX_BAG_UPDATE_TIME_"+xbltype, max_update_time).commit();
    }

    public void saveDownLoadTime(String url, long time) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The URL itself is the preference key, so it shares the key space of the default file
        // with every other raw-key writer in this class.
        preferences.edit().putLong(url, time).commit();
    }

    public long getSourceDownLoadTime(String url) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.getLong(url, 0);
    }

    public void saveSourceVipOpenTime(String sourceId, long currentVip) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putLong(sourceId, currentVip).commit();
    }

    public long getSourceVipOpenTime(String sourceId) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // -1 separates "never saved" from a stored time of 0.
        return preferences.getLong(sourceId, -1);
    }

    //############################信息设置器
    public void setBabyName(String babyName) {
        // Each setter below first updates the static Service field and then commits the same value
        // to the key that loadSettings reads, keeping the in-memory and stored copies in step.
        Service.babyName = babyName;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putString("KEY_BABYNAME", babyName).commit();
    }

    public void setBirthday(String birthday) {
        Service.birthday = birthday;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putString("KEY_BIRTHDAY", birthday).commit();
    }

    public void setGender(int gender) {
        Service.gender = gender;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putInt("KEY_GENDER", gender).commit();
    }

    public void setHeadimg(String headimg) {
        Service.headimg = headimg;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putString("KEY_HEADIMG", headimg).commit();
    }

    public void setMtime(int mtime) {
        Service.mtime = mtime;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putInt("KEY_MTIME", mtime).commit();
    }

    public void setNameMp3(String nameMp3) {
        Service.nameMp3 = nameMp3;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putString("nameMp3", Service.nameMp3).commit();
        // After storing, the name is forwarded through Norvomex.setKeyValue when it is non-null.
        // Any exception from that call is swallowed, and the preference write above has already
        // happened.
        try {
            if (Service.nameMp3 != null && Service.nameMp3 != "") {
                Norvomex.setKeyValue("nameMp3", Service.nameMp3);
            }
        } catch (Exception e) {
        }
    }

    public void setPinyin(String pinyin) {
        Service.pinyin = pinyin;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putString("KEY_PINYIN", Service.pinyin).commit();
    }

    public void setNickname(String nickname) {
        Service.nickname = nickname;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putString("KEY_NICKNAME", nickname).commit();
    }

    public void setTrainingname(String trainingname) {
        Service.trainingname = trainingname;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Stored under KEY_ENNAME, the key loadSettings reads into trainingname.
        preferences.edit().putString("KEY_ENNAME", trainingname).commit();
    }

    public void setPhone(String phone) {
        Service.phone = phone;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putString("KEY_PHONE", phone).commit();
    }

    public void setUid(int uid) {
        Service.uid = uid;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putInt("KEY_UID", uid).commit();
    }

    /**
     * The argument is the environment flag (1 for debug, 0 otherwise) passed by initEnvs, despite
     * its name.
     */
    public void setEnvs(int uid) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putInt("KEY_ENVS", uid).commit();
    }

    public int getEnvs() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.getInt("KEY_ENVS", 0);
    }

    /**
     * Counter that is incremented and persisted on each call until it reaches 100, then stays
     * there without further writes. Example: unset returns 1, a stored 99 becomes 100 and is
     * returned, and a stored 100 returns 100 unchanged.
     */
    public int getWeixinScene(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        int sceneValue=preferences.getInt("KEY_WEIXIN_SCENE",0);
        if(sceneValue>=100){
            return sceneValue;
        }
        sceneValue++;
        preferences.edit().putInt("KEY_WEIXIN_SCENE",sceneValue).commit();
        return sceneValue;
    }

    public void setChannelId(int channelId) {
        // courseObtainedDate is stored per channel, so after changing the channel,
        // readCourseObtainedDate has to be called to load the matching date.
        Service.channelId = channelId;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putInt("KEY_CHANNEL_ID", channelId).commit();
    }

    /**
     * 设置购买百宝箱内容提示语.
     */
    public void setBuytip(String buytip) {
        // Empty text and text equal to the current tip are ignored, so the broadcast fires only
        // when the tip actually changes and receivers are not notified repeatedly.
        if (!TextUtils.isEmpty(buytip) && !buytip.equals(Service.buytip)) {
            Service.buytip = buytip;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            preferences.edit().putString("KEY_BUYTIP", Service.buytip).commit();
            Intent changeIntent = new Intent("RECEIVE_BUY_TIP");
            LocalBroadcast.getLocalBroadcast().sendBroadcast(changeIntent);
        }
    }

    public void setLastStartStat(String lastStartStat) {
        Service.lastStartStatJson = lastStartStat;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putString("KEY_LAST_START_STAT", lastStartStat).commit();
    }

    public void setLastExitStat(String lastExitStat) {
        Service.lastExitStatJson = lastExitStat;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putString("KEY_LAST_EXIT_STAT", lastExitStat).commit();
    }

    public void readCourseObtainedDate() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Reads the date saved for the current channelId, defaulting to an empty string; the
        // channel has to be set before this is called.
        Service.courseObtainedDate = preferences.getString("KEY_COURSE_REFRESHDATE_CH" + Service.channelId, "");
    }

    public void setHimageName(String himage_name) {
        Service.himage_name = himage_name;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putString("KEY_HIMAGE_NAME", Service.himage_name).commit();
    }

    public void setNeedGuideSubcribe(boolean flag) {
        Service.needGuideSubscribe = flag;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putBoolean("KEY_NEED_WXSUBSCRIBE", Service.needGuideSubscribe).commit();
    }

    /**
     * Success stores the channel id as the value of a per-channel key, and failure removes that
     * key. loadSettings scans every key with this prefix to rebuild payChannelIds. It only adds to
     * that list, so a removal takes effect in memory only after a fresh process start.
     */
    public void setPayflag(int channelId, boolean paySuccess) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (paySuccess) {
            preferences.edit().putInt("KEY_PAYSUCC_CHANNEL" + channelId, channelId).commit();
        } else {
            preferences.edit().remove("KEY_PAYSUCC_CHANNEL" + channelId).commit();
        }
    }

    public void setTrainimgName(String trainName) {
        Service.trainName = trainName;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putString("KEY_TRAIN_NAME", Service.trainName).commit();
    }

    public void setTrainId(int trainId) {
        Service.trainId = trainId;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putInt("KEY_TRAIN_ID", Service.trainId).commit();
        // Also saved in the user_center file under a key that includes Service.uid, so uid must
        // already be correct for the value to land on the right user. Norvomex.transSignal is
        // called afterwards.
        new SharedPreferencesPkg(this, "user_center").putInt("KEY_TRAIN_ID" + Service.uid, trainId);
        Norvomex.transSignal(1013);
    }

    //智慧币与等级
    public void setCoinandMore(int wiseCoin, int gradelevel, int studyDays, int currentLevelPoint,
                               int expPoint, int nextLevelPoint) {
        Service.wiseCoin = wiseCoin;
        Service.gradeLevel = gradelevel;
        Service.studyDays = studyDays;
        Service.expPoint = expPoint;
        Service.currentLevelPoint = currentLevelPoint;
        Service.nextLevelPoint = nextLevelPoint;
        // All six values go into one editor and are written by a single commit, so they are stored
        // together.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("KEY_WISE_COIN", wiseCoin);
        editor.putInt("KEY_GRADE_LEVEL", gradelevel);
        editor.putInt("KEY_STUDY_DAYS", studyDays);
        editor.putInt("KEY_EXPPOINT", expPoint);
        editor.putInt("KEY_CURRENT_LEVELPOINT", currentLevelPoint);
        editor.putInt("KEY_NEXT_LEVELPOINT", nextLevelPoint);
        editor.commit();
    }

    /**
     * Rebuilds every Service field from storage at startup. readConfigFile runs first to fill
     * metadata-based fields, and then each key is read with its default, for example gender -1,
     * channel 1 and train id 2. Some reads depend on earlier ones: watchLive and login need uid,
     * courseObtainedDate needs channelId. The method ends by collecting paid channels and starting
     * the logged-in SDK.
     */
    public void loadSettings() {
        readConfigFile();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Service.pri2PopDate = preferences.getString("KEY_PRIORITY2_POP_DATE", "");
        Service.pri3PopNum = preferences.getInt("KEY_PRIORITY3_POPNO", 0);

        Service.appOpenId = preferences.getString("KEY_APPOPENID", "");
        Service.babyName = preferences.getString("KEY_BABYNAME", "");
        Service.birthday = preferences.getString("KEY_BIRTHDAY", "");
        Service.city = preferences.getString("KEY_CITY", "");
        Service.country = preferences.getString("KEY_COUNTRY", "");
        Service.cssubscribe = preferences.getString("KEY_CSSUBSCRIBE", "");
        Service.gender = preferences.getInt("KEY_GENDER", -1);
        Service.headimg = preferences.getString("KEY_HEADIMG", "");
        Service.mtime = preferences.getInt("KEY_MTIME", 0);
        Service.nameMp3 = preferences.getString("nameMp3", null);
        Service.pinyin = preferences.getString("KEY_PINYIN", null);
        Service.nickname = preferences.getString("KEY_NICKNAME", "");
        Service.wxnickname = preferences.getString("KEY_WXNICKNAME", "");
        Service.trainingname = preferences.getString("KEY_ENNAME", "");
        Service.phone = preferences.getString("KEY_PHONE", "");
        Service.province = preferences.getString("KEY_PROVINCE", "");
        // Has to be read before the per-user watchLive lookup and before login is derived from it.
        Service.uid = preferences.getInt("KEY_UID", 0);
        SharedPreferencesPkg sharedPreferencesPkg = SharedPreferencesPkg.getInstance(this, "user_live");
        Service.watchLive = sharedPreferencesPkg.getInt("watchLive" + Service.uid);

        Service.loginType = preferences.getInt("KEY_LOGIN_TYPE", -1);
        Service.unionId = preferences.getString("KEY_UNIONID", "");
        Service.vip = preferences.getInt("KEY_VIP", 0);
        Service.wxOpenId = preferences.getString("KEY_WXOPENID", "");
        Service.wxappOpenId = preferences.getString("KEY_WXAPPOPENID", "");
        Service.wxsubscribe = preferences.getString("KEY_WXSUBSCRIBE", "");
        // Login state is not stored; it is derived from the uid, so any positive uid counts as
        // logged in.
        Service.login = Service.uid > 0;
        Service.star_count = preferences.getInt("KEY_STAR_COUNT", 0);
        Service.buytip = preferences.getString("KEY_BUYTIP", "");
        Service.himage_name = preferences.getString("KEY_HIMAGE_NAME", "");
        Service.channelId = preferences.getInt("KEY_CHANNEL_ID", 1);
        // Uses the channelId just read, defaulting to channel 1, to pick that channel's date key.
        Service.courseObtainedDate = preferences.getString("KEY_COURSE_REFRESHDATE_CH" + Service.channelId, "");
        Service.isSubscribeOnce = preferences.getBoolean(AppConst.KEY_WXSUBSCRIBE_ONCE, false);
        Service.isupload_babyinfo = preferences.getBoolean("isupload_babyinfo", false);
        Service.upload_state = preferences.getBoolean("upload_state", false);
        Service.isFirstStart = preferences.getBoolean("isFirstStart", true);
        Service.dateTime = preferences.getString("datetime", null);
        Service.nameState = preferences.getInt("nameState", 0);
        Service.needGuideSubscribe = preferences.getBoolean("KEY_NEED_WXSUBSCRIBE", true);
        Service.trainName = preferences.getString("KEY_TRAIN_NAME", "");
        Service.trainId = preferences.getInt("KEY_TRAIN_ID", 2);
        Service.expPoint = preferences.getInt("KEY_EXPPOINT", 0);
        Service.currentLevelPoint = preferences.getInt("KEY_CURRENT_LEVELPOINT", 0);
        Service.nextLevelPoint = preferences.getInt("KEY_NEXT_LEVELPOINT", 0);

        Service.wiseCoin = preferences.getInt("KEY_WISE_COIN", 0);
        Service.gradeLevel = preferences.getInt("KEY_GRADE_LEVEL", 0);
        Service.studyDays = preferences.getInt("KEY_STUDY_DAYS", 0);
        Service.expPoint = preferences.getInt("KEY_EXPPOINT", 0);
        Service.currentLevelPoint = preferences.getInt("KEY_CURRENT_LEVELPOINT", 0);
        Service.nextLevelPoint = preferences.getInt("KEY_NEXT_LEVELPOINT", 0);

        Service.startshow = preferences.getString("startshow", "");
        Service.startshowUrl = preferences.getString("startshowUrl", "");
        Service.startshowLength = preferences.getLong("startshowLength", 0);
        Service.startshowLastModified = preferences.getLong("startshowLastModified", 0);

        Service.lastContentTime = preferences.getLong("KEY_LAST_CONTENT_TIME", 0);
        Service.lastStartStatJson = preferences.getString("KEY_LAST_START_STAT", "");
        Service.lastExitStatJson = preferences.getString("KEY_LAST_EXIT_STAT", "");

        // The key set is copied into an array before the loop. Every key with this prefix is
        // written by setPayflag as an int whose value is the channel id. Example:
        // KEY_PAYSUCC_CHANNEL3 holding 3 adds 3 to payChannelIds. The indexOf guard keeps a second
        // loadSettings call from adding duplicates.
        Object[] keys = preferences.getAll().keySet().toArray();
        for (Object key : keys) {
            String keyString = (String) key;

            if (keyString.startsWith("KEY_PAYSUCC_CHANNEL")) {
                int value = preferences.getInt(keyString, 0);
                if (Service.payChannelIds.indexOf(value) == -1) {
                    Service.payChannelIds.add(value);
                }
            }
        }
        // The SDK is started only for a logged-in user, as decided from uid above.
        if (Service.login) {
            Service.initLeapSdk();
        }
    }

    /**
     * Fills each Service or AppConst field only while it is still empty, so values already set are
     * kept. The metadata lookups use INSTANCE and so rely on onCreate having run in this process.
     * An exception stops the sequence at that point, silently leaving the later fields unset.
     */
    public void readConfigFile() {
        try {
            if (TextUtils.isEmpty(Service.BaiduMobAd_CHANNEL)) {
                Service.BaiduMobAd_CHANNEL = Utils.getMetaValue(INSTANCE, "BaiduMobAd_CHANNEL");
            }
            if (TextUtils.isEmpty(Service.WEIXIN_APPID)) {
                Service.WEIXIN_APPID = Utils.getMetaValue(INSTANCE, "WEIXIN_APPID");
            }
            if (TextUtils.isEmpty(Service.WEIXIN_TEMPLET_ID)) {
                Service.WEIXIN_TEMPLET_ID = Utils.getMetaValue(INSTANCE, "WEIXIN_TEMPLET_ID");
            }
            if (TextUtils.isEmpty(Service.SMS_SECRET)) {
                Service.SMS_SECRET = Utils.getMetaValue(INSTANCE, "SMS_SECRET");
            }
            if (TextUtils.isEmpty(Service.udid)) {
                Service.udid = Utils.getAndroidId(this);
            }
            if (TextUtils.isEmpty(Service.deviceid)) {
                Utils.getDeviceId(this);
            }
            if (TextUtils.isEmpty(AppConst.CURRENT_VERSION)) {
                AppConst.CURRENT_VERSION = Utils.getAppVersionName(this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The three setters below persist the value already in the Service field, so callers must
     * assign the Service field before calling them.
     */
    public void setStartShow() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putString("startshow", Service.startshow).commit();
    }

    public void setStartShowUrl() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putString("startshowUrl", Service.startshowUrl).commit();
    }

    public void setStartShowLength() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putLong("startshowLength", Service.startshowLength).commit();
    }

    public void setStartShowLastmodified() {
        // Only acts when the info file exists, and records that file's modification time as
        // milliseconds since the epoch; otherwise the earlier value is kept.
        File f = new File(AppConst.LOADING_IMAGE_DIRECTORY + "loading.info");
        if (f.exists()) {
            Service.startshowLastModified = f.lastModified();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            preferences.edit().putLong("startshowLastModified", Service.startshowLastModified).commit();
        }
    }

    /**
     * Generic writers for any key in the default file, committed synchronously.
     */
    public void putString(String key, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putString(key, value).commit();
    }

    public void putInt(String key, int value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putInt(key, value).commit();
    }

    public void setLastContentTime(long lastContentTime) {
        Service.lastContentTime = lastContentTime;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putLong("KEY_LAST_CONTENT_TIME", Service.lastContentTime).commit();
    }

    public void setNameState(int nameState) {
        Service.nameState = nameState;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putInt("nameState", Service.nameState).commit();
    }

    public void setIsFirstStart(Boolean isFirstStart) {
        Service.isFirstStart = isFirstStart;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putBoolean("isFirstStart", Service.isFirstStart).commit();
    }

    public void setDateTime(String dateTime) {
        Service.dateTime = dateTime;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putString("datetime", Service.dateTime).commit();
    }

    public void obtainAppBaseinfo() {
        // Both the login flag and a non-zero uid are needed before user info and coin or
        // experience are refreshed from the server.
        if (Service.login && Service.uid != 0) {
            RequestUtil.obtainUserinfo(this, false);
            RequestUtil.refreshUserCoinExp(this);
        }
    }

    public void saveBabyHead(boolean isupload) {
        // Builds the identity parameters and then uploads the local babyhead.jpg to the head-image
        // path under Service.baseUrl. The isupload flag is passed through to ImageUploader.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(Service.uid));
        params.put("udid", Utils.getAndroidId(this));
        params.put("devtype", Service.device);
        params.put("deviceid", Utils.getDeviceId(this));
        params.put("", Utils.getAppVersionName(this));
        new ImageUploader(isupload).start(this, Service.baseUrl + "user/info/headimg", AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg", params);
    }

    public void requestGetBabyNameMp3Url(final String baobaoMp3Url) {
        if(baobaoMp3Url!=null&&baobaoMp3Url.indexOf("")>=0) {
            // The download runs on a new thread so the caller is not blocked. The loader is
            // stopped only when a file path comes back.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpDownLoader loader = new HttpDownLoader();
                    String filePath = loader.downloadMp3("http://media.example/gsmp3/bnamemp3/" + baobaoMp3Url);
                    if (filePath != null) {
                        loader.stop();
                        return;
                    }
                }
            }).start();
        }
    }

    public void saveBabyInfoToLocal() {
        try {
            // Writes the four fields comma-joined in this order; readBabyInfoLocal splits on
            // commas and depends on the same order. A comma inside a field shifts the others, and
            // a null nameMp3 is written as the text "null". Example: name "Mia" and gender 1 give
            // "Mia,<birthday>,1,<nameMp3>".
            String info = Service.babyName + ","
                    + Service.birthday + ","
                    + Service.gender + ","
                    + Service.nameMp3;
            FileUtils.saveBabyInfo(AppConst.BABYINFO, info);
        } catch (Exception e) {

        }
    }

    /**
     * Each part goes through the matching setter, which also commits it to preferences. If the
     * text has fewer than four parts, or the gender is not a number, the exception is swallowed
     * after the earlier setters have already run, leaving the values partly applied.
     */
    public void readBabyInfoLocal() {
        try {
            String babyinfo = FileUtils.getString(AppConst.BABYINFO);
            if (babyinfo != null) {
                String[] babyinfoStringArr = babyinfo.split(",");
                setBabyName(babyinfoStringArr[0]);
                setBirthday(babyinfoStringArr[1]);
                setGender(Integer.valueOf(babyinfoStringArr[2]));
                setNameMp3(babyinfoStringArr[3]);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns the full local path only when the stored name passes the checks and the file exists
     * under the app's name-audio folder. Otherwise it returns an empty string, never null.
     */
    public String getBabyNameMp3Url() {
        String httpurl = null;
        boolean errorFlag = true;
        if (Service.nameMp3 == null || Service.nameMp3.length() <= 0) {
            errorFlag = true;
        } else {
            String nameFile = Service.nameMp3;
            if (nameFile == null || nameFile.lastIndexOf("") <= 0) {
                errorFlag = true;
            } else {
                // The lookup goes through FileUtils with a relative path, while the returned path
                // is built on AppConst.SDPATH; both have to point to the same folder.
                File localF = FileUtils.getInstance().getFile("/dorronex/.xblwjk/13/" + nameFile);
                if (localF != null && localF.exists()) {
                    errorFlag = false;
                    httpurl = AppConst.SDPATH + "/dorronex/.xblwjk/13/" + nameFile;
                }
            }
        }

        return errorFlag ? "" : httpurl;
    }

    /**
     * The same checks as getBabyNameMp3Url without building a path; true exactly when that method
     * would return a non-empty path.
     */
    public boolean hasBabyName() {
        boolean errorFlag = true;
        if (Service.nameMp3 == null || Service.nameMp3.length() <= 0) {
            errorFlag = true;
        } else {
            String nameFile = Service.nameMp3;
            if (nameFile == null || nameFile.lastIndexOf("") <= 0) {
                errorFlag = true;
            } else {
                File localF = FileUtils.getInstance().getFile("/dorronex/.xblwjk/13/" + nameFile);
                if (localF != null && localF.exists()) {
                    errorFlag = false;
                }
            }
        }

        return !errorFlag;
    }

    public boolean haveZhutiSdcard(String themePath) {
        // Without an SD card the answer is false. Otherwise the path has to exist and be a
        // directory; a plain file with that name gives false.
        if (!Utils.hasSdcard()) {
            return false;
        }
        File dir = new File(AppConst.SD + "theme/list" + File.separator + themePath);

        return dir.exists() && dir.isDirectory();
    }

    public boolean haveZhutiPatchSdcard(String themePath) {
        if (!Utils.hasSdcard()) {
            return false;
        }
        File dir = new File(AppConst.SD + "theme/patch" + File.separator + themePath);

        return dir.exists() && dir.isDirectory();
    }

    public void saveStatics(String url) {
        // Reuses the baby-info file writer to put the given text into static.txt under
        // AppConst.SD.
        FileUtils.saveBabyInfo(AppConst.SD + File.separator + "static.txt", url);
    }

    public static Object getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing when the source is missing, and the result of renameTo is ignored, so callers
     * are not told whether the rename succeeded.
     */
    public static void changeFileName(String from, String to) {
        File f = new File(from);
        if (f.exists()) {
            f.renameTo(new File(to));
        }
    }

    public static String getSdcardPath() {
        return AppConst.SD;
    }

    public void fillFileNumMap() {

    }

    /**
     * @Method: getIsUseHdScreen
     * @Description:获取当前设备是否使用高清屏幕素材 高清 返回1 标清 返回2
     */
    public int getIsUseHdScreen() {
        // Gives 1 when the density is at least 160 dpi, width times height is at least 770000
        // pixels, and memory is at least 512 MB or unknown (-1); otherwise 2. Example: 720x1280 is
        // 921600 pixels, so at 320 dpi with 2048 MB the result is 1, while 480x800 is 384000
        // pixels and gives 2. memoryCap has to be set first, as getHD does.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        if (displayMetrics.densityDpi >= 160 && displayMetrics.widthPixels * displayMetrics.heightPixels >= 770000
                && (memoryCap >= 512 || memoryCap == -1)) {
            return 1;
        }

        return 2;
    }

    /**
     * Reads the first line of the system memory file, parses one field of it as an integer,
     * divides by 1024 and rounds up. Example: 2000000 becomes 1953.125, then 1954. Any failure,
     * such as an unreadable file, a missing field or a non-numeric value, returns -1, which
     * getIsUseHdScreen treats as enough memory.
     */
    public int getMemoryCap() {
        BufferedReader localBufferedReader = null;
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            localBufferedReader = new BufferedReader(localFileReader, 8192);
            String str2 = localBufferedReader.readLine();
            String[] memory = str2.split("");
            for (String mem : memory) {
                Log.i(str2, mem + "\t");
            }
            int capcity = Integer.valueOf(memory[1]).intValue();
            double t = capcity / 1024.0;
            final double allmemoryspace = Math.ceil(t);
            localBufferedReader.close();
            return (int) allmemoryspace;
        } catch (Exception e) {
            return -1;
        }
    }


}
