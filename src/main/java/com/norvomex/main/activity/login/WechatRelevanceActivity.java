/*
 * Links a WeChat account to the current user, either through the in-app WeChat login or through a
 * scan screen; scan records which of the two was chosen. An auth code arriving in a
 * RECEIVE_WECHATBD local broadcast is sent to the user-center API together with uid and device
 * details. The response is parsed on an io thread and handed to a main-thread Handler as a
 * Message. On a nonzero status the screen posts an EventBus "bindwxsuccess" event, broadcasts
 * RECEIVE_BD and closes.
 */
package com.norvomex.main.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.AppConst;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.activity.TransparencyWxlogin;
import com.norvomex.main.activity.preheat.EventMessage;
import com.norvomex.main.api.ApiFactory;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.ErrorLogSave;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.MD5;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.dorronex.xblwjk.R;

import de.greenrobot.event.EventBus;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Observer;
import rx.schedulers.Schedulers;

public class WechatRelevanceActivity extends BaseActivity {
    /**
     * Filled by the generated ButterKnife binding during ButterKnife.bind; used as the in-app
     * WeChat login button.
     */
    @BindView(R.id.wxyjgl)
    View wxyjgl;
    @BindView(R.id.smgl)
    View smgl;

    /**
     * Sent as the scan argument of the bind request; it keeps the last tapped option, so a code
     * arriving later is reported with that value.
     */
    private int scan=0;//0表示微信登录，1表示扫码登录


    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // A null action, and a null or empty code, are ignored without any message.
            if (intent.getAction() != null && intent.getAction().equals("RECEIVE_WECHATBD")) {
                String code = intent.getExtras().getString("code");
                if(code!=null&&code.length()>0){
                    bdWechat(code);
                }
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wechat_relevance);
        // Must run before the listeners below, because wxyjgl and smgl are null until the binding
        // assigns them.
        ButterKnife.bind(this);

        Utils.adaptationLayer(findViewById(R.id.wxglfs));

        // Unregistered in onDestroy.
        LocalBroadcast.getLocalBroadcast().registerReceiver("RECEIVE_WECHATBD", broadcastReceiver);


        wxyjgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan=0;
                startWeixinLogin();
            }
        });

        smgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan=1;
                // scan is set before the scan screen opens so a code coming back from that flow is
                // reported with 1.
                startActivity(new Intent(WechatRelevanceActivity.this, WechatScanLogin.class));
            }
        });


    }


    private void startWeixinLogin() {
        // Without WeChat installed the user is pointed to the scan option instead.
        if (!Utils.isWeixinInstalled()) {
            Toast.makeText(this, "未安装微信，请使用微信扫码登录", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the right-hand button launches the login screen; the left button has no handler
        // here.
        DialogAdapter adapter = new DialogAdapter() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(WechatRelevanceActivity.this, TransparencyWxlogin.class);
                intent.putExtra("bd",true);
                startActivity(intent);
            }
        };
        adapter.putParameter("leftCommand", "取消").putParameter("leftColor", Color.parseColor("#000000")).putParameter("rightCommand", "打开").putParameter("prompt", "小伴龙外教课想要打开微信");
        DialogFactory.showSimplePromptDialog(this, adapter);
    }


    private void bdWechat(String code) {
        // The progress indicator is closed in onCompleted or onError.
        showProcee();
        // The signature argument is the MD5 of the device id followed by the Android id; scan and
        // the received code come last.
        ApiFactory.getUserCenterApi().getBDWechat(Service.uid, AppConst.CURRENT_VERSION,
                Service.device, Utils.getAndroidId(WechatRelevanceActivity.this), Utils.getDeviceId(WechatRelevanceActivity.this),
                MD5.md5(Utils.getDeviceId(WechatRelevanceActivity.this) + Utils.getAndroidId(WechatRelevanceActivity.this)),
                Utils.getPhoneManufacturer(WechatRelevanceActivity.this), Utils.getPhoneModel(WechatRelevanceActivity.this),
                Utils.getPhoneOsversion(WechatRelevanceActivity.this),scan,code)
                .subscribeOn(Schedulers.io()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onCompleted() {
                dismissProcess();
            }

            @Override
            public void onError(Throwable e) {
                dismissProcess();
                handler.sendEmptyMessage(1);
                ErrorLogSave.logSave("getBDWechat onError e ", e);
            }

            // No observeOn is set, so this runs on the io scheduler; UI work is therefore posted
            // to handler rather than done here.
            @Override
            public void onNext(ResponseBody o) {
                try {
                    JSONObject json = new JSONObject(o.string());
                    // Only rc 0 is parsed further; any other rc is logged and reported to the user
                    // as a network failure (what 1).
                    if (0 == json.optInt("rc")) {
                        int status = json.optInt("status");
                        String message = json.optString("message");
                        int reEnter = json.optInt("reEnter");
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = message;
                        msg.arg1 = status;
                        msg.arg2 = reEnter;
                        // A nonzero status means the link succeeded, so the WeChat nickname is
                        // posted on EventBus before the handler shows the result.
                        if (msg.arg1 != 0) {
                            String nickname = json.optString("wxnickname");
                            EventBus.getDefault().post(new EventMessage("bindwxsuccess", nickname));
                        }
                        handler.sendMessage(msg);
                    } else {
                        ErrorLogSave.logSave("getBDWechat onNext 1 " + json.toString());
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    ErrorLogSave.logSave("getBDWechat onNext e ", e);
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Created on the main thread during construction, so its toasts and finish() run on the UI
     * thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Status 0 shows the server's message and keeps the screen open; any other
                    // status shows success, broadcasts RECEIVE_BD and finishes.
                    if (msg.arg1 == 0) {
                        ToastUtils.show(WechatRelevanceActivity.this, msg.obj.toString());
                    } else {
                        ToastUtils.show(WechatRelevanceActivity.this, "关联成功");
                        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_BD"));
                        finish();
                    }
                    break;
                // Shared by transport errors, a nonzero rc and parse failures.
                case 1:
                    ToastUtils.show(WechatRelevanceActivity.this, "网络请求失败，请检查网络设置");
                    break;
            }

        }

        ;
    };




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops codes from reaching a destroyed activity.
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
    }

    /**
     * Takes a View so it matches the signature a click handler needs; it simply closes the screen.
     */
    public void back(View view){
        finish();
    }
    @Override
    protected String getUiName() {
        return "p33";
    }


}
