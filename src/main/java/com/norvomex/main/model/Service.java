/*
 * Holds the app's process-wide session state as static fields and keeps part of it in the default
 * SharedPreferences under the KEY_ constants. Account JSON flows through parseAccountJson into
 * these statics and preferences, after which DataInitUtil.initData runs. loginSuccess then starts
 * the live-room SDK with the parsed baby name, head image and uid, and announces the login by
 * local broadcast. Lesson JSON is parsed either into the per-channel LessonEngine cache, which
 * getLessonDetailById later reads for the current channelId, or into a standalone entity.
 * cleanUserInfo resets profile fields in memory and in storage, logout blanks stored values only,
 * and both delete the babyhead.jpg file.
 */
package com.norvomex.main.model;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.garrora.abctimesdk.impl.LiveRoom;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.DataInitUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.RequestUtil;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every member is static and the constructor is private, so the class is never instantiated and
 * serves as one shared store for the whole process.
 */
public class Service {
    public static final String SHARE_SERVICE_CACHE = "SHARE_SERVICE_CACHE";
    /**
     * Date formatters keyed by pattern string and filled lazily by getFormatter; entries are never
     * removed, so each distinct pattern keeps one instance for the life of the process.
     */
    private static Map<String, SimpleDateFormat> formatEngines = new HashMap<String, SimpleDateFormat>();
    public final static String KEY_CHANNEL_ID = "KEY_CHANNEL_ID";
    public final static String KEY_UID = "KEY_UID";
    public final static String KEY_LOGIN_TYPE = "KEY_LOGIN_TYPE";//登录类型  0手机号  1微信号
    public final static String KEY_PHONE = "KEY_PHONE";
    public final static String KEY_UNIONID = "KEY_UNIONID";
    public final static String KEY_APPOPENID = "KEY_APPOPENID";
    public final static String KEY_NICKNAME = "KEY_NICKNAME";
    public final static String KEY_HEADIMG = "KEY_HEADIMG";
    public final static String KEY_GENDER = "KEY_GENDER";
    public final static String KEY_MTIME = "KEY_MTIME";
    public final static String KEY_CSSUBSCRIBE = "KEY_CSSUBSCRIBE";
    public final static String KEY_PROVINCE = "KEY_PROVINCE";
    public final static String KEY_CITY = "KEY_CITY";
    public final static String KEY_COUNTRY = "KEY_COUNTRY";
    public final static String KEY_WXOPENID = "KEY_WXOPENID";
    public final static String KEY_WXAPPOPENID = "KEY_WXAPPOPENID";
    public final static String KEY_PINYIN = "KEY_PINYIN";
    /**
     * These four keys use lowercase literal values rather than the KEY_ name, so the stored
     * entries are named startshowUrl, startshow, startshowLength and startshowLastModified.
     */
    public final static String KEY_LAST_START_SHOW_URL = "startshowUrl";
    public final static String KEY_LAST_START_SHOW = "startshow";
    public final static String KEY_LAST_START_SHOW_LENGTH = "startshowLength";
    public final static String KEY_LAST_START_SHOW_LAST_MODIFIED = "startshowLastModified";
    public final static String KEY_LAST_CONTENT_TIME = "KEY_LAST_CONTENT_TIME";
    public final static String KEY_VIP = "KEY_VIP";
    public final static String KEY_ENNAME = "KEY_ENNAME";
    public final static String KEY_STAR_COUNT = "KEY_STAR_COUNT";
    public final static String KEY_WXSUBSCRIBE = "KEY_WXSUBSCRIBE";
    public final static String KEY_TRAIN_ID = "KEY_TRAIN_ID";
    public final static String KEY_TRAIN_NAME = "KEY_TRAIN_NAME";
    public final static String KEY_BABYNAME = "KEY_BABYNAME";
    public final static String KEY_BIRTHDAY = "KEY_BIRTHDAY";
    public final static String KEY_WISE_COIN = "KEY_WISE_COIN";
    public final static String KEY_GRADE_LEVEL = "KEY_GRADE_LEVEL";
    public final static String KEY_STUDY_DAYS = "KEY_STUDY_DAYS";
    public final static String KEY_EXPPOINT = "KEY_EXPPOINT";
    public final static String KEY_CURRENT_LEVELPOINT = "KEY_CURRENT_LEVELPOINT";
    public final static String KEY_NEXT_LEVELPOINT = "KEY_NEXT_LEVELPOINT";
    public final static String KEY_ENVS = "KEY_ENVS";
    public final static String KEY_HIMAGE_NAME = "KEY_HIMAGE_NAME";

    public final static String KEY_NEED_HEADSET_FLAG = "KEY_NEED_HEADSET_FLAG";//是否显示佩戴耳机蒙层标志位
    public final static String KEY_NEED_SJBIND_FLAG = "KEY_NEED_SJBIND_FLAG";//是否显示绑定手机号蒙层标志位
    public final static String KEY_BUYTIP = "KEY_BUYTIP";//购买提示
    public final static String KEY_ISFIRSTSTART = "isFirstStart";
    //各种弹窗 定义的是积分管家 红点
    // 中的
    public final static String KEY_PRIORITY3_POPNO = "KEY_PRIORITY3_POPNO";
    //公告弹窗 和 优惠券弹窗 定义的是积分管家 红点
    // 中的
    public final static String KEY_PRIORITY2_POP_DATE = "KEY_PRIORITY2_POP_DATE";

    public final static String KEY_ISUPLOAD_BABYINFO = "isupload_babyinfo";
    public final static String KEY_UPLOAD_STATE = "upload_state";
    public final static String KEY_NEED_WXSUBSCRIBE = "KEY_NEED_WXSUBSCRIBE";
    public final static String KEY_COURSE_REFRESHDATE_CH = "KEY_COURSE_REFRESHDATE_CH";

    public final static String KEY_NAMEMP3 = "nameMp3";
    public final static String LAST_VERSION_CODE = "LAST_VERSION_CODE";

    public final static String KEY_PAYSUCC_CHANNEL = "KEY_PAYSUCC_CHANNEL";//微信支付成功标签
    public final static String KEY_NAME_STATE = "nameState";

    public final static String KEY_LAST_START_STAT = "KEY_LAST_START_STAT";//开始历史常量
    public final static String KEY_LAST_EXIT_STAT = "KEY_LAST_EXIT_STAT"; //退出历史常量


    public final static int IS_HD = 1;//高清
    public final static int NOT_HD = 2;//非高清

    private Service() {}

    public final static String KEY_DEVICE = "device";
    public final static String KEY_DEVICE_MANUFACTURER = "KEY_DEVICE_MANUFACTURER";
    public final static String KEY_DEVICE_MODEL = "KEY_DEVICE_MODEL";
    public final static String KEY_DEVICE_OSVERSION = "KEY_DEVICE_OSVERSION";

    public final static String KEY_DATETIME = "datetime";//注册时的时间

    public final static String KEY_WEIXIN_SCENE = "KEY_WEIXIN_SCENE";//微信回传scene
    public static String WEIXIN_APPID = "";
    public static String BaiduMobAd_CHANNEL;
    public static String SMS_SECRET = "";
    public static int lessontype;//课程类型 0 语音课程 1 live课 2 大师课
    public static String trainingname;
    /**
     * The static initializer below runs after this field initializer, because static initializers
     * execute in source order, so this value is replaced as soon as the class is loaded.
     */
    public static String baseUrl = "http://live.app.example/";
    public static int taskid;//任务ID
    public static int tasktemplateid;//任务模板
    public static int ranking;
    public static int courseId;
    public static String buytip;
    public static int lineId;//线路ID
    /**
     * -1 means no login type has been recorded yet; parseAccountJson overwrites it with the
     * caller's tempLoginType.
     */
    public static int loginType = -1;//登录类型  0手机号  1微信号
    public static int isfirst = 0;//是否是跳转页面过来的  1是
    /**
     * parseAccountJson sets this to true exactly when the parsed uid is greater than zero; logout
     * does not change it.
     */
    public static boolean login = false;
    public static String trainingid = "0";	//！！！！！！也选择的训练营/课ID

    /**
     * Starts as high definition (IS_HD = 1); NOT_HD = 2 is the only other value defined for it.
     */
    public static int isHd = IS_HD;

    public static boolean isHwchannelAndDev = false;		//是否是汉王屏幕或者华为系列装备

    public static boolean needGuideSubscribe = false;			//是否是闪屏  然后运营uid打开页面
	public static String WEIXIN_TEMPLET_ID = "";   //微信模板ID

    public static String deviceManufacturer = "";
    public static String deviceModel = "";
    public static String factory = "";
    public static String osVersion = "";
    public static long lastContentTime;

    static {
         // Picks the test host when LogUtil.DEBUG is true and the HTTPS production host otherwise;
         // this runs once, when the class is first loaded.
         baseUrl = LogUtil.DEBUG ? "http://test.app.example/" :"https://api.app.example/";
    }

    /**
     * Returns one cached formatter per pattern and creates and stores it on the first request. For
     * example, two calls with "yyyy-MM-dd" return the same instance, so every caller shares it and
     * any setting one caller changes on it, such as the time zone, is seen by the others.
     */
    public static SimpleDateFormat getFormatter(String parten) {
        // Rebuilds the map if the field is null, so the lookup below always has a map to use.
        if (formatEngines == null) {
            formatEngines = new HashMap<String, SimpleDateFormat>();
        }
        if (formatEngines.containsKey(parten)) {
            return formatEngines.get(parten);
        } else {
            SimpleDateFormat result = new SimpleDateFormat(parten);
            formatEngines.put(parten, result);
            return result;
        }
    }

    //课程信息
    public static String pri2PopDate = "";// 公告弹窗 和 优惠券弹窗
    // 定义的是积分管家 红点 中的 日期（字符串）
    public static int pri3PopNum = 0;// 各种弹窗 定义，的是 积分管家 红点 中的 每个本地token内

    public static String htip;
    public static String hhtip = "";
    public static String htitle = "";
    public static String haction = "";
    public static String hvoice = "";
    public static String himage = "";
    public static String himage_name = "";
    public static String startshowUrl;//开机启动页面前一次的URL
    public static long startshowLength = 0;		//闪屏文件长度
    public static long startshowLastModified;
    public static String startshow;//开机启动页面
    public static int watchLive = 0;//0 没在直播前面的首页 1 课程推送直播
    public static String udid = "";
    public static String deviceid = "";
    public static boolean hasSimCard = false;

    public static String initLeapToken = "";
    public static String initLeapUid = "";
    public static String env_secret = "";
    public static long login_last_time = 0;
    public static long currentCourseEndtime = 0;//当前正在听的课的结束时间
    public static String lastStartStatJson = "";
    public static String lastExitStatJson = "";
    public static boolean isSubscribeOnce = false;

    //线上
    public static List<ChannelEntity> mChannelList = new ArrayList<ChannelEntity>();//App获取的可上线直播课
    /**
     * getCourseBylessonId and resolveBreakReply use this list object as their lock.
     */
    public static List<CourseEntity> mCourseList = new ArrayList<CourseEntity>();//App获取的所有课程
    public static List<MemberpriceEntity> mMemberpriceList = new ArrayList<MemberpriceEntity>();//App获取的会员价格
    public static List<Integer> payChannelIds = new ArrayList<Integer>();//阿里支付 宝支付 中 支付成功的 渠道
    public static List<LineEntity> mAllLineList = new ArrayList<LineEntity>();//App获所有线路列表

    /**
     * Two-level cache of parsed lesson details, with channel id as the outer key and lesson id as
     * the inner key. In this file only the three-argument resolveLessonInfo fills it. The
     * accessors take no lock themselves; that method performs its read and insert while holding
     * the LessonEngine.class lock.
     */
    public static class LessonEngine {
        private static Map<Integer, Map<Integer, LessonDetailEntity>> mCourseEngine = new HashMap<Integer, Map<Integer, LessonDetailEntity>>();

        public static boolean containsKey(int channelId) {
            return mCourseEngine.containsKey(channelId);
        }

        /**
         * Returns null when the channel has no entry. The map returned is the cached one itself,
         * so changes to it change the cache.
         */
        public static Map<Integer, LessonDetailEntity> getLessonList(int channelId) {
            return mCourseEngine.get(channelId);
        }

        /**
         * Replaces any map already stored for the channel.
         */
        public static void addLessonList(int channelId,
                Map<Integer, LessonDetailEntity> lessonlist) {
            mCourseEngine.put(channelId, lessonlist);
        }

        /**
         * Empties the cache for every channel at once.
         */
        public static void clearLessonList(){
            if (mCourseEngine.size() > 0) {
                mCourseEngine.clear();
            }
        }

        /**
         * Searches only the map for Service.channelId, the outer class's current channel, not
         * every channel. For example, with channelId 1 and lesson 42 cached only under channel 3,
         * this returns null. Any exception also yields null.
         */
        public static LessonDetailEntity getLessonDetailById(int lessonId) {
            try {
                Map<Integer, LessonDetailEntity> lessonList = Service.LessonEngine.getLessonList(channelId);
                if(lessonList!=null) {
                    return lessonList.get(lessonId);
                }else{
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Linear search by channel id that falls back to the first channel when nothing matches. For
     * example, with channels [3, 5] a request for 7 returns channel 3. Null comes back only for an
     * empty list.
     */
    public static ChannelEntity getCourseBychannelId(int channelid) {
        synchronized (mChannelList) {
            if (mChannelList == null || mChannelList.size() == 0) {
                return null;
            }
            ChannelEntity retObj = mChannelList.get(0);
            for (ChannelEntity temp : mChannelList) {
                if (channelid == temp.getChannelId()) {
                    retObj = temp;
                    break;
                }
            }
            return retObj;
        }
    }
    /**
     * Same first-element fallback as getCourseBychannelId, but matching on getLesson_id. With
     * lessons [10, 11], a request for 99 returns lesson 10.
     */
    public static CourseEntity getCourseBylessonId(int lessonid) {
        synchronized (mCourseList) {
            if (mCourseList == null || mCourseList.size() == 0) {
                return null;
            }
            CourseEntity retObj = mCourseList.get(0);
            for (CourseEntity temp : mCourseList) {
                if (lessonid == temp.getLesson_id()) {
                    retObj = temp;
                    break;
                }
            }
            return retObj;
        }
    }

    /**
     * Reads only the "vip" field, stores it in the static vip, and persists it under KEY_VIP with
     * a synchronous commit. A null json changes nothing.
     */
    public static void resolveBreakReply(JSONObject json) {
        if(json!=null){
            synchronized (mCourseList) {
                vip = Utils.jsTryInt("vip", json);
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(BaseApplication.INSTANCE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt(Service.KEY_VIP, vip);
                editor.commit();
            }
        }
    }

    /**
     * 解析课程详细信息并按渠道缓存
     * @param json
     * @param channelId
     * @param isDqkc
     */
    public static void resolveLessonInfo(final JSONObject json,final int channelId,final boolean isDqkc) {
        // A null json leaves the cache untouched; isDqkc is not read anywhere in the body.
        if(json!=null){

            // For callers that go through this method, holding the class lock makes the check for
            // an existing channel map and the later registration of a new one a single step, so
            // two concurrent parses for a new channel cannot each register their own map.
            synchronized (Service.LessonEngine.class) {
                Map<Integer, LessonDetailEntity> lessonList = null;
                // The result is kept so that a freshly created map is registered only at the end;
                // the early returns below therefore never leave an empty map in the cache.
                boolean containsChannel = LessonEngine.containsKey(channelId);
                if(containsChannel){
                    lessonList = Service.LessonEngine.getLessonList(channelId);
                }else{
                    lessonList = new HashMap<Integer, LessonDetailEntity>();
                }

                // The required path is list, then lesson_info, then course. If any level is
                // absent, the method returns with nothing stored.
                JSONObject list = Utils.jsTryJSONObject("list", json);
                if(list==null){
                    return;
                }

                JSONObject lesson_info = Utils.jsTryJSONObject("lesson_info", list);

                if(lesson_info==null){
                    return;
                }
                JSONObject course = Utils.jsTryJSONObject("course", lesson_info);

                if(course==null){
                    return;
                }

                LessonDetailEntity lessonInfo = null;
                // The cache key comes from lesson_info's "id", not from the nested course object.
                int lessonId = Utils.jsTryInt("id", lesson_info);

                // A cached entity for this lesson is reused and its fields overwritten in place,
                // so fields this parse never sets keep their earlier values. An empty map is
                // treated like a miss and gets a new entity.
                if(lessonList!=null&&lessonList.size() >0){
                    if(lessonList.containsKey(lessonId)){
                        lessonInfo = lessonList.get(lessonId);
                    }else{
                        lessonInfo = new LessonDetailEntity();
                    }
                }else {
                    lessonInfo = new LessonDetailEntity();
                }

                // With org.json, optString yields "" and optInt or optLong yields 0 for a missing
                // key, so absent fields become empty or zero rather than null.
                lessonInfo.setCategory(lesson_info.optString("category"));
                lessonInfo.setName_zh(lesson_info.optString("name_zh"));
                // Cover, description and name come from lesson_info's course object under the keys
                // cover, description and name. The single-argument overload reads course_cover and
                // course_name instead.
                JSONObject courseTemp = lesson_info.optJSONObject("course");
                if (courseTemp != null) {
                    lessonInfo.setCourse_cover(courseTemp.optString("cover"));
                    lessonInfo.setCourse_description(courseTemp.optString("description"));
                    lessonInfo.setCourse_name(courseTemp.optString("name"));
                }
                lessonInfo.setEnd(lesson_info.optLong("end"));
                lessonInfo.setEnd_at(lesson_info.optString("end_at"));
                lessonInfo.setEnd_page(lesson_info.optString("end_page"));
                lessonInfo.setLessonId(lessonId);
                lessonInfo.setSku_id(lesson_info.optInt("sku_id"));
                lessonInfo.setSlide_url(lesson_info.optString("slide_url"));
                lessonInfo.setStage(lesson_info.optInt("stage"));
                lessonInfo.setStart(lesson_info.optLong("start"));
                lessonInfo.setStart_at(lesson_info.optString("start_at"));
                lessonInfo.setStatus(lesson_info.optInt("status"));
                lessonInfo.setSubject(lesson_info.optString("subject"));
                lessonInfo.setVid(lesson_info.optString("vid"));
                lessonInfo.setWaiting_page(lesson_info.optString("waiting_page"));
                lessonInfo.setEvent_url(lesson_info.optString("event_url"));

                // When the channel already existed, this map is the one in the cache, so the new
                // entry is visible at once; for a new channel it becomes visible only after
                // addLessonList below.
                lessonList.put(lessonId, lessonInfo);

                if(!containsChannel){
                    LessonEngine.addLessonList(channelId, lessonList);
                }
            }
        }
    }

    /**
     * 解析课程详情
     * @param json
     * @return
     */
    public static LessonDetailEntity resolveLessonInfo(final JSONObject json) {
        // Builds a fresh entity from result.course and never touches the LessonEngine cache. It
        // returns null when json, result or course is missing.
        if (json == null) {
            return null;
        }
        JSONObject result = Utils.jsTryJSONObject("result", json);
        if (result == null) {
            return null;
        }
        JSONObject course = Utils.jsTryJSONObject("course", result);
        if (course == null) {
            return null;
        }
        // The lesson id is read from course's "lesson_id", whereas the caching overload uses
        // lesson_info's "id".
        int lessonId = Utils.jsTryInt("lesson_id", course);
        LessonDetailEntity lessonInfo = null;
        lessonInfo = new LessonDetailEntity();
        lessonInfo.setCourse_cover(course.optString("course_cover"));
        lessonInfo.setCourse_name(course.optString("course_name"));
        lessonInfo.setName_zh(course.optString("course_name_zh"));
        lessonInfo.setCourse_description(course.optString("description"));
        lessonInfo.setEnd_page(course.optString("end_page"));
        lessonInfo.setEvent_url(course.optString("event_url"));
        lessonInfo.setKnowledge(course.optString("knowledge"));
        lessonInfo.setLessonId(lessonId);
        lessonInfo.setSlide_url(course.optString("slide_url"));
        lessonInfo.setSubject(course.optString("subject"));
        lessonInfo.setVid(course.optString("vid"));
        lessonInfo.setWaiting_page(course.optString("waiting_page"));
        // knowledge, trystatus and video_duration are read only in this overload; the caching path
        // does not set them.
        lessonInfo.setTrystatus(course.optInt("trystatus"));
        lessonInfo.setDuration(course.optLong("video_duration"));
        return lessonInfo;
    }

    //账号信息
    public static int uid = 0;
    public static String phone = "";
    public static String unionId = "";
    public static String appOpenId = "";
    public static String wxOpenId = "";
    public static String wxappOpenId = "";
    public static String nickname = "";
    public static String wxnickname = "";
    public static String wxsubscribe = "";
    public static String cssubscribe = "";   //会员订阅信息
    public static String headimg = "";
    public static int gender = 0;
    public static int mtime = 0;
    public static String pinyin = "";
    public static String city = "";
    public static String province = "";
    public static String country = "";
    /**
     * Written by resolveBreakReply and reset to 0 by cleanUserInfo.
     */
    public static int vip = 0;
    public static String trainName = "";//训练营名字
    public static int trainId = 0;//训练营id
    public static String birthday = "";//孩子的生日
    public static String babyName = "";//孩子的名字

    public static int star_count = 0;

    public static String courseObtainedDate = "";//真正获得排名的时间

    public static String customerUrl = "";//客服连接地址
    public static int unread = 0;	//客服暂无未读
    public static long startLiveTime = 0;//记录进入直播间的时间，退出直播间的时间

    /**
     * Defaults to 1; LessonEngine.getLessonDetailById reads it to choose which channel map to
     * search.
     */
    public static int channelId = 1;//当前正在访问的渠道ID

    public static int breakmsg_id = 0;//刚刚怠机英语动画片广告ID
    public static String breakmsg = "";//刚刚怠机英语动画片广告内容

    public static String livequitmsg = "";//退出直播间弹窗内容
    /**
     * Time in milliseconds of the last initLeapSdk run, used for its one-second debounce.
     */
    public static long init_leap_sdk_tick = 0;

    public static int lessonId = 0;//当前正在访问的课程ID
    public static String common_inform = "";//通用提示消息
    public static String cardname = "";

    public static int restSeconds = 0;//倒数锁

    public static int wiseCoin;
    public static int expPoint;
    public static int currentLevelPoint;
    public static int nextLevelPoint;
    public static int studyDays;
    public static int gradeLevel = 1;
    public static int level=0;
    public static int customer_num = -1;//客服小班长当前值班人数

    public static String device = "1";
    public static boolean isupload_babyinfo = false;// 是否上传过宝宝信息
    public static boolean upload_state = false;// 忽略按钮是否已经被
    public static boolean isFirstStart = true;
    public static String dateTime ="";

    public static int nameState;//默认0  0为宝宝名字  1为英文名字

    public static LessonDetailEntity currentLessonDetail = null;
    /**
     * Passed to LiveRoom.initSDK as the app id.
     */
    public static int appId = 2;
    public static String startVideo = null;
    public static String endVideo = null;

    /**
     * Always copies uid, login type, phone and head image into statics and preferences. The rest
     * of the profile is copied only when force is true or the server mtime is newer than the
     * cached one. For example, cached mtime 100 with json mtime 100 skips the profile, while json
     * mtime 120 applies it and stores 120. A null json does nothing.
     */
    public static void parseAccountJson(JSONObject json,boolean force,int tempLoginType){
        if(json!=null){
            boolean needUpdate = false;
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(BaseApplication.INSTANCE);
            SharedPreferences.Editor editor = sp.edit();

            Service.uid = Utils.jsTryInt("uid", json);
            loginType = tempLoginType;
            phone = Utils.jsTryStr("phone", json);
            // The phone-binding prompt flag is true exactly when phone is empty.
            BaseApplication.INSTANCE.setNeedMobilebindFlag(TextUtils.isEmpty(phone));
            // The headset flag set just below is true when the image string is empty or ends with
            // default_headimg.png.
            headimg = Utils.jsTryStr("headimg", json);
            //宝宝没有上传头像就去显示耳机蒙层
            BaseApplication.INSTANCE.setNeedHeadsetFlag(TextUtils.isEmpty(headimg) ? true:(headimg.endsWith("default_headimg.png")));
            editor.putInt(KEY_UID, uid);
            editor.putInt(KEY_LOGIN_TYPE, loginType);
            editor.putString(KEY_PHONE, phone);
            editor.putString(KEY_HEADIMG, headimg);
            // Only a uid strictly greater than zero counts as logged in, so 0 or a negative uid
            // leaves login false.
            login = uid > 0 ? true : false;
            if (!force) {
                // This is compared against the in-memory mtime, which starts at 0 and is reset to
                // 0 by cleanUserInfo, so in that state any positive server mtime triggers the
                // update.
                final int tempmtime = Utils.jsTryInt("mtime", json);
                needUpdate = mtime < tempmtime;
            } else {
                needUpdate = true;
            }

            if (needUpdate) {
                appOpenId = Utils.jsTryStr("appOpenId", json);
                babyName = Utils.jsTryStr("babyname", json);
                // For login type 1 with no baby name, the default "宝宝" is kept and stored instead
                // of an empty string.
                if(tempLoginType ==1 && Utils.isEmpty(babyName)){
                    babyName = "宝宝";
                }
                birthday = Utils.jsTryStr("birthday", json);
                city = Utils.jsTryStr("city", json);
                country = Utils.jsTryStr("country", json);
                wxnickname = Utils.jsTryStr("wxnickname", json);
                cssubscribe = Utils.jsTryStr("cssubscribe", json);
                // -1 is passed as the fallback for gender, unlike the other integers here;
                // cleanUserInfo and logout reset gender to 0.
                gender = Utils.jsTryInt("gender", json, -1);
                mtime = Utils.jsTryInt("mtime", json);
                nameMp3 = Utils.jsTryStr("namemp3", json);
                nickname = Utils.jsTryStr("nickname", json);
                trainingname = Utils.jsTryStr("trainingname", json);
                pinyin = Utils.jsTryStr("pinyin", json);
                province = Utils.jsTryStr("province", json);
                unionId = Utils.jsTryStr("unionId", json);
                wxOpenId = Utils.jsTryStr("wxOpenId", json);
                wxappOpenId = Utils.jsTryStr("wxappOpenId", json);
                wxsubscribe = Utils.jsTryStr("wxsubscribe", json);
                star_count = Utils.jsTryInt("star_count", json);

                editor.putString(KEY_APPOPENID, appOpenId);
                editor.putString(KEY_BABYNAME, babyName);
                editor.putString(KEY_BIRTHDAY, birthday);
                editor.putString(KEY_CITY, city);
                editor.putString(KEY_COUNTRY, country);
                editor.putString(KEY_CSSUBSCRIBE, cssubscribe);
                editor.putInt(KEY_GENDER, gender);
                editor.putInt(KEY_MTIME, mtime);
                editor.putString(KEY_NAMEMP3, nameMp3);
                editor.putString(KEY_NICKNAME, nickname);
                // Stored under a literal key rather than a constant; cleanUserInfo writes the same
                // literal key.
                editor.putString("KEY_WXNICKNAME", wxnickname);
                // trainingname is persisted under KEY_ENNAME, not under a key of its own name.
                editor.putString(KEY_ENNAME, trainingname);
                editor.putString(KEY_PINYIN, pinyin);
                editor.putString(KEY_PROVINCE, province);
                editor.putString(KEY_UNIONID, unionId);
                editor.putString(KEY_WXOPENID, wxOpenId);
                editor.putString(KEY_WXAPPOPENID, wxappOpenId);
                editor.putString(KEY_WXSUBSCRIBE, wxsubscribe);
                editor.putInt(KEY_STAR_COUNT, star_count);

                // Listeners for RECEIVE_ACCOUNTINFO_RESULT hear about an account parse only when
                // the profile block ran, not when just uid, phone and head image changed.
                Intent intent = new Intent("RECEIVE_ACCOUNTINFO_RESULT");
                LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
            }
            // One synchronous commit covers both the always-written fields and the optional
            // profile fields.
            editor.commit();
            // Runs after the commit on every non-null json, whether or not the profile was
            // updated.
            DataInitUtil.initData();
        }
    }

    public static String nameMp3 = "";

    /**
     * Steps run in this order: send signals 1001 and 1002 to Norvomex, reset the token-expiry tick
     * to zero, start the live SDK with the current profile, request fresh coin and experience
     * values, then broadcast RECEIVE_LOGIN_SUCCESS. initLeapSdk reads the static uid and profile,
     * so calling this before parseAccountJson would pass it the previous values.
     */
    public static void loginSuccess(){
        Norvomex.transSignal(1001);
        Norvomex.transSignal(1002);
        AppConst.tokenExpireSectick = 0;
        initLeapSdk();

        RequestUtil.refreshUserCoinExp(AppConst.getActivity());

        Intent intent = new Intent("RECEIVE_LOGIN_SUCCESS");
        LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
    }

    /**
     * 清空用户信息
     */
    public static void cleanUserInfo(){
        // Resets profile fields and level counters in memory, then writes them to preferences.
        // uid, login, babyName and wxnickname are not reset, so the last two are written back with
        // their current values. It also sets needGuideSubscribe and KEY_NEED_WXSUBSCRIBE to true
        // and stores trainId as 2. Any exception, including one from the file step, is swallowed.
        try{
            gender = 0;
            headimg = "";
            mtime = 0;
            nameMp3 = "";
            nickname = "";
            trainingname = "";
            phone = "";
            pinyin = "";
            birthday = "";
            vip = 0;
            gradeLevel=1;
            expPoint = 0;
            wiseCoin = 0;
            needGuideSubscribe = true;
            trainName = "";
            trainId = 2;
            wiseCoin = 0;
            gradeLevel = 1;
            studyDays = 0;
            expPoint = 0;
            currentLevelPoint = 0;
            nextLevelPoint = 0;

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(BaseApplication.INSTANCE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(KEY_HEADIMG, headimg);
            editor.putInt(KEY_MTIME, mtime);
            editor.putInt(KEY_GENDER, gender);
            editor.putString(KEY_NAMEMP3, nameMp3);
            editor.putString(KEY_NICKNAME, nickname);
            editor.putString("KEY_WXNICKNAME", wxnickname);
            editor.putString(KEY_ENNAME, trainingname);
            editor.putString(KEY_PINYIN, pinyin);
            editor.putString(KEY_BIRTHDAY, birthday);
            editor.putString(KEY_BABYNAME, babyName);
            editor.putInt(KEY_VIP, vip);
            editor.putBoolean(KEY_NEED_WXSUBSCRIBE, true);
            editor.putString(KEY_TRAIN_NAME, trainName);
            editor.putInt(KEY_TRAIN_ID, trainId);
            editor.putInt(KEY_WISE_COIN, wiseCoin);
            editor.putInt(KEY_GRADE_LEVEL, gradeLevel);
            editor.putInt(KEY_STUDY_DAYS, studyDays);
            editor.putInt(KEY_EXPPOINT, expPoint);
            editor.putInt(KEY_CURRENT_LEVELPOINT, currentLevelPoint);
            editor.putInt(KEY_NEXT_LEVELPOINT, nextLevelPoint);

            editor.commit();

            // The path is plain string concatenation, so AppConst.MENU_INFO_DIRECTORY has to end
            // with a separator for babyhead.jpg to be found inside it.
            File file = new File(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg");
            if (file != null && file.exists()) {
                file.delete();
            }
        }catch(Exception ex){}
    }
    /**
     * 清理用户信息Auth
     */
    public static void logout() {
        // Changes stored preferences only, setting uid, vip and the profile keys to zero or empty.
        // Static fields such as uid, login and nickname keep their values. KEY_LOGIN_TYPE,
        // KEY_ENNAME and the training keys are not written.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(BaseApplication.INSTANCE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putInt(KEY_UID, 0);
        editor.putInt(KEY_VIP, 0);
        editor.putString(KEY_PHONE, "");
        editor.putString(KEY_HEADIMG, "");

        editor.putString(KEY_APPOPENID, "");
        editor.putString(KEY_BABYNAME,"");
        editor.putString(KEY_BIRTHDAY,"");
        editor.putString(KEY_CITY,"");
        editor.putString(KEY_COUNTRY,"");
        editor.putString(KEY_CSSUBSCRIBE,"");
        editor.putInt(KEY_GENDER,0);
        editor.putInt(KEY_MTIME,0);
        editor.putString(KEY_NAMEMP3,"");
        editor.putString(KEY_NICKNAME, "");
        editor.putString(KEY_PINYIN, "");
        editor.putString(KEY_PROVINCE,"");
        editor.putString(KEY_UNIONID,"");
        editor.putString(KEY_WXOPENID,"");
        editor.putString(KEY_WXAPPOPENID,"");
        editor.putString(KEY_WXSUBSCRIBE,"");
        editor.putInt(KEY_STAR_COUNT,0);

        editor.commit();

        // Same babyhead.jpg deletion as cleanUserInfo, but without a surrounding try, so any
        // exception here reaches the caller.
        File file = new File(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg");
        if (file != null && file.exists())
            file.delete();
    }

    /**
     * Skips the call when the previous run was less than 1000 ms ago; Math.abs also skips it when
     * the clock has moved back by under a second. For example, after a run at 5000 a call at 5600
     * returns early and a call at 6100 proceeds.
     */
    public static void initLeapSdk(){
        if(Math.abs(System.currentTimeMillis()-init_leap_sdk_tick)<1000){
            return;
        }
        // The tick is stored before initSDK, so a failing init still blocks another attempt for
        // one second.
        init_leap_sdk_tick = System.currentTimeMillis();
        // An empty or null babyName falls back to "宝宝" and an empty or null headimg to the default
        // image URL, so the SDK never gets empty values for these.
        String nickNameTemp = TextUtils.isEmpty(babyName)?"宝宝":babyName;
        final String headImgTemp = TextUtils.isEmpty(headimg)?"https://img.app.example/default_headimg.png":headimg;
        LogUtil.d("test", "uid="+uid);
        // uid is passed as its decimal string, which is "0" when no user is logged in.
        LiveRoom.initSDK(BaseApplication.INSTANCE, appId, nickNameTemp, headImgTemp, String.valueOf(uid));
        // Debug output follows LogUtil.LOG_DEBUG, a different flag from the LogUtil.DEBUG that
        // picks baseUrl.
        LiveRoom.setDebugEnable(LogUtil.LOG_DEBUG);
    }
}
