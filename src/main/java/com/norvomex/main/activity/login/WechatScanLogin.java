/*
 * Shows a login page in a WebView: on create it configures the WebView, posts user and device
 * parameters to the QR page, and runs a simulated progress bar until the page reports real
 * progress. Link navigations and resource loads go through interceptUrlRequest. Once a URL to the
 * QR page carries a code, that method broadcasts the code locally and closes the activity. A
 * main-thread Handler runs the fake progress ticks, a 15-second load timeout and a bar-hiding
 * countdown, sharing the progress fields with the chrome client and the animator. The page can
 * reload itself through the XBL bridge, and the zhzh button fetches customer-service details into
 * a WXDialog.
 */
package com.norvomex.main.activity.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.activity.preheat.WXDialog;
import com.norvomex.main.model.Service;
import com.norvomex.main.net.LogReport;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.DownloadUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.OkhttpRequest;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.dorronex.xblwjk.R;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class WechatScanLogin extends BaseActivity {
    /**
     * The QR page is both posted to on load and matched, with a ?code= suffix, in
     * interceptUrlRequest to detect a finished scan.
     */
    public static final String URL_WECHAT_CODE = "https://qr.service.example/app/weixin/qrshow.view";

    @BindView(R.id.title_vid)
    TextView title_view;
    @BindView(R.id.wv_wechat_scan)
    WebView wv_wechat_scan;
    @BindView(R.id.zhzh)
    View zhzh;
    @BindView(R.id.pb_waiting)
    ProgressBar pb_waiting;

    private static final int MSG_CHECK_TIMEOUT = 1;//检测页面加载超时
    private static final int MSG_REFRESH_PROGRESS = 2;//刷新加载进度
    private static final int MSG_COUNT_DOWN = 3;//倒计时结束后隐藏进度条

    /**
     * Set only by the JS refresh() bridge, so that initWechatCode shows a toast when offline
     * instead of replacing the current page with the no-network asset.
     */
    private boolean isJsRefresh = false;
    private boolean isAnimStart = false;
    /**
     * Highest value the bar is known to have reached; each animation starts from here.
     */
    private int currentProgress = 0;
    /**
     * Target queued while an animation is running; -1 means nothing is waiting.
     */
    private int nextwishProgress = -1;
    /**
     * Number of onProgressChanged callbacks since the last setCountDown; above 1, the WebView's
     * real progress takes over and the fake ticks stop.
     */
    private int progressChangeTick = 0;

    /**
     * Set when the timeout or an early error swaps in the no-network asset, so onPageFinished asks
     * that page to hide its header.
     */
    private boolean isnetAbnormal = false;
    private String code_from_server = "";
    /**
     * Cached after the first successful customer-info request, so later clicks reuse the same
     * dialog without another request.
     */
    private WXDialog wxDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_scan_login);
        ButterKnife.bind(this);
        Utils.adaptationLayer(findViewById(R.id.wxsmgl));
        // Type 1 retitles the screen and keeps the zhzh button; any other or missing type hides
        // the button.
        if(getIntent().getIntExtra("type", 0)==1){
            title_view.setText("扫码登录");
        }else{
            zhzh.setVisibility(View.GONE);
        }
        // The WebView is configured and its clients installed before initWechatCode posts, so the
        // first progress and URL callbacks of the load reach them.
        setupWebview();
        setWebClient();
        initWechatCode();
        zhzh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.playClickSound();
                LogReport.post("2", "login_failed", 0L);
                if(wxDialog==null){
                    // Base parameters plus uid are posted, and the progress dialog stays up until
                    // either callback runs.
                    final HashMap<String, String> params = new HashMap<>();
                    Utils.getBaseParms(params, WechatScanLogin.this);
                    params.put("uid", Service.uid + "");
                    showProcee();
                    OkhttpRequest.getInstance().post("xbltvapp/customerinfo", params, new OkhttpRequest.OnNetCallBack() {
                        @Override
                        public void onFailure(String msg) {
                            dismissProcess();
                            ToastUtils.show("网络错误");
                        }

                        @Override
                        public void onSuccess(String msg) {
                            dismissProcess();
                            try {
                                JSONObject ob = new JSONObject(msg);
                                // rc 0 means success, and both the QR image URL and the WeChat id
                                // under result.customer must be non-empty for the dialog to be
                                // built. A missing result or customer object makes the chained
                                // call throw, which the catch turns into the same server-error
                                // toast.
                                if (ob.optInt("rc") == 0) {
                                    final String imgUrl = ob.optJSONObject("result").optJSONObject("customer").optString("wechatqr");
                                    final String wxh = ob.optJSONObject("result").optJSONObject("customer").optString("wechat");
                                    if (Utils.isEmpty(imgUrl) || Utils.isEmpty(wxh)) {
                                        ToastUtils.show("服务器错误");
                                        return;
                                    }
                                    wxDialog = new WXDialog(WechatScanLogin.this);
                                    wxDialog.setOnClickButtonCallBack(new WXDialog.OnClickListener() {
                                        @Override
                                        public void onBtnClick() {
                                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                            // 将文本内容放到系统剪贴板里。
                                            cm.setPrimaryClip(ClipData.newPlainText("text", wxh));
                                            ToastUtils.show("复制微信号成功");
                                        }
                                        @Override
                                        public void onQrcodeClick() {
                                            final String temp = System.currentTimeMillis() + "";
                                            // The file is named from the current milliseconds, as
                                            // IMG_<millis>.jpg in the public DCIM folder, and the
                                            // same value becomes the media store title.
                                            final String save = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + File.separator + "IMG_" + temp + ".jpg";
                                            DownloadUtil.get().download2(imgUrl, save, new DownloadUtil.OnDownloadListener() {
                                                @Override
                                                public void onDownloadSuccess() {
                                                    try {
                                                        // After the download, the file is inserted into the
                                                        // media store and a scan broadcast is sent; failures
                                                        // are only printed.
                                                        MediaStore.Images.Media.insertImage(getContentResolver(), save, temp, null);
                                                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                                        intent.setData(Uri.fromFile(new File(save)));
                                                        sendBroadcast(intent);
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
                            } catch (Exception e) {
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
    }

    /**
     * Created on the main thread during construction, so all three messages run on the UI thread
     * alongside the WebView callbacks.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int progress;
            switch (msg.what) {
                case MSG_CHECK_TIMEOUT:
                    progress = wv_wechat_scan.getProgress();
                    LogUtil.i("XBLTV_PAY", "MSG_CHECK_TIMEOUT--->progress:" + progress);
                    mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                    //超时后进度仍然不足，视为网络异常，显示无网络页面
                    if (progressChangeTick < 2 || progress < 16) {
                        isnetAbnormal = true;
                        wv_wechat_scan.loadUrl("file:///android_asset/nonetwork.html");
                    }
                    break;
                case MSG_REFRESH_PROGRESS:
                    // Once the WebView has reported progress more than once, the fake ticks end
                    // and are not rescheduled.
                    if (progressChangeTick > 1) {
                        break;
                    }
                    // Reads the bar's current, possibly still animating, value and adds 5, so 40
                    // becomes 45. Ticking every 300 ms from 0 reaches 90 after about 18 ticks, and
                    // then ticking stops.
                    currentProgress = pb_waiting.getProgress();
                    int newProgress = currentProgress + 5;
                    LogUtil.i("XBLTV_PAY", "MSG_REFRESH_PROGRESS --->currentProgress:" + currentProgress + ",newProgress:" + newProgress);
                    if (newProgress > 90) {
                        //超过90后不再自动推进进度
                        break;
                    }
                    refreshWebviewProgress(newProgress);
                    mHandler.sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);
                    break;
                case MSG_COUNT_DOWN:
                    pb_waiting.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("JavascriptInterface")
    private void setupWebview() {
        // The tag marks the WebView as already configured, so a repeat call does nothing; a null
        // view is skipped as well.
        if (wv_wechat_scan == null || wv_wechat_scan.getTag() != null) {
            return;
        }
        wv_wechat_scan.setTag(1);
        WebSettings webSettings = wv_wechat_scan.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //允许加载混合了http和https的内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setJavaScriptEnabled(true);// 设置支持javascript脚本
        webSettings.setPluginState(WebSettings.PluginState.ON);//插件支持
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setUseWideViewPort(true);
        wv_wechat_scan.setInitialScale(50);
        // Appends the app version and network type, each between fixed markers, to the default
        // user agent, so every request from this WebView carries them.
        String ua = webSettings.getUserAgentString() + ";XBLVERSION/" + Utils.getAppVersionName(this) + "_END;XBLNETTYPE/" + CheckNet.GetNetworkType(this) + "_END";
        webSettings.setUserAgentString(ua);
        //暴露js接口
        wv_wechat_scan.addJavascriptInterface(this, "XBL");
    }

    private void setWebClient() {
        wv_wechat_scan.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Each callback counts one tick. From the second tick on, the WebView's own
                // progress drives the bar and pending fake ticks are dropped.
                progressChangeTick += 1;
                if (progressChangeTick > 1) {
                    mHandler.removeMessages(MSG_REFRESH_PROGRESS);
                }
                if (pb_waiting.getVisibility() == View.VISIBLE) {
                    int progress = pb_waiting.getProgress();
                    // The bar only moves forward: currentProgress is raised to the bar's value,
                    // and an animation starts only if the reported progress is higher still; with
                    // the bar at 45, a report of 30 does nothing.
                    if (currentProgress < progress) {
                        currentProgress = progress;
                    }
                    LogUtil.i("XBLTV_LOGIN", "onProgressChanged --->currentProgress:" + currentProgress + ",newProgress:" + newProgress);
                    if (currentProgress < newProgress) {
                        refreshWebviewProgress(newProgress);
                    }
                }
            }
        });

        wv_wechat_scan.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("XBLTV_LOGIN", "shouldOverrideUrlLoading --->" + url);
                // Returning true for every URL keeps the WebView from following links itself;
                // http, https and file links are only checked for a login code.
                if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
                    interceptUrlRequest(false, url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.i("XBLTV_LOGIN", "onPageStarted --->" + url);
                super.onPageStarted(view, url, favicon);
            }
            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                LogUtil.i("XBLTV_LOGIN", "shouldInterceptRequest --->" + url);
                try {
                    // Utils.getWebResponse may supply the response; when it returns null or
                    // throws, the WebView loads the request normally.
                    WebResourceResponse wr = Utils.getWebResponse(WechatScanLogin.this, url, false);
                    if (wr != null) {
                        return wr;
                    }
                } catch (Exception e) {
                    LogUtil.i("XBLTV_LOGIN", "shouldInterceptRequest Exception--->" + e.getMessage());
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                LogUtil.i("XBLTV_LOGIN", "onLoadResource --->" + url);
                interceptUrlRequest(true, url);
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error aborts that load.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.i("XBLTV_LOGIN", "onPageFinished --->" + url);
                //当onPageFinished被调用，则认为页面加载完成
                refreshWebviewProgress(100);
                mHandler.sendEmptyMessage(MSG_COUNT_DOWN);
                // Stops the 15-second timeout check, since the page has finished.
                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                mHandler.removeMessages(MSG_COUNT_DOWN);
                //网络异常时通知H5页面隐藏头部
                if (isnetAbnormal) {
                    wv_wechat_scan.loadUrl("javascript:hideHeader()");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.i("XBLTV_LOGIN", "onReceivedError--->" + errorCode + ",progress:" + view.getProgress() + ",description:" + description);
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Errors after the page reached 16% leave the partly loaded page in place, while
                // earlier errors switch to the no-network asset. The timeout is cancelled either
                // way.
                if (view.getProgress() < 16) {
                    isnetAbnormal = true;
                    view.loadUrl("file:///android_asset/nonetwork.html");
                }
                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
            }

        });
    }

    /*
     * 拦截页面请求，取得code后广播登录结果并关闭页面
     */
    private void interceptUrlRequest(boolean isOnLoadResource, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Example: for the QR URL followed by ?code=abc&state=1, the text after the last '?' is
        // code=abc&state=1, giving code abc. A value containing '=' keeps only the part before it,
        // and pairs without '=' are skipped.
        if (url.indexOf(URL_WECHAT_CODE+"?code=") > -1) {
            String params = url.substring(url.lastIndexOf("?") + 1);
            code_from_server = "";
            if (!TextUtils.isEmpty(params)) {
                String[] paramList = params.split("&");
                if (paramList != null && paramList.length > 0) {
                    for (int i = 0; i < paramList.length; i++) {
                        String[] temps = paramList[i].split("=");
                        if (temps != null && temps.length >= 2) {
                            if ("code".equalsIgnoreCase(temps[0])) {
                                code_from_server = temps[1];
                                if (!TextUtils.isEmpty(code_from_server)) {
                                    // Each code pair with a non-empty value sends one
                                    // RECEIVE_WECHATBD broadcast marked as type scan and then
                                    // finishes the activity.
                                    Intent intent=new Intent("RECEIVE_WECHATBD");
                                    intent.putExtra("code", code_from_server);
                                    intent.putExtra("type", "scan");
                                    LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
                                    finish();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void initWechatCode() {
        String netWorkType = CheckNet.GetNetworkType(this);
        // An empty network type is treated as offline: nothing is posted, and neither the timeout
        // nor the progress bar is started.
        if (TextUtils.isEmpty(netWorkType)) {
            if (isJsRefresh) {
                Toast.makeText(this, "当前无网络,请检查网络设置!", Toast.LENGTH_SHORT).show();
                isJsRefresh = false;
            } else {
                wv_wechat_scan.loadUrl("file:///android_asset/nonetwork.html");
            }
            return;
        }
        isJsRefresh = false;
        // The body is an ampersand-joined string of uid, Android id, device id, a fixed device
        // value of 1, skid, SIM and WeChat flags as 1 or 0, and the app version.
        StringBuilder builder = new StringBuilder();
        builder.append("uid=");
        builder.append(String.valueOf(Service.uid));
        builder.append("&");
        builder.append("udid=");
        builder.append(Utils.getAndroidId(this));
        builder.append("&");
        builder.append("deviceid=");
        builder.append(Utils.getDeviceId(this));
        builder.append("&");
        builder.append("device=");
        builder.append(1);
        builder.append("&");
        builder.append("skid=");
        builder.append(Utils.getSkid(this));
        builder.append("&");
        builder.append("havesim=");
        builder.append(Utils.hasSimCard(this) ? "1" : "0");
        builder.append("&");
        builder.append("havewx=");
        builder.append(Utils.isWeixinInstalled() ? "1" : "0");
        builder.append("&");
        builder.append("version=");
        builder.append(Utils.getAppVersionName(this));
        LogUtil.i("XBLTV_LOGIN", "url:" + URL_WECHAT_CODE + ",postData:" + builder.toString());
        // Resets the progress state before the post, so callbacks from the new load start counting
        // from zero ticks.
        setCountDown();
        wv_wechat_scan.postUrl(URL_WECHAT_CODE, EncodingUtils.getBytes(builder.toString(), "BASE64"));
        //校验是否真正的加载页面了
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 15000L);
    }

    /**
     * Page script calls this on a background bridge thread, so the reload is moved to the UI
     * thread; isJsRefresh makes an offline reload show a toast instead of the no-network page.
     */
    @JavascriptInterface
    public void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isJsRefresh = true;
                initWechatCode();
            }
        });
    }

    /**
     * Resets all progress state, shows the bar at 0, starts the 300 ms fake ticks, and schedules
     * the bar to hide after 15 or 20 seconds, chosen at random.
     */
    private void setCountDown() {
        isAnimStart = false;
        currentProgress = 0;
        nextwishProgress = -1;
        progressChangeTick = 0;
        pb_waiting.setProgress(0);
        pb_waiting.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);
        //倒计时15或20秒
        mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, (new Random().nextBoolean() ? 15 : 20) * 1000);
    }

    /**
     * On API levels above 10 the bar animates; while an animation runs, only the latest request is
     * kept in nextwishProgress, so requests of 30 then 50 during one animation leave 50 to follow.
     * Older API levels set the value directly.
     */
    private void refreshWebviewProgress(int newProgress) {
        if (Build.VERSION.SDK_INT > 10) {
            if (!isAnimStart) {
                startProgressAnimation(newProgress);
            } else {
                synchronized (this) {
                    nextwishProgress = newProgress;
                }
            }
        } else {
            pb_waiting.setProgress(newProgress);
        }
    }

    @SuppressLint("NewApi")
    private synchronized void startProgressAnimation(final int newProgress) {
        isAnimStart = true;
        nextwishProgress = -1;
        ObjectAnimator animator = ObjectAnimator.ofInt(pb_waiting, "progress", new int[]{currentProgress, newProgress < 100 ? newProgress : 100});
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end, a target of 100 or more hides the bar and cancels the countdown.
                // Otherwise the running flag is cleared and any higher queued target starts the
                // next animation, so ending at 45 with 70 queued animates from 45 to 70.
                if (currentProgress < newProgress) {
                    currentProgress = newProgress;
                }
                if (newProgress >= 100) {
                    pb_waiting.setVisibility(View.GONE);
                    mHandler.removeMessages(MSG_COUNT_DOWN);
                } else {
                    synchronized (WechatScanLogin.this) {
                        isAnimStart = false;
                        if (newProgress < nextwishProgress) {
                            LogUtil.i("XBLTV_PAY", "self call--->startProgressAnimation:" + nextwishProgress + ",currentProgress:" + currentProgress);
                            if (!isAnimStart) {
                                startProgressAnimation(nextwishProgress);
                            }
                        }
                    }
                }
            }
        });
        animator.start();
    }

    /**
     * Plays the click sound and closes the screen without broadcasting any code.
     */
    public void back(View view) {
        Utils.playClickSound();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears every pending tick, timeout and countdown before the WebView is destroyed, so
        // none of them reaches it afterwards.
        mHandler.removeCallbacksAndMessages(null);
        if (wv_wechat_scan != null) {
            wv_wechat_scan.stopLoading();
            wv_wechat_scan.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected String getUiName() {
        return "p34";
    }

}
