/*
 * Phone-number entry screen. It reads intoType, index_sy and isLoginSuccess from the launching
 * Intent, picks title and tip wording, and prefills the field from Service.phone. The login button
 * checks the number with verifyUser; on success it forwards the number, intoType and index_sy to
 * SendCodeActivity and finishes. A rapid run of taps on the title does the same, with sendCode set
 * to false. The zhzh view fetches contact details once, caches them in a WXDialog, and lets the
 * user copy a WeChat id or save a QR image, while back navigation always goes through back().
 */
package com.norvomex.main.activity.login;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.activity.preheat.WXDialog;
import com.norvomex.main.model.Service;
import com.norvomex.main.net.LogReport;
import com.norvomex.main.util.DownloadUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.OkhttpRequest;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.widgit.AYAnimation;
import com.norvomex.main.widgit.BackEditText;
import com.dorronex.xblwjk.R;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements OnEditorActionListener so the keyboard's Done action on the phone field is handled in
 * onEditorAction.
 */
public class PhoneLoginActivity extends BaseActivity implements TextView.OnEditorActionListener {

    @BindView(R.id.pla)
    View pla;
    @BindView(R.id.et_user_text)
    BackEditText et_user_text;
    @BindView(R.id.btn_login)
    TextView btn_login;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.zhzh)
    View zhzh;
    @BindView(R.id.view_clear_button)
    View view_clear_button;
    @BindView(R.id.tips_layout_re)
    View tips_layout_re;
    @BindView(R.id.tips)
    TextView tips;
    /**
     * Entry mode from the launching Intent, default 0. Mode 1 reopens LoginChooseActivity on back,
     * mode 2 adds LogReport events, and modes 3 and 4 switch to login wording; the value is passed
     * on unchanged to SendCodeActivity.
     */
    int intoType = 0;
    /**
     * Defaults to -1. A value of 1 together with isLoginSuccess false makes back() call
     * Norvomex.closeUserRegistered.
     */
    private int index_sy = -1;
    private boolean isLoginSuccess = false;//是否登录成功


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        // Must run after setContentView and before any @BindView field is used, since every
        // listener below relies on the bound views.
        ButterKnife.bind(this);
        Utils.adaptationLayer(pla);
        intoType = getIntent().getIntExtra("intoType", 0);
        index_sy = getIntent().getIntExtra("index_sy", -1);
        isLoginSuccess = getIntent().getBooleanExtra("isLoginSuccess", false);
        changeUI();
        et_user_text.setOnEditorActionListener(this);

        // With no saved Service.phone, only debug builds get a fixed prefilled number. Otherwise
        // the saved number is shown with the cursor placed after its last character.
        if (TextUtils.isEmpty(Service.phone)) {
            if(LogUtil.DEBUG) {
                et_user_text.setText("00000000000");
            }
        } else {
            et_user_text.setText(Service.phone);
            et_user_text.setSelection(Service.phone.length());
        }


        // Hides the keyboard when BackEditText signals its back event.
        et_user_text.setBackListener(new BackEditText.BackListener() {
            @Override
            public void back(TextView v) {
                hideKeyboard();
            }
        });

        // Touches on the root layout hide the keyboard; returning false leaves the touch
        // unconsumed, so normal handling continues.
        pla.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                hideKeyboard();
                return false;
            }

        });

        // The clear button shows only while the field is focused and holds at least one character;
        // losing focus always hides it.
        et_user_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && et_user_text.getText().toString() != null && et_user_text.getText().toString().length() > 0) {
                    view_clear_button.setVisibility(View.VISIBLE);
                } else {
                    view_clear_button.setVisibility(View.GONE);
                }
            }
        });
        et_user_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are ignored here, so text made only of spaces hides the clear button.
                if (s.toString().replace(" ", "").length() > 0) {
                    if (view_clear_button.getVisibility() == View.GONE) {
                        view_clear_button.setVisibility(View.VISIBLE);
                    }
                } else {
                    view_clear_button.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        zhzh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.playClickSound();
                LogReport.post("2","login_failed",0);
                // The dialog is built only after a successful fetch. A failed or rejected request
                // leaves wxDialog null, so the next tap fetches again; once built, the dialog is
                // reused as is.
                if(wxDialog==null){
                    HashMap<String, String> params = new HashMap<String, String>();
                    Utils.getBaseParms(params, PhoneLoginActivity.this);
                    params.put("uid",Service.uid+"");
                    showProcee();
                    OkhttpRequest.getInstance().post("xbltvapp/customerinfo", params, new OkhttpRequest.OnNetCallBack() {
                        @Override
                        public void onFailure(String reason) {
                            dismissProcess();
                            ToastUtils.show("网络错误");
                        }
                        @Override
                        public void onSuccess(String content) {
                            dismissProcess();
                            try{
                                JSONObject object=new JSONObject(content);
                                // Expects rc 0 with result.customer.wechatqr and wechat. A missing
                                // result or customer object throws inside this try and ends in the
                                // catch, which shows the same server error toast as an empty
                                // field.
                                if(object!=null&&object.optInt("rc")==0){
                                    final String imgUrl = object.optJSONObject("result").optJSONObject("customer").optString("wechatqr");
                                    final String wxh=object.optJSONObject("result").optJSONObject("customer").optString("wechat");
                                    if(Utils.isEmpty(imgUrl)||Utils.isEmpty(wxh)){
                                        ToastUtils.show("服务器错误");
                                        return;
                                    }
                                    wxDialog=new WXDialog(PhoneLoginActivity.this);
                                    wxDialog.setOnClickButtonCallBack(new WXDialog.OnClickListener() {
                                        @Override
                                        public void onBtnClick() {
                                            // Copies the WeChat id captured from the first
                                            // successful response, since the dialog is cached and
                                            // never rebuilt.
                                            ClipboardManager  clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                            clipboard.setPrimaryClip(ClipData.newPlainText("text" ,wxh));
                                            ToastUtils.show("复制微信号成功");
                                        }

                                        @Override
                                        public void onQrcodeClick() {
                                            // The current time in milliseconds names the file, so
                                            // each save writes a new IMG_<millis>.jpg into the
                                            // public DCIM directory instead of overwriting the
                                            // previous one.
                                            final String filename=System.currentTimeMillis()+"";
                                            final String url= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()+File.separator+"IMG_"+filename+".jpg";
                                            DownloadUtil.get().download2(imgUrl, url, new DownloadUtil.OnDownloadListener() {
                                                @Override
                                                public void onDownloadSuccess() {
                                                    //把文件插入到系统图库
                                                    try {
                                                        // After the download, the file is added to
                                                        // MediaStore and a media-scan broadcast is sent so
                                                        // gallery apps list it. Any exception is only
                                                        // printed, with no toast, and a failed download does
                                                        // nothing at all.
                                                        MediaStore.Images.Media.insertImage(PhoneLoginActivity.this.getContentResolver(), url, filename, null);
                                                        //通知图库更新
                                                        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                                        scannerIntent.setData(Uri.fromFile(new File(url)));
                                                        PhoneLoginActivity.this.sendBroadcast(scannerIntent);
                                                        ToastUtils.show("图片保存成功");
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                @Override
                                                public void onDownloading(int progress) {
                                                }
                                                @Override
                                                public void onDownloadFailed() {
                                                }
                                            });
                                        }
                                    });
                                    wxDialog.setTitle("联系客服");
                                    wxDialog.setMessage("点击二维码保存图片");
                                    wxDialog.setButtonText("复制微信号");
                                    wxDialog.setImg(imgUrl);
                                    wxDialog.show();
                                }else{
                                    ToastUtils.show("服务器错误");
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                                ToastUtils.show("服务器错误");
                            }
                        }
                    });
                }else{
                    wxDialog.show();
                }

            }
        });
        view_clear_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_user_text.setText("");
                et_user_text.requestFocus();
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.playClickSound();
                // Only mode 2 logs this event; validation runs in every mode.
                if (intoType == 2) {
                    LogReport.post("2", "login_send_enter_code", 0);
                }
                String userName = et_user_text.getText().toString();
                // verifyUser shows its own toast on failure, so nothing else happens here when it
                // returns false.
                boolean ret = verifyUser(userName);
                if (ret) {
                    Intent intent = new Intent(PhoneLoginActivity.this, SendCodeActivity.class);
                    intent.putExtra("index_sy", index_sy);
                    intent.putExtra("intoType", intoType);
                    intent.putExtra("phone", userName);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack once the user moves on to
                    // SendCodeActivity.
                    finish();
                }
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap within 2000 ms of the previous one increments sendCodeNum, and a gap of
                // 2000 ms or more resets it to 0. From a fresh screen, tap 1 resets the count,
                // taps 2 to 12 raise it to 11, and tap 13 passes the check, validates the number
                // and opens SendCodeActivity with sendCode false. The count is not reset
                // afterwards, so further quick taps trigger it again.
                if((System.currentTimeMillis()-sendCodetime)<2000){
                    //快速连续点击标题超过10次后，跳过发送验证码
                    if(sendCodeNum>10){
                        ToastUtils.show(PhoneLoginActivity.this, "已免验证码");
                        String userName = et_user_text.getText().toString();
                        boolean ret = verifyUser(userName);
                        if (ret) {
                            Intent intent = new Intent(PhoneLoginActivity.this, SendCodeActivity.class);
                            intent.putExtra("index_sy", index_sy);
                            intent.putExtra("intoType", intoType);
                            intent.putExtra("phone", userName);
                            intent.putExtra("sendCode", false);
                            startActivity(intent);
                            finish();
                        }
                    }else{
                        sendCodeNum++;
                    }
                }else{
                    sendCodeNum=0;
                }

                // Updated on every tap, so the 2000 ms window is measured from the last tap, not
                // the first.
                sendCodetime=System.currentTimeMillis();
            }
        });

    }
    /**
     * State for the title-tap shortcut; it lives only as long as this Activity instance.
     */
    int sendCodeNum=0;
    long sendCodetime=0;
    /**
     * Cached contact dialog, null until the first successful customerinfo response.
     */
    private WXDialog wxDialog=null;



    /**
     * Checks run in order, and later failures overwrite the message. An empty string fails both
     * the empty check and the length check, so the length message is the one shown. Release builds
     * also require a leading 1, then a digit from 3 to 9, then nine digits, so an 11-digit number
     * whose second digit is 2 fails. Debug builds accept any 11 characters. On failure the method
     * toasts the message and calls dismissProcess.
     */
    private boolean verifyUser(String userName) {
        boolean isRight = true;
        String message = "";
        if (TextUtils.isEmpty(userName)) {
            isRight = false;
            message = "手机号码不能为空";
        }
        if (userName.length() != 11) {
            isRight = false;
            message = "手机号码长度必须为11位";
        }
        if (!LogUtil.DEBUG) {
            if (isRight) {
                String regExp = "^1[3456789][0-9]{9}$";
                isRight = userName.matches(regExp);
                if (!isRight) {
                    message = "手机号码格式不对";
                }
            }
        }
        if (!isRight) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            dismissProcess();
        }
        return isRight;
    }


    /**
     * Modes 3 and 4 get login wording and all other modes get bind-phone wording; the tips layout
     * is shown in both cases. A buyTo extra of 1 then replaces the tip text with a post-purchase
     * registration prompt, whatever the mode.
     */
    private void changeUI() {
        if (intoType == 3 || intoType == 4) {
            title.setText("登录");
            tips.setText("您的手机号会被严格保密，系统将根据手机号生成唯一ID，用于宝宝分班、生成学习报告等");
            tips_layout_re.setVisibility(View.VISIBLE);
        } else {
            title.setText("绑定手机号");
            tips.setText("手机号用于生成孩子唯一学号，同时可保障帐户购买权益、防止学习进度的丢失");
            tips_layout_re.setVisibility(View.VISIBLE);
        }

        if(getIntent().getIntExtra("buyTo", -1)==1){
            tips.setText("【恭喜您购买成功！】 \n当前您尚未注册，【购买数据】将会在删除app、更换设备后清空。为保证数据安全，请完成手机号注册");
        }
    }


    /**
     * Used both by the back view and by onBackPressed. Mode 2 logs an event, mode 1 reopens
     * LoginChooseActivity, and index_sy 1 without a successful login calls closeUserRegistered,
     * all before finishing. With a view, finish waits for the click animation to end; with null,
     * it happens at once.
     */
    public void back(View view) {
        Utils.playClickSound();
        if (intoType == 2) {
            LogReport.post("2", "login_back_from_bind", 0);
        }
        if (intoType == 1) {
            Intent intent = new Intent(this, LoginChooseActivity.class);
            startActivity(intent);
        }
        if(index_sy==1&&!isLoginSuccess){
            Norvomex.closeUserRegistered();
        }
        if (view != null) {
            view.startAnimation(AYAnimation.getAnimation(this, new AYAnimation.OnAYAnimationCallBack() {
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
        // Passing null skips the animation, so the hardware back key finishes at once.
        back(null);
    }

    /**
     * Created on first use by hideKeyboard; hideInputboard keeps its own instance in imm.
     */
    private InputMethodManager inputMethodManager = null;

    /**
     * Returns true only when the input method is active for the phone field. It then hides the
     * soft keyboard using the currently focused view's window and restarts input on the field.
     */
    private boolean hideKeyboard() {
        boolean isHidden = false;
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        boolean active = inputMethodManager.isActive(et_user_text);
        if (active) {
            LogUtil.d("XBLTV_BASE", "hideKeyboard true--->");
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            inputMethodManager.restartInput(et_user_text);
            isHidden = true;
        }

        return isHidden;
    }


    /**
     * Hides the keyboard through the phone field's window token, without first checking whether it
     * is shown.
     */
    private void hideInputboard() {
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        imm.hideSoftInputFromWindow(et_user_text.getWindowToken(), 0);
    }

    private InputMethodManager imm;

    /**
     * Handles only IME_ACTION_DONE, returning true to consume it; other actions return false so
     * default handling applies. For the phone field, newlines, carriage returns, spaces and '|'
     * are stripped before the empty check. Input made only of spaces therefore toasts a prompt and
     * keeps the keyboard open, while non-empty input just hides the keyboard without submitting.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean ret = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            ret = true;
            if (v.getId() == R.id.et_user_text) {
                String userName = et_user_text.getText().toString();
                userName = userName != null ? userName.replaceAll("[\n|\r| ]", "") : userName;

                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return ret;
                }

                hideInputboard();
            } else if (v.getId() == R.id.et_pwd_text) {
                hideInputboard();
            }

        }
        return ret;
    }

    @Override
    protected String getUiName() {
        return "p35";
    }
}
