/*
 * Shows a web page in a WebView by POSTing device and account fields to the URL from the launch
 * intent, and exposes this activity to the page's script under the name "xblLive". The static
 * starters put extras into the intent, and onCreate reads them to choose the orientation, which
 * header shows and whether a shop button appears. setWebView then sets up the settings and clients
 * and builds the POST body. File picks started by the page are held as pending callbacks until
 * onActivityResult answers them, and the lifecycle methods pause, resume and destroy the WebView
 * along with the activity.
 */
package com.norvomex.main.activity.live;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.AppConst;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.OkhttpRequest;
import com.norvomex.main.util.PopwinUtil;
import com.norvomex.main.util.SharedPreferencesPkg;
import com.norvomex.main.util.Utils;
import com.norvomex.main.widgit.AYAnimation;
import com.dorronex.xblwjk.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {

    /**
     * Read from the "webUrl" extra in onCreate and used as the target of the postUrl call at the
     * end of setWebView.
     */
    String webUrl;
    /**
     * Request code for the API 21+ file chooser. It must differ from FILECHOOSER_RESULTCODE (202)
     * so that onActivityResult can hand each result to the right pending callback.
     */
    public static final int REQUEST_SELECT_FILE = 201;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.openShop)
    View openShop;
    @BindView(R.id.iv_back_web)
    ImageView mIvBackWeb;
    @BindView(R.id.tv_title_web)
    TextView mTvTitleWeb;
    @BindView(R.id.rl_title_web)
    RelativeLayout mRlTitleWeb;
    @BindView(R.id.iv_zyback_web)
    ImageView mIvZybackWeb;
    /**
     * Values for the "orientation" extra. A missing extra defaults to SCREEN_PORTRAIT, so only an
     * explicit 1 reaches the landscape request.
     */
    private static final int SCREEN_LAND = 1;
    private static final int SCREEN_PORTRAIT = 2;

    private String scribeSuccurl = "";
    private String wxSuscribetag = "";
    private String nettype = "";
    /**
     * Address opened by the shop button. When showFL is 1, onCreate replaces it with the value
     * cached for the current uid, and a successful getMailUrl reply may replace it again.
     */
    String mallurl="https://live.example/party/app/myprize";
    /**
     * Taken from the "type" extra, which defaults to 0. Only TYPE_GIFT adds trainingid to the POST
     * body.
     */
    private int mType;

    /**
     * Sets neither orientation nor hideBack, so onCreate takes the SCREEN_PORTRAIT default and the
     * TYPE_HIDE_DEFAULT branch, which hides the title bar.
     */
    public static void startActivity(Context context, String webUrl, int showFl) {
        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("webUrl", webUrl).putExtra("showFL", showFl));
    }

    /**
     * Like the three-argument starter, but an orientation of 1 makes onCreate request sensor
     * landscape.
     */
    public static void startActivity(Context context, String webUrl, int showFl, int orientation) {
        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("webUrl", webUrl).putExtra("showFL", showFl).putExtra("orientation", orientation));
    }

    /**
     * @param context
     * @param webUrl
     * @param showFl
     * @param orientation 需要横竖屏的传 1   不需要的传 2
     */
    public static void startActivity(Context context, String webUrl, int showFl, int orientation, int title) {
        // The title argument is stored as the "hideBack" extra and is expected to be one of the
        // TYPE_HIDE_* values handled by onCreate's switch.
        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("webUrl", webUrl).putExtra("hideBack", title).putExtra("showFL", showFl).putExtra("orientation", orientation));
    }

    /**
     * 0, or any value the switch does not match, hides the title bar. 1 shows the title bar and
     * hides the side back button. 2 shows the side back button and hides the title bar. Both
     * branches that hide the title bar also set the WebView's top margin to 0.
     */
    public static final int TYPE_HIDE_DEFAULT = 0;
    public static final int TYPE_HIDE_TITLE = 1;
    public static final int TYPE_HIDE_BACK = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The landscape request is made before setContentView, so it applies before the layout is
        // set.
        if (getIntent().getIntExtra("orientation", SCREEN_PORTRAIT) == SCREEN_LAND) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                    getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
        setContentView(R.layout.activity_web_view);
        // Binding has to come after setContentView, because the generated binding looks each view
        // up by id in the inflated layout, and the switch below uses those bound fields.
        ButterKnife.bind(this);
        switch (getIntent().getIntExtra("hideBack", TYPE_HIDE_DEFAULT)) {
            // Although it is written first, default still runs only for values that match neither
            // case; for example, a hideBack of 0 lands here.
            default:
                mRlTitleWeb.setVisibility(View.GONE);
                ((ViewGroup.MarginLayoutParams) webView.getLayoutParams()).topMargin = 0;
                break;
            case TYPE_HIDE_TITLE:
                mIvZybackWeb.setVisibility(View.GONE);
                mRlTitleWeb.setVisibility(View.VISIBLE);
                break;
            case TYPE_HIDE_BACK:
                mIvZybackWeb.setVisibility(View.VISIBLE);
                ((ViewGroup.MarginLayoutParams) webView.getLayoutParams()).topMargin = 0;
                mRlTitleWeb.setVisibility(View.GONE);
                break;
        }
        mType = getIntent().getIntExtra("type", 0);
        Utils.adaptationLayer(findViewById(R.id.activity_web_view));
        webUrl = getIntent().getStringExtra("webUrl");
        // A missing "showFL" reads as -1, so only an explicit 1 shows the shop button. The cached
        // address for this uid is loaded first, and getMailUrl then asks the server and updates
        // the field and the cache on success.
        if (getIntent().getIntExtra("showFL", -1) == 1) {
            mallurl=new SharedPreferencesPkg(this, "user_live").getString("mallurl"+Service.uid);
            getMailUrl();
            openShop.setVisibility(View.VISIBLE);
            openShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens another instance of this activity with showFl 0, so the nested page
                    // has no shop button of its own.
                    startActivity(WebViewActivity.this, mallurl, 0);
                }
            });
        } else {
            openShop.setVisibility(View.GONE);
        }

        setWebView();
    }

    /**
     * The "type" value passed through startToGift that makes setWebView add trainingid to the POST
     * body.
     */
    public static final int TYPE_GIFT = 1;

    // 拉取商城地址并缓存
    private void getMailUrl() {
        // Sends uid plus the shared base parameters to "interact/getprenumber" and reads the
        // reply's result.mallurl.
        Map<String, String> params=new HashMap<>();
        params.put("uid",Service.uid+"");
        Utils.getBaseParms(params, this);
        OkhttpRequest.getInstance().post("interact/getprenumber", params, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                try{
                    JSONObject jsonObject=new JSONObject(result);
                    // Only an rc of 0 is accepted. If "result" is absent, optJSONObject returns
                    // null and the optString call throws; the catch below absorbs that, and
                    // mallurl stays unchanged.
                    if(jsonObject.optInt("rc")==0){
                        mallurl=jsonObject.optJSONObject("result").optString("mallurl");
                        // The field takes the server value even when it is empty, but the cache is
                        // written only for a non-empty value, so a blank reply leaves the stored
                        // address in place for the next launch.
                        if(!Utils.isEmpty(mallurl)){
                            new SharedPreferencesPkg(WebViewActivity.this, "user_live").putString("mallurl"+Service.uid,mallurl);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            // A failed request changes neither the field nor the cache.
            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Also passes trainingId and type. Passing type TYPE_GIFT is what makes trainingid appear in
     * the POST body.
     */
    public static void startToGift(Context context, String webUrl, int showFl, int orientation, int title, int trainingid, int type) {
        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("webUrl", webUrl).putExtra("showFL", showFl).putExtra("orientation", orientation).putExtra("hideBack", title).putExtra("trainingId", trainingid).putExtra("type", type));
    }

    @JavascriptInterface
    public void wxShare(String data, int tag) {
        // Only tag 0 takes the first branch. Every other value, negatives included, passes scene
        // 1, and data is forwarded as the last argument of the share call.
        if (tag == 0) {//分享好友
            Utils.wechatShare(WebViewActivity.this, 0,
                    "我们班正在争取奖学金，请为我助力！", "参加【小伴龙外教课】英语训练营，赢取丰厚奖学金",
                    data);
        } else {//分享朋友圈
            Utils.wechatShare(WebViewActivity.this, 1,
                    "我们班正在争取奖学金，请为我助力！", "参加【小伴龙外教课】英语训练营，赢取丰厚奖学金",
                    data);
        }
    }


    /**
     * Exposed to script so the page can close this activity.
     */
    @JavascriptInterface
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Only checks that the app is installed and that the installed version supports payment,
     * showing a toast if either check fails. It starts no payment itself.
     */
    @JavascriptInterface
    public void wxPay() {
        if (Utils.isWeixinInstalled()) {
            if (!Utils.isWXAppSupportPay()) {//版本过低不支持
                Toast.makeText(WebViewActivity.this, "当前版本微信不支持支付功能，请使用扫码支付", Toast.LENGTH_SHORT).show();
            }
        } else {//没有安装微信
            Toast.makeText(WebViewActivity.this, "您没有安装微信，请使用扫码支付", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("JavascriptInterface")
    private void setWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);//设置支持Flash
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setAppCacheEnabled(true);//设置适应缓存
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Appends two markers to the default user agent: the app version name, and the network
        // type from CheckNet. Each marker is closed by "_END".
        webSettings.setUserAgentString(webSettings.getUserAgentString()+";XBLLIVEVERSION/" + Utils.getAppVersionName(this)+"_END;" + "XblLiveBrowser"+"/" + CheckNet.GetNetworkType(this)+"_END");
        // setMixedContentMode exists only from API 21, hence the version guard.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        // Makes this activity reachable from page script as window.xblLive. On API 17 and later,
        // only methods annotated @JavascriptInterface are callable.
        webView.addJavascriptInterface(this, "xblLive");
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (mTvTitleWeb != null) {
                    mTvTitleWeb.setText(title);
                }
            }

            // This overload and the two below carry no @Override. Each stores a single-Uri
            // callback in mUploadMessage and opens an image picker under FILECHOOSER_RESULTCODE,
            // which onActivityResult answers.
            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A still-pending earlier callback is answered with null first, so the page's
                // previous request ends with no file instead of being dropped unanswered.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;

                // createIntent builds a picker intent from the page's file input. If no activity
                // can handle it, the callback is cleared and false tells WebView the request was
                // not taken.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    uploadMessage = null;
                    Toast.makeText(getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                // Returning true means this code now has to call uploadMessage.onReceiveValue,
                // which onActivityResult does.
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                mUploadMessage = valueCallback;
                Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
                chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
                chooserIntent.setType("image/*");
                startActivityForResult(Intent.createChooser(chooserIntent, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            @SuppressLint("NewApi")
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Runs on a WebView background thread. A non-null response from
                // Utils.getWebResponse is served in place of the network. A null response or an
                // exception falls through to the normal load.
                LogUtil.i("XBLTV_LOGIN", "shouldInterceptRequest --->" + url);
                try {
                    WebResourceResponse res = Utils.getWebResponse(WebViewActivity.this, url, true);
                    if (res != null) {
                        return res;
                    }
                } catch (Exception e) {
                    LogUtil.i("XBLTV_LOGIN", "shouldInterceptRequest Exception--->" + e.getMessage());
                }
                return super.shouldInterceptRequest(view, url);
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("XBLTV_PAY", "shouldOverrideUrlLoading --->" + url);
                // Only logs. Returning the default result lets the WebView load every URL itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Hides the loading dialog and cancels the load, so a page with a certificate
                // error is not shown.
                dismissProcess();
                handler.cancel();// Android默认的处理方式
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shows the loading dialog and lets a touch outside it close it. onPageFinished
                // dismisses it.
                showProcee();
                if (getLoadingDialog() != null) {
                    getLoadingDialog().setCanceledOnTouchOutside(true);
                }
                super.onPageStarted(view, url, favicon);
            }

            public void onLoadResource(WebView view, String url) {
                LogUtil.i("XBLTV_LOGIN", "onLoadResource --->" + url);
                super.onLoadResource(view, url);
            }

            public void onPageFinished(WebView view, String url) {
                dismissProcess();
                super.onPageFinished(view, url);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }
        });

        /*以POST参数提交给页面的手机信息*/
        StringBuilder sb = new StringBuilder();
        // The body is a form string of key=value pairs joined by "&", for example
        // "uid=42&udid=...". Only model and himg are passed through Uri.encode; the other values
        // are appended as they are.
        sb.append("uid=" + String.valueOf(Service.uid) + "&");
        sb.append("udid=" + Utils.getAndroidId(this) + "&");
        sb.append("deviceid=" + Utils.getDeviceId(this) + "&");
        sb.append("device=" + 1 + "&");
        sb.append("channel=" + Service.BaiduMobAd_CHANNEL + "&");
        sb.append("skid=" + Utils.getSkid(this) + "&");
        sb.append("havesim=" + (Utils.hasSimCard(this) ? "1" : "0") + "&");
        sb.append("havewx=" + (Utils.isWeixinInstalled() ? "1" : "0") + "&");
        sb.append("version=" + Utils.getAppVersionName(this) + "&");
        sb.append("phone=" + Service.phone + "&");
        sb.append("androidId=" + Utils.getAndroidId(this) + "&");
        sb.append("screeWidth=" + AppConst.SCREEN_WIDTH + "&");
        sb.append("screeHeight=" + AppConst.SCREEN_HEIGHT + "&");
        sb.append("os=" + Utils.getPhoneOsversion(this) + "&");
        sb.append("manufacturer=" + Utils.getPhoneManufacturer(this) + "&");
        sb.append("model=" + Uri.encode(Utils.getPhoneModel(this)) + "&");
        // CPU_ABI carries no trailing "&". Each field added after it writes its own separator
        // first, so the body never ends with "&".
        sb.append("CPU_ABI=" + android.os.Build.CPU_ABI);
        if (mType == TYPE_GIFT) {
            sb.append("&");
            sb.append("trainingid=" + getIntent().getIntExtra("trainingId", 0));
        }
        // A value of -1 is treated as having no last watch response, and the field is left out.
        if (AppConst.lastWatchResponse != -1) {
            sb.append("&");
            sb.append("lastWatchResponse=" + AppConst.lastWatchResponse);
        }
        sb.append("&");
        sb.append("CPU_ABI2=" + android.os.Build.CPU_ABI2);
        // A null or empty headimg is replaced by the default image address before encoding.
        String himg = TextUtils.isEmpty(Service.headimg) ? "https://img.example/default_headimg.png" : Service.headimg;
        sb.append("&");
        sb.append("himg=" + Uri.encode(himg));
        // postUrl loads webUrl with an HTTP POST whose body is these bytes.
        webView.postUrl(webUrl, EncodingUtils.getBytes(sb.toString(), "BASE64"));
    }

    /**
     * Pending single-Uri callback from openFileChooser, and pending Uri-array callback from
     * onShowFileChooser. Each is set to null once it has been answered, so it cannot be answered
     * twice.
     */
    private ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> uploadMessage;

    private final static int FILECHOOSER_RESULTCODE = 202;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled pick or a missing intent sends null, which tells the page that no file
            // was chosen.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == REQUEST_SELECT_FILE) {
            // REQUEST_SELECT_FILE is started only by onShowFileChooser, and
            // FileChooserParams.parseResult is an API 21 call, so older devices only get a toast
            // here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Toast.makeText(getBaseContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
                return;
            }
            if (uploadMessage == null)
                return;
            // parseResult returns null when the pick was not RESULT_OK, and this completes the
            // page's file input either way.
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            uploadMessage = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers pauses JavaScript timers for every WebView in the process, not just this
        // one. onResume resumes them together with this view.
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.resumeTimers();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before the view is destroyed, so it does not stay
        // attached to the closing activity's window.
        dismissProcess();
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @JavascriptInterface
    public void openWxSubscribe(String data, String tag) {
        // The tag and data are stored whenever the page calls this method. The subscription starts
        // only when the app is installed and supports it, with the tag kept in
        // AppConst.wx_subscribe_transaction and passed through Utils.strTryInt with 1.
        wxSuscribetag = tag;
        scribeSuccurl = data;
        if (Utils.isWeixinInstalled()) {
            if (Utils.isWXAppSupportSubscribe()) {
                AppConst.wx_subscribe_transaction = tag;
                Utils.startWxonceSubscribe(Utils.strTryInt(tag, 1));

            } else {//版本过低不支持
                Toast.makeText(WebViewActivity.this, "当前微信版本过低", Toast.LENGTH_SHORT).show();
            }
        } else {//没有安装微信
            Toast.makeText(WebViewActivity.this, "未安装微信", Toast.LENGTH_SHORT).show();
        }

    }

    @JavascriptInterface
    public void saveImagefile(String url) {
        final String url_final = url;
        // Bridge calls arrive on a background thread, so the dialog is shown from the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PopwinUtil.showSaveimgDialog(WebViewActivity.this, url_final);
            }
        });

    }

    /**
     * Click handler for a view. It plays the AYAnimation on the view and finishes when the
     * animation ends; a null view finishes at once.
     */
    public void back(View view) {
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

    @JavascriptInterface
    public void back() {
        // The script version posts finish to the UI thread instead of calling it from the bridge
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });

    }
}
