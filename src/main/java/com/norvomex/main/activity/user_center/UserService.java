/*
 * Shows a web customer-service page in a WebView. setWebView configures the settings and user
 * agent, and exposes this activity to page scripts as "xblLive" for setTitle and showEdit. It also
 * wires file-chooser callbacks and request interception, then POSTs a device and user parameter
 * string to Service.customerUrl. When the page calls showEdit, a native input panel opens; the
 * send button returns the typed text through showAppMsg. onActivityResult routes picked files to
 * whichever pending ValueCallback matches the request code. The WebView is paused, resumed and
 * destroyed along with the activity.
 */
package com.norvomex.main.activity.user_center;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.AppConst;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.ErrorLogSave;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.dorronex.xblwjk.R;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class UserService extends BaseActivity {

    /**
     * Single-Uri callback stored by the openFileChooser overloads. onActivityResult answers and
     * clears it for FILECHOOSER_RESULTCODE.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-Uri callback from onShowFileChooser. onActivityResult answers and clears it for
     * REQUEST_SELECT_FILE.
     */
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * The two request codes differ so that onActivityResult can tell which callback a result
     * belongs to.
     */
    private final static int FILECHOOSER_RESULTCODE = 0xca;
    public static final int REQUEST_SELECT_FILE = 0xc9;

    @BindView(R.id.user_service_send)
    View user_service_send;

    @BindView(R.id.user_service_edit)
    EditText user_service_edit;

    @BindView(R.id.user_service_edit_layout)
    View user_service_edit_layout;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.service_webView)
    WebView service_webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_service);
        ButterKnife.bind(this);
        Utils.adaptationLayer(findViewById(R.id.activity_user_service));

        setWebView();
        initUI();
    }

    private void initUI() {

        user_service_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toString never gives null, so only the empty check matters here. Whitespace-only
                // input such as "  " passes and is sent.
                String msg = user_service_edit.getText().toString();
                if (msg != null && msg.length() > 0) {
                    // The keyboard is hidden and the field cleared before the text goes to the
                    // page, so the panel closes in a clean state.
                    closeInput();
                    user_service_edit.setText("");
                    // quote the message as a JS string literal so quotes in it cannot break the script
                    service_webView.loadUrl("javascript:showAppMsg(" + JSONObject.quote(msg) + ")");
                    user_service_edit_layout.setVisibility(View.GONE);
                }else{
                    // Empty input keeps the panel open and only shows a toast.
                    ToastUtils.show(UserService.this,"消息不能为空");
                }
            }
        });

        // A tap on the panel layout itself dismisses the keyboard and hides the panel without
        // sending anything.
        user_service_edit_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeInput();
                user_service_edit_layout.setVisibility(View.GONE);
            }
        });

    }

    private void closeInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(user_service_edit.getWindowToken(), 0);

        try {
            // The immersive flags need API 19. A failure is logged through ErrorLogSave instead of
            // being thrown.
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        } catch (Exception e) {
            ErrorLogSave.logSave("kf closeInput ", e);
        }
    }

    @SuppressLint("JavascriptInterface")
    private void setWebView() {
        WebSettings set = service_webView.getSettings();
        set.setSupportZoom(false);// 禁止缩放
        set.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。大视图
        set.setLoadWithOverviewMode(true);// 和setUseWideViewPort(true)一起解决网页自适应问题
        set.setDefaultTextEncodingName("utf-8");
        set.setDomStorageEnabled(true);
        set.setLoadsImagesAutomatically(true);
        set.setJavaScriptEnabled(true);
        set.setAllowFileAccess(true);
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Appends the app version and the network type to the default user agent, each ending in
        // "_END", so the page can read them from the user-agent string.
        String ua = set.getUserAgentString() + ";XBLLIVEVERSION/" + Utils.getAppVersionName(this) + "_END;XblLiveBrowser/" + CheckNet.GetNetworkType(this) + "_END";

        set.setUserAgentString(ua);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode exists only from API 21, so older devices keep their default.
            set.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Page scripts see this activity as "xblLive". Only methods marked @JavascriptInterface,
        // here setTitle and showEdit, are reachable from them.
        service_webView.addJavascriptInterface(this, "xblLive");
        service_webView.setWebChromeClient(new WebChromeClient() {
            // The openFileChooser overloads have no @Override. Each one stores the single-Uri
            // callback and opens an image picker under FILECHOOSER_RESULTCODE.
            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            //For Android 5.0+
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(
                    WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // A callback still pending from an earlier chooser is answered with null first, so
                // the page is not left waiting when the new callback replaces it.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;
                // The picker intent is built from the page's own file-input parameters.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    uploadMessage = null;
                    Toast.makeText(getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }
        });
        service_webView.setWebViewClient(new WebViewClient() {

            @Override
            @SuppressLint("NewApi")
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              String url) {
                LogUtil.i("XBLTV_LOGIN", "shouldInterceptRequest --->" + url);
                try {
                    // A local response from Utils.getWebResponse is served when it is non-null. A
                    // null result or an exception falls back to normal loading.
                    WebResourceResponse response = Utils.getWebResponse(
                            UserService.this, url, true);
                    if (null != response) {
                        return response;
                    } else {
                        return super.shouldInterceptRequest(view, url);
                    }
                } catch (Exception e) {
                    LogUtil.i("XBLTV_LOGIN", "shouldInterceptRequest Exception--->"
                            + e.getMessage());
                }
                return super.shouldInterceptRequest(view, url);
            }


            // 如果要自己处理点击URL的方法；
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("XBLTV_PAY", "shouldOverrideUrlLoading --->" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Any SSL error cancels that load instead of continuing it.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.i("XBLTV_LOGIN", "onPageStarted --->" + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                LogUtil.i("XBLTV_LOGIN", "onLoadResource --->" + url);
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.i("XBLTV_LOGIN", "onPageFinished --->" + url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // 断网或者网络连接超时
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });

        // Query-style parameter string. Only model and himg pass through Uri.encode; every other
        // value is appended as it is.
        String param = "uid=" + String.valueOf(Service.uid) + "&"
                + "channelid="
                + Service.channelId + "&"
                + "udid=" + Utils.getAndroidId(this) + "&"
                + "deviceid=" + Utils.getDeviceId(this) + "&"
                + "device=" + 1 + "&"
                + "channel=" + Service.BaiduMobAd_CHANNEL + "&"
                + "skid=" + Utils.getSkid(this) + "&"
                + "havesim=" + (Utils.hasSimCard(this) ? "1" : "0") + "&"
                + "havewx=" + (Utils.isWeixinInstalled() ? "1" : "0") + "&"
                + "version=" + Utils.getAppVersionName(this) + "&"
                + "phone=" + Service.phone + "&"
                + "androidId=" + Utils.getAndroidId(this) + "&"
                + "screeWidth=" + AppConst.SCREEN_WIDTH + "&"
                + "screeHeight=" + AppConst.SCREEN_HEIGHT + "&"
                + "os=" + Utils.getPhoneOsversion(this) + "&"
                + "manufacturer=" + Utils.getPhoneManufacturer(this) + "&"
                + "model=" + Uri.encode(Utils.getPhoneModel(this)) + "&"
                + "CPU_ABI=" + Build.CPU_ABI;
        // lastWatchResponse is added only when it is not -1, and it lands between CPU_ABI and
        // CPU_ABI2.
        if (AppConst.lastWatchResponse != -1) {
            param += "&lastWatchResponse=" + AppConst.lastWatchResponse;
        }
        param += "&CPU_ABI2=" + Build.CPU_ABI2;

        String himg = "";
        // A null or empty head image falls back to the default image URL.
        if (TextUtils.isEmpty(Service.headimg)) {
            himg = "https://images.example/default_headimg.png";
        } else {
            himg = Service.headimg;
        }
        param += "&himg=" + Uri.encode(himg);

        LogUtil.d("USERCENTER", param + ",Service.customerUrl=" + Service.customerUrl);
        // The parameter bytes are sent as the POST body to Service.customerUrl, and the WebView
        // shows the response.
        service_webView.postUrl(Service.customerUrl, EncodingUtils.getBytes(param,"BASE64"));
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == FILECHOOSER_RESULTCODE){
            if (null == mUploadMessage) return;
            // A cancelled pick or missing data is delivered as null, so the page's callback still
            // completes.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            // The callback is cleared after one answer, so a later result cannot reach it again.
            mUploadMessage = null;
        } else if (requestCode == REQUEST_SELECT_FILE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if(uploadMessage == null) return;
                // parseResult turns the result into a Uri array, or null on cancel.
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;
            } else {
                // Below API 21 there is no multi-Uri callback to answer here, so only a toast is
                // shown.
                Toast.makeText(getBaseContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
            }
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        service_webView.onPause();
        // pauseTimers pauses timers for every WebView in the process, and onResume reverses it
        // with resumeTimers.
        service_webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        service_webView.resumeTimers();
        service_webView.onResume();
    }

    @Override
    protected void onDestroy() {
        //最终销毁WebView,并置空
        service_webView.destroy();
        service_webView = null;
        super.onDestroy();
    }

    /**
     * Takes a View so it can serve as a click handler; it only finishes the activity.
     */
    public void back(View view){
        finish();
    }

    /**
     * Starts this screen from any Context.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context, UserService.class));
    }

    @JavascriptInterface
    public void setTitle(final String title_s) {
        // Script-interface calls arrive off the UI thread, so the view update is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the title view is not bound, the update is skipped.
                if (title != null)
                    title.setText(title_s);
            }
        });
    }

    @JavascriptInterface
    public void showEdit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                user_service_edit_layout.setVisibility(View.VISIBLE);
                user_service_edit.setFocusable(true);
                user_service_edit.setFocusableInTouchMode(true);
                user_service_edit.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's state, so calling it while the keyboard is
                // already up hides it.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                try {
                    // The immersive flags are restored after the keyboard opens. Failures are
                    // logged with ErrorLogSave.
                    if (android.os.Build.VERSION.SDK_INT >= 19) {
                        getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
                    }
                } catch (Exception e) {
                    ErrorLogSave.logSave("open kf input ", e);
                }
            }
        });
    }

    @Override
    protected String getUiName() {
        return "p42";
    }
}
