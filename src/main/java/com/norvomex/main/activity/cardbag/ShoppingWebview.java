/*
 * Shows a shop page in a WebView and links it to native WeChat payment, sharing, mini-program
 * launch and clipboard through a JavaScript bridge named xblwjk. The start URL comes from intent
 * extras. Loads to a trusted host get the bridge and a POST body of user and device fields; other
 * hosts are loaded by GET with the bridge removed. A Handler runs a simulated progress bar and,
 * after 15 seconds, a timeout check that falls back to a bundled no-network page. Payment passes
 * through local broadcasts: the page's call() asks OkhttpUtil to prepare an order, a WXPAYINFO
 * broadcast turns into a WeChat PayReq, and later result broadcasts drive a waiting dialog and
 * showPayStatus calls back into the page.
 */
package com.norvomex.main.activity.cardbag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.activity.user_center.view.StudyReportShare;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.OkhttpUtil;
import com.norvomex.main.util.PopwinUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.dorronex.xblwjk.R;

import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingWebview extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Any category other than these two keeps startUrl's field initializer as the page to open.
	 */
	public static final int CATEGORY_DEFAULT = 1;
    public static final int CATEGORY_URL = 3;
    /**
     * Request code for the Lollipop onShowFileChooser path; onActivityResult answers it through
     * uploadMessage.
     */
    public static final int REQUEST_SELECT_FILE = 201;
	private static final String KEY_GOOD_CATEGORY = "KEY_GOOD_CATEGORY";
	
	private static final  String KEY_CHANNEL_ID = "KEY_CHANNEL_ID";
	private static final String KEY_GOOD_ID = "KEY_GOOD_ID";
	
	/**
	 * Debug builds use the http test prefix. The host of this URL is always trusted by
	 * isTrustedUrl. shop_item has the same value, so an item page differs from the index only by
	 * its query string.
	 */
	private static final String shop_index = (LogUtil.DEBUG ? "http://test" : "https://") + "store.example/goodspage/index.html";
	private static final String shop_item = (LogUtil.DEBUG ? "http://test" : "https://") + "store.example/goodspage/index.html";
	
	@BindView(R.id.pb_waiting_new) ProgressBar pb_waiting_new;
	@BindView(R.id.pb_waiting) ProgressBar pb_waiting;
	@BindView(R.id.webView) WebView webView;
	@BindView(R.id.view_close) View view_close;
	
	public BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	/**
	 * Request code shared by the legacy openFileChooser overloads; the result is answered through
	 * mUploadMessage.
	 */
	private final static int FILECHOOSER_RESULTCODE = 202;
    /**
     * Pending single-file callback from a legacy chooser. onActivityResult delivers a result to it
     * once and then clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-file callback from onShowFileChooser. It must be answered, even with null,
     * before a new chooser replaces it.
     */
    public ValueCallback<Uri[]> uploadMessage;
    private final static int MSG_CANCEL_MODEL = 0x01;
    private final static int MSG_CHECK_TIMEOUT = 0x02;
    private final static int MSG_REFRESH_PROGRESS = 0x03;
    private final static int MSG_COUNT_DOWN = 0x04;
    /**
     * Progress target that arrived while an animation was running; -1 means none is queued.
     */
    private int nextwishProgress = -1;
    /**
     * Counts onProgressChanged calls since the last setCountDown. Once it passes 1, the simulated
     * ticks stop. A value below 2 at the timeout check is treated as a failed load.
     */
    private int progressChangeTick = 0;
    /**
     * Highest progress already animated to. Values only move forward within one load, and
     * setCountDown resets it to 0.
     */
    private int currentProgress = 0;
    private boolean isAnimStart = false;
    private String nettype = "";
    /**
     * initData replaces this value. Its host also becomes trusted, so a CATEGORY_URL caller
     * decides which extra host gets the bridge and the POST body.
     */
    private String startUrl = (LogUtil.DEBUG ? "http://test" : "https://") + "store.example/goodspage/index.html";
    /**
     * Set once a PayReq has been sent to WeChat. onResume uses it, together with
     * weixinAppLeaveTick, to detect a return to the app with no result.
     */
    private boolean weixinAppVisited = false;
    private long weixinAppLeaveTick = 0;
    /**
     * Order id from the WXPAYINFO broadcast; it is reported back when WeChat signals success.
     */
    private String bid = "";
    private int nChannelId = -1;
    private int nGoodId = -1;
    /**
     * Back stack kept by this activity. It holds unique URLs in first-visit order, and goBack uses
     * it instead of WebView history.
     */
    private ArrayList<String> loadHistoryUrls = new ArrayList<String>();
    /**
     * Set by the page's refresh(). With no network, it makes initScanWebview show a toast and keep
     * the current page instead of loading the offline page.
     */
    private boolean isJsRefresh = false;
    /**
     * When true, onDestroy sends signal 1004 with the channel id.
     */
    public boolean isPaySuccessOnce = false;

    /**
     * Only the first outcome of the activity is reported; once either flag is set, neither stat
     * method reports again.
     */
    private boolean isPageLoadsuccOnce = false;
    private boolean isPageLoadfailOnce = false;
    private int currentCategory = CATEGORY_DEFAULT;
    private static final String KEY_URL= "url";

    public static void startActivity(Context context,  int category) {
        context.startActivity(new Intent(context, ShoppingWebview.class).putExtra(KEY_GOOD_CATEGORY,category));
    }
	/**
	 * For example, nChannelId 5 and nGoodId 9 open shop_item with "?cid=5&gid=9"; a channel id of
	 * -1 opens the index and ignores the good id.
	 */
	public static void startActivity(Context context,  int nChannelId,int nGoodId) {
		context.startActivity(new Intent(context, ShoppingWebview.class)
				.putExtra(KEY_GOOD_CATEGORY,CATEGORY_DEFAULT)
						.putExtra(KEY_CHANNEL_ID,nChannelId)
						.putExtra(KEY_GOOD_ID,nGoodId)
		);
	}

    public static void startActivity(Context context, int category, String url ) {
    	
    	context.startActivity(new Intent(context, ShoppingWebview.class)
    			.putExtra(KEY_GOOD_CATEGORY,category)
    			.putExtra(KEY_URL,url));
    }

	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        // Runs before the layout is built, so startUrl is ready for the first load.
        initData();
        setContentView(R.layout.shopping);
        ButterKnife.bind(this);
        Utils.adaptationLayer(findViewById(R.id.rl_container));
        view_close.setOnClickListener(this);
        // The WebView clients and settings must be installed before initScanWebview starts the
        // first load.
        setWebView();
        initScanWebview(startUrl,false);
        // The receiver stays registered until onDestroy, so payment results arrive while the
        // activity is paused behind WeChat.
        LocalBroadcast.getLocalBroadcast().registerReceivers(
				new String[]{"ACTION_PAYPROCESS_RESULT","ACTION_WXPAY_RESULT","ACTION_RECEIVE_WXPAYINFO"},
				broadcastReceiver);
    }  
    
    private void initData(){
        Intent intent=getIntent();
        currentCategory=intent.getIntExtra(KEY_GOOD_CATEGORY,CATEGORY_DEFAULT);
        if(currentCategory==CATEGORY_DEFAULT){
            nChannelId = intent.getIntExtra(KEY_CHANNEL_ID, -1);
            nGoodId = intent.getIntExtra(KEY_GOOD_ID, -1);
            // The channel id decides the page; gid is appended even when it is still -1.
            startUrl = nChannelId == -1 ? shop_index : (shop_item + "?cid=" + nChannelId + "&gid=" + nGoodId);
        }else if(currentCategory==CATEGORY_URL){
            startUrl=intent.getStringExtra(KEY_URL);
        }
    }

    private void statUrlVisitFail(){
        if(!isPageLoadfailOnce && !isPageLoadsuccOnce){
            isPageLoadfailOnce = true;
            Norvomex.statisticsBaidu("showneedbuy", "urlfail");
        }
    }

    private void statUrlVisitSucc(){
        if(!isPageLoadsuccOnce && !isPageLoadfailOnce){
            isPageLoadsuccOnce = true;
            Norvomex.statisticsBaidu("showneedbuy", "urlscuess");
        }
    }
	
	/**
	 * Removes the current entry and reloads the previous one through initScanWebview, which sends
	 * a fresh POST and restarts the progress. For example, history [A, B] becomes [A] and A is
	 * loaded; because A is already listed it is not added again. With fewer than two entries, or
	 * when the WebView cannot go back, the activity finishes.
	 */
	private void goBack(){
		try {
			if (webView.canGoBack()&&loadHistoryUrls.size()>1) {
				loadHistoryUrls.remove(loadHistoryUrls.size()-1);
				initScanWebview(loadHistoryUrls.get(loadHistoryUrls.size()-1),false);
			}else {
				finish();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	@Override  
	 public boolean onKeyDown(int keyCode, KeyEvent event) { 
		try {
			if (keyCode == KeyEvent.KEYCODE_BACK) { 
				if (isFinishing()) {
					return super.onKeyDown(keyCode, event); 
				}
				goBack();
				return true; 
			}else { 
				return super.onKeyDown(keyCode, event); 
			} 
		} catch (Throwable e) {
			finish();
			return true;
		}
	 } 

	@SuppressLint("NewApi")
	private synchronized void startProgressAnimation(final int newProgress) {
		isAnimStart = true;
		// Clears the queue at each start so a stale target is not replayed after this run.
		nextwishProgress = -1;
        if(Build.VERSION.SDK_INT >= 11){
            ObjectAnimator anim = ObjectAnimator.ofInt(pb_waiting_new, "progress", currentProgress, newProgress < 100 ? newProgress : 100);
            anim.setDuration(300);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (currentProgress < newProgress) {
                        currentProgress = newProgress;
                    }
                    if (newProgress >= 100) {
                        mHandler.removeMessages(MSG_COUNT_DOWN);
                        pb_waiting_new.setVisibility(View.GONE);
                        pb_waiting.setVisibility(View.GONE);
                    } else {
                        synchronized (ShoppingWebview.this) {
                            // Cleared before the queued target is checked, so the chained call
                            // inside is always allowed to start.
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
            anim.start();
        }
	}
	
	/**
	 * While an animation runs, only the newest target is kept. A later report overwrites an
	 * earlier one, and the value is used when the current run ends.
	 */
	private void refreshWebviewProgress(int progress) {
        if(Build.VERSION.SDK_INT > 10){
            if (!isAnimStart) {
                startProgressAnimation(progress);
            } else {
                synchronized (this) {
                    nextwishProgress = progress;
                }
            }
        } else {
            pb_waiting_new.setProgress(progress);
        }
	}

	
	/**
	 * Builds an ampersand-joined form string for the POST body. Only model and himg are
	 * URI-encoded; every other value is appended as returned. An empty head image falls back to
	 * the default image URL.
	 */
	private String getQueryStr() {
		String leftallstr=new StringBuilder("uid=").append(String.valueOf(Service.uid))
				.append("&").append("udid=").append(Utils.getAndroidId(ShoppingWebview.this))
				.append("&").append("deviceid=").append(Utils.getDeviceId(ShoppingWebview.this))
				.append("&").append("device=").append("1")
				.append("&").append("channel=").append(Service.BaiduMobAd_CHANNEL)
				.append("&").append("skid=").append(Utils.getSkid(ShoppingWebview.this))
				.append("&").append("havesim=").append(Utils.hasSimCard(ShoppingWebview.this))
				.append("&").append("havewx=").append(Utils.isWeixinInstalled()?"1":"0")
				.append("&").append("phone=").append(Service.phone)
				.append("&").append("androidId=").append(Utils.getAndroidId(ShoppingWebview.this))
				.append("&").append("screeWidth=").append(AppConst.SCREEN_WIDTH)
				.append("&").append("screeHeight=").append(AppConst.SCREEN_HEIGHT)
				.append("&").append("os=").append(Utils.getPhoneOsversion(ShoppingWebview.this))
				.append("&").append("manufacturer=").append(Utils.getPhoneManufacturer(ShoppingWebview.this))
				.append("&").append("model=").append(Uri.encode(Utils.getPhoneModel(ShoppingWebview.this)))
				.append("&").append("himg=").append(Uri.encode(TextUtils.isEmpty(Service.headimg)?"https://images.example/default_headimg.png":Service.headimg))
				.append("&").append("version=").append(AppConst.CURRENT_VERSION).toString();
		return leftallstr;
	}

    private boolean isTrustedUrl(String url){
        String host = url == null ? null : Uri.parse(url).getHost();
        if(host == null){
            return false;
        }
        return host.equalsIgnoreCase(Uri.parse(shop_index).getHost())
                || (startUrl != null && host.equalsIgnoreCase(Uri.parse(startUrl).getHost()));
    }

    @SuppressLint("JavascriptInterface")
    private void setBridgeFor(String url){
        if(isTrustedUrl(url)){
            webView.addJavascriptInterface(this, "xblwjk");
        }else {
            webView.removeJavascriptInterface("xblwjk");
        }
    }

    /**
     * The bundled offline page always gets the bridge, so its script can call refresh() to retry.
     * It also counts as a failed first visit.
     */
    private void loadDefaultUrl(){
        if(!TextUtils.isEmpty("file:///android_asset/nonetwork.html") && webView!=null){
            webView.addJavascriptInterface(this, "xblwjk");
            webView.loadUrl("file:///android_asset/nonetwork.html");
            view_close.setVisibility(View.VISIBLE);
        }
        statUrlVisitFail();
    }

    /**
     * needclearflag empties the history first, as on a refresh. A URL already in the list is not
     * re-added, so revisiting A from [A, B] leaves [A, B], and back then removes B and reloads A.
     */
    private String visitedUrlAdd(String loadurl,boolean needclearflag){
        LogUtil.i("XBLTV_PAY", "vistedUrlAdd url:" + loadurl + ",needclearflag:" + needclearflag);
        if(needclearflag){
            loadHistoryUrls.clear();
        }
        if(loadHistoryUrls.indexOf(loadurl)==-1){
            loadHistoryUrls.add(loadurl);
        }
        return loadurl;
    }

	/**
	 * Resets all progress state for a new load. The first simulated tick fires after 300 ms, and
	 * MSG_COUNT_DOWN hides pb_waiting after 15 s unless the page finishes first.
	 */
	private void setCountDown(){
		isAnimStart = false;
		currentProgress = 0;
		nextwishProgress = -1;
        progressChangeTick = 0;
		pb_waiting_new.setProgress(0);
		pb_waiting_new.setVisibility(View.VISIBLE);
		pb_waiting.setVisibility(View.VISIBLE);
		mHandler.removeMessages(MSG_REFRESH_PROGRESS);
		mHandler.removeMessages(MSG_COUNT_DOWN);
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);
		mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN,15000);
	}
	                                                                                                                     
	
	/**
	 * Common entry for start, refresh and back loads. An empty network type means offline.
	 * Otherwise the URL is recorded, progress restarts, the bridge is set for the URL's host, and
	 * a trusted host is loaded by POST with getQueryStr while others use GET. Any Throwable falls
	 * back to the offline page.
	 */
	private void initScanWebview(String loadurl,boolean needclearflag) {  
		try {
			nettype = CheckNet.GetNetworkType(this);
			if (TextUtils.isEmpty(nettype)) {
				view_close.setVisibility(View.GONE);
				if (isJsRefresh) {
					Toast.makeText(ShoppingWebview.this, "当前无网络,请检查网络设置!", Toast.LENGTH_SHORT).show();
					isJsRefresh = false;
					view_close.setVisibility(View.VISIBLE);
				}else {
					loadDefaultUrl();
				}
				return;
			}
			
			isJsRefresh = false;
			view_close.setVisibility(View.VISIBLE);
			String leftallstr = getQueryStr();
			LogUtil.i("XBLTV_BASE", "xbltest postData:" + leftallstr);
			loadurl = visitedUrlAdd(loadurl,needclearflag);
			setCountDown();
			setBridgeFor(loadurl);
			if (isTrustedUrl(loadurl)) {
				// The POST body is built from the string produced just above.
				webView.postUrl(loadurl, EncodingUtils.getBytes(leftallstr, "BASE64"));
			} else {
				webView.loadUrl(loadurl);
			}
			// The timeout check runs 15 s after this load.
			mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 15 * 1000);
		} catch (Throwable e) {
			e.printStackTrace();
			loadDefaultUrl();
		}
	}  
	
	/** 刷新*/
	@JavascriptInterface
	public void refresh(){
		runOnUiThread(new Runnable() {//需要主线程执行
            @Override
            public void run() {
            	isJsRefresh = true;
    			Norvomex.statisticsBaidu("showneedbuy", "urlopen");
            	initScanWebview(startUrl,true);
            }
        });
	}
	@JavascriptInterface
	public void wxShare(final String url,final int type, final String title, final String content){
		runOnUiThread(new Runnable() {//需要主线程执行
            @Override
            public void run() {
                if(type == StudyReportShare.WECHAT){
                    Utils.wechatShare(ShoppingWebview.this, 0, title, content, url);
                }else if(type == StudyReportShare.WECHAT_FRIENDS){
                    Utils.wechatShare(ShoppingWebview.this, 1, title , content,  url);
                }
            }
        });
	}

	@Override
	@JavascriptInterface
	public void finish(){
		super.finish();
	}

	@JavascriptInterface
	public void back(){
		runOnUiThread(new Runnable() {//需要主线程执行
            @Override
            public void run() {
                Utils.playClickSound();
                goBack();
            }
        });
	}
	
	@JavascriptInterface
	public void hideCloseBtn(){
		if (view_close != null) {
			runOnUiThread(new Runnable() {//需要主线程执行
				@Override
				public void run() {
					view_close.setVisibility(View.GONE);
				}
			});
		}
	}

	@JavascriptInterface
	public void showCloseBtn(){
		if (view_close != null) {
			runOnUiThread(new Runnable() {//需要主线程执行
				@Override
				public void run() {
					view_close.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	@JavascriptInterface
	public void copy(String str){
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData mClipData = ClipData.newPlainText("text", str);
		clipboard.setPrimaryClip(mClipData);
		ToastUtils.show("复制成功");
	}

	@JavascriptInterface
	public void launchMiniProgram(String userName, String path, int miniProType){
		if(!Utils.isWeixinAvailable(ShoppingWebview.this)){
			ToastUtils.show("您没有安装微信，请先安装微信");
			return;
		}
		IWXAPI api= WXAPIFactory.createWXAPI(ShoppingWebview.this,Service.WEIXIN_APPID);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName =userName; // 填小程序原始id
		req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = miniProType;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}

	@JavascriptInterface
	public void linkChannel(int channelId ,int trainingId){
		LogUtil.e("tag21","channelId = " + channelId + " trainingId =" +trainingId);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("channelId",channelId);
			jsonObject.put("trainingId",trainingId);
			Norvomex.transSignalToCocos(1016,jsonObject.toString());
			LogUtil.e("tag21","json = " + jsonObject.toString());
			finish();
		} catch (JSONException e) {
			ToastUtils.show("数据出错，请重试");
			LogUtil.e("tag21","json数据出错");
			e.printStackTrace();
		}

	}
	
	@JavascriptInterface
	public void paySuccess(){
		runOnUiThread(new Runnable() {//需要主线程执行
	        @Override
	        public void run() {
	            Intent intent = new Intent("ACTION_PAYPROCESS_RESULT").putExtra("RESULT", 1);
	            LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
	        }
	    });
	}
	
	@JavascriptInterface
	public void call(final String jsonData){
		LogUtil.i("XBLTV_BASE", "xbltest jsonData:" + jsonData);
		runOnUiThread(new Runnable() {//需要主线程执行
	        @Override
	        public void run() {
	        	JSONObject json = null;
				try {
					if (!TextUtils.isEmpty(jsonData)) {
						json =  new JSONObject(jsonData);
					}
					if (json == null) {
						return;
					}
					String paytype = json.optString("paytype");
					ShoppingWebview.this.nChannelId = json.optInt("channelId");
					ShoppingWebview.this.nGoodId = json.optInt("bdata");
					if("wxpay".equalsIgnoreCase(paytype)){
						if (CheckNet.checkNet(ShoppingWebview.this) == 0) {//无网络
							Toast.makeText(ShoppingWebview.this, "当前网络异常，请检查网络", Toast.LENGTH_SHORT).show();
							return;
						}
						try {
							if (Utils.isWeixinInstalled()) {
								if (Utils.isWXAppSupportPay()) {
									// The order result comes back as the ACTION_RECEIVE_WXPAYINFO
									// broadcast handled by broadcastReceiver.
									OkhttpUtil.orderPrepare(ShoppingWebview.this,json);
								}else {
									Toast.makeText(ShoppingWebview.this, "当前版本微信不支持支付功能，请使用扫码支付", Toast.LENGTH_SHORT).show();
								}
							}else {
								Toast.makeText(ShoppingWebview.this, "您没有安装微信，请使用扫码支付", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
						}
					}else if ("qrpay".equalsIgnoreCase(paytype)) {
						ToastUtils.show("paytype错误");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
	    });
	}
	
	/**
	 * A URL containing "payresult=1" is not recorded or reloaded here. Any other non-empty URL
	 * goes through loadCustomUrl to update the history, progress and bridge.
	 */
	private void interceptUrlRequest(String url) {
		if(TextUtils.isEmpty(url)){
			return;
		}
		if(url.indexOf("payresult=1")>-1){
			return;
		}else {
			loadCustomUrl(url);
		}
	}
	
	@SuppressLint("JavascriptInterface")
	private void setWebView() {
		WebSettings webSettings = webView.getSettings();
		// 设置是否支持缩放
		webSettings.setSupportZoom(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// 字符编码  
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        // 自动加载图片  
        webSettings.setLoadsImagesAutomatically(true);  
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		String ua = webSettings.getUserAgentString();
		// The appended tokens carry the app version and the network type at setup time; the
		// network type is not refreshed later.
		webSettings.setUserAgentString(ua+";XBLWJKVERSION/"+Utils.getAppVersionName(this)+"_END"+";XblwjkBrowser/"+CheckNet.GetNetworkType(this)+"_END");

		if(Build.VERSION.SDK_INT >= 21){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Attached for the first load; each later load adds or removes it by host.
        webView.addJavascriptInterface(this, "xblwjk");
		
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			    progressChangeTick++;
			    if(progressChangeTick > 1){
			        mHandler.removeMessages(MSG_REFRESH_PROGRESS);
                }
				if (pb_waiting.getVisibility() == View.VISIBLE) {
					int o_pro = pb_waiting.getProgress();
		            if (currentProgress < o_pro) {
		                currentProgress = o_pro;
		            }
		            LogUtil.i("XBLTV_LOGIN", "onProgressChanged --->currentProgress:" + currentProgress + ",newProgress:" + newProgress);
		            if (currentProgress < newProgress) {
		            	refreshWebviewProgress(newProgress);
		            }
				}
			}

			@SuppressWarnings("unused")
			protected void openFileChooser(ValueCallback uploadMsg, String acceptType)
			{
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			@Override
	        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams){
	        	if (uploadMessage != null) {
					uploadMessage.onReceiveValue(null);
					uploadMessage = null;
				}
				uploadMessage = filePathCallback;
				Intent intent = fileChooserParams.createIntent();
				try{
					startActivityForResult(intent,REQUEST_SELECT_FILE);
				}catch (ActivityNotFoundException e){
					uploadMessage=null;
					Toast.makeText(getBaseContext(),"Cannot Open File Chooser", Toast.LENGTH_LONG).show();
					return false;
				}
	        	return true;
	        }

			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
				mUploadMessage = uploadMsg;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(
						Intent.createChooser(intent, "File Browser"),
						FILECHOOSER_RESULTCODE);
			}

			@SuppressWarnings("unused")
			protected void openFileChooser(ValueCallback<Uri> uploadMsg){
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}
			
		});

		webView.setWebViewClient(new WebViewClient() {

            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                try {
                    WebResourceResponse resourceResponse = Utils.getWebResponse(ShoppingWebview.this,url,true);
                    if(resourceResponse != null){
                        return resourceResponse;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
			public boolean shouldOverrideUrlLoading(WebView view,  String url) {
			    interceptUrlRequest(url);
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				dismissProcess();
				handler.cancel();
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onLoadResource(WebView view, String url) {
				LogUtil.i("XBLTV_LOGIN", "onLoadResource --->" + url);
				super.onLoadResource(view, url);
			}
 
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
				mHandler.removeMessages(MSG_COUNT_DOWN);
				statUrlVisitSucc();
			}
 
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (view.getProgress() < 16) {
					loadDefaultUrl();
				}
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		} else if (requestCode == REQUEST_SELECT_FILE) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				if (uploadMessage == null)
					return;
				uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
				uploadMessage = null;
			}else{
				Toast.makeText(getBaseContext(),"Failed to Upload Image", Toast.LENGTH_LONG).show();
			}
		}

	}

    /**
     * 自定义处理的url
     */
    private void loadCustomUrl(String loadurl){
        loadurl = visitedUrlAdd(loadurl,false);
        setCountDown();
        setBridgeFor(loadurl);
        webView.loadUrl(loadurl);
    }

	/**
	 * Created on the main thread, so every message and posted runnable below runs on the UI
	 * thread.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Fires 21 s after the waiting dialog opens. If it is still open, it is replaced by a
			// prompt dialog.
			case MSG_CANCEL_MODEL:
				mHandler.removeMessages(MSG_CANCEL_MODEL);
				if(commonDialog!=null){
					failedEjObtain();
				}
				break;
			// Advances the bar by 5 every 300 ms until real progress arrives. Starting at 0 it
			// goes 5, 10, ... 90, then the next value of 95 is over 90, so it stops.
			case MSG_REFRESH_PROGRESS:
                if(progressChangeTick > 1){
                    return;
                }
				currentProgress = pb_waiting_new != null ? pb_waiting_new.getProgress() : 0;
				int o_progress = currentProgress + 5;
				LogUtil.i("XBLTV_PAY", "MSG_REFRESH_PROGRESS --->currentProgress:" + currentProgress + ",newProgress:" 
							+ o_progress );
				if(o_progress > 90){
					return;
				}
				refreshWebviewProgress(o_progress);
				mHandler.sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);
				break;
			// Hides only the thin bar; pb_waiting_new keeps following real progress.
			case MSG_COUNT_DOWN: {
				if (pb_waiting != null) {
					pb_waiting.setVisibility(View.GONE);
				}
				break;
			}
			// If the page reported fewer than two progress callbacks, or is below 16 percent, the
			// offline page is loaded with the bridge attached.
			case MSG_CHECK_TIMEOUT:
				if (isDestroyed() || isFinishing()) {
					return;
				}
				int progress = webView == null ? 0 : webView.getProgress();
				LogUtil.i("XBLTV_PAY", "MSG_CHECK_TIMEOUT--->progress:"+progress);
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                    if (progressChangeTick < 2 || progress < 16) {
                        if (webView != null) {
                            webView.addJavascriptInterface(ShoppingWebview.this, "xblwjk");
                            webView.loadUrl("file:///android_asset/nonetwork.html");
                            view_close.setVisibility(View.VISIBLE);
                        }
                    }
				break;
			default:
				break;
			}
		}
	};
	
	@Override  
    public void onPause() {  
		super.onPause();  
		{
			webView.onPause();  
			webView.pauseTimers();
	    }
	}  

    @Override
    public void onResume() {
        super.onResume();
        webView.resumeTimers();
        webView.onResume();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("XBLTV_PAY", "weixinAppVisited:" + weixinAppVisited + ",weixinAppLeaveTick:" + weixinAppLeaveTick
                        + ",currentTick:" + System.currentTimeMillis());
                if(weixinAppVisited){
                    weixinAppVisited = false;
                    if(System.currentTimeMillis() - weixinAppLeaveTick > 2 * 1000 ){
                        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_RECEIVE_WXPAYINFO").putExtra("RESULT", 2));
                    }
                }
            }
        },1000);
        try {
            // Hides the navigation bar in immersive mode each time the activity resumes; any
            // exception is ignored.
            if(Build.VERSION.SDK_INT >= 19){
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        } catch (Exception e) {
        }
    }

	@Override  
    protected void onDestroy() {
        dismissProcess();
        hideWaitingModel();
        webView.destroy();  
        webView=null;
        super.onDestroy();
		LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
        if(isPaySuccessOnce){
			Norvomex.transSignal(1004,""+ Service.channelId);
        }
    }
	
	@JavascriptInterface
	public void saveImagefile(final String url){
		runOnUiThread(new Runnable() {//需要主线程执行
	        @Override
	        public void run() {
	        	PopwinUtil.showSaveimgDialog(ShoppingWebview.this, url);
	        }
	    });
	}
	
	private TextView tv_prompt_info;
	private PopupWindow commonDialog;

    /**
     * Opens the waiting dialog when none is shown; otherwise only updates its text.
     */
    private void changeLableText(String content){
        if(tv_prompt_info == null){
            showWaitingModel(content);
        }else {
            tv_prompt_info.setText(content);
        }
    }
    /** 隐藏确认中功能*/
    private void hideWaitingModel() {
        try {
            mHandler.removeMessages(MSG_CANCEL_MODEL);
            if(commonDialog!=null && commonDialog.isShowing()){
                commonDialog.dismiss();
                tv_prompt_info = null;
                commonDialog = null;
            }
        } catch (Exception e) {
        }
    }
        /** 显示确认中功能 */
    private void showWaitingModel(String content) {
        try {
            hideWaitingModel();
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_background_process2, null);
            commonDialog = new PopupWindow(contentView,-1,-1);
            commonDialog.setContentView(contentView);
            commonDialog.setFocusable(true);
            commonDialog.setTouchable(true);
            commonDialog.update();
            commonDialog.showAtLocation(contentView, 0, 0, 0);
            View rl_dialog_content = contentView.findViewById(R.id.rl_dialog_content);
            tv_prompt_info = (TextView)contentView.findViewById(R.id.tv_prompt_info);
            View pb_waiting = contentView.findViewById(R.id.pb_waiting);
            View view_above_button = contentView.findViewById(R.id.view_above_button);
            View view_below_button=contentView.findViewById(R.id.view_below_button);
            view_above_button.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            view_below_button.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            tv_prompt_info.getPaint().setFakeBoldText(true);
            tv_prompt_info.setText(content);
            Utils.scalParamFix(rl_dialog_content, 63);
            Utils.scalParamFix(pb_waiting, 63);
            Utils.scalParamFix(tv_prompt_info, 63);
            mHandler.sendEmptyMessageDelayed(MSG_CANCEL_MODEL, 21000);
        } catch (Exception e) {
        }
    }

    /**
     * Closes the waiting popup. If the activity is still alive, it shows a one-button prompt
     * telling the user the purchase succeeded and a restart or login will show it.
     */
    private void failedEjObtain(){
        try {
            hideWaitingModel();
            if(isDestroyed() || isFinishing()){
                return;
            }
            DialogAdapter dialogAdapter = new DialogAdapter(){};
            DialogFactory.showSimplePromptDialog(ShoppingWebview.this, dialogAdapter
                    .putParameter("hideOneButton",true)
                    .putParameter("leftCommand","知道了")
                    .putParameter("closeEnabled",true)
                    .putParameter("prompt", "您已购买成功，重启应用或登录\n帐号即可看到已购内容"));
        } catch (Exception e) {
        }
    }

    /**
     * Handles the three payment actions registered in onCreate; RESULT defaults to 2 when missing.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("ACTION_RECEIVE_WXPAYINFO")) {
				int result = intent.getIntExtra("RESULT", 2); // 1成功, 2失败, 3网络异常
				if(result == 1){
				    LogUtil.i("XBLTV_PAY", "ACTION_RECEIVE_PAYINFO--->" + result);
					String partnerId = intent.getStringExtra("partnerid");
					bid = intent.getStringExtra("bid");
					// An order with no partner id or bid reloads the start page with cleared
					// history instead of paying.
					if(TextUtils.isEmpty(partnerId) || TextUtils.isEmpty(bid)){
                        initScanWebview(startUrl,true);
                        return;
                    }
					LogUtil.i("XBLTV_PAY", "ACTION_RECEIVE_PAYINFO--->bid:"+bid);
					PayReq req = new PayReq();  
					req.appId = Service.WEIXIN_APPID;
					req.partnerId = partnerId;
					req.prepayId = intent.getStringExtra("prepayid");
					req.nonceStr = intent.getStringExtra("noncestr");
					req.timeStamp = intent.getStringExtra("timestamp");
					req.packageValue = intent.getStringExtra("package");
					req.sign = intent.getStringExtra("sign");
					req.extData = "app data"; // optional

					if(Norvomex.instance != null){
						Norvomex.cancelKillProcess(true);
					}
					setToast(ShoppingWebview.this,"正在支付中……");
					
					IWXAPI api = Utils.getWXApi();
					// When no API is available, the flag is not set, so onResume does not report a
					// failure.
					if (api==null) {
						return;
					}
					api.sendReq(req);  
					weixinAppVisited = true;
                    LogUtil.i("XBLTV_PAY", "set weixinAppVisited=true");
				} else if(result == 2){
					// Result 2 tells the page payment failed, records when WeChat was left, and
					// cancels the "paying" toast.
					webView.loadUrl("javascript:showPayStatus(0)");
                    weixinAppVisited = false;
                    weixinAppLeaveTick = System.currentTimeMillis();
					Toast.makeText(ShoppingWebview.this, "支付未完成", Toast.LENGTH_SHORT).show();
                    if(toast != null){
                        toast.cancel();
                    }
				} else if(result == 3){
					webView.loadUrl("javascript:showPayStatus(0)");
					Toast.makeText(ShoppingWebview.this, "网络不给力啊，请稍后再试~", Toast.LENGTH_SHORT).show();
                    weixinAppVisited = false;
                    weixinAppLeaveTick = System.currentTimeMillis();
					if(toast != null){
						toast.cancel();
					}
				}
			} else if (action.equals("ACTION_WXPAY_RESULT")) {
				int result = intent.getIntExtra("RESULT", 2); // 1成功, 2失败, 3网络异常
				LogUtil.i("XBLTV_PAY", "ACTION_WXPAY_RESULT--->set weixinAppVisited=false,result:"+result);
				// On success the bid is reported, and the waiting dialog stays until
				// ACTION_PAYPROCESS_RESULT or its 21 s timeout.
				if(result == 1){
                    weixinAppVisited = false;
                    weixinAppLeaveTick = System.currentTimeMillis();
                    if(toast != null){
						toast.cancel();
					}
					OkhttpUtil.reportPayStatus(ShoppingWebview.this,bid);
					showWaitingModel("支付完成,正在确认订单……");
				} else if(result == 2 || result == 3){
					LogUtil.i("XBLTV_PAY", "ACTION_PAY_FAILURE--->set weixinAppVisited=false");
					webView.loadUrl("javascript:showPayStatus(0)");
                    weixinAppVisited = false;
                    weixinAppLeaveTick = System.currentTimeMillis();
					Toast.makeText(ShoppingWebview.this, "支付未完成", Toast.LENGTH_SHORT).show();
                    if(toast != null){
                        toast.cancel();
                    }
					Norvomex.statisticsBaidu("showneedbuy", "paycancel");
				}
			} else if (action.equals("ACTION_PAYPROCESS_RESULT")) {
				int result = intent.getIntExtra("RESULT", 2); // 1成功, 2失败, 3网络异常
				if(result == 1){
					// The text is set and the popup closed right after, before the page is told
					// the payment succeeded.
					changeLableText("订单已确认,正在为您刷新购买信息……");
					hideWaitingModel();
					isPaySuccessOnce = true;
					webView.loadUrl("javascript:showPayStatus(1)");
				}else if(result == 2 || result == 3){
					webView.loadUrl("javascript:showPayStatus(0)");
					// Only non-scan failures get the prompt dialog; the page is told of the
					// failure either way.
					boolean isScan = intent.getBooleanExtra("isScan", false);
					hideWaitingModel();
					if(!isScan){
					    DialogAdapter dialogAdapter = new DialogAdapter(){};
                        DialogFactory.showSimplePromptDialog(ShoppingWebview.this, dialogAdapter
                                .putParameter("hideOneButton",true)
                                .putParameter("leftCommand","知道了")
                                .putParameter("closeEnabled",true)
                                .putParameter("prompt", "如果您已扣款，请稍作等待，数据\n同步后为您自动开通"));
					}
					Norvomex.statisticsBaidu("showneedbuy", "orderFirmFail");
				}
			}
		}
	};
	
	/**
	 * Holds the long "paying" toast so result handlers can cancel it.
	 */
	private Toast toast = null;
	/**
	 * Shows a centered long toast with padding, a transparent background and black text sized at
	 * X_DENSITY times 50 pixels.
	 */
	private void setToast(Context context, String msg) {
		toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		LinearLayout toastView = (LinearLayout) toast.getView();
		toastView.setPadding(50,30,50,30);
		toastView.setBackgroundResource(R.color.transparent);
		TextView messageView = (TextView) toastView.findViewById(android.R.id.message);
		if (messageView != null) {
			messageView.setTextColor(Color.parseColor("#000000"));
			messageView.setGravity(Gravity.CENTER);// 设置Toast中文本居中显示
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConst.X_DENSITY * 50);
		}
		toast.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_close: {
				finish();
				break;
			}
		}
	}
}
