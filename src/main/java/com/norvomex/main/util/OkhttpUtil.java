/*
 * Static helpers that post form requests through the OkhttpRequest singleton and turn each JSON
 * reply into shared app state, local broadcasts, toasts, or a string handed to
 * Norvomex.setUrlCallBackGL. Each request starts from a shared parameter map: createRequestMap for
 * native callers, or getParams for callers that pass a JSONObject of extra fields and a callback
 * name. Replies are read the same way: rc 0 means success, most handlers copy tm into
 * AppConst.lastServerTick, and broadcast RESULT extras mostly use 1 for success, 2 for a server
 * refusal and 3 for a parse error or network failure. Most calls return early when Service.uid is
 * 0, and a few static fields suppress duplicate requests or repeated error toasts across calls.
 * The live-lesson calls share Service fields: watch or watchreview sets startLiveTime, each
 * watchBeat reply replaces it, and quitWatch reports it.
 */
package com.norvomex.main.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.model.NickName;
import com.norvomex.main.model.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OkhttpUtil {

    /**
     * Sent as the "app" field by createRequestMap. orderPrepare and reportPayStatus overwrite that
     * field with "128", and getParams writes its own "1" literal instead of reading this constant.
     */
    public static final String APP_FLAG = "1";

    /**
     * 用户信息请求中
     */
    private static boolean isUserinfoObtaining;

    /**
     * 课单请求中
     */
    private static boolean isCouselistObtaining;

    /**
     * 频道请求中
     */
    private static boolean isChannellistObtaining;

    /**
     * 价格列表请求中
     */
    private static boolean isChannelpriceObtaining;

    /**
     * 会员价格请求中
     */
    private static boolean isMemberpriceObtaining;

    /**
     * 客服链接已经获取
     */
    private static boolean isCustomerUrlObtained;

    /**
     * 上次课程请求出错提示的时间
     */
    private static long lastGetLessonTick;

    /**
     * 公共请求参数
     *
     * @param cxt
     * @param addUid
     */
    private static HashMap<String, String> createRequestMap(Context cxt, boolean addUid) {
        // Builds the base form fields for native requests. With addUid false the uid field is left
        // out; the login and verification-code calls use this because no account exists yet.
        // Callers add their own fields afterwards, and a later put with the same key replaces the
        // base value.
        HashMap<String, String> map = new HashMap<>();
        map.put("app", APP_FLAG);
        if (addUid) {
            map.put("uid", String.valueOf(Service.uid));
        }
        map.put("udid", Utils.getAndroidId(cxt));
        map.put("devid", Utils.getDeviceId(cxt));
        // deviceid is derived: the device id and the Android id are concatenated in that order
        // (device id first) and passed to MD5.md5. The two raw ids also go out separately, as
        // devid and udid.
        String deviceid = MD5.md5(Utils.getDeviceId(cxt) + Utils.getAndroidId(cxt));
        map.put("deviceid", deviceid);
        map.put("device", Service.device);
        map.put("version", Utils.getAppVersionName(cxt));
        map.put("channel", Service.BaiduMobAd_CHANNEL);
        // The two presence checks are sent as the strings "1" and "0", not as booleans, so the
        // server sees the same text encoding for both fields.
        map.put("havesim", Utils.hasSimCard(cxt) ? "1" : "0");
        map.put("havewx", Utils.isWeixinInstalled() ? "1" : "0");
        String phoneMaker = Utils.getPhoneManufacturer(cxt);
        String phoneModel = Utils.getPhoneModel(cxt);
        String OSVersion = Utils.getPhoneOsversion(cxt);
        map.put("phoneMaker", phoneMaker);
        map.put("phoneModel", phoneModel);
        map.put("OSVersion", OSVersion);
        return map;
    }

    /**
     * 手机号验证码登陆服务器
     *
     * @param cxt
     * @param phoneNumber
     * @param code
     */
    public static void loginPhone(Context cxt, String phoneNumber, String code) {
        // Posts the phone number and verification code without a uid. The reply goes through
        // resolveAccountinfo under the RECEIVE_LOGIN_PHONE_RESULT action, so listeners for that
        // action get RESULT 1, 2 or 3 from a single parser.
        HashMap<String, String> map = createRequestMap(cxt, false);
        map.put("phone", phoneNumber);
        map.put("code", code);
        OkhttpRequest.getInstance().post(Service.baseUrl + "session/login/phone", map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                resolveAccountinfo(result, "RECEIVE_LOGIN_PHONE_RESULT");
            }

            @Override
            public void onFailure(String err) {
                // A transport failure never reaches resolveAccountinfo. The failure broadcast is
                // therefore built here with RESULT 3 only, and lacks the phoneLoginFlag and REASON
                // extras that parsed replies carry.
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_LOGIN_PHONE_RESULT").putExtra("RESULT", 3));
                ErrorLogSave.logSave("lg ph onError:" + err);
            }
        });
    }

    /**
     * 微信授权码登陆服务器
     *
     * @param cxt
     * @param code 微信授权码
     */
    public static void loginWeixin(Context cxt, String code) {
        // Same flow as loginPhone with only the authorization code added. The action string passed
        // on decides the broadcast name and, inside resolveAccountinfo, makes phoneLoginFlag
        // false.
        HashMap<String, String> map = createRequestMap(cxt, false);
        map.put("code", code);
        OkhttpRequest.getInstance().post(Service.baseUrl + "session/login/weixin", map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                resolveAccountinfo(result, "RECEIVE_LOGIN_WEIXIN_RESULT");
            }

            @Override
            public void onFailure(String err) {
                // Network failures for this login report RESULT 3 under the same action the parsed
                // reply would have used, so a single receiver handles both outcomes.
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_LOGIN_WEIXIN_RESULT").putExtra("RESULT", 3));
                ErrorLogSave.logSave("lg wx onError:" + err);
            }
        });
    }

    private static void resolveAccountinfo(String result, String action) {
        // Shared reply parser for the three login calls. One Intent is filled along the way and
        // sent exactly once: either inside the success branch, which then returns, or at the end
        // for refusals and exceptions.
        Intent intent = new Intent(action);
        try {
            // phoneLoginFlag is decided from the action string alone. Weixin and QR logins both
            // get false, and the flag is put before parsing, so it is present even on the
            // exception path.
            intent.putExtra("phoneLoginFlag", action.equals("RECEIVE_LOGIN_PHONE_RESULT"));
            JSONObject jsonObject = new JSONObject(result);
            int rc = Utils.jsTryInt("rc", jsonObject, -1);
            // The server tick is stored before rc is checked, so a refused login still updates
            // AppConst.lastServerTick, provided the body parsed as JSON.
            AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
            // Success needs rc 0 and a uinfo key that is present and not JSON null. An rc 0 reply
            // with uinfo missing falls to the RESULT 2 path below, with whatever msg the server
            // sent.
            if (rc == 0 && !jsonObject.isNull("uinfo")) {
                JSONObject uinfo = Utils.jsTryJSONObject("uinfo", jsonObject);
                if (uinfo != null) {
                    // Old account fields are cleared before parsing, so state from a previous
                    // account is not mixed into the new login. The third argument is 2 for every
                    // login action that reaches here.
                    Service.cleanUserInfo();
                    Service.parseAccountJson(uinfo, true, 2);
                    intent.putExtra("RESULT", 1);
                    // isFirst defaults to 0 when missing. It is kept in Service.isfirst and also
                    // sent as a boolean extra, so isFirst 1 gives true and any other value gives
                    // false.
                    Service.isfirst = Utils.jsTryInt("isFirst", jsonObject, 0);
                    intent.putExtra("isFirst", Service.isfirst == 1);
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
                    // Returning here keeps the final sendBroadcast at the end of the method from
                    // firing a second time for the same login.
                    return;
                }
            }
            // Refusal path, also taken when uinfo is present but not an object. It sends RESULT 2
            // with REASON set to the server msg, which receivers may find empty.
            intent.putExtra("RESULT", 2);
            String msg = Utils.jsTryStr("msg", jsonObject);
            intent.putExtra("REASON", msg);
        } catch (Exception e) {
            // Any exception, including a body that is not valid JSON, ends as RESULT 3. The
            // exception is logged together with the action name so the three logins can be told
            // apart.
            intent.putExtra("RESULT", 3);
            ErrorLogSave.logSave("lg e " + action + " ", e);
        }
        LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
    }

    public static void loginQrchange(Context cxt, String code) {
        // Exchanges a scanned code for a session through the same resolveAccountinfo path,
        // broadcasting under RECEIVE_LOGIN_WXSCAN_RESULT. createRequestMap is called without a
        // uid, as for the other logins.
        HashMap<String, String> map = createRequestMap(cxt, false);
        map.put("code", code);
        OkhttpRequest.getInstance().post(Service.baseUrl + "session/login/qrchange", map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                resolveAccountinfo(result, "RECEIVE_LOGIN_WXSCAN_RESULT");
            }

            @Override
            public void onFailure(String err) {
                // A network failure is reported as RESULT 3 under the scan action, matching the
                // other two login calls.
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_LOGIN_WXSCAN_RESULT").putExtra("RESULT", 3));
                ErrorLogSave.logSave("lg qr onError:" + err);
            }
        });
    }

    /**
     * 服务器发送登录验证码
     *
     * @param cxt
     * @param sign  验证码识别Code
     * @param phone 手机号
     */
    public static void logincode(Context cxt, String sign, String phone) {
        // Asks the server to send a login verification code to the given phone, with sign passed
        // through unchanged. Two actions are broadcast so that two separate receivers can each
        // react to the outcome.
        HashMap<String, String> map = createRequestMap(cxt, false);
        map.put("sign", sign);
        map.put("phone", phone);
        OkhttpRequest.getInstance().post(Service.baseUrl + "sms/logincode", map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                // Once a reply arrives, both intents carry the same RESULT: 1 for rc 0, 2 for any
                // other rc (including the -1 default when rc is absent), and 3 if parsing throws.
                Intent intent = new Intent("RECEIVE_LOGINCODE_RESULT");
                Intent intent2 = new Intent("RECEIVE_LOGINCODE_RESULT2");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    if (rc == 0) {
                        intent.putExtra("RESULT", 1);
                        intent2.putExtra("RESULT", 1);
                    } else {
                        intent.putExtra("RESULT", 2);
                        intent2.putExtra("RESULT", 2);
                    }
                } catch (Exception e) {
                    intent.putExtra("RESULT", 3);
                    intent2.putExtra("RESULT", 3);
                    ErrorLogSave.logSave("lg cd e ", e);
                }
                LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
                LocalBroadcast.getLocalBroadcast().sendBroadcast(intent2);
            }

            @Override
            public void onFailure(String err) {
                // On a network failure only the RESULT2 action is sent, and with RESULT 2 rather
                // than 3. A receiver listening only to RECEIVE_LOGINCODE_RESULT gets no message in
                // that case.
                ErrorLogSave.logSave("lg cd onError:" + err);
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_LOGINCODE_RESULT2").putExtra("RESULT", 2));
            }
        });
    }

    public static void orderPrepare(Context cxt, JSONObject params) {
        try {
            // Requests payment parameters for an order described by params. Without a logged-in
            // uid nothing is posted and no ACTION_RECEIVE_WXPAYINFO broadcast is made, so the
            // caller hears nothing back.
            if (Service.uid == 0) {
                ErrorLogSave.logSave("orderPrepare uid=0");
                return;
            }
            HashMap<String, String> map = createRequestMap(cxt, true);
            // The app field is overwritten with "128" for the pay host, replacing the value put by
            // createRequestMap. token carries the uid as decimal text, e.g. uid 42 gives "42".
            map.put("app", "128");
            // optString turns each order field into a string and gives an empty string for a
            // missing key, so absent order fields are still sent, as empty values.
            map.put("buyver", params.optString("buyver"));
            map.put("buy_price", params.optString("buy_price"));
            map.put("goods_setid", params.optString("goods_setid"));
            map.put("coupon_price", params.optString("coupon_price"));
            map.put("goods_type", params.optString("goods_type"));
            map.put("goods_name", params.optString("goods_name"));
            map.put("total_price", params.optString("total_price"));
            map.put("coupon_id", params.optString("coupon_id"));
            map.put("urltag", params.optString("urltag"));
            map.put("token", Service.uid + "");

            // The host is chosen by LogUtil.DEBUG, a test pay host in debug builds and the
            // production pay host otherwise. This call does not use Service.baseUrl.
            OkhttpRequest.getInstance().post((LogUtil.DEBUG ? "https://testpay.example" : "https://pay.example") + "/pay/weixin/prepare", map, new OkhttpRequest.OnNetCallBack() {
                @Override
                public void onSuccess(String result) {
                    Intent intent = new Intent("ACTION_RECEIVE_WXPAYINFO");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int rc = Utils.jsTryInt("rc", jsonObject, -1);
                        AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                        // All payment fields start as empty strings, so the intent below is filled
                        // the same way whether or not the data object was present.
                        String appid = "", partnerid = "", prepayid = "", packageval = "", noncestr = "", timestamp = "", sign = "", bid = "", msg = "";
                        if (rc == 0) {
                            if (!jsonObject.isNull("data")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (data != null) {
                                    appid = Utils.jsTryStr("appid", data);
                                    partnerid = Utils.jsTryStr("partnerid", data);
                                    prepayid = Utils.jsTryStr("prepayid", data);
                                    packageval = Utils.jsTryStr("package", data);
                                    noncestr = Utils.jsTryStr("noncestr", data);
                                    timestamp = Utils.jsTryStr("timestamp", data);
                                    sign = Utils.jsTryStr("sign", data);
                                }
                            }
                            // bid is read from the top level of the reply, not from data, and it
                            // alone decides success below. An rc 0 reply with data but no bid
                            // yields RESULT 2; an rc 0 reply with bid but no data yields RESULT 1
                            // with empty payment fields.
                            bid = Utils.jsTryStr("bid", jsonObject);
                        } else {
                            msg = Utils.jsTryStr("msg", jsonObject);
                        }
                        if (!TextUtils.isEmpty(bid)) {
                            intent.putExtra("appid", appid);
                            intent.putExtra("partnerid", partnerid);
                            intent.putExtra("prepayid", prepayid);
                            intent.putExtra("package", packageval);
                            intent.putExtra("noncestr", noncestr);
                            intent.putExtra("timestamp", timestamp);
                            intent.putExtra("sign", sign);
                            intent.putExtra("bid", bid);
                            intent.putExtra("RESULT", 1);
                        } else {
                            // msg is only read when rc was not 0. When rc is 0 but bid is empty,
                            // the msg extra is omitted and REASON is an empty string.
                            if (!TextUtils.isEmpty(msg)) {
                                intent.putExtra("msg", msg);
                            }
                            intent.putExtra("RESULT", 2);
                            intent.putExtra("REASON", msg);
                        }
                    } catch (Exception e) {
                        // A parse failure, or a non-object data value that getJSONObject cannot
                        // convert, ends as RESULT 3 under the same action.
                        intent.putExtra("RESULT", 3);
                        ErrorLogSave.logSave("orderPrepare e ", e);
                    }
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
                }

                @Override
                public void onFailure(String err) {
                    ErrorLogSave.logSave("orderPrepare onError:" + err);
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_RECEIVE_WXPAYINFO").putExtra("RESULT", 3));
                }
            });
        } catch (Exception e) {
            // The outer catch covers building and sending the request, for instance a null params
            // object. It only prints the stack trace, so no result broadcast is sent in that case.
            e.printStackTrace();
        }
    }

    /**
     * 请求活动奖励
     *
     * @param cxt
     */
    public static void breakReply(Context cxt) {
        // Reports Service.breakmsg_id to the server and, on rc 0, hands the whole reply to
        // Service.resolveBreakReply. No broadcast is sent on any path.
        if (Service.uid == 0) {
            ErrorLogSave.logSave("breakReply uid=0");
            return;
        }
        HashMap<String, String> map = createRequestMap(cxt, true);
        map.put("uid", String.valueOf(Service.uid));
        // msgid is read from shared state. It is cleared to 0 below only after a reply with rc 0,
        // so a failed or refused call leaves it unchanged.
        map.put("msgid", String.valueOf(Service.breakmsg_id));
        OkhttpRequest.getInstance().post(Service.baseUrl + "break/reply", map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    LogUtil.i("XBLTV_PAY", "breakReply 返回信息=========" + jsonObject);
                    // The isNull check runs first, so a missing or null rc fails the test before
                    // jsTryInt is asked for it.
                    if (!jsonObject.isNull("rc") && Utils.jsTryInt("rc", jsonObject) == 0) {
                        // breakmsg_id is reset before resolveBreakReply runs, so that code already
                        // sees 0.
                        Service.breakmsg_id = 0;
                        Service.resolveBreakReply(jsonObject);
                    }
                } catch (Exception e) {
                    ErrorLogSave.logSave("breakReply e ", e);
                }
            }

            @Override
            public void onFailure(String err) {
                ErrorLogSave.logSave("br re onError:" + err);
            }
        });
    }

    public static void getbuytip(Context cxt, int channelId) {
        // Fetches a purchase tip for channelId and stores it through
        // BaseApplication.INSTANCE.setBuytip when rc is 0. Failures are only logged, and the
        // stored tip keeps its previous value.
        if (Service.uid == 0) {
            ErrorLogSave.logSave("getbuytip uid=0");
            return;
        }
        HashMap<String, String> map = createRequestMap(cxt, true);
        map.put("channelId", String.valueOf(channelId));
        OkhttpRequest.getInstance().post(Service.baseUrl + "getbuytip", map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    LogUtil.i("XBLTV_PAY", "breakReply 返回信息=========" + jsonObject);
                    if (!jsonObject.isNull("rc") && Utils.jsTryInt("rc", jsonObject) == 0) {
                        BaseApplication.INSTANCE.setBuytip(Utils.jsTryStr("buytip", jsonObject));
                    }
                } catch (Exception e) {
                    ErrorLogSave.logSave("getbuytip e ", e);
                }
            }

            @Override
            public void onFailure(String err) {
                ErrorLogSave.logSave("getbuytip onError:" + err);
            }
        });
    }

    /**
     * 上报支付状态
     *
     * @param cxt
     * @param bid
     */
    public static void reportPayStatus(Context cxt, String bid) {
        // Asks the pay host for the state of order bid and broadcasts ACTION_PAYPROCESS_RESULT.
        // Without a uid it returns with no broadcast, as orderPrepare does.
        if (Service.uid == 0) {
            ErrorLogSave.logSave("reportPayStatus uid=0");
            return;
        }
        HashMap<String, String> map = createRequestMap(cxt, true);
        map.put("bid", bid);
        // Same app and token overrides as orderPrepare, posted to a host chosen the same way by
        // LogUtil.DEBUG.
        map.put("app", "128");
        map.put("token", Service.uid + "");
        OkhttpRequest.getInstance().post((LogUtil.DEBUG ? "https://testpay.example" : "https://pay.example") + "/pay/weixin/status", map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                Intent intent = new Intent("ACTION_PAYPROCESS_RESULT");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    LogUtil.i("XBLTV_PAY", "parseReportInfo 返回信息=========" + jsonObject);
                    boolean status = false;
                    // Paid only when rc is 0 and status is 1. For example, rc 0 with status 0
                    // gives RESULT 2, the same value as a refused request.
                    if (!jsonObject.isNull("rc") && Utils.jsTryInt("rc", jsonObject) == 0 && Utils.jsTryInt("status", jsonObject) == 1) {
                        status = true;
                    }
                    if (status) {
                        intent.putExtra("RESULT", 1);
                    } else {
                        intent.putExtra("RESULT", 2);
                    }
                } catch (Exception e) {
                    intent.putExtra("RESULT", 3);
                    ErrorLogSave.logSave("reportPayStatus e ", e);
                }
                LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
            }

            @Override
            public void onFailure(String err) {
                ErrorLogSave.logSave("reportPayStatus onError:" + err);
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_PAYPROCESS_RESULT").putExtra("RESULT", 3));
            }
        });
    }

    /**
     * 取得宝贝昵称拼音列表
     *
     * @param cxt
     * @param babyName 宝贝昵称
     */
    public static void obtainNickSpellList(Context cxt, String babyName) {
        // Looks up pinyin spellings for babyName. The outcome is broadcast as
        // RECEIVE_NICKNAME_PYLIST: RESULT 1 when the list was published, 2 for every other
        // received reply, and 3 on network failure.
        if (Service.uid == 0) {
            ErrorLogSave.logSave("obtainNickSpellList uid=0");
            return;
        }
        HashMap<String, String> map = createRequestMap(cxt, true);
        map.put("babyname", babyName);
        OkhttpRequest.getInstance().post(Service.baseUrl + "user/info/getbbnamepy", map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                // sucflag records whether the success broadcast went out, so the fallback RESULT 2
                // at the end is sent in every other case, including parse exceptions.
                boolean sucflag = false;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    if (rc == 0) {
                        JSONObject resl = Utils.jsTryJSONObject("result", jsonObject);
                        // The nested result object must report res equal to "OK". The literal is
                        // written first in the comparison so that it cannot be called on a null
                        // string.
                        if (resl != null && !resl.isNull("res") && "OK".equals(resl.getString("res"))) {
                            JSONArray otherpinyin = Utils.jsTryJSONArray("otherpinyin", resl);
                            List<NickName> otherpinyinlist = new ArrayList<>();
                            // Entries that are not objects, or that lack either namemp3 or pinyin,
                            // are skipped, so the built list can be shorter than the array.
                            for (int p = 0; p < otherpinyin.length(); p++) {
                                JSONObject js = Utils.jsTryJSONObject(p, otherpinyin);
                                if (js == null) continue;
                                NickName nickName = new NickName();
                                if (js.isNull("namemp3")) continue;
                                nickName.setNamemp3(js.getString("namemp3"));
                                if (js.isNull("pinyin")) continue;
                                nickName.setPinyin(js.getString("pinyin"));
                                otherpinyinlist.add(nickName);
                            }
                            // Unlike the first loop, this one reads with getJSONArray and
                            // getJSONObject. These throw on a missing array or a non-object entry,
                            // which sends the whole reply to the catch and ends as RESULT 2.
                            JSONArray pinyin = resl.getJSONArray("pinyin");
                            List<NickName> pinyinlist = new ArrayList<>();
                            for (int j = 0; j < pinyin.length(); j++) {
                                JSONObject js = pinyin.getJSONObject(j);
                                if (js == null) continue;
                                NickName nickName = new NickName();
                                if (js.isNull("namemp3")) continue;
                                nickName.setNamemp3(js.getString("namemp3"));
                                if (js.isNull("pinyin")) continue;
                                nickName.setPinyin(js.getString("pinyin"));
                                pinyinlist.add(nickName);
                            }
                            // The list is published only while AppConst.isAcceptMessage is true,
                            // and the flag is cleared at once, so each acceptance consumes one
                            // reply. A valid reply that arrives while the flag is false still
                            // broadcasts RESULT 2.
                            if (AppConst.isAcceptMessage) {
                                // BaseApplication.INSTANCE.nickNames is replaced with the primary
                                // pinyin list before the broadcast, so receivers can read it as
                                // soon as they see RESULT 1.
                                BaseApplication.INSTANCE.nickNames = pinyinlist;
                                AppConst.isAcceptMessage = false;
                                AppConst.isShowSystemBusy = false;
                                sucflag = true;
                                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_NICKNAME_PYLIST").putExtra("RESULT", 1));
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorLogSave.logSave("obtainNickSpellList e ", e);
                }
                if (!sucflag) {
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_NICKNAME_PYLIST").putExtra("RESULT", 2));
                }
            }

            @Override
            public void onFailure(String err) {
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_NICKNAME_PYLIST").putExtra("RESULT", 3));
                ErrorLogSave.logSave("obtainNickSpellList onError:" + err);
            }
        });
    }

    /**
     * 获取已开课的课程详情
     *
     * @param cxt
     */
    public static void getNewlineAlldetail(final Context cxt, JSONObject params, String callBack) {
        // Pattern shared by the callback-style methods: fields come from getParams, and the named
        // callBack receives either the reply JSON as text or the string "error". That includes
        // this early exit when no uid is set, where the callback runs before the method returns
        // and before any network work.
        if (Service.uid == 0) {
            ErrorLogSave.logSave("getNewlineAlldetail uid=0");
            Norvomex.setUrlCallBackGL(callBack, "error");
            return;
        }
        OkhttpRequest.getInstance().post(Service.baseUrl + "user/getnewlinealldetail", getParams(cxt, params), new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    // An empty callBack name also takes the error branch, so a successful reply is
                    // not forwarded when there is no one to receive it.
                    if (rc == 0 && !TextUtils.isEmpty(callBack)) {
                        Norvomex.setUrlCallBackGL(callBack, jsonObject.toString());
                    } else {
                        Norvomex.setUrlCallBackGL(callBack, "error");
                    }
                } catch (Exception e) {
                    // Both a parse failure and any exception thrown by the first setUrlCallBackGL
                    // call land here, which then calls setUrlCallBackGL again with "error".
                    Norvomex.setUrlCallBackGL(callBack, "error");
                    ErrorLogSave.logSave("getNewlineAlldetail e ", e);
                }
            }

            @Override
            public void onFailure(String err) {
                Norvomex.setUrlCallBackGL(callBack, "error");
                ErrorLogSave.logSave("getNewlineAlldetail onError:" + err);
            }
        });
    }

    /**
     * 获取课程最后更新时间
     *
     * @param cxt
     */
    public static void getCourseLastUpdateTime(final Context cxt, JSONObject params, String callBack) {
        // Posts the caller's fields to course/getCourseLastUpdateTime. The callBack contract is
        // the same as in getNewlineAlldetail, including the synchronous "error" when uid is 0.
        if (Service.uid == 0) {
            ErrorLogSave.logSave("getCourseLastUpdateTime uid=0");
            Norvomex.setUrlCallBackGL(callBack, "error");
            return;
        }
        OkhttpRequest.getInstance().post(Service.baseUrl + "course/getCourseLastUpdateTime", getParams(cxt, params), new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    // The forwarded text is the re-serialized JSONObject, not the raw body, so
                    // spacing and key order can differ from what the server sent.
                    if (rc == 0 && !TextUtils.isEmpty(callBack)) {
                        Norvomex.setUrlCallBackGL(callBack, jsonObject.toString());
                    } else {
                        Norvomex.setUrlCallBackGL(callBack, "error");
                    }
                } catch (Exception e) {
                    Norvomex.setUrlCallBackGL(callBack, "error");
                    ErrorLogSave.logSave("getCourseLastUpdateTime e ", e);
                }
            }

            @Override
            public void onFailure(String err) {
                Norvomex.setUrlCallBackGL(callBack, "error");
                ErrorLogSave.logSave("getCourseLastUpdateTime onError:" + err);
            }
        });
    }

    /**
     * 课程是否播放过
     *
     * @param cxt
     */
    public static void getuserHasWatchInfo(final Context cxt, JSONObject params, String callBack) {
        // Asks whether the user has watched the course named in params. Every exit, including this
        // uid check, answers callBack exactly once on the paths shown.
        if (Service.uid == 0) {
            ErrorLogSave.logSave("getuserHasWatchInfo uid=0");
            Norvomex.setUrlCallBackGL(callBack, "error");
            return;
        }
        OkhttpRequest.getInstance().post(Service.baseUrl + "user/getuserHasWatchInfo", getParams(cxt, params), new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    // Success needs both rc 0 and a non-empty callBack, as in the other callback
                    // methods. An absent rc defaults to -1 and takes the error branch.
                    if (rc == 0 && !TextUtils.isEmpty(callBack)) {
                        Norvomex.setUrlCallBackGL(callBack, jsonObject.toString());
                    } else {
                        Norvomex.setUrlCallBackGL(callBack, "error");
                    }
                } catch (Exception e) {
                    Norvomex.setUrlCallBackGL(callBack, "error");
                    ErrorLogSave.logSave("getuserHasWatchInfo e ", e);
                }
            }

            @Override
            public void onFailure(String err) {
                Norvomex.setUrlCallBackGL(callBack, "error");
                ErrorLogSave.logSave("getuserHasWatchInfo onError:" + err);
            }
        });
    }

    /**
     * 获取课程基本信息
     *
     * @param cxt
     */
    public static void getOneCourseInfo(final Context cxt, JSONObject params, String callBack) {
        // Fetches basic course information. No field validation is done here: whatever keys the
        // caller puts in params are forwarded as strings by getParams.
        if (Service.uid == 0) {
            ErrorLogSave.logSave("getOneCourseInfo uid=0");
            Norvomex.setUrlCallBackGL(callBack, "error");
            return;
        }
        OkhttpRequest.getInstance().post(Service.baseUrl + "course/getOneCourseInfo", getParams(cxt, params), new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    // A JSON reply is forwarded as-is after re-serialization; no Service state is
                    // updated from it, so the callback receiver is the only consumer.
                    if (rc == 0 && !TextUtils.isEmpty(callBack)) {
                        Norvomex.setUrlCallBackGL(callBack, jsonObject.toString());
                    } else {
                        Norvomex.setUrlCallBackGL(callBack, "error");
                    }
                } catch (Exception e) {
                    Norvomex.setUrlCallBackGL(callBack, "error");
                    ErrorLogSave.logSave("getOneCourseInfo e ", e);
                }
            }

            @Override
            public void onFailure(String err) {
                Norvomex.setUrlCallBackGL(callBack, "error");
                ErrorLogSave.logSave("getOneCourseInfo onError:" + err);
            }
        });
    }

    /**
     * 获取训练营详细信息
     *
     * @param cxt
     */
    public static void getAllcampinfo(final Context cxt, JSONObject params, String callBack) {

        // Fetches camp information with the caller's fields. Like its siblings, it stamps
        // AppConst.lastServerTick from every parsed reply, even one with a non-zero rc.
        if (Service.uid == 0) {
            ErrorLogSave.logSave("getAllcampinfo uid=0");
            Norvomex.setUrlCallBackGL(callBack, "error");
            return;
        }
        OkhttpRequest.getInstance().post(Service.baseUrl + "camp/getallcampinfo", getParams(cxt, params), new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    if (rc == 0 && !TextUtils.isEmpty(callBack)) {
                        Norvomex.setUrlCallBackGL(callBack, jsonObject.toString());
                    } else {
                        Norvomex.setUrlCallBackGL(callBack, "error");
                    }
                } catch (Exception e) {
                    Norvomex.setUrlCallBackGL(callBack, "error");
                    ErrorLogSave.logSave("getAllcampinfo e ", e);
                }
            }

            @Override
            public void onFailure(String err) {
                // Transport failures answer callBack with "error" without consulting CheckNet, so
                // the receiver cannot tell a timeout from a refused request.
                Norvomex.setUrlCallBackGL(callBack, "error");
                ErrorLogSave.logSave("getAllcampinfo onError:" + err);
            }
        });
    }

    /**
     * 查看训练营视频播放信息
     *
     * @param cxt
     */
    public static void getTraingingWatch(final Context cxt, JSONObject params, String callBack) {

        // Fetches training video watch information. The uid guard reports "error" through the
        // callback instead of a broadcast, because this family answers only through
        // setUrlCallBackGL.
        if (Service.uid == 0) {
            ErrorLogSave.logSave("getTraingingWatch uid=0");
            Norvomex.setUrlCallBackGL(callBack, "error");
            return;
        }
        OkhttpRequest.getInstance().post(Service.baseUrl + "user/gettraingingwatch", getParams(cxt, params), new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    // rc is read with a -1 default, so a reply lacking rc is reported as "error"
                    // rather than forwarded.
                    if (rc == 0 && !TextUtils.isEmpty(callBack)) {
                        Norvomex.setUrlCallBackGL(callBack, jsonObject.toString());
                    } else {
                        Norvomex.setUrlCallBackGL(callBack, "error");
                    }
                } catch (Exception e) {
                    Norvomex.setUrlCallBackGL(callBack, "error");
                    ErrorLogSave.logSave("getTraingingWatch e ", e);
                }
            }

            @Override
            public void onFailure(String err) {
                Norvomex.setUrlCallBackGL(callBack, "error");
                ErrorLogSave.logSave("getTraingingWatch onError:" + err);
            }
        });
    }

    /**
     * 获取任务班级信息
     *
     * @param cxt
     */
    public static void getClassinfo(final Context cxt, JSONObject params, String callBack) {

        // Fetches class information for a task, with the same guard, parameters and reply handling
        // as the other getParams-based methods.
        if (Service.uid == 0) {
            ErrorLogSave.logSave("getClassinfo uid=0");
            Norvomex.setUrlCallBackGL(callBack, "error");
            return;
        }
        OkhttpRequest.getInstance().post(Service.baseUrl + "task/getclassinfo", getParams(cxt, params), new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    if (rc == 0 && !TextUtils.isEmpty(callBack)) {
                        Norvomex.setUrlCallBackGL(callBack, jsonObject.toString());
                    } else {
                        Norvomex.setUrlCallBackGL(callBack, "error");
                    }
                } catch (Exception e) {
                    // Exceptions are logged under this method's name so that failures from the
                    // many near-identical callback methods can be told apart in the error log.
                    Norvomex.setUrlCallBackGL(callBack, "error");
                    ErrorLogSave.logSave("getClassinfo e ", e);
                }
            }

            @Override
            public void onFailure(String err) {
                Norvomex.setUrlCallBackGL(callBack, "error");
                ErrorLogSave.logSave("getClassinfo onError:" + err);
            }
        });
    }

    /**
     * 按传入地址与参数请求的通用接口
     *
     * @param url
     * @param params
     * @param callBack
     */
    public static void cocosReqCommand(String url, JSONObject params, String callBack) {

        // Generic variant: the caller supplies the full URL as well as the fields. Two guards run
        // before any request, one for a missing uid and one for an empty url, and both answer
        // callBack with "error".
        if (Service.uid == 0) {
            ErrorLogSave.logSave(url + " uid=0");
            Norvomex.setUrlCallBackGL(callBack, "error");
            return;
        }
        if (Utils.isEmpty(url)) {
            ErrorLogSave.logSave(url + " uid=0");
            Norvomex.setUrlCallBackGL(callBack, "error");
            return;
        }
        // Norvomex.instance is used as the Context for getParams because this method takes no
        // Context parameter.
        OkhttpRequest.getInstance().post(url, getParams(Norvomex.instance, params), new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    LogUtil.d("test", "str=" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    // Unlike the fixed-endpoint methods, the raw response string is forwarded
                    // untouched, and callBack is not checked for emptiness before it is called.
                    if (rc == 0) {
                        Norvomex.setUrlCallBackGL(callBack, result);
                    } else {
                        Norvomex.setUrlCallBackGL(callBack, "error");
                    }
                } catch (Exception e) {
                    Norvomex.setUrlCallBackGL(callBack, "error");
                    ErrorLogSave.logSave(url + " e ", e);
                }
            }

            @Override
            public void onFailure(String err) {
                // The raw error text is written to the debug log and then to ErrorLogSave prefixed
                // with the url, so failed generic calls can be traced by address.
                LogUtil.d("test", "err=" + err);
                Norvomex.setUrlCallBackGL(callBack, "error");
                ErrorLogSave.logSave(url + " onError:" + err);
            }
        });
    }

    /**
     * 获取训练课程
     *
     * @param cxt
     */
    public static void getTrainingCourse(final Context cxt, JSONObject params, final String callBack) {

        // Fetches training courses with the caller's fields. callBack is declared final here,
        // which changes nothing in behaviour compared with the siblings that do not declare it.
        if (Service.uid == 0) {
            ErrorLogSave.logSave("getTrainingCourse uid=0");
            Norvomex.setUrlCallBackGL(callBack, "error");
            return;
        }
        OkhttpRequest.getInstance().post(Service.baseUrl + "user/gettrainingcourse", getParams(cxt, params), new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    // On success the JSON text goes to callBack; otherwise, or with an empty
                    // callBack name, "error" is sent.
                    if (rc == 0 && !TextUtils.isEmpty(callBack)) {
                        Norvomex.setUrlCallBackGL(callBack, jsonObject.toString());
                    } else {
                        Norvomex.setUrlCallBackGL(callBack, "error");
                    }
                } catch (Exception e) {
                    Norvomex.setUrlCallBackGL(callBack, "error");
                    ErrorLogSave.logSave("getTrainingCourse e ", e);
                }

            }

            @Override
            public void onFailure(String err) {
                Norvomex.setUrlCallBackGL(callBack, "error");
                ErrorLogSave.logSave("getTrainingCourse onError:" + err);
            }
        });
    }

    /**
     * 获取等级，经验，积分..
     *
     * @param cxt
     */
    public static void refreshUserCoinExp(final Context cxt, JSONObject params, final String callBack) {
        // Callback overload of the coin and experience refresh. It posts getParams fields rather
        // than the createRequestMap base used by the broadcast overload near the end of the class.
        if (Service.uid == 0) {
            ErrorLogSave.logSave("refreshUserCoinExp uid=0");
            Norvomex.setUrlCallBackGL(callBack, "error");
            return;
        }
        OkhttpRequest.getInstance().post(Service.baseUrl + "user/getuserCoinExp", getParams(cxt, params), new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    if (rc == 0) {
                        // optJSONObject returns null when data is missing or is not an object.
                        // That case falls through to the "error" callback below instead of
                        // throwing.
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            int wiseCoinParam = data.optInt("wiseCoin");
                            int expPointParam = data.optInt("expPoint");
                            int levelParam = data.optInt("level");
                            int currentLevelPointParam = data.optInt("currentLevelPoint");
                            int nextLevelPointParam = data.optInt("nextLevelPoint");
                            int studyDaysParam = data.optInt("studyDays");
                            // setCoinandMore is called only when at least one of the six values
                            // differs from its copy in Service. Its argument order is coin, level,
                            // study days, current level points, experience points, next level
                            // points, which differs from the order the values are read.
                            if (wiseCoinParam != Service.wiseCoin ||
                                    expPointParam != Service.expPoint ||
                                    levelParam != Service.gradeLevel ||
                                    currentLevelPointParam != Service.currentLevelPoint ||
                                    nextLevelPointParam != Service.nextLevelPoint ||
                                    studyDaysParam != Service.studyDays) {
                                BaseApplication.INSTANCE.setCoinandMore(wiseCoinParam, levelParam, studyDaysParam, currentLevelPointParam, expPointParam, nextLevelPointParam);
                            }
                            // Signal 1002 is sent after every successful read with data, whether
                            // or not anything changed, and before the callback receives the reply
                            // text.
                            Norvomex.transSignal(1002);
                            Norvomex.setUrlCallBackGL(callBack, jsonObject.toString());
                            return;
                        }
                    }
                    // Reached when rc is not 0 or data is absent, so every received reply answers
                    // callBack exactly once.
                    Norvomex.setUrlCallBackGL(callBack, "error");
                } catch (Exception e) {
                    Norvomex.setUrlCallBackGL(callBack, "error");
                    ErrorLogSave.logSave("refreshUserCoinExp e ", e);
                }
            }

            @Override
            public void onFailure(String err) {
                Norvomex.setUrlCallBackGL(callBack, "error");
                ErrorLogSave.logSave("refreshUserCoinExp onError:" + err);
            }
        });
    }

    private static HashMap<String, String> getParams(Context cxt, JSONObject param) {
        // Base fields for the callback-style methods. Unlike createRequestMap, it always includes
        // uid, takes the version from AppConst.CURRENT_VERSION, and omits channel, havesim and
        // havewx.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("app", "1");
        map.put("uid", String.valueOf(Service.uid));
        map.put("device", Service.device);
        map.put("version", AppConst.CURRENT_VERSION);
        map.put("udid", Utils.getAndroidId(cxt));
        map.put("devid", Utils.getDeviceId(cxt));
        String deviceid = MD5.md5(Utils.getDeviceId(cxt) + Utils.getAndroidId(cxt));
        map.put("deviceid", deviceid);
        String phoneMaker = Utils.getPhoneManufacturer(cxt);
        String phoneModel = Utils.getPhoneModel(cxt);
        String OSVersion = Utils.getPhoneOsversion(cxt);
        map.put("phoneMaker", phoneMaker);
        map.put("phoneModel", phoneModel);
        map.put("OSVersion", OSVersion);

        // Caller fields are copied last, so a key present in param overrides the base value. For
        // example, {"uid": 5} sends uid "5" instead of Service.uid. Every value goes through
        // optString, so numbers are sent as their text, e.g. 12 becomes "12". A null param leaves
        // only the base fields.
        if (param != null) {
            Iterator<String> keys = param.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = param.optString(key);
                    map.put(key, value);
                }
            }
        }

        return map;
    }

    /**
     * 获取用户中奖信息
     *
     * @param cxt
     */
    public static void getuserlucky(final Context cxt, JSONObject params, final String callBack) {
        // Fetches the user's prize information through interact/getuserlucky, following the shared
        // callback contract.
        if (Service.uid == 0) {
            ErrorLogSave.logSave("getuserlucky uid=0");
            Norvomex.setUrlCallBackGL(callBack, "error");
            return;
        }
        OkhttpRequest.getInstance().post(Service.baseUrl + "interact/getuserlucky", getParams(cxt, params), new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    // As in the other callback methods, both a non-zero rc and an empty callBack
                    // name lead to "error".
                    if (rc == 0 && !TextUtils.isEmpty(callBack)) {
                        Norvomex.setUrlCallBackGL(callBack, jsonObject.toString());
                    } else {
                        Norvomex.setUrlCallBackGL(callBack, "error");
                    }
                } catch (Exception e) {
                    Norvomex.setUrlCallBackGL(callBack, "error");
                    ErrorLogSave.logSave("getuserlucky e ", e);
                }
            }

            @Override
            public void onFailure(String err) {
                Norvomex.setUrlCallBackGL(callBack, "error");
                ErrorLogSave.logSave("getuserlucky onError:" + err);
            }
        });
    }

    /**
     * 获取我拥有的课程
     *
     * @param cxt
     */
    public static void getowncourse(final Context cxt, JSONObject params, final String callBack) {
        // Fetches the courses the user owns. The uid guard and "error" replies match the rest of
        // the callback family.
        if (Service.uid == 0) {
            ErrorLogSave.logSave("getowncourse uid=0");
            Norvomex.setUrlCallBackGL(callBack, "error");
            return;
        }
        OkhttpRequest.getInstance().post(Service.baseUrl + "getowncourse", getParams(cxt, params), new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    // Only rc decides success; the data inside the reply is passed on uninspected
                    // to the callback.
                    if (rc == 0 && !TextUtils.isEmpty(callBack)) {
                        Norvomex.setUrlCallBackGL(callBack, jsonObject.toString());
                    } else {
                        Norvomex.setUrlCallBackGL(callBack, "error");
                    }
                } catch (Exception e) {
                    Norvomex.setUrlCallBackGL(callBack, "error");
                    ErrorLogSave.logSave("getowncourse e ", e);
                }
            }

            @Override
            public void onFailure(String err) {
                Norvomex.setUrlCallBackGL(callBack, "error");
                ErrorLogSave.logSave("getowncourse onError:" + err);
            }
        });
    }

    /**
     * 是否有未读高光时刻讯息
     *
     * @param cxt
     */
    public static void isHighLight(final Context cxt, JSONObject params, final String callBack) {
        // Asks whether unread highlight messages exist. The answer is not cached in Service, so
        // each call makes a fresh request.
        if (Service.uid == 0) {
            ErrorLogSave.logSave("isHighLight uid=0");
            Norvomex.setUrlCallBackGL(callBack, "error");
            return;
        }
        OkhttpRequest.getInstance().post(Service.baseUrl + "interact/ishighlight", getParams(cxt, params), new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    // The reply JSON is forwarded only with rc 0 and a callback name; any other
                    // outcome sends "error".
                    if (rc == 0 && !TextUtils.isEmpty(callBack)) {
                        Norvomex.setUrlCallBackGL(callBack, jsonObject.toString());
                    } else {
                        Norvomex.setUrlCallBackGL(callBack, "error");
                    }
                } catch (Exception e) {
                    Norvomex.setUrlCallBackGL(callBack, "error");
                    ErrorLogSave.logSave("isHighLight e ", e);
                }
            }

            @Override
            public void onFailure(String err) {
                Norvomex.setUrlCallBackGL(callBack, "error");
                ErrorLogSave.logSave("isHighLight onError:" + err);
            }
        });
    }

    /**
     * 标识高光时刻讯息已读
     *
     * @param cxt
     */
    public static void watchTeacherMsg(final Context cxt, JSONObject params, final String callBack) {
        // Marks highlight messages as read on the server. The caller learns the outcome only
        // through callBack, because nothing local is changed.
        if (Service.uid == 0) {
            ErrorLogSave.logSave("watchTeacherMsg uid=0");
            Norvomex.setUrlCallBackGL(callBack, "error");
            return;
        }
        OkhttpRequest.getInstance().post(Service.baseUrl + "interact/watchteachermsg", getParams(cxt, params), new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    // A successful reply is echoed back to callBack in full, so the receiver can
                    // inspect any fields the server returns.
                    if (rc == 0 && !TextUtils.isEmpty(callBack)) {
                        Norvomex.setUrlCallBackGL(callBack, jsonObject.toString());
                    } else {
                        Norvomex.setUrlCallBackGL(callBack, "error");
                    }
                } catch (Exception e) {
                    Norvomex.setUrlCallBackGL(callBack, "error");
                    ErrorLogSave.logSave("watchTeacherMsg e ", e);
                }
            }

            @Override
            public void onFailure(String err) {
                Norvomex.setUrlCallBackGL(callBack, "error");
                ErrorLogSave.logSave("watchTeacherMsg onError:" + err);
            }
        });
    }

    /*
     * 获取课程分班情况
     */
    public static void getCourseDivideClasses(final Context cxt, JSONObject params, final String callBack) {

        // This overload has no uid check, so it posts even when Service.uid is 0, sending uid "0"
        // through getParams. It also leaves AppConst.divideClassFlag untouched, unlike the int
        // overload further down.
        OkhttpRequest.getInstance().post(Service.baseUrl + "user/getcourseclass", getParams(cxt, params), new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    // Reply handling is the same as in the other callback methods: JSON text for
                    // rc 0 with a callback name, otherwise "error".
                    if (rc == 0 && !TextUtils.isEmpty(callBack)) {
                        Norvomex.setUrlCallBackGL(callBack, jsonObject.toString());
                    } else {
                        Norvomex.setUrlCallBackGL(callBack, "error");
                    }
                } catch (Exception e) {
                    Norvomex.setUrlCallBackGL(callBack, "error");
                    ErrorLogSave.logSave("getCourseDivideClasses e ", e);
                }
            }

            @Override
            public void onFailure(String err) {
                Norvomex.setUrlCallBackGL(callBack, "error");
                ErrorLogSave.logSave("getCourseDivideClasses onError:" + err);
            }
        });
    }

    /**
     * 获取课程及播放列表
     *
     * @param cxt
     */
    public static void getLessonInfo(final Context cxt, final int channelId, final int courseId, final String callBack) {
        // Without a uid this returns without calling callBack, unlike the getParams-based methods,
        // so callers passing a callback get no answer in that case.
        if (Service.uid == 0) {
            ErrorLogSave.logSave("getLessonInfo uid=0");
            return;
        }
        HashMap<String, String> map = createRequestMap(cxt, true);
        // channelId and courseId are sent as decimal strings on top of the createRequestMap base
        // fields.
        map.put("channelId", String.valueOf(channelId));
        map.put("courseId", String.valueOf(courseId));
        OkhttpRequest.getInstance().post(Service.baseUrl + "course/getslesson", map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    if (rc == 0) {
                        // Service.resolveLessonInfo consumes the reply whenever rc is 0, even if
                        // callBack is empty. The return that follows only skips the error path
                        // when there was a callback to answer.
                        Service.resolveLessonInfo(jsonObject, channelId, false);
                        if (!TextUtils.isEmpty(callBack)) {
                            Norvomex.setUrlCallBackGL(callBack, jsonObject.toString());
                            return;
                        }
                    } else {
                        // The three failure paths share lastGetLessonTick, so at most one error
                        // toast appears per 6000 ms. A failure at time t shows one, a second at
                        // t+4000 is silent, and a third at t+7000 shows again. Because the field
                        // starts at 0, the first failure after launch shows one.
                        long nowTick = System.currentTimeMillis();
                        if (nowTick - lastGetLessonTick > 6000) {
                            lastGetLessonTick = nowTick;
                            Norvomex.execOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The toast is posted through Norvomex.execOnUiThread and uses
                                    // Norvomex.instance as its Context; its code 1013 marks a
                                    // non-zero rc.
                                    Toast.makeText(Norvomex.instance, "1013 数据异常，请点击重试", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                    // Reached both for rc not 0 and for rc 0 with an empty callBack. The emptiness
                    // check keeps an error from being reported in the second case.
                    if (!TextUtils.isEmpty(callBack)) {
                        Norvomex.setUrlCallBackGL(callBack, "error");
                    }
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(callBack)) {
                        Norvomex.setUrlCallBackGL(callBack, "error");
                    }
                    // Parse exceptions answer callBack first, then log, then apply the same toast
                    // throttle with code 1014.
                    ErrorLogSave.logSave("getLessonInfo e ", e);
                    long nowTick = System.currentTimeMillis();
                    if (nowTick - lastGetLessonTick > 6000) {
                        lastGetLessonTick = nowTick;
                        Norvomex.execOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Norvomex.instance, "1014 数据异常，请点击重试", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(String err) {
                if (!TextUtils.isEmpty(callBack)) {
                    Norvomex.setUrlCallBackGL(callBack, "error");
                }
                ErrorLogSave.logSave("getLessonInfo onError:" + err);
                long nowTick = System.currentTimeMillis();
                if (nowTick - lastGetLessonTick > 6000) {
                    lastGetLessonTick = nowTick;
                    Norvomex.execOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On a transport failure the toast text depends on CheckNet.checkNet:
                            // 0 gives the no-network message, and any other value gives the
                            // timeout message with code 1012.
                            if (CheckNet.checkNet(AppConst.getActivity()) == 0) {
                                Toast.makeText(Norvomex.instance, "当前网络异常，请检查网络", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(Norvomex.instance, "1012 网络超时，请点击重试", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 取得用户信息
     *
     * @param cxt
     * @param ispayprocess true 时广播请求结果
     */
    public static void obtainUserinfo(Context cxt, final boolean ispayprocess) {
        if (Service.uid == 0) {
            ErrorLogSave.logSave("obtainUserinfo uid=0");
            return;
        }
        /** 正在请求时不重复请求 **/
        if (isUserinfoObtaining) {
            return;
        }
        // The in-flight flag is set before posting and cleared first thing in both callbacks. A
        // second call while a request is pending returns silently, and an exception during parsing
        // cannot leave the flag set.
        isUserinfoObtaining = true;

        HashMap<String, String> map = createRequestMap(cxt, true);
        OkhttpRequest.getInstance().post(Service.baseUrl + "user/info/getuserinfo", map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                isUserinfoObtaining = false;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    if (rc == 0 && !jsonObject.isNull("uinfo")) {
                        JSONObject uinfo = Utils.jsTryJSONObject("uinfo", jsonObject);
                        if (uinfo != null) {
                            // Here false and Service.loginType are passed and nothing is cleared
                            // first, unlike the login path, which clears user info and passes true
                            // and 2.
                            Service.parseAccountJson(uinfo, false, Service.loginType);
                        }
                        // star_count is updated even when uinfo is not an object, since reaching
                        // this line needs only rc 0 and a non-null uinfo key.
                        Service.star_count = Utils.jsTryInt("star_count", jsonObject);
                        // Broadcasts are sent only when ispayprocess is true; other callers get
                        // the state update without any notification.
                        if (ispayprocess) {
                            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_GETMEMBERINFO_RESULT").putExtra("RESULT", 1));
                        }
                    } else {
                        if (ispayprocess) {
                            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_GETMEMBERINFO_RESULT").putExtra("RESULT", 2));
                        }
                    }
                } catch (Exception e) {
                    if (ispayprocess) {
                        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_GETMEMBERINFO_RESULT").putExtra("RESULT", 3));
                    }
                    ErrorLogSave.logSave("obtainUserinfo e ", e);
                }
            }

            @Override
            public void onFailure(String err) {
                // The flag is cleared on failure too, so the next call can post again.
                isUserinfoObtaining = false;
                ErrorLogSave.logSave("obtainUserinfo onError:" + err);
                if (ispayprocess) {
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_GETMEMBERINFO_RESULT").putExtra("RESULT", 3));
                }
            }
        });
    }

    /**
     * 向服务器保存宝宝信息
     *
     * @param cxt
     * @param plus10 为 true 时先将 mtime 加 10
     */
    public static void saveBabyInfo2Server(Context cxt, boolean plus10) {
        if (Service.uid == 0) {
            ErrorLogSave.logSave("saveBabyInfo2Server uid=0");
            return;
        }
        // With plus10 the local mtime is raised before it is read into the request, e.g. 120
        // becomes 130 and 130 is sent.
        if (plus10) {
            BaseApplication.INSTANCE.setMtime(Service.mtime + 10);
        }

        HashMap<String, String> map = createRequestMap(cxt, true);
        // op 2 and all the baby fields come from Service, so the caller must set them before this
        // call; the request reflects their values at this moment.
        map.put("op", String.valueOf(2));
        map.put("gender", String.valueOf(Service.gender));
        map.put("birthday", Service.birthday);
        map.put("babyname", Service.babyName);
        map.put("pinyin", Service.pinyin);
        map.put("namemp3", Service.nameMp3);
        map.put("mtime", String.valueOf(Service.mtime));
        OkhttpRequest.getInstance().post(Service.baseUrl + "user/info/update", map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    if (rc == 0) {
                        // On rc 0 the server's mtime replaces the local one, so after each
                        // accepted save the local value matches what the server reports. Failures
                        // are only logged.
                        BaseApplication.INSTANCE.setMtime(Utils.jsTryInt("mtime", jsonObject));
                    }
                } catch (Exception e) {
                    ErrorLogSave.logSave("saveBabyInfo2Server e ", e);
                }
            }

            @Override
            public void onFailure(String err) {
                ErrorLogSave.logSave("saveBabyInfo2Server onError:" + err);
            }
        });
    }

    /**
     * 请求公告信息
     *
     * @param cxt
     */
    public static void messageInform(Context cxt) {
        if (Service.uid == 0) {
            ErrorLogSave.logSave("messageInform uid=0");
            return;
        }

        // Requests the announcement list with the base fields only; nothing is broadcast, and the
        // result is shown as a dialog.
        HashMap<String, String> map = createRequestMap(cxt, true);
        OkhttpRequest.getInstance().post(Service.baseUrl + "message/inform", map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                isCouselistObtaining = false;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    if (rc == 0 && !jsonObject.isNull("list")) {
                        JSONArray list = jsonObject.optJSONArray("list");
                        JSONObject oinfo;
                        // Only the first list element is read, and only its inform text. The
                        // assignment inside the condition lets one expression check the length,
                        // fetch the element and test it for null.
                        if (list != null && list.length() > 0 && ((oinfo = list.getJSONObject(0)) != null) && !oinfo.isNull("inform")) {
                            // Service.common_inform is overwritten before the emptiness check, so
                            // an empty inform value also clears earlier text. The dialog of type 5
                            // is shown only for non-empty text.
                            Service.common_inform = oinfo.optString("inform");
                            if (!TextUtils.isEmpty(Service.common_inform)) {
                                Norvomex.execOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PopwinUtil.showGeneralDialog(Norvomex.instance, 5);
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorLogSave.logSave("messageInform e ", e);
                }
            }

            @Override
            public void onFailure(String err) {
                ErrorLogSave.logSave("messageInform onError:" + err);
            }
        });
    }

    /**
     * 取得客服地址, 返回后将地址写入 Service.customerUrl
     *
     * @param cxt
     */
    public static void refreshCustomerUrl(Context cxt) {
        if (Service.uid == 0) {
            ErrorLogSave.logSave("refreshCustomerUrl uid=0");
            return;
        }
        // isCustomerUrlObtained is set by the first rc 0 reply even if the URL was empty. From
        // then on this method only rebroadcasts RECEIVE_XBLTVAPP_CUSTOMER when a URL is held, and
        // does not ask the server again while the flag stays true.
        if (isCustomerUrlObtained) {//同一次打开APP无需二次请求
            if (!TextUtils.isEmpty(Service.customerUrl)) {
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_XBLTVAPP_CUSTOMER"));
            }
            return;
        }

        HashMap<String, String> map = createRequestMap(cxt, true);
        OkhttpRequest.getInstance().post(Service.baseUrl + "xbltvapp/customer", map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    if (rc == 0) {
                        // unread and customer are read with optInt and optString, so missing keys
                        // give 0 and an empty string instead of throwing.
                        Service.unread = jsonObject.optInt("unread");
                        Service.customerUrl = jsonObject.optString("customer");
                        isCustomerUrlObtained = true;
                        if (!TextUtils.isEmpty(Service.customerUrl)) {
                            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_XBLTVAPP_CUSTOMER"));
                        }
                        // customer_num encodes the badge: -1 when there is no URL, otherwise
                        // unread capped at 99. For example, unread 150 gives 99 and unread 3 gives
                        // 3.
                        Service.customer_num = TextUtils.isEmpty(Service.customerUrl) ? -1 : (Service.unread > 99 ? 99 : Service.unread);

                        // Signal 1012 is sent after every rc 0 reply, once customer_num has been
                        // updated.
                        Norvomex.transSignal(1012);
                    }
                } catch (Exception e) {
                    ErrorLogSave.logSave("refreshCustomerUrl e ", e);
                }
            }

            @Override
            public void onFailure(String err) {
                ErrorLogSave.logSave("refreshCustomerUrl onError:" + err);
            }
        });
    }

    /**
     * 进入直播观看
     *
     * @param cxt
     */
    public static void watch(final Activity cxt) {
        if (Service.uid == 0) {
            ErrorLogSave.logSave("watch uid=0");
            // Without a uid the failure broadcast is still sent, so a screen waiting to enter the
            // live lesson can leave its waiting state.
            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_WATCH_FULLFAIL"));
            return;
        }

        LogUtil.i("XBLTV_LIVE", "send watch--->");
        // entertime is captured before the post so that both callbacks can store the round-trip
        // time in AppConst.lastWatchResponse; a reply 350 ms later stores 350.
        final long entertime = System.currentTimeMillis();
        HashMap<String, String> map = createRequestMap(cxt, true);
        // The lesson identity comes from Service fields that must be set before calling. quitWatch
        // and watchBeat send the same four ids and trainingid.
        map.put("channelId", String.valueOf(Service.channelId));
        map.put("courseId", String.valueOf(Service.courseId));
        map.put("lineId", String.valueOf(Service.lineId));
        map.put("lessonId", String.valueOf(Service.lessonId));
        map.put("trainingid", Service.trainingid);

        OkhttpRequest.getInstance().post(Service.baseUrl + "xbltvapp/watch", map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                AppConst.lastWatchResponse = System.currentTimeMillis() - entertime;
                LogUtil.d("XBLTV_LIVE", "watch api response time:" + AppConst.lastWatchResponse);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    // Service.startLiveTime takes the server tick before rc is checked, so even a
                    // refused reply resets it. quitWatch later sends this value as startTime.
                    Service.startLiveTime = Utils.jsTryLong("tm", jsonObject);
                    if (rc == 0) {
                        // canEnter is only logged; entering the lesson depends on rc alone.
                        LogUtil.d("XBLTV_LIVE", "LiveClassHelper canEnter--->" + (Utils.jsTryInt("canEnter", jsonObject) == 1));
                        cxt.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // isWatchSuccess is reset before entering, so quitWatch's
                                // end-of-watch dialog appears only if something sets the flag true
                                // during this session.
                                AppConst.isWatchSuccess = false;
                                LiveClassHelper.enter(Norvomex.instance);
                            }
                        });
                    } else {
                        Norvomex.execOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each failure path sends signal 1000 and RECEIVE_WATCH_FULLFAIL
                                // along with a toast carrying its own code: 1007 for a non-zero
                                // rc, 1008 for a parse exception, and 1006 for a timeout.
                                Norvomex.transSignal(1000);
                                Toast.makeText(AppConst.getActivity(), "1007 数据异常，请点击重试", Toast.LENGTH_LONG).show();
                                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_WATCH_FULLFAIL"));
                            }
                        });
                    }
                } catch (Exception e) {
                    ErrorLogSave.logSave("watch e ", e);
                    Norvomex.execOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Norvomex.transSignal(1000);
                            Toast.makeText(AppConst.getActivity(), "1008 数据异常，请点击重试", Toast.LENGTH_LONG).show();
                            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_WATCH_FULLFAIL"));
                        }
                    });
                }
            }

            @Override
            public void onFailure(String err) {
                // The round-trip time is recorded on failure too, so lastWatchResponse reflects
                // the latest attempt whatever its outcome.
                AppConst.lastWatchResponse = System.currentTimeMillis() - entertime;
                LogUtil.d("XBLTV_LIVE", "watch api response time:" + AppConst.lastWatchResponse);
                ErrorLogSave.logSave("watch onError:" + err);
                // With no network (checkNet returns 0), the signal, toast and broadcast run
                // directly in the callback; otherwise they are posted through execOnUiThread.
                if (CheckNet.checkNet(AppConst.getActivity()) == 0) {
                    Norvomex.transSignal(1000);
                    Toast.makeText(Norvomex.instance, "当前网络异常，请检查网络", Toast.LENGTH_LONG).show();
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_WATCH_FULLFAIL"));
                } else {
                    Norvomex.execOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Norvomex.transSignal(1000);
                            Toast.makeText(AppConst.getActivity(), "1006 网络超时，请点击重试", Toast.LENGTH_LONG).show();
                            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_WATCH_FULLFAIL"));
                        }
                    });
                }
            }
        });
    }

    /**
     * 退出观看页面
     *
     * @param cxt
     */
    public static void quitWatch(Context cxt) {
        if (Service.uid == 0) {
            ErrorLogSave.logSave("quitWatch uid=0");
            return;
        }

        LogUtil.d("XBLTV_LIVE", "send quitWatch--->");
        HashMap<String, String> map = createRequestMap(cxt, true);
        map.put("channelId", String.valueOf(Service.channelId));
        map.put("courseId", String.valueOf(Service.courseId));
        map.put("lineId", String.valueOf(Service.lineId));
        map.put("lessonId", String.valueOf(Service.lessonId));
        // startTime is whatever the last watch, watchreview or watchBeat reply stored. isreview,
        // the task ids and ranking come from Service fields set elsewhere.
        map.put("startTime", String.valueOf(Service.startLiveTime));
        map.put("trainingid", Service.trainingid);
        map.put("isreview", String.valueOf(Service.lessontype));
        map.put("tasktemplateid", String.valueOf(Service.tasktemplateid));
        map.put("taskid", String.valueOf(Service.taskid));
        map.put("ranking", String.valueOf(Service.ranking));

        OkhttpRequest.getInstance().post(Service.baseUrl + "xbltvapp/quitwatch", map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Signal 1000 is sent first on success and also on failure, so it fires once
                    // per completed request regardless of the reply's content.
                    Norvomex.transSignal(1000);
                    JSONObject jsonObject = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    if (rc == 0) {
                        int endwatch = Utils.jsTryInt("endwatch", jsonObject, -1);
                        // The dialog needs three things: rc 0, endwatch 1 (which defaults to -1
                        // when missing), and AppConst.isWatchSuccess true.
                        if (endwatch == 1) {
                            if(AppConst.isWatchSuccess) {
                                Utils.showPriority3Dialog2();
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorLogSave.logSave("quitWatch e ", e);
                }
            }

            @Override
            public void onFailure(String err) {
                ErrorLogSave.logSave("quitWatch onError:" + err);
                Norvomex.transSignal(1000);
            }
        });
    }

    /**
     * 观看心跳上报，返回的时间写入 Service.startLiveTime
     *
     * @param cxt
     */
    public static void watchBeat(Context cxt, int firstTime) {

        if (Service.uid == 0) {
            ErrorLogSave.logSave("watchBeat uid=0");
            return;
        }

        LogUtil.d("XBLTV_LIVE", "send watchBeat--->");
        HashMap<String, String> map = createRequestMap(cxt, true);
        map.put("channelId", String.valueOf(Service.channelId));
        map.put("courseId", String.valueOf(Service.courseId));
        map.put("lineId", String.valueOf(Service.lineId));
        map.put("lessonId", String.valueOf(Service.lessonId));
        map.put("startTime", String.valueOf(Service.startLiveTime));
        // firstTime is forwarded as given; the other fields mirror watch, plus startTime and
        // isreview.
        map.put("firstTime", String.valueOf(firstTime));
        map.put("isreview", String.valueOf(Service.lessontype));
        map.put("trainingid", Service.trainingid);

        OkhttpRequest.getInstance().post(Service.baseUrl + "xbltvapp/watchbeat", map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // rc does not gate the update, so the tick from any reply that parses becomes
                    // both the new startLiveTime and lastServerTick.
                    Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    Service.startLiveTime = Utils.jsTryLong("tm", jsonObject);
                } catch (Exception e) {
                    ErrorLogSave.logSave("watchBeat e ", e);
                }
            }

            @Override
            public void onFailure(String err) {
                ErrorLogSave.logSave("watchBeat onError:" + err);
            }
        });
    }

    /**
     * 获取等级，经验，积分..
     *
     * @param cxt
     */
    public static void refreshUserCoinExp(Context cxt) {
        if (Service.uid == 0) {
            ErrorLogSave.logSave("refreshUserCoinExp uid=0");
            return;
        }

        // Broadcast overload of the coin refresh: same endpoint and update rule as the callback
        // version, but it uses the createRequestMap base and reports through RECEIVE_WISE_COIN.
        HashMap<String, String> map = createRequestMap(cxt, true);
        OkhttpRequest.getInstance().post(Service.baseUrl + "user/getuserCoinExp", map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    if (rc == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            int wiseCoinParam = data.optInt("wiseCoin");
                            int expPointParam = data.optInt("expPoint");
                            int levelParam = data.optInt("level");
                            int currentLevelPointParam = data.optInt("currentLevelPoint");
                            int nextLevelPointParam = data.optInt("nextLevelPoint");
                            int studyDaysParam = data.optInt("studyDays");
                            if (wiseCoinParam != Service.wiseCoin ||
                                    expPointParam != Service.expPoint ||
                                    levelParam != Service.gradeLevel ||
                                    currentLevelPointParam != Service.currentLevelPoint ||
                                    nextLevelPointParam != Service.nextLevelPoint ||
                                    studyDaysParam != Service.studyDays) {
                                // As in the callback overload, setCoinandMore runs only when a
                                // value changed, and its argument order differs from the order the
                                // values are read.
                                BaseApplication.INSTANCE.setCoinandMore(wiseCoinParam, levelParam, studyDaysParam, currentLevelPointParam, expPointParam, nextLevelPointParam);
                            }
                            Norvomex.transSignal(1002);
                        }
                        // RESULT 1 is sent for any rc 0 reply, even when data is missing and
                        // nothing was updated or signalled.
                        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_WISE_COIN").putExtra("RESULT", 1));
                    } else {
                        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_WISE_COIN").putExtra("RESULT", 2));
                    }
                } catch (Exception e) {
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_WISE_COIN").putExtra("RESULT", 3));
                    ErrorLogSave.logSave("refreshUserCoinExp e ", e);
                }
            }

            @Override
            public void onFailure(String err) {
                ErrorLogSave.logSave("refreshUserCoinExp onError:" + err);
                // A network failure reports RESULT 2 here, the same value as a refused request,
                // while parse errors use 3.
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_WISE_COIN").putExtra("RESULT", 2));
            }
        });
    }

    /**
     * 从服务器取得 token 信息
     * 如果token有效期没过，不去请求
     *
     * @param cxt
     */
    public static void refreshToken(Context cxt) {
        if (Service.uid == 0) {
            ErrorLogSave.logSave("refreshToken uid=0");
            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_LEAP_TOKEN").putExtra("RESULT", 3));
            return;
        }
        // AppConst.tokenExpireSectick is a local-clock time in ms. While it lies in the future,
        // the cached token is reused and RESULT 1 is sent at once without a request.
        if (System.currentTimeMillis() < AppConst.tokenExpireSectick) {
            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_LEAP_TOKEN").putExtra("RESULT", 1));
            return;
        }
        HashMap<String, String> map = createRequestMap(cxt, true);
        map.put("sdktype", String.valueOf(0));
        OkhttpRequest.getInstance().post(Service.baseUrl + "user/gettoken", map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    // serverTipsTick keeps the server time of this reply; the multiplication by
                    // 1000 below treats both it and expire as seconds.
                    long serverTipsTick = AppConst.lastServerTick;
                    if (rc == 0) {
                        JSONObject jdata = jsonObject.optJSONObject("result");
                        if (jdata != null) {
                            Service.initLeapToken = jdata.optString("token");
                            Service.initLeapUid = jdata.optString("uid");
                            // Expiry is moved from server time to local time by adding the
                            // remaining lifetime to the local clock, so a skew between the two
                            // clocks does not matter. For example, tm 1000 and expire 8200 give
                            // 7200 s, so the token is treated as valid for 7,200,000 ms from now.
                            AppConst.tokenExpireSectick = System.currentTimeMillis() + (jdata.optLong("expire") - serverTipsTick) * 1000;
                            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_LEAP_TOKEN").putExtra("RESULT", 1));
                        } else {
                            // An rc 0 reply without a result object is treated like a refusal:
                            // code 1010 toast, signal 1000, and RESULT 2.
                            Norvomex.execOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Norvomex.transSignal(1000);
                                    Toast.makeText(AppConst.getActivity(), "1010 数据异常，请点击重试", Toast.LENGTH_LONG).show();
                                    LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_LEAP_TOKEN").putExtra("RESULT", 2));
                                }
                            });
                        }
                    } else {
                        Norvomex.execOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Norvomex.transSignal(1000);
                                Toast.makeText(AppConst.getActivity(), "1010 数据异常，请点击重试", Toast.LENGTH_LONG).show();
                                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_LEAP_TOKEN").putExtra("RESULT", 2));
                            }
                        });
                    }
                } catch (Exception e) {
                    // Parse exceptions use toast code 1011 and RESULT 3. The UI work is posted
                    // before the exception is logged.
                    Norvomex.execOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Norvomex.transSignal(1000);
                            Toast.makeText(AppConst.getActivity(), "1011 数据异常，请点击重试", Toast.LENGTH_LONG).show();
                            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_LEAP_TOKEN").putExtra("RESULT", 3));
                        }
                    });
                    ErrorLogSave.logSave("refreshToken e ", e);
                }
            }

            @Override
            public void onFailure(String err) {
                // Network failures send RESULT 2 after either the no-network toast or the 1009
                // timeout toast, chosen by CheckNet.checkNet as in watch.
                if (CheckNet.checkNet(AppConst.getActivity()) == 0) {
                    Norvomex.transSignal(1000);
                    Toast.makeText(Norvomex.instance, "当前网络异常，请检查网络", Toast.LENGTH_LONG).show();
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_LEAP_TOKEN").putExtra("RESULT", 2));
                } else {
                    Norvomex.execOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Norvomex.transSignal(1000);
                            Toast.makeText(AppConst.getActivity(), "1009 网络超时，请点击重试", Toast.LENGTH_LONG).show();
                            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_LEAP_TOKEN").putExtra("RESULT", 2));
                        }
                    });
                }
                ErrorLogSave.logSave("refreshToken onError:" + err);
            }
        });
    }

    /**
     * 获取课程提示
     *
     * @param cxt
     */
    public static void getLessonTips(final Context cxt, final int channelId, final int courseId, final String callBack) {
        // Posts channelId and courseId on the createRequestMap base rather than getParams. With no
        // uid it returns without answering callBack, but every reply path answers it with JSON
        // text or "error".
        if (Service.uid == 0) {
            ErrorLogSave.logSave("getLessonTips uid=0");
            return;
        }
        HashMap<String, String> map = createRequestMap(cxt, true);
        map.put("channelId", String.valueOf(channelId));
        map.put("courseId", String.valueOf(courseId));
        OkhttpRequest.getInstance().post(Service.baseUrl + "course/getlessontips", map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    // A successful reply is forwarded to callBack but is not stored in Service,
                    // unlike getLessonInfo, which also calls resolveLessonInfo.
                    if (rc == 0 && !TextUtils.isEmpty(callBack)) {
                        Norvomex.setUrlCallBackGL(callBack, jsonObject.toString());
                    } else {
                        Norvomex.setUrlCallBackGL(callBack, "error");
                    }
                } catch (Exception e) {
                    Norvomex.setUrlCallBackGL(callBack, "error");
                    ErrorLogSave.logSave("getLessonTips e ", e);
                }
            }

            @Override
            public void onFailure(String err) {
                Norvomex.setUrlCallBackGL(callBack, "error");
                ErrorLogSave.logSave("getLessonTips onError:" + err);
            }
        });
    }

    /*
     * 获取课程分班情况
     */
    public static void getCourseDivideClasses(final Context cxt, final int channelId, final int lessonId, final int lineId) {
        // AppConst.divideClassFlag short-circuits the call once an rc 0 reply has arrived, so no
        // further request is made while the flag stays true. Refused or failed requests leave it
        // unset, so the next call posts again. No uid check precedes the request.
        if (AppConst.divideClassFlag) {
            return;
        }
        HashMap<String, String> map = createRequestMap(cxt, true);
        map.put("channelId", String.valueOf(channelId));
        map.put("lessonId", String.valueOf(lessonId));
        map.put("lineId", String.valueOf(lineId));

        OkhttpRequest.getInstance().post(Service.baseUrl + "user/getcourseclass", map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    if (rc == 0) {
                        // The flag is set only after rc 0 has been confirmed, so a reply that
                        // fails to parse does not block later calls.
                        AppConst.divideClassFlag = true;
                        jsonObject.optJSONObject("result");
                    }
                } catch (Exception e) {
                    ErrorLogSave.logSave("getCourseDivideClasses e ", e);
                }
            }

            @Override
            public void onFailure(String err) {
                ErrorLogSave.logSave("getCourseDivideClasses onError:" + err);
            }
        });
    }

    /**
     * 回放播放接口
     *
     * @param cxt
     */
    public static void watchreview(final Activity cxt) {
        if (Service.uid == 0) {
            ErrorLogSave.logSave("watchreview uid=0");
            // Without a uid the failure broadcast is still sent, matching watch, so a waiting
            // screen can leave its waiting state.
            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_WATCH_FULLFAIL"));
            return;
        }
        LogUtil.i("XBLTV_LIVE", "send watchreview--->");
        // Replay counterpart of watch: same fields and entry flow, with its own toast codes: 1016
        // for a non-zero rc, 1017 for parse errors, and 1015 for timeouts.
        final long entertime = System.currentTimeMillis();
        HashMap<String, String> map = createRequestMap(cxt, true);
        map.put("channelId", String.valueOf(Service.channelId));
        map.put("courseId", String.valueOf(Service.courseId));
        map.put("lineId", String.valueOf(Service.lineId));
        map.put("lessonId", String.valueOf(Service.lessonId));
        map.put("trainingid", Service.trainingid);

        OkhttpRequest.getInstance().post(Service.baseUrl + "xbltvapp/watchreview", map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                AppConst.lastWatchResponse = System.currentTimeMillis() - entertime;
                LogUtil.d("XBLTV_LIVE", "watchreview api response time:" + AppConst.lastWatchResponse);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsonObject, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsonObject);
                    // As in watch, the server tick becomes Service.startLiveTime before rc is
                    // checked, and quitWatch later reports it.
                    Service.startLiveTime = Utils.jsTryLong("tm", jsonObject);
                    if (rc == 0) {
                        LogUtil.d("XBLTV_LIVE", "LiveClassHelper canEnter--->" + (Utils.jsTryInt("canEnter", jsonObject) == 1));
                        cxt.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // isWatchSuccess is cleared before LiveClassHelper.enter runs,
                                // just as in watch, so the end-of-watch dialog depends on state
                                // set after entry.
                                AppConst.isWatchSuccess = false;
                                LiveClassHelper.enter(Norvomex.instance);
                            }
                        });
                    } else {
                        Norvomex.execOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Norvomex.transSignal(1000);
                                Toast.makeText(AppConst.getActivity(), "1016 数据异常，请点击重试", Toast.LENGTH_LONG).show();
                                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_WATCH_FULLFAIL"));
                            }
                        });
                    }
                } catch (Exception e) {
                    ErrorLogSave.logSave("watchreview e ", e);
                    Norvomex.execOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Norvomex.transSignal(1000);
                            Toast.makeText(AppConst.getActivity(), "1017 数据异常，请点击重试", Toast.LENGTH_LONG).show();
                            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_WATCH_FULLFAIL"));
                        }
                    });
                }
            }

            @Override
            public void onFailure(String err) {
                AppConst.lastWatchResponse = System.currentTimeMillis() - entertime;
                LogUtil.d("XBLTV_LIVE", "watchreview api response time:" + AppConst.lastWatchResponse);
                ErrorLogSave.logSave("watchreview onError:" + err);
                // The no-network branch runs directly in the callback and the timeout branch goes
                // through execOnUiThread; both send signal 1000 and RECEIVE_WATCH_FULLFAIL.
                if (CheckNet.checkNet(AppConst.getActivity()) == 0) {
                    Norvomex.transSignal(1000);
                    Toast.makeText(Norvomex.instance, "当前网络异常，请检查网络", Toast.LENGTH_LONG).show();
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_WATCH_FULLFAIL"));
                } else {
                    Norvomex.execOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Norvomex.transSignal(1000);
                            Toast.makeText(AppConst.getActivity(), "1015 网络超时，请点击重试", Toast.LENGTH_LONG).show();
                            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_WATCH_FULLFAIL"));
                        }
                    });
                }
            }
        });
    }
}
