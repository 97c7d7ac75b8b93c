/*
 * A stateless static facade in which every method forwards its arguments unchanged to the
 * OkhttpUtil method of the same name. What each request sends, how its result is delivered and how
 * errors are handled are therefore decided entirely in OkhttpUtil. Callers can swap between the
 * two classes without changing behaviour. Several names are overloaded with different parameter
 * lists, so the arguments passed pick the OkhttpUtil variant.
 */
package com.norvomex.main.util;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * Adds no checks, retries or threading of its own, so a new request type only needs a matching
 * OkhttpUtil method and a one-line forwarder here.
 */
public class RequestUtil {

    /**
     * 用户登录界面的手机登录
     *
     * @param cxt
     * @param names
     * @param mcode
     */
    public static void loginPhone(Context cxt, String names, String mcode) {
        // Both arguments go through as given, with no trimming or empty check here.
        OkhttpUtil.loginPhone(cxt, names, mcode);
    }

    /**
     * 用户登录界面的微信登录
     *
     * @param cxt
     * @param tag
     */
    public static void loginWeixin(Context cxt, String tag) {
        OkhttpUtil.loginWeixin(cxt, tag);
    }

    /**
     * 用户登录界面换二维码
     *
     * @param cxt
     * @param tag
     */
    public static void loginQrchange(Context cxt, String tag) {
        OkhttpUtil.loginQrchange(cxt, tag);
    }

    /**
     * 用户登录界面的验证码登录
     *
     * @param cxt
     * @param names
     * @param mcode
     */
    public static void logincode(Context cxt, String names, String mcode) {
        OkhttpUtil.logincode(cxt, names, mcode);
    }

    public static void breakReply(Context cxt) {
        OkhttpUtil.breakReply(cxt);
    }

    public static void obtainNickSpellList(Context cxt, String headImg) {
        OkhttpUtil.obtainNickSpellList(cxt, headImg);
    }

    /**
     * The three-argument methods taking a JSONObject and a String pass the request body and the
     * trailing string through unchanged; their meaning is fixed by the receiving OkhttpUtil
     * method.
     */
    public static void getNewlineAlldetail(Context cxt, JSONObject mpostcontent, String headImg) {
        OkhttpUtil.getNewlineAlldetail(cxt, mpostcontent, headImg);
    }

    public static void getCourseLastUpdateTime(Context cxt, JSONObject mpostcontent, String headImg) {
        OkhttpUtil.getCourseLastUpdateTime(cxt, mpostcontent, headImg);
    }

    /**
     * 银杏课程详细接口
     *
     * @param cxt
     * @param options
     * @param string
     */
    public static void getuserHasWatchInfo(Context cxt, JSONObject options, String string) {
        OkhttpUtil.getuserHasWatchInfo(cxt, options, string);
    }

    /**
     * 银杏单个课程详细接口
     *
     * @param cxt
     * @param options
     * @param string
     */
    public static void getOneCourseInfo(Context cxt, JSONObject options, String string) {
        OkhttpUtil.getOneCourseInfo(cxt, options, string);
    }


    public static void getuserlucky(Context cxt, JSONObject options, String string) {
        OkhttpUtil.getuserlucky(cxt, options, string);
    }

    public static void getowncourse(Context cxt, JSONObject options, String string) {
        OkhttpUtil.getowncourse(cxt, options, string);
    }

    public static void isHighLight(Context cxt, JSONObject options, String string) {
        OkhttpUtil.isHighLight(cxt, options, string);
    }

    public static void watchTeacherMsg(Context cxt, JSONObject options, String string) {
        OkhttpUtil.watchTeacherMsg(cxt, options, string);
    }

    /**
     * This overload takes a JSONObject body, while the one further down takes page, pageSize and
     * state; both forward to the OkhttpUtil overload with the same parameters.
     */
    public static void getCourseDivideClasses(Context cxt, JSONObject options, String string) {
        OkhttpUtil.getCourseDivideClasses(cxt, options, string);
    }

    public static void getAllcampinfo(Context cxt, JSONObject options, String string) {
        OkhttpUtil.getAllcampinfo(cxt, options, string);
    }

    public static void getTrainingCourse(Context cxt, JSONObject options, String string) {
        OkhttpUtil.getTrainingCourse(cxt, options, string);
    }

    public static void getTraingingWatch(Context cxt, JSONObject options, String string) {
        OkhttpUtil.getTraingingWatch(cxt, options, string);
    }

    /**
     * @param cxt
     * @param options type 课程类型：1-营期 2-专课 3-直播课 4-录播课 空不传
     */

    public static void getClassinfo(Context cxt, JSONObject options, String string) {
        OkhttpUtil.getClassinfo(cxt, options, string);
    }

    /**
     * Overloaded with the Context-only refreshUserCoinExp below; this form also forwards a body
     * and a string.
     */
    public static void refreshUserCoinExp(Context cxt, JSONObject options, String string) {
        OkhttpUtil.refreshUserCoinExp(cxt, options, string);
    }

    /**
     * Takes plain int ids rather than a JSONObject, and the tag string goes through unchanged.
     */
    public static void getLessonInfo(Context context, int lessonId, int courseId, String tag) {
        OkhttpUtil.getLessonInfo(context, lessonId, courseId, tag);
    }

    /**
     * 用于从服务器获取当前用户的信息
     */
    public static void obtainUserinfo(Context cxt, final boolean isNeedRecursive) {
        // isNeedRecursive is passed through as given; whether it causes repeated requests depends
        // on OkhttpUtil.
        OkhttpUtil.obtainUserinfo(cxt, isNeedRecursive);
    }

    /**
     * 修改宝宝信息到服务器
     *
     * @param cxt
     * @param isUpdate
     */
    public static void saveBabyInfo2Server(Context cxt, boolean isUpdate) {
        OkhttpUtil.saveBabyInfo2Server(cxt, isUpdate);
    }

    public static void messageInform(Context cxt) {
        OkhttpUtil.messageInform(cxt);
    }

    public static void refreshCustomerUrl(Context cxt) {
        OkhttpUtil.refreshCustomerUrl(cxt);
    }

    /**
     * 记录上课
     *
     * @param cxt
     */
    public static void watch(Activity cxt) {
        // Takes an Activity rather than a Context, as does watchreview, matching the OkhttpUtil
        // signatures.
        OkhttpUtil.watch(cxt);
    }

    /**
     * 记录上课
     *
     * @param cxt
     */
    public static void watchreview(Activity cxt) {
        OkhttpUtil.watchreview(cxt);
    }

    /**
     * 心跳时长接口
     *
     * @param cxt
     * @param beatType 数据来源：1-直播 2-点播
     */
    public static void watchBeat(Context cxt, int beatType) {
        OkhttpUtil.watchBeat(cxt, beatType);
    }

    /**
     * 刷新金币数量及经验值
     *
     * @param cxt
     */
    public static void refreshUserCoinExp(Context cxt) {
        OkhttpUtil.refreshUserCoinExp(cxt);
    }

    /**
     * 刷新Token
     *
     * @param cxt
     */
    public static void refreshToken(Context cxt) {
        OkhttpUtil.refreshToken(cxt);
    }


    /**
     * 获取课节详情
     *
     * @param cxt
     * @param lessonId
     * @param sourceType
     * @param tag
     */
    public static void getLessonTips(Context cxt, int lessonId, int sourceType, String tag) {
        OkhttpUtil.getLessonTips(cxt, lessonId, sourceType, tag);
    }

    /**
     * 获取课包列表
     *
     * @param cxt
     * @param page     页码
     * @param pageSize 每页条数
     * @param state
     */
    public static void getCourseDivideClasses(Context cxt, int page, int pageSize, int state) {
        // Paging values go through as given, with no range check on page or pageSize here.
        OkhttpUtil.getCourseDivideClasses(cxt, page, pageSize, state);
    }

}
