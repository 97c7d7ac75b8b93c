/*
 * Shows and edits a child's account profile (avatar, nickname, gender, birthday, bound phone and
 * WeChat) and offers account switching, logout, customer service and medals. A visitor
 * (Service.loginType 1) sees only a login prompt; any other login type gets the full profile with
 * every row routed to onClick. Data arrives mostly by side channels: onCreate registers a local
 * BroadcastReceiver and an EventBus subscriber and asks RequestUtil for user info, and broadcasts
 * such as RECEIVE_ACCOUNTINFO_RESULT then refresh the views from the static Service and AppConst
 * fields. The avatar flow runs through a camera/gallery dialog, the takePhoto/onActivityResult
 * pair, a clip screen and setBabyHead, which uploads with a 15-second timeout on mHandler. Both
 * registrations are undone in onDestroy.
 */
package com.norvomex.main.activity.user_center.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.Checkphoto;
import com.norvomex.main.activity.Clipimage;
import com.norvomex.main.activity.PinyList;
import com.norvomex.main.activity.live.view.CommonDialog;
import com.norvomex.main.activity.login.LoginChooseActivity;
import com.norvomex.main.activity.login.PhoneLoginActivity;
import com.norvomex.main.activity.login.WechatRelevanceActivity;
import com.norvomex.main.activity.preheat.EventMessage;
import com.norvomex.main.activity.preheat.WXDialog;
import com.norvomex.main.activity.user_center.MedalActivity;
import com.norvomex.main.activity.user_center.UserService;
import com.norvomex.main.api.ApiFactory;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.model.NickInfo;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.AudioPlayerController;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.CircleImageDrawable;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.MD5;
import com.norvomex.main.util.OkhttpRequest;
import com.norvomex.main.util.PopwinUtil;
import com.norvomex.main.util.RequestUtil;
import com.norvomex.main.util.SoundPool;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.widgit.AYAnimation;
import com.norvomex.main.widgit.picker.DatePickerDialog;
import com.norvomex.main.widgit.picker.DateUtil;
import com.dorronex.xblwjk.R;
import com.zhy.autolayout.AutoRelativeLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements OnClickListener itself so one switch on view id handles every profile row.
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The Message.what used for the avatar-upload timeout; posted by setBabyHead, removed when the
     * upload result broadcast arrives.
     */
    private static final int MSG_CHECK_TIMEOUT = 1;
    public static final String MEDAL_LEVEL = "MEDAL_LEVEL";

    /**
     * Views bound by id from the layout given by getLayoutName; broadcasts can arrive before
     * binding, which is why several handlers check iv_portrait and tv_nickname for null.
     */
    @BindView(R.id.iv_portrait)
    ImageView iv_portrait;//头像
    @BindView(R.id.rl_portrait_account)
    RelativeLayout rl_portrait_account;//头像背景
    @BindView(R.id.rl_birth_bg)
    RelativeLayout rl_birth_bg;//宝宝生日背景
    @BindView(R.id.rl_changeac_bg)
    RelativeLayout rl_changeac_bg;//切换账号
    @BindView(R.id.rl_exit_bg)
    RelativeLayout rl_exit_bg;//退出账号
    @BindView(R.id.rl_nick_bg)
    RelativeLayout rl_nick_bg;//宝宝昵称
    @BindView(R.id.rl_sex_bg)
    RelativeLayout rl_sex_bg;//宝宝性别
    @BindView(R.id.rl_medal_bg)//勋章
    RelativeLayout rl_medal_bg;
    @BindView(R.id.ll_aboutus)
    LinearLayout ll_aboutus;//关于我们
    @BindView(R.id.tv_birth_text)
    TextView tv_birth_text;
    @BindView(R.id.tv_sex_text)
    TextView tv_sex_text;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;//名字
    @BindView(R.id.tv_studyno_text)
    TextView tv_studyno_text;//学号
    @BindView(R.id.iv_back_account)
    ImageView iv_back_account;//返回键
    @BindView(R.id.iv_medal_fm_account)
    ImageView iv_medal_fm_account;//勋章封面
    /**
     * Panel shown instead of mScrvUser when the user is a visitor.
     */
    @BindView(R.id.rl_default_user)
    AutoRelativeLayout mRlDefaultUser;
    @BindView(R.id.btn_login_user)
    Button mBtnLoginUser;
    @BindView(R.id.scrv_user)
    ScrollView mScrvUser;
    @BindView(R.id.ll_phone_num_bg)
    LinearLayout ll_phone_num_bg;
    @BindView(R.id.tv_phone_num)
    TextView tv_phone_num;
    @BindView(R.id.ll_wx_bg)
    LinearLayout ll_wx_bg;
    @BindView(R.id.tv_wx_num)
    TextView tv_wx_num;

    /**
     * Customer-service entry; made visible by the RECEIVE_XBLTVAPP_CUSTOMER broadcast and, when
     * clicked, opens UserService.
     */
    @BindView(R.id.kf)
    View kf;

    /**
     * Unread-message badge, hidden at zero and capped at the text "99".
     */
    @BindView(R.id.tv_customer_rednum)
    TextView tv_customer_rednum;

    /**
     * Application singleton whose setters store the edited name, gender and birthday and which
     * uploads the head image.
     */
    public BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    /**
     * 1 shows the prince label; every other value, including the 0 default from the sex broadcast,
     * shows the princess label.
     */
    private int gender;
    /**
     * Kept as yyyy-MM-dd with zero-padded month and day; empty or "1970-01-01" is treated as not
     * set.
     */
    private String birthday;
    private String birthdayZH;
    public String babyname;
    /**
     * Written by takePhoto just before the camera starts and read when request code 100 returns,
     * so both must run in this order.
     */
    private String dcimJpgpath = "";//相机照的临时图片路径
    /**
     * dateDialog is rebuilt on every birthday click, while mCommonDialog and mWXDialog are built
     * once and reused.
     */
    private Dialog dateDialog;
    private ProgressDialog proDialog;
    private CommonDialog mCommonDialog;
    private WXDialog mWXDialog;

    @Override
    protected int getLayoutName() {
        return R.layout.fragment_account_new;
    }

    @Override
    protected boolean isNeedShowLoadingView() {
        return false;
    }

    @Override
    protected String getUiName() {
        // Screen name handed to BaseFragment.
        return "p6";
    }

    /**
     * Eleven medal images indexed by Service.gradeLevel / 10, so levels 0-9 give medal01 and, for
     * example, level 37 gives index 3, medal04.
     */
    private int[] medalImgArray = new int[]{
            R.drawable.medal01,
            R.drawable.medal02,
            R.drawable.medal03,
            R.drawable.medal04,
            R.drawable.medal05,
            R.drawable.medal06,
            R.drawable.medal07,
            R.drawable.medal08,
            R.drawable.medal09,
            R.drawable.medal10,
            R.drawable.medal11};

    @Override
    protected void init() {
        Utils.adaptationLayer(mRootView);

        LogUtil.e("tag21","loginType = "+ Service.loginType);

        // Visitor branch: hides the profile and student number and listens only to the login
        // button and back arrow.
        if (Service.loginType == 1){
            LogUtil.e("tag21","游客");
            mScrvUser.setVisibility(View.GONE);
            tv_studyno_text.setVisibility(View.GONE);
            mRlDefaultUser.setVisibility(View.VISIBLE);
            mBtnLoginUser.setOnClickListener(this);
            iv_back_account.setOnClickListener(this);
        }else{
            LogUtil.e("tag21","用户");
            // Each row registered here reaches onClick, which tells them apart by id.
            mRootView.findViewById(R.id.iv_portrait).setOnClickListener(this);
            mRootView.findViewById(R.id.rl_portrait_account).setOnClickListener(this);
            mRootView.findViewById(R.id.rl_birth_bg).setOnClickListener(this);
            rl_changeac_bg.setOnClickListener(this);
            ll_phone_num_bg.setOnClickListener(this);
            ll_wx_bg.setOnClickListener(this);
            rl_exit_bg.setOnClickListener(this);
            rl_nick_bg.setOnClickListener(this);
            rl_sex_bg.setOnClickListener(this);
            rl_birth_bg.setOnClickListener(this);
            ll_aboutus.setOnClickListener(this);
            iv_back_account.setOnClickListener(this);
            rl_medal_bg.setOnClickListener(this);

            tv_studyno_text.setText("学号: " + Service.uid);
            // Fills head and base info from whatever Service holds now; the user-info request sent
            // in onCreate refreshes them again through RECEIVE_ACCOUNTINFO_RESULT.
            initBaoBaoinfo();

            // Medal cover picked from medalImgArray as described above.
            iv_medal_fm_account.setImageDrawable(
                    mContext.getResources().getDrawable(medalImgArray[Service.gradeLevel / 10]));
        }

        // Set outside the branch so visitors and logged-in users both reach customer service.
        kf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.playClickSound();
                Intent intent = new Intent(mContext, UserService.class);
                mContext.startActivity(intent);
            }
        });

        RequestUtil.refreshCustomerUrl(mContext);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{"RECEIVE_CHANGE_HEAD",
                "RECEIVE_ACCOUNTINFO_RESULT",
                "RECEIVE_CHECKPINY_RESULT",
                "RECEIVE_CHECK_SEX",
                "RECEIVE_TAKE_PHOTO",
                "RECEIVE_CHECK_PHOTO",
                "RECEIVE_CLIP_HEADIMG",
                "RECEIVE_UPLOAD_HEADIMG",
                "RECEIVE_BD",
                "RECEIVE_XBLTVAPP_CUSTOMER"}, broadcastReceiver);


        // Resets the shared nickname state each time the fragment is created; the
        // RECEIVE_CHECKPINY_RESULT branch reads namemp3, pinyin and showDingzhi from it.
        AppConst.mNickInfo = new NickInfo();
        EventBus.getDefault().register(this);
        // Requests fresh user info without waiting; the views update when
        // RECEIVE_ACCOUNTINFO_RESULT is broadcast.
        RequestUtil.obtainUserinfo(getActivity(), false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Whichever of onHiddenChanged or onResume sees the flag first clears it and opens the
        // avatar dialog by clicking the portrait, so the dialog opens only once per request.
        if (AppConst.needHeadsetImmediately) {
            AppConst.needHeadsetImmediately = false;
            if (iv_portrait != null)
                iv_portrait.performClick();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same one-shot check as onHiddenChanged, for when the fragment is resumed rather than
        // unhidden.
        if (AppConst.needHeadsetImmediately) {
            AppConst.needHeadsetImmediately = false;
            if (iv_portrait != null)
                iv_portrait.performClick();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void Event(EventMessage message) {
        LogUtil.e("tag21","关联微信成功 eventname = "+message.getEvent());
        // A WeChat binding shows its nickname and keeps it in Service and in the default
        // preferences under KEY_WXNICKNAME; commit writes synchronously.
        if ("bindwxsuccess".equals(message.getEvent())) {
            if (tv_wx_num != null) {
                try {
                    tv_wx_num.setText("已绑定" + message.getMessage());
                    Service.wxnickname = message.getMessage();
                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(BaseApplication.INSTANCE).edit();
                    edit.putString("KEY_WXNICKNAME", message.getMessage());
                    edit.commit();
                } catch (Throwable e) {}
            }
        } else if ("bindphonesuccess".equals(message.getEvent())) {
            // After binding a phone the user info is fetched again so the phone row refreshes
            // through the account-info broadcast.
            RequestUtil.obtainUserinfo(getActivity(), false);
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // Handler for dismissing the loading dialog on timeout
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CHECK_TIMEOUT) {
                // remove all check msg
                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                closeProDialog();
                Toast.makeText(mContext, "上传头像失败!", Toast.LENGTH_SHORT).show();
            }
        }
    };

    // 接收本地广播
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String rec = intent.getAction();
            if (rec.equals("RECEIVE_ACCOUNTINFO_RESULT"))
                initBaseinfo();
            else if (rec.equals("RECEIVE_CHANGE_HEAD"))
                initBabyhead();
            else if (rec.equals("RECEIVE_TAKE_PHOTO"))
                takePhoto();
            else if (rec.equals("RECEIVE_CHECK_PHOTO")) {
                Intent intent2 = new Intent(mContext, Checkphoto.class);
                startActivity(intent2);
            } else if (rec.equals("RECEIVE_UPLOAD_HEADIMG")) {
                // A missing RESULT extra counts as 2, a failure; 1 posts the setHead event, 2 or 3
                // show a failure toast, and other values only close the dialog.
                int result = intent.getIntExtra("RESULT", 2);
                // Removing the timeout first keeps the handler from showing a second failure toast
                // after a real result.
                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                closeProDialog();
                if (result == 1)
                    EventBus.getDefault().post(new EventMessage("setHead", "setHead"));
                else if (result == 2 || result == 3)
                    Toast.makeText(mContext, "上传头像失败!", Toast.LENGTH_SHORT).show();
            } else if (rec.equals("RECEIVE_CLIP_HEADIMG"))
                setBabyHead(true);
            else if (rec.equals("RECEIVE_CHECK_SEX")) {
                // Saves the picked gender, updates the label and plays the gender's sound;
                // saveSexinfo uploads only if the value changed.
                gender = intent.getIntExtra("sex", 0);
                refreshSex(gender);
                saveSexinfo();
                SoundPool.play(gender == 1 ? "other/K707.mp3" : "other/K708.mp3");
            } else if (rec.equals("RECEIVE_CHECKPINY_RESULT")) {
                // Needs either a recorded name file or a pinyin reading before the nickname can be
                // saved.
                if (TextUtils.isEmpty(AppConst.mNickInfo.namemp3) && TextUtils.isEmpty(AppConst.mNickInfo.pinyin)) {
                    Toast.makeText(mContext, "请先设置音调", Toast.LENGTH_SHORT).show();
                    return;
                }

                mBaseApplication.setNameMp3(AppConst.mNickInfo.namemp3);
                mBaseApplication.setPinyin(AppConst.mNickInfo.pinyin);
                File f = null;
                // With a recording, every other file in NAMEMP3PATH is deleted and the name state
                // becomes 2; without one, the folder is emptied and the state becomes 1. File
                // paths are NAMEMP3PATH plus the file name, so the constant must end with a
                // separator.
                if (AppConst.mNickInfo.namemp3 != null && AppConst.mNickInfo.namemp3.length() > 0) {
                    AppConst.mIsNeedShowBabyNameTips = true;
                    f = new File(FileUtils.NAMEMP3PATH);
                    String fs[] = f.list();
                    if (f.exists() && fs != null && fs.length != 0) {
                        for (int i = 0; i < fs.length; i++) {
                            if (!fs[i].equals(AppConst.mNickInfo.namemp3)) {
                                new File(FileUtils.NAMEMP3PATH + fs[i]).delete();
                            }
                        }
                    }
                    mBaseApplication.setNameState(2);
                } else {
                    AppConst.mIsNeedShowBabyNameTips = false;
                    f = new File(FileUtils.NAMEMP3PATH);
                    String fs[] = f.list();
                    if (f.exists() && fs.length != 0)
                        for (int i = 0; i < fs.length; i++)
                            new File(FileUtils.NAMEMP3PATH + fs[i]).delete();
                    mBaseApplication.setNameState(1);
                }


                // Applies the temporary name typed on the nickname screen, then reads
                // Service.babyName back for display.
                mBaseApplication.setBabyName(AppConst.tempBabyName);
                babyname = Service.babyName;
                if (tv_nickname != null)
                    tv_nickname.setText(babyname);
                // Unless showDingzhi is set, plays the name recording (when a URL exists) followed
                // by other/x.mp3 through the shared player.
                if (!AppConst.mNickInfo.showDingzhi) {
                    List<String> urls = new ArrayList<String>();
                    String namefile = mBaseApplication.getBabyNameMp3Url();
                    if (namefile != null) {
                        urls.add(namefile);
                    }
                    urls.add("other" + File.separator + "x.mp3");
                    AudioPlayerController.getInstance().setMusicUrls(urls);
                    AudioPlayerController.getInstance().playNextMusic();
                }
                // Uploads the profile and sends signal 1002, the same pair used after every
                // profile edit here.
                RequestUtil.saveBabyInfo2Server(getActivity(), true);
                Norvomex.transSignal(1002);
                Toast.makeText(mContext, "保存小名成功", Toast.LENGTH_SHORT).show();

            }else if (rec.equals("RECEIVE_XBLTVAPP_CUSTOMER")){
                kf.setVisibility(View.VISIBLE);

                // Badge text caps at "99": 150 unread shows "99", 5 shows "5", 0 hides the badge.
                tv_customer_rednum.setVisibility(Service.unread > 0 ? View.VISIBLE : View.GONE);
                tv_customer_rednum.setText(Service.unread > 99 ? "99" : (""+Service.unread));
            }
        }

    };


    /**
     * 时间选择对话框
     */
    private void showDateDialog(List<Integer> list) {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(mContext);
        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {

            @Override
            public void onDateSelected(int[] date) {
                // Pads month and day to two digits: {2019, 3, 5} gives "2019-03-05" and birthdayZH
                // "2019年3月5日".
                birthday = date[0] + "-" +
                        (date[1] > 9 ? date[1] : ("0" + date[1])) + "-" +
                        (date[2] > 9 ? date[2] : ("0" + date[2]));
                birthdayZH = date[0] + "年" + date[1] + "月" + date[2] + "日";
                tv_birth_text.setText(birthday);
                boolean needUpdate = false;
                // Stores and uploads only when the new date differs from Service.birthday,
                // ignoring case, so picking the same day sends nothing.
                if (!TextUtils.isEmpty(birthday) && !birthday.equalsIgnoreCase(Service.birthday)) {
                    mBaseApplication.setBirthday(birthday);
                    needUpdate = true;
                }
                if (needUpdate) {
                    RequestUtil.saveBabyInfo2Server(getActivity(), true);
                    Norvomex.transSignal(1002);
                }
            }

            @Override
            public void onCancel() {

            }
        }).setSelectYear(list.get(0) - 1)
                .setSelectMonth(list.get(1) - 1)
                .setSelectDay(list.get(2) - 1);
        builder.setMaxYear(DateUtil.getYear());
        builder.setMaxMonth((Integer) DateUtil.getDateForString(DateUtil.getToday()).get(1));
        builder.setMaxDay((Integer) DateUtil.getDateForString(DateUtil.getToday()).get(2));
        dateDialog = builder.create();
        dateDialog.show();

    }

    /**
     * 刷新性别
     *
     * @param gender
     */
    private void refreshSex(int gender) {
        // Updates the field and the label; the caller decides whether to save.
        this.gender = gender;
        tv_sex_text.setText(this.gender == 1 ? "小王子" : "小公主");
    }

    /**
     * 保存用户性别信息
     */
    private void saveSexinfo() {
        // Compares with Service.gender so an unchanged pick neither stores nor uploads.
        boolean needUpdate = false;
        if (gender != Service.gender) {
            mBaseApplication.setGender(gender);
            needUpdate = true;
        }
        if (needUpdate) {
            RequestUtil.saveBabyInfo2Server(getActivity(), true);
            Norvomex.transSignal(1002);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_user:
                Intent intent = new Intent(mContext, PhoneLoginActivity.class);
                intent.putExtra("intoType", 3);
                mContext.startActivity(intent);
                break;
            case R.id.iv_portrait:
            case R.id.rl_portrait_account:
                // Opens the camera/gallery chooser; the flow continues in the receiver when
                // RECEIVE_TAKE_PHOTO or RECEIVE_CHECK_PHOTO is broadcast.
                PopwinUtil.showCameraOperationDialog(mContext, true);
                break;
            case R.id.rl_nick_bg://宝宝昵称
                startActivity(new Intent(mContext, PinyList.class));
                break;
            case R.id.rl_sex_bg://宝宝性别
                PopwinUtil.showSelectsexDialog(mContext);
                break;
            case R.id.rl_birth_bg://宝宝生日
                // An unset birthday opens the picker at today instead of the placeholder date.
                if (!TextUtils.isEmpty(birthday) && !birthday.equals("1970-01-01")) {
                    showDateDialog(DateUtil.getDateForString(birthday));
                } else {
                    showDateDialog(DateUtil.getDateForString(Utils.getCurrDateStr()));
                }
                break;
            case R.id.rl_medal_bg://勋章
                startActivity(new Intent(mContext, MedalActivity.class));
                break;
            case R.id.rl_changeac_bg://切换账号
                startActivity(new Intent(mContext, LoginChooseActivity.class).putExtra("qhzh", 1));
                break;
            case R.id.rl_exit_bg://退出账号
                // Confirmation dialog; the right button switches to a visitor login through the
                // Norvomex instance, if one exists.
                DialogFactory.showSimplePromptDialog(getActivity(), new DialogAdapter() {
                    @Override
                    public void onRightClick() {
                        if (Norvomex.instance != null) {
                            Norvomex.instance.visitorLogin();
                        }
                    }
                }.putParameter("leftCommand", "取消").putParameter("leftColor", 0xffaaaaaa).putParameter("rightColor", 0xff0099e8).putParameter("rightCommand", "确定").putParameter("prompt", "确定退出当前帐户吗?"));
                break;
            case R.id.ll_aboutus://关于我们
                Utils.playClickSound();
                // About-us is handled by the host through the listener; nothing happens if none is
                // set.
                if (mOnChangeToUsListener != null) {
                    mOnChangeToUsListener.onChangeToUs();
                }
                break;
            case R.id.iv_back_account:
                Utils.playClickSound();
                // The activity finishes only when the button animation ends, so the animation
                // plays fully.
                iv_back_account.startAnimation(AYAnimation.getAnimation(mContext, new AYAnimation.OnAYAnimationCallBack() {
                    @Override
                    public void onAnimationEnd() {
                        getActivity().finish();
                    }
                }));
                break;
            case R.id.ll_phone_num_bg://手机号
                // A bound phone shows the customer-service dialog; with no phone, the phone login
                // screen opens to bind one.
                if (!TextUtils.isEmpty(Service.phone)) {
                    showQrDlg();
                } else {
                    startActivity(new Intent(mContext, PhoneLoginActivity.class).putExtra("intoType", 2));
                }
                break;
            case R.id.ll_wx_bg://微信号
                // An empty or "未设置" label means no WeChat is bound, so the linking screen opens
                // instead of an unbind.
                if (TextUtils.isEmpty(tv_wx_num.getText().toString()) || "未设置".equals(tv_wx_num.getText().toString())) {
                    startActivity(new Intent(mContext, WechatRelevanceActivity.class));
                    return;
                }

                // Unbinding is allowed only when a phone is bound, after confirmation; otherwise
                // the explanation dialog below is shown.
                if (!TextUtils.isEmpty(Service.phone)) {
                    DialogFactory.showSimplePromptDialog(getActivity(),
                            new DialogAdapter() {
                                @Override
                                public void onRightClick() {
                                    jBWechat();
                                }
                            }.putParameter("leftCommand", "取消").putParameter("leftColor", 0xffaaaaaa).putParameter("rightColor", 0xff0099e8).putParameter("rightCommand", "确定").putParameter("prompt", "确定要解绑微信吗?"));
                    return;
                }

                if (mCommonDialog == null) {
                    mCommonDialog = new CommonDialog(mContext);
                    mCommonDialog.setButtonText("确定");
                    mCommonDialog.setMessage("为了防止丢失您当前的学习进度、以及保证帐户安全，需要先绑定手机号，才能解绑微信。");
                    mCommonDialog.setTitle("提示");
                }
                mCommonDialog.show();

                break;
            default:
                break;
        }
    }

    /**
     * The first call fetches customer contact info and builds the dialog; later calls just show
     * the cached dialog.
     */
    private void showQrDlg() {
        if (mWXDialog == null) {
            Map<String, String> param = new HashMap<>();
            Utils.getBaseParms(param, mContext);
            param.put("uid", Service.uid + "");
            showProcee();
            OkhttpRequest.getInstance().post("xbltvapp/customerinfo", param, new OkhttpRequest.OnNetCallBack() {
                @Override
                public void onFailure(String msg) {
                    dismissProcess();
                    ToastUtils.show("网络错误");
                }

                @Override
                public void onSuccess(String string) {
                    dismissProcess();

                    try {
                        JSONObject jO = new JSONObject(string);
                        // A non-zero rc or an empty QR URL or WeChat id returns without a dialog,
                        // leaving mWXDialog null so the next click retries the request.
                        if (jO.optInt("rc") != 0) return;
                        // A missing result or customer object throws inside the try and ends in
                        // the server-error toast.
                        String imgUrl = jO.optJSONObject("result").optJSONObject("customer").optString("wechatqr");
                        String wxh = jO.optJSONObject("result").optJSONObject("customer").optString("wechat");

                        if (Utils.isEmpty(imgUrl) ||Utils.isEmpty(wxh))
                            return;

                        mWXDialog = new WXDialog(mContext);
                        mWXDialog.setContentTwo("当前关联的手机号是" + Service.phone + "，如\n果更换其他号码，请联系客服");
                        mWXDialog.setOnClickButtonCallBack(new WXDialog.OnClickListener() {
                            @Override
                            public void onBtnClick() {
                                // Copies the customer-service WeChat id to the clipboard as plain
                                // text.
                                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData mClipData;
                                mClipData = ClipData.newPlainText("text", wxh);
                                cmb.setPrimaryClip(mClipData);
                                ToastUtils.show("复制微信号成功");
                            }

                            @Override
                            public void onQrcodeClick() {
                                // Saves the QR image into the public DCIM folder as IMG_ plus a
                                // yyyyMMdd_HHmmss timestamp and .jpg.
                                String fileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINESE).format(new Date()) + ".jpg";
                                final String picpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()
                                        + File.separator + fileName;

                                Utils.saveImg2Phone(mContext, imgUrl, picpath);
                            }
                        });
                        mWXDialog.setTitle("提示");
                        mWXDialog.setMessage("点击二维码保存图片");
                        mWXDialog.setButtonText("复制微信号");
                        mWXDialog.setImg(imgUrl);
                        mWXDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("服务器错误");
                    }
                }
            });
        } else {
            mWXDialog.show();
        }
    }


    /**
     * 将当天设为生日
     */
    private void setTodayAsBirth() {
        // Calendar.MONTH counts from 0, hence the +1; only the field and label change, nothing is
        // saved or uploaded.
        Calendar calendar = Calendar.getInstance();
        birthday = calendar.get(Calendar.YEAR) + "-"
                + String.format("%02d", calendar.get(Calendar.MONTH) + 1) + "-"
                + String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));
        birthdayZH = calendar.get(Calendar.YEAR) + "年"
                + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
        tv_birth_text.setText(birthday);
    }

    /**
     * 初始化头像设置
     */
    private void initBabyhead() {
        // Prefers the locally clipped babyhead.jpg and falls back to Service.headimg through
        // Glide; errors are ignored and leave the current image.
        try {
            if (iv_portrait == null)
                return;
            // The local file is drawn as a circle sized to the portrait's layout params, with the
            // frame drawable on top; with no layout params the placeholder background stays.
            if (Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg", true)) {
                iv_portrait.setBackgroundResource(R.drawable.picture_babyhead_n);
                Bitmap bitmap = BitmapFactory.decodeFile(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg");
                if (bitmap != null) {
                    ViewGroup.LayoutParams layoutParams = iv_portrait.getLayoutParams();
                    if (layoutParams != null) {
                        CircleImageDrawable drawable = new CircleImageDrawable(bitmap, layoutParams.width, layoutParams.height);
                        iv_portrait.setBackgroundDrawable(drawable);
                    }
                    iv_portrait.setImageResource(R.drawable.headframe_selecter);
                }
            } else {
                if (!TextUtils.isEmpty(Service.headimg)) {
                    // The remote image is centre-cropped and made circular before being set as the
                    // background under the same frame.
                    Glide.with(this).load(Service.headimg).asBitmap().centerCrop().into(new BitmapImageViewTarget(iv_portrait) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            try {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                iv_portrait.setBackgroundDrawable(circularBitmapDrawable);
                                iv_portrait.setImageResource(R.drawable.headframe_selecter);
                            } catch (Exception ignored) {
                            }
                        }
                    });
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 初始化账户信息
     */
    private void initBaseinfo() {
        // Copies gender, birthday, name, phone and WeChat status from Service into the views.
        refreshSex(Service.gender);
        birthday = Service.birthday;
        if (!TextUtils.isEmpty(birthday) && !birthday.equals("1970-01-01")) {
            // Each part is parsed with a fallback (year 2017, month and day 1) and wrapped by % 13
            // and % 32; "2018-14-40" gives month 1 and day 8.
            String[] fs = birthday.split("\\-");
            if (fs != null && fs.length == 3) {
                int year = Utils.strTryInt(fs[0], 2017);
                int month = Utils.strTryInt(fs[1], 1) % 13;
                int day = Utils.strTryInt(fs[2], 1) % 32;
                birthdayZH = year + "年" + month + "月" + day + "日";
                tv_birth_text.setText(birthday);
            } else setTodayAsBirth();
        } else {
            birthdayZH = "请设置宝宝生日";
            // An empty or placeholder birthday is shown as today, which also makes the picker open
            // at today.
            setTodayAsBirth();
        }
        babyname = Service.babyName;
        if (tv_nickname != null)
            tv_nickname.setText(babyname);
        if (!TextUtils.isEmpty(Service.phone)) {
            tv_phone_num.setText(Service.phone);
        }

        // A non-empty unionId means WeChat is bound; the label includes the nickname when one is
        // known.
        if (!TextUtils.isEmpty(Service.unionId)) {
            if (!TextUtils.isEmpty(Service.wxnickname)) {
                tv_wx_num.setText("已绑定" + Service.wxnickname);
            } else {
                tv_wx_num.setText("已绑定");
            }
        }
    }

    /**
     * 初始化宝宝信息
     */
    private void initBaoBaoinfo() {
        // Runs the head first, then the text fields; an exception from initBaseinfo is swallowed
        // and leaves the remaining fields as they were.
        try {
            initBabyhead();
            initBaseinfo();
        } catch (Exception e) {
        }
    }

    /**
     * 关闭自定义加载条
     */
    private void closeProDialog() {
        // Dismisses only while the host activity is alive and the dialog is showing, then drops
        // the reference.
        try {
            if (!getActivity().isDestroyed() && !getActivity().isFinishing() && proDialog != null && proDialog.isShowing()) {
                proDialog.dismiss();
            }
            proDialog = null;
        } catch (Exception e) {
        }
    }

    /**
     * 设置宝宝头像
     *
     * @param isUp 是否上传
     */
    private void setBabyHead(boolean isUp) {
        // Shows the clipped head and, when isUp is true, uploads it; the result comes back as
        // RECEIVE_UPLOAD_HEADIMG.
        try {
            if (Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg", true)) {
                if (iv_portrait != null) {
                    iv_portrait.setBackgroundResource(R.drawable.picture_babyhead_n);
                    Bitmap bitmap = BitmapFactory.decodeFile(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg");
                    if (bitmap != null) {
                        ViewGroup.LayoutParams layoutParams = iv_portrait.getLayoutParams();
                        if (layoutParams != null) {
                            CircleImageDrawable drawable = new CircleImageDrawable(bitmap, layoutParams.width, layoutParams.height);
                            iv_portrait.setBackgroundDrawable(drawable);
                        }
                    }
                    iv_portrait.setImageResource(R.drawable.headframe_selecter);
                }
                if (!isUp)
                    return;
                // Sets the KEY_BABYHEAD_UPLOADTIMES preference to 10 before the upload starts.
                Utils.setAppIntinfo("KEY_BABYHEAD_UPLOADTIMES", 10);

                // With no network the image stays shown locally but nothing is uploaded and no
                // timeout is posted.
                if (CheckNet.checkNet(mContext) == 0) {//无网络
                    Toast.makeText(mContext, "网络不给力啊，请稍后再试~", Toast.LENGTH_SHORT).show();
                    return;
                }

                String info[] = new String[]{"上传中..", "上传宝宝头像中..请稍候...."};
                // The 15-second timeout is queued before the upload starts so it covers the whole
                // request.
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 15000);
                proDialog = ProgressDialog.show(mContext, info[0], info[1], true, true);
                proDialog.show();
                mBaseApplication.saveBabyHead(true);
                if (Norvomex.instance != null) {
                    Norvomex.transSignal(1002);
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Asks the server to unbind WeChat, sending the uid, app version and device identifiers
     * together with an MD5 of device id plus Android id.
     */
    private void jBWechat() {
        showProcee();
        ApiFactory.getUserCenterApi()
                .getJBWechat(Service.uid, AppConst.CURRENT_VERSION, Service.device, Utils.getAndroidId(mContext)
                        , Utils.getDeviceId(mContext), MD5.md5(Utils.getDeviceId(mContext) + Utils.getAndroidId(mContext))
                        , Utils.getPhoneManufacturer(mContext), Utils.getPhoneModel(mContext), Utils.getPhoneOsversion(mContext))
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.e("tag21","解绑8");
                        dismissProcess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("tag21","解绑7");
                        dismissProcess();
                        ToastUtils.show("解绑失败");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        LogUtil.e("tag21","解绑1");
                        try {
                            LogUtil.e("tag21","解绑2");
                            JSONObject jO = new JSONObject(responseBody.string());
                            int rc = jO.optInt("rc");
                            // rc 0 sets the label to "未设置", so the next click on the WeChat row
                            // opens linking instead of unbinding.
                            if (rc == 0) {
                                LogUtil.e("tag21","解绑3");
                                ToastUtils.show("解绑成功");
                                try {
                                    LogUtil.e("tag21","解绑4");
                                    tv_wx_num.setText("未设置");
                                } catch (Throwable e) {
                                    LogUtil.e("tag21","解绑5");
                                }
                            } else {
                                LogUtil.e("tag21","解绑6");
                                ToastUtils.show("解绑失败");
                            }
                        } catch (Exception e) {
                            LogUtil.e("tag21","解绑 catch");
                            e.printStackTrace();
                        }
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Cursor cursor = null;
        switch (requestCode) {
            case 100://拍照
                try {
                    if (resultCode == Activity.RESULT_OK)
                        Utils.startClipimgActivity(getActivity(), dcimJpgpath);
                } catch (Exception e) {
                }
                break;
            case 101://相册选图
                try {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        Uri uri = data.getData();
                        // Resolves the picked URI to a file path through the MediaStore DATA
                        // column and clips it to a 1:1 square.
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        cursor = mContext.getContentResolver().query(uri, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);
                        cursor.close();
                        if (!TextUtils.isEmpty(picturePath)) {
                            Clipimage.prepare().aspectX(1).aspectY(1).inputPath(picturePath).start(getActivity());
                        }
                    }
                } catch (Exception e) {
                    // Closes the cursor when an exception skipped the normal close.
                    if (cursor != null && !cursor.isClosed())
                        cursor.close();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 照相
     */
    private void takePhoto() {
        // Without external storage no photo is taken and no message is shown.
        if (!Utils.hasSdcard())
            return;
        try {
            PackageManager pm = getActivity().getPackageManager();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Needs the storage-permission flag, an app able to take the capture intent and a
            // camera on the device.
            if (AppConst.canRwSDcard && intent.resolveActivity(pm) != null && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                dcimJpgpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator
                        + Service.getFormatter("yyyyMMddHHmmss").format(new java.util.Date()) + ".jpg";
                if (!new File(dcimJpgpath).exists())
                    new File(dcimJpgpath).delete();
                File f = new File(dcimJpgpath);
                if (f.exists())
                    f.delete();
                // Creates an empty target file named by the current timestamp in the public DCIM
                // folder for the camera to write into.
                f.createNewFile();
                Uri uriForFile;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uriForFile = FileProvider.getUriForFile(mContext, "com.yobuan.xblwjk.fileprovider", f);
                } else uriForFile = Uri.fromFile(f);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                // Request code 100 matches the camera case in onActivityResult.
                startActivityForResult(intent, 100);
            } else
                Toast.makeText(getActivity(), AppConst.canRwSDcard ? "当前设备不支持拍照" : "当前没有存储权限", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
        }
    }

    /**
     * Set by the host so the about-us row can hand control back to it.
     */
    public void setOnChangeToUsListener(OnChangeToUsListener mOnChangeToUsListener) {
        this.mOnChangeToUsListener = mOnChangeToUsListener;
    }

    public interface OnChangeToUsListener {
        void onChangeToUs();
    }

    private OnChangeToUsListener mOnChangeToUsListener;

}
