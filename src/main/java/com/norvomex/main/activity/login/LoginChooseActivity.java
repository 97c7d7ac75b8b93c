/*
 * Login chooser screen: it offers phone, QR-scan and Weixin login behind a consent checkbox, and
 * handles the login results that arrive as local broadcasts. onCreate reads intoType and qhzh from
 * the starting intent, registers broadcastReceiver for three actions and builds the consent text
 * with three clickable agreement links; onDestroy unregisters the receiver. A code broadcast is
 * handed to RequestUtil. A successful result broadcast sets isLoginSuccess, resets shared state,
 * picks the next screen and finishes, so finish then calls Service.loginSuccess. All three login
 * buttons share the same consent check.
 */
package com.norvomex.main.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.activity.PrivacyActivity;
import com.norvomex.main.activity.TransparencyWxlogin;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.model.Service;
import com.norvomex.main.net.LogReport;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.RequestUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.widgit.AYAnimation;
import com.dorronex.xblwjk.R;

public class LoginChooseActivity extends BaseActivity {

    @BindView(R.id.tv_studyno_text)
    TextView tv_studyno_text;
    @BindView(R.id.login_c_icon)
    ImageView login_c_icon;
    @BindView(R.id.view_read_privacy)
    View view_read_privacy;
    @BindView(R.id.tv_read_privacy)
    TextView tv_read_privacy;

    /**
     * Set only by a successful result broadcast; finish reads it to decide whether
     * Service.loginSuccess runs.
     */
    private boolean isLoginSuccess = false;
    /**
     * Entry mode from the starting intent, 0 when absent. Only the value 4 is tested, and it skips
     * opening Norvomex after a successful login.
     */
    private int intoType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_choose);
        intoType = getIntent().getIntExtra("intoType",0);
        ButterKnife.bind(this);
        Utils.adaptationLayer(findViewById(R.id.activity_login_choose));
        // The receiver is registered before any login can start, and the matching unregister is in
        // onDestroy, so it listens for the activity's whole life.
        LocalBroadcast.getLocalBroadcast()
                .registerReceivers(new String[]{"RECEIVE_LOGIN_WXSCAN_RESULT", "RECEIVE_WECHATBD",
                                "RECEIVE_LOGIN_WEIXIN_RESULT"},
                        broadcastReceiver);

        tv_studyno_text.setText("学号: " + Service.uid);

        // The default is -1 when the extra is missing, so only an explicit 1 swaps the icon.
        int qhzh = getIntent().getIntExtra("qhzh", -1);
        if (qhzh == 1) {
            login_c_icon.setImageResource(R.drawable.login_c_qhzh);
        }

        // The view's tag doubles as the consent flag: null means unchecked and 1 means checked.
        // Each tap reads the old tag for both the drawable and the new tag. For example, null
        // gives ic_checked and tag 1, and the next tap gives ic_unchecked and null.
        view_read_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view_read_privacy.setBackgroundResource(view_read_privacy.getTag() == null ? R.drawable.ic_checked : R.drawable.ic_unchecked);
                view_read_privacy.setTag(view_read_privacy.getTag() == null ? 1 : null);
            }
        });
        initys();
    }

    /**
     * Makes the three bracketed agreement titles in the consent sentence open PrivacyActivity,
     * each with its own startUrl. Offsets are character indices into the 43-character text, with
     * an exclusive end: 7 to 17 is the first title including its brackets, 18 to 28 the second,
     * and 29 to 43 the third, up to the end. Any change to the text needs new offsets.
     */
    private void initys(){
        // Any exception from the span setup, such as an offset past the end of the text, is caught
        // below and skips the rest of the block, including the final setText.
        try {
            SpannableString spannableString = new SpannableString("我已阅读并同意《用户服务使用协议》、《用户隐私保护政策》和《小伴龙外教课服务购买协议》");
            spannableString.setSpan(new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("startUrl","https://legal.example/user_agreement.php");
                    intent.setClass(LoginChooseActivity.this,PrivacyActivity.class);
                    startActivity(intent);
                    tv_read_privacy.setText(spannableString);
                    tv_read_privacy.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }),7,17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("startUrl","https://legal.example/privacy.php");
                    intent.setClass(LoginChooseActivity.this,PrivacyActivity.class);
                    startActivity(intent);
                    tv_read_privacy.setText(spannableString);
                    tv_read_privacy.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }),18,28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("startUrl", "https://legal.example/vip_agreement.php");
                    intent.setClass(LoginChooseActivity.this,PrivacyActivity.class);
                    startActivity(intent);
                    tv_read_privacy.setText(spannableString);
                    tv_read_privacy.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }),29,43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // LinkMovementMethod is what routes taps on the text to the ClickableSpan handlers;
            // without it the titles would be coloured but would not react.
            tv_read_privacy.setText(spannableString);
            tv_read_privacy.setMovementMethod(LinkMovementMethod.getInstance());
        }catch (Exception e){

        }
    }

    /**
     * A ClickableSpan that passes the tap to the wrapped listener and draws its text in a fixed
     * blue with no underline or shadow.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;
        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super.updateDrawState is not called, so the theme's link colour and underline are
            // not applied; only the settings below take effect.
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
            ds.setColor(Color.parseColor("#0675d7"));
        }
    }

    /**
     * Handles two kinds of broadcast. RECEIVE_WECHATBD carries an authorization code to log in
     * with, while RECEIVE_LOGIN_WXSCAN_RESULT and RECEIVE_LOGIN_WEIXIN_RESULT report the outcome
     * in RESULT.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && intent.getAction().equals("RECEIVE_WECHATBD")) {
                String code = intent.getExtras().getString("code");
                String type = intent.getStringExtra("type");
                // A null or empty code is ignored. A type of "scan" sends the code to
                // loginQrchange; any other or missing type sends it to loginWeixin.
                if (code != null && code.length() > 0) {
                    if (type != null && type.equals("scan")) {
                        LogUtil.d("test", "code received");
                        RequestUtil.loginQrchange(LoginChooseActivity.this, code);
                    } else {
                        RequestUtil.loginWeixin(LoginChooseActivity.this, code);
                    }
                }
            } else if (action != null && (intent.getAction().equals("RECEIVE_LOGIN_WXSCAN_RESULT") || intent.getAction().equals("RECEIVE_LOGIN_WEIXIN_RESULT"))) {
                // The default of 2 makes a missing RESULT count as failure; only exactly 1 is a
                // success.
                int result = intent.getIntExtra("RESULT", 2);
                // Reset before the result check, so a failed attempt leaves isFirstLogin false.
                AppConst.isFirstLogin = false;
                if (result == 1) {
                    Utils.setToast(LoginChooseActivity.this, "登录成功", R.drawable.ic_gou);
                    isLoginSuccess = true;
                    AppConst.isFirstLogin = intent.getBooleanExtra("isFirst", false);
                    //清除优先级数据
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(BaseApplication.INSTANCE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("KEY_PRIORITY3_POPNO", 0);
                    editor.putString("KEY_PRIORITY2_POP_DATE", "");
                    // commit writes synchronously, so both reset values are stored before the next
                    // screen is started.
                    editor.commit();

                    if (Norvomex.instance != null) {
                        Norvomex.instance.isCocosLoaded = false;
                    }

                    // Routing after login, where the first match wins. A first login goes to
                    // PhoneLoginActivity with isLoginRelevance and intoType 1. Otherwise an empty
                    // birthday, or the one fixed value compared here, goes to
                    // ChooseBabySexActivity; then an empty babyName goes to
                    // SettingBabyNameActivity; then Norvomex opens unless intoType is 4. With
                    // intoType 4 and complete baby data, no activity starts and the screen just
                    // finishes.
                    if (AppConst.isFirstLogin) {
                        Intent intentT = new Intent(LoginChooseActivity.this, PhoneLoginActivity.class);
                        intentT.putExtra("isLoginRelevance", true);
                        intentT.putExtra("intoType",1);
                        LoginChooseActivity.this.startActivity(intentT);
                    } else {
                        if (TextUtils.isEmpty(Service.birthday) || Service.birthday.equals("1970-01-01")) {
                            Intent intentT = new Intent(LoginChooseActivity.this, ChooseBabySexActivity.class);
                            LoginChooseActivity.this.startActivity(intentT);
                        } else if (TextUtils.isEmpty(Service.babyName)) {
                            Intent intentT = new Intent(LoginChooseActivity.this, SettingBabyNameActivity.class);
                            LoginChooseActivity.this.startActivity(intentT);
                        } else if (intoType != 4) {
                            Intent intentT = new Intent(LoginChooseActivity.this, Norvomex.class);
                            LoginChooseActivity.this.startActivity(intentT);
                        }
                    }

                    // isLoginSuccess is already true here, so finish also calls
                    // Service.loginSuccess; sendPushRequest(100) follows on every successful
                    // result.
                    finish();
                    Norvomex.sendPushRequest(100);
                } else {
                    Toast.makeText(LoginChooseActivity.this, "亲，请检查您的网络设置~", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * If the app is not installed, only a toast is shown. Otherwise a two-button prompt asks
     * first, and only the right button starts TransparencyWxlogin with bd set to true.
     */
    private void startWeixinLogin() {
        if (!Utils.isWeixinInstalled()) {
            Toast.makeText(this, "未安装微信，请使用微信扫码登录", Toast.LENGTH_SHORT).show();
        } else {
            DialogFactory.showSimplePromptDialog(this, new DialogAdapter() {
                        @Override
                        public void onRightClick() {
                            Intent intent = new Intent(LoginChooseActivity.this, TransparencyWxlogin.class);
                            intent.putExtra("bd", true);
                            startActivity(intent);
                        }
                    }
                            .putParameter("leftCommand", "取消")
                            .putParameter("leftColor", Color.parseColor("#000000"))
                            .putParameter("rightCommand", "打开")
                            .putParameter("prompt", "小伴龙外教课想要打开微信")
            );
        }
    }

    /**
     * A null view closes the screen at once; otherwise the press animation plays and finish waits
     * for its end callback.
     */
    public void back(View view) {
        Utils.playClickSound();
        if (view == null) {
            finish();
        } else {
            view.startAnimation(AYAnimation.getAnimation(this, new AYAnimation.OnAYAnimationCallBack() {
                @Override
                public void onAnimationEnd() {
                    finish();
                }
            }));
        }
    }

    /**
     * Each of the three login entry points refuses to go on while the consent tag is null and
     * shows a long toast instead; the click sound and log event run only after that check.
     */
    public void phoneLogin(View view) {
        if (view_read_privacy.getTag() == null) {
            Toast.makeText(this, "请阅读并同意隐私政策等协议", Toast.LENGTH_LONG).show();
            return;
        }
        Utils.playClickSound();
        LogReport.post("2", "login_phone_login",0L);
        // Passes intoType 3 here, whereas the first-login route in broadcastReceiver passes 1.
        startActivity(new Intent(this, PhoneLoginActivity.class).putExtra("intoType", 3));
    }

    public void scanLogin(View view) {
        if (view_read_privacy.getTag() == null) {
            Toast.makeText(this, "请阅读并同意隐私政策等协议", Toast.LENGTH_LONG).show();
            return;
        }
        Utils.playClickSound();
        LogReport.post("2", "login_wx_scan_login",0L);
        startActivity(new Intent(this, WechatScanLogin.class).putExtra("type", 1));
    }

    public void wxLogin(View view) {
        if (view_read_privacy.getTag() == null) {
            Toast.makeText(this, "请阅读并同意隐私政策等协议", Toast.LENGTH_LONG).show();
            return;
        }
        Utils.playClickSound();
        LogReport.post("2", "login_wx_login",0L);
        startWeixinLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Since unregistering happens only here, a broadcast can still reach the receiver after
        // finish until the activity is destroyed.
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void finish() {
        // Service.loginSuccess runs before super.finish, and only after a success broadcast; back
        // and other exits skip it.
        if (isLoginSuccess) {
            Service.loginSuccess();
        }
        super.finish();


    }

    /**
     * Starts PrivacyActivity with no startUrl extra, unlike the three agreement links in the
     * consent text.
     */
    public void openfwtk(View v){
        startActivity(new Intent(this,PrivacyActivity.class));
    }
}
