/*
 * Screen where the user types an SMS verification code sent to `phone`, then either logs in with
 * it (`intoType` 3) or binds the phone to the current account (any other `intoType`). Code
 * requests and login go through `RequestUtil`. `broadcastReceiver` handles the two registered
 * result actions, updating the resend button, toasts and navigation. The bind request runs through
 * an Rx observer on an io thread and posts its outcome to the main-thread `handler`. After a
 * successful send, a `MyCount` timer keeps the resend button disabled for two minutes. A
 * successful login sets `isLoginSuccess`, which `finish()` turns into a `Service.loginSuccess()`
 * call; `onDestroy` unregisters the receiver and cancels the timer.
 */
package com.norvomex.main.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.activity.preheat.EventMessage;
import com.norvomex.main.api.ApiFactory;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.ErrorLogSave;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.MD5;
import com.norvomex.main.util.RequestUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.widgit.AYAnimation;
import com.norvomex.main.widgit.BackEditText;
import com.dorronex.xblwjk.R;

import de.greenrobot.event.EventBus;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Observer;
import rx.schedulers.Schedulers;

public class SendCodeActivity extends BaseActivity {

    /**
     * These view fields are assigned by `ButterKnife.bind(this)` in `onCreate` through
     * `SendCodeActivity_ViewBinding`, which writes them directly, so they must stay non-private.
     */
    @BindView(R.id.phone_text)
    TextView phone_text;
    @BindView(org.litepal.R.id.title)
    TextView title;
    @BindView(R.id.tv_verify_button)
    TextView tv_verify_button;
    @BindView(R.id.et_pwd_text)
    BackEditText et_pwd_text;
    @BindView(R.id.btn_login)
    TextView btn_login;
    /**
     * Created on the first successful code send and reused for later resends; cancelled in
     * `onDestroy`.
     */
    private MyCount myCount;
    private String phone;
    /**
     * 3 selects the login flow, and 3 or 4 shows login labels. 1 opens baby-sex selection after a
     * bind, and 4 skips opening the main `Norvomex` screen after login; 0, the default, is a plain
     * bind.
     */
    int intoType = 0;
    /**
     * Only carried through to `PhoneLoginActivity` in `back()`.
     */
    private int index_sy = -1;
    /**
     * Set only on a successful login result; read by `finish()` and passed back in `back()`.
     */
    private boolean isLoginSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_code);
        ButterKnife.bind(this);
        Utils.adaptationLayer(findViewById(R.id.activity_send_code));
        intoType = getIntent().getIntExtra("intoType", 0);
        index_sy = getIntent().getIntExtra("index_sy", -1);
        phone = getIntent().getStringExtra("phone");
        phone_text.setText("验证码已发送至:" + phone);
        // Debug builds never request a code automatically; otherwise one is requested unless the
        // caller passes `sendCode` = false.
        if (!LogUtil.DEBUG) {
            if (getIntent().getBooleanExtra("sendCode", true)) {
                getVerify();
            }
        }
        // Must run after `intoType` is read from the intent, since the labels depend on it.
        changeUI();
        //点击空白区域隐藏软键盘
        findViewById(R.id.activity_send_code).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning false leaves the touch unconsumed, so normal touch handling still
                // proceeds.
                return false;
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.playClickSound();

                if (intoType == 3) {
                    SendCodeActivity.this.login();
                } else {
                    gLPhone();
                }
            }
        });
        tv_verify_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.playClickSound();
                getVerify();
            }
        });
        // The button starts disabled, and the `TextWatcher` below toggles it as the code field
        // fills or empties.
        btn_login.setEnabled(false);
        et_pwd_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                LogUtil.d("test", "i=" + i + ",i1=" + i1 + ",i2=" + i2);
                // The raw text is checked without trimming, so a lone space enables the button;
                // `gLPhone` and `login` trim before validating.
                if (et_pwd_text.getText().toString() != null && et_pwd_text.getText().toString().length() != 0) {
                    btn_login.setBackgroundResource(R.drawable.button_bg_selecter);
                    btn_login.setEnabled(true);
                } else {
                    btn_login.setBackgroundResource(R.drawable.login_cancel);
                    btn_login.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Paired with `unregisterReceiver` in `onDestroy`; both result actions share one receiver.
        LocalBroadcast.getLocalBroadcast()
                .registerReceivers(new String[]{"RECEIVE_LOGINCODE_RESULT2", "RECEIVE_LOGIN_PHONE_RESULT"},
                        broadcastReceiver);
    }

    /**
     * Binds `phone` to the account: rejects an empty trimmed code, shows progress, then calls
     * `getBDPhone` with device identifiers and an `eid` made by MD5-hashing the device id
     * concatenated with the Android id.
     */
    private void gLPhone() {
        String code = et_pwd_text.getText().toString().trim();
        if (code == null || code.length() == 0) {
            ToastUtils.show(this, "验证码不能为空");
            return;
        }

        showProcee();
        String eid = MD5.md5(Utils.getDeviceId(this) + Utils.getAndroidId(this));
        ApiFactory.getUserCenterApi()
                .getBDPhone(Service.uid, AppConst.CURRENT_VERSION, Service.device, Utils.getAndroidId(this),
                        Utils.getDeviceId(this), eid, Utils.getPhoneManufacturer(this), Utils.getPhoneModel(this),
                        Utils.getPhoneOsversion(this), phone, code).subscribeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        dismissProcess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProcess();
                        handler.sendEmptyMessage(1);
                        ErrorLogSave.logSave("getBDPhone", e);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            JSONObject json = new JSONObject(responseBody.string());
                            Message msg = new Message();
                            // rc 0 means the server handled the request: `what` 0 carries `status`
                            // in `arg1` and `message` in `obj`. Any other rc becomes `what` 1 with
                            // the server's `msg` text.
                            if (json.optInt("rc") == 0) {
                                int status = json.optInt("status");
                                String message = json.optString("message");
                                int reEnter = json.optInt("reEnter");
                                msg.what = 0;
                                msg.obj = message;
                                msg.arg1 = status;
                                msg.arg2 = reEnter;
                                handler.sendMessage(msg);
                            } else {
                                msg.what = 1;
                                msg.obj = json.optString("msg");
                                handler.sendMessage(msg);
                                ErrorLogSave.logSave("getBDPhone" + json.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse or read failure sends an empty message; its null `obj` makes
                            // the handler fall back to the default network-failure text.
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
    }

    /**
     * Phone login: strips spaces, validates the code, checks connectivity, then hands off to
     * `RequestUtil.loginPhone`; the outcome arrives as `RECEIVE_LOGIN_PHONE_RESULT`.
     */
    private void login() {
        // 1、获取手机号和验证码
        if (!TextUtils.isEmpty(phone)) {
            phone = phone.replace(" ", "");
        }
        String code = et_pwd_text.getText().toString().trim();
        // Inner spaces are removed too, e.g. " 12 34 " trims to "12 34" and then becomes "1234".
        if (!TextUtils.isEmpty(code)) {
            code = code.replace(" ", "");
        }

        // 3、验证验证码是否合法
        if (!verifyUser(code)) {
            return;
        }

        // 4、检测网络状况
        if (CheckNet.checkNet(this) == 0) {
            Toast.makeText(this, "当前网络异常，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }

        // 5、提交登录信息
        RequestUtil.loginPhone(this, phone, code);
        showProcee();
    }

    /**
     * Each check runs only if the previous ones passed, so at most one message is shown. For
     * example, "" fails as empty, and "12345" passes the first two checks but fails length.
     * Letters are accepted, so "ab12" passes.
     */
    private boolean verifyUser(String verifyCode) {
        boolean isVerify = true;
        StringBuffer sb = new StringBuffer();

        if (TextUtils.isEmpty(verifyCode)) {
            verifyCode = "";
            isVerify = false;
            sb.append("验证码").append("不能为空");
        }

        if (isVerify) {
            if (Utils.isContainsChinese(verifyCode)) {
                isVerify = false;
                sb.append("验证码").append("不能包含中文字符");
            }
        }

        if (isVerify) {
            if (verifyCode.length() != 4) {
                isVerify = false;
                sb.append("验证码").append("长度必须为四位");
            }
        }

        if (!isVerify) {
            Toast.makeText(this, sb.toString(), Toast.LENGTH_SHORT).show();
            // Clears any progress dialog on failure; in `login` progress is shown only after
            // validation passes.
            dismissProcess();
        }

        return isVerify;
    }

    /**
     * Requests a new code: bails out with a toast when offline, otherwise shows progress and sends
     * both the encoded and raw phone; the reply comes back as `RECEIVE_LOGINCODE_RESULT2`.
     */
    private void getVerify() {
        if (CheckNet.checkNet(this) == 0) {
            Toast.makeText(this, "当前网络异常，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        showProcee();
        RequestUtil.logincode(SendCodeActivity.this, Utils.getPhoneEncode(phone),
                phone);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("RECEIVE_LOGINCODE_RESULT2")) {
                // A missing `RESULT` defaults to 2 and is treated as failure; 1 is success, 3 a
                // network error.
                int result = intent.getIntExtra("RESULT", 2);
                if (result == 1) {
                    tv_verify_button.setEnabled(false);
                    tv_verify_button.setTextColor(Color.parseColor("#cccccc"));
                    tv_verify_button.setBackgroundResource(R.drawable.send_code_yfs);
                    // 2 * 60 * 1000 = 120000 ms with 1000 ms ticks. A resend is only possible
                    // after `onFinish` re-enables the button, so restarting the same timer is
                    // enough.
                    if (myCount == null) {
                        myCount = new MyCount(2 * 60 * 1000, 1000);
                    }
                    myCount.start();

                    Utils.setToast(SendCodeActivity.this, "验证码已发送，请查收短信", R.drawable.ic_gou);

                    dismissProcess();
                } else if (result == 2) {
                    String reason = intent.getStringExtra("REASON");
                    if (TextUtils.isEmpty(reason)) {
                        reason = "获取验证码失败";
                    }
                    Toast.makeText(SendCodeActivity.this, reason, Toast.LENGTH_SHORT).show();
                    dismissProcess();
                } else if (result == 3) {
                    Toast.makeText(SendCodeActivity.this, "亲，请检查您的网络设置~", Toast.LENGTH_SHORT).show();
                    dismissProcess();
                }
            } else if (action.equals("RECEIVE_LOGIN_PHONE_RESULT")) {
                int result = intent.getIntExtra("RESULT", 2);
                boolean phoneLoginFlag = intent.getBooleanExtra("phoneLoginFlag", false);
                // Cleared before branching and set again only from `isFirst` on success, so any
                // failure leaves it false.
                AppConst.isFirstLogin = false;
                dismissProcess();
                if (result == 1) {

                    Utils.setToast(SendCodeActivity.this, "登录成功", R.drawable.ic_gou);
                    isLoginSuccess = true;
                    boolean isFirst = intent.getBooleanExtra("isFirst", false);
                    AppConst.isFirstLogin = isFirst;

                    SharedPreferences pref =
                            PreferenceManager.getDefaultSharedPreferences(BaseApplication.INSTANCE);
                    SharedPreferences.Editor editor = pref.edit();
                    // A successful login resets these two stored popup preference values.
                    editor.putInt("KEY_PRIORITY3_POPNO", 0);
                    editor.putString("KEY_PRIORITY2_POP_DATE", "");
                    editor.commit();
                    if (Norvomex.instance != null) {
                        Norvomex.instance.isCocosLoaded = false;
                    }
                    // First login goes to baby-sex selection. Otherwise, a missing or "1970-01-01"
                    // birthday also goes there, and a missing baby name goes to name setting.
                    // Failing both, the main `Norvomex` screen opens unless `intoType` is 4, in
                    // which case the screen just closes.
                    if (isFirst) {
                        startActivity(new Intent(SendCodeActivity.this, ChooseBabySexActivity.class));
                    } else {
                        if (TextUtils.isEmpty(Service.birthday) || Service.birthday.equals("1970-01-01")) {
                            // 设置宝贝生日
                            Intent in = new Intent(SendCodeActivity.this, ChooseBabySexActivity.class);
                            startActivity(in);
                        } else if (TextUtils.isEmpty(Service.babyName)) {
                            // 设置宝贝名字
                            Intent in = new Intent(SendCodeActivity.this, SettingBabyNameActivity.class);
                            startActivity(in);
                        } else if (intoType != 4) {
                            Intent in = new Intent(SendCodeActivity.this, Norvomex.class);
                            startActivity(in);
                        }
                    }
                    Norvomex.sendPushRequest(100);
                    // Because `isLoginSuccess` is already true, this `finish()` also triggers
                    // `Service.loginSuccess()`.
                    finish();
                } else if (result == 2) {
                    // A failure reason is shown only when the sender set `phoneLoginFlag`.
                    if (phoneLoginFlag) {
                        String reason = intent.getStringExtra("REASON");
                        if (TextUtils.isEmpty(reason)) {
                            reason = "登录失败";
                        }
                        Toast.makeText(SendCodeActivity.this, reason, Toast.LENGTH_SHORT).show();
                    }
                } else if (result == 3) {
                    Toast.makeText(SendCodeActivity.this, "亲，请检查您的网络设置~", Toast.LENGTH_SHORT).show();
                }
            }

        }
    };
    /**
     * Created on the main thread, so it runs bind results on the UI thread. `what` 0 with `arg1` 0
     * shows the server message and stays on screen; any other `arg1` counts as a successful bind.
     * `what` 1 shows an error.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (msg.arg1 == 0) {
                        ToastUtils.show(SendCodeActivity.this, msg.obj.toString());
                    } else {
                        ToastUtils.show(SendCodeActivity.this, "绑定成功");
                        // Announces the bind twice, on `EventBus` and as a `RECEIVE_BD_PHONE`
                        // local broadcast, so listeners on either channel are notified.
                        EventBus.getDefault().post(new EventMessage("bindphonesuccess", ""));
                        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_BD_PHONE"));
                        if (intoType == 1) {
                            Intent in = new Intent(SendCodeActivity.this, ChooseBabySexActivity.class);
                            startActivity(in);
                        }
                        finish();
                    }

                    break;
                case 1:
                    // Messages sent with `sendEmptyMessage` have a null `obj`, which selects the
                    // default network-failure text.
                    ToastUtils.show(SendCodeActivity.this, msg.obj == null ? "网络请求失败，请检查网络设置" : msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Fetched on first use inside `hideKeyboard`.
     */
    InputMethodManager inputMethodManager = null;

    /**
     * Returns true only when `et_pwd_text` is the active input target. It then hides the keyboard
     * for the focused window and restarts input on the field.
     */
    private boolean hideKeyboard() {
        boolean isHidden = false;
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        if (inputMethodManager.isActive(et_pwd_text) || inputMethodManager.isActive(et_pwd_text)) {
            LogUtil.d("XBLTV_BASE", "hideKeyboard true--->");
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            inputMethodManager.restartInput(et_pwd_text);
            isHidden = true;
        }
        return isHidden;
    }

    /**
     * 切换界面
     */
    private void changeUI() {
        // 3 and 4 are both login entries; every other `intoType` shows bind wording.
        if (intoType == 3 || intoType == 4) {
            btn_login.setText("登录");
            title.setText("登录");
        } else {
            btn_login.setText("绑定");
            title.setText("绑定手机号");
        }

    }

    /**
     * 返回登录界面
     */
    public void back(View view) {
        // Reopens `PhoneLoginActivity` with `index_sy`, `isLoginSuccess` and `intoType`. From a
        // click, `finish` waits for the view's animation to end; with a null view (from
        // `onBackPressed`) it finishes immediately.
        Utils.playClickSound();
        Intent intent = new Intent(this, PhoneLoginActivity.class);
        intent.putExtra("index_sy", index_sy);
        intent.putExtra("isLoginSuccess", isLoginSuccess);
        intent.putExtra("intoType", intoType);
        startActivity(intent);
        if (view != null) {
            view.startAnimation(AYAnimation.getAnimation(SendCodeActivity.this, new AYAnimation
                    .OnAYAnimationCallBack() {
                @Override
                public void onAnimationEnd() {
                    finish();
                }
            }));
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing null skips the animation path in `back`.
        back(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops `onTick` and `onFinish` from updating the resend button after
        // the screen is gone.
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
        if (myCount != null) {
            myCount.cancel();
        }
    }

    /**
     * Drives the resend button: each tick shows the remaining whole seconds, and `onFinish`
     * restores the enabled "resend" look.
     */
    public class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            tv_verify_button.setBackgroundResource(R.drawable.send_code_dfs);
            tv_verify_button.setText("重新获取");
            tv_verify_button.setTextColor(Color.parseColor("#42C6F6"));
            tv_verify_button.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division floors, e.g. 119999 ms shows as 119.
            tv_verify_button.setText(millisUntilFinished / 1000 + "s后重发");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void finish() {
        // Runs on every close path, including `back()`, but reports login only after a successful
        // result.
        if (isLoginSuccess) {
            Service.loginSuccess();
        }
        super.finish();
    }
}
