/*
 * Hosts a WebView that POSTs user and device parameters to a start page, drives a progress bar
 * from simulated and real progress, and switches to a bundled offline page when there is no
 * network or loading stalls. onCreate binds the views, configures the WebView and its clients,
 * then calls initClassshow, which checks connectivity, resets progress state through setCountDown,
 * posts the form body and schedules a 15-second stall check. mHandler, the WebChromeClient and the
 * animator listener share progressChangeTick, currentProgress, nextwishProgress and isAnimStart to
 * move the bar. Page scripts call back through the "XBL" object to hide the keyboard, refresh,
 * close or toggle the close button, and .apk links are probed on a background thread before a
 * download dialog is offered.
 */
package com.norvomex.main.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.Norvomex;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.NetworkChangeReceiver;
import com.norvomex.main.util.PopwinUtil;
import com.norvomex.main.util.Utils;
import com.dorronex.xblwjk.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.apache.http.util.EncodingUtils;

/**
 * @from 从哪个页面进入
 * @url 传递的url
 */
public class Classshow extends BaseActivity implements View.OnClickListener{
	/**
	 * Single-URI file chooser callback set by the openFileChooser overloads; onActivityResult
	 * answers it once under FILECHOOSER_RESULTCODE and then clears it.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Request codes that let onActivityResult tell the multi-URI chooser path apart from the
	 * single-URI one.
	 */
	public static final int REQUEST_SELECT_FILE = 201;
	private final static int FILECHOOSER_RESULTCODE = 202;	
	private final static int MSG_CHECK_TIMEOUT = 1;
	private final static int MSG_REFRESH_PROGRESS = 2;
	private static final int MSG_COUNT_DOWN = 3;
	
	@BindView(R.id.view_back) View view_back;
	@BindView(R.id.rl_container) View rl_container;
	@BindView(R.id.wv_dorronex) WebView wv_dorronex;
	@BindView(R.id.pb_waiting) ProgressBar pb_waiting;

	/**
	 * Progress target queued while an animation runs, or -1 when none is queued;
	 * startProgressAnimation chains to it only if it is above the value just reached.
	 */
	private int nextwishProgress = -1;
	/**
	 * Number of onProgressChanged calls since the last setCountDown. Above 1, the simulated ticks
	 * stop; below 2 at the stall check, the load counts as stalled.
	 */
	private int progressChangeTick = 0;
	/**
	 * Highest value the bar has been moved to so far; it is the start value of the next animation.
	 */
	private int currentProgress = 0;

	/**
	 * True while an ObjectAnimator is running, so new targets are queued instead of starting a
	 * second animation.
	 */
	private boolean isAnimStart = false;
	private NetworkChangeReceiver mNetReceiver;

	private InputMethodManager mInputMethodManager;
	/**
	 * Default start page, with an extra host prefix when LogUtil.DEBUG is set; onCreate replaces
	 * it with a non-empty "url" extra.
	 */
	private String startUrl = "https://"+(LogUtil.DEBUG?"test":"")+"web.example/show/page.html";
	private String from="";
	public ValueCallback<Uri[]> uploadMessage;
	private boolean dialogShowing = false;
	/**
	 * Set when the offline page is loaded or no network is found; onPageFinished then sets the
	 * page title through script.
	 */
	private boolean isnetAbnormal = false;
	/**
	 * Marks that initClassshow was started by page script, so a missing network only shows a toast
	 * and leaves the current page in place.
	 */
	private boolean isJsRefresh = false;
	
	/**
	 * 接受状态信息,更新进度条
	 */
	Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
        	switch (msg.what) {
				// Runs 15 s after the POST. The load counts as healthy only with at least 2
				// progress callbacks and WebView progress of at least 16; for example, 3 callbacks
				// at progress 12 still load the offline page.
				case MSG_CHECK_TIMEOUT:
					int progress = wv_dorronex.getProgress();
					LogUtil.i("XBLTV_PAY","MSG_CHECK_TIMEOUT--->progress:"+progress);
					mHandler.removeMessages(MSG_CHECK_TIMEOUT);
					//进度条没有跑起来或加载进度过低，则判断为网不好
					if(!(progressChangeTick>=2 && progress >= 16)){
						isnetAbnormal = true;
						wv_dorronex.loadUrl("file:///android_asset/nonetwork.html");
					}
					break;
				case MSG_REFRESH_PROGRESS:
					// Simulated progress adds 5 every 300 ms until real callbacks take over (tick
					// above 1) or the next value would pass 90. From 0 this gives 5, 10 … 90, and
					// it stops when 95 would be next.
					if(progressChangeTick>1)return;
					currentProgress = pb_waiting.getProgress();
					int newProgress = currentProgress+5;
					LogUtil.i("XBLTV_PAY","MSG_REFRESH_PROGRESS --->currentProgress:"+currentProgress+",newProgress:"+newProgress);
					if(newProgress>90)return;
					refreshWebviewProgress(newProgress);
					sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);
					break;
				// Hides the bar 15 or 20 s after the load starts, unless onPageFinished or
				// reaching 100 removed this message first.
				case MSG_COUNT_DOWN:
					//隐藏进度条
					pb_waiting.setVisibility(View.GONE);
					break;
				default:
					break;
			}
        };
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classshow);
		ButterKnife.bind(this);

		// The "url" extra replaces the default page only when non-empty; "from" is stored as given
		// and may be null.
		String url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			startUrl = url;
		}

		from = getIntent().getStringExtra("from");
		prepareViews();
		setupWebview();
		initClassshow();

		registerNetworkReceiver();
	}

	/**
	 * 注册网络监听器
	 */
	private void registerNetworkReceiver() {
		mNetReceiver = new NetworkChangeReceiver();
		// Connectivity changes only affect the close button: onWifi and onMobile hide it, and
		// onNoConnection shows it together with a toast.
		mNetReceiver.setListener(new NetworkChangeReceiver.OnNetworkChangeListener() {
			@Override
			public void onWifi() {
				if (view_back != null) {
					view_back.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNoConnection() {
				Toast.makeText(Classshow.this, "网络不给力啊，请稍后再试~", Toast.LENGTH_SHORT).show();
				if (view_back != null) {
					view_back.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onMobile() {
				if (view_back != null) {
					view_back.setVisibility(View.GONE);
				}
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered last in onCreate and unregistered in onDestroy, after its listener is
		// cleared.
		registerReceiver(mNetReceiver, filter);
	}

	@JavascriptInterface
	public void hideInputboard() {
		runOnUiThread(
			new Runnable() {
				@Override
				public void run() {
					if(mInputMethodManager==null){
						mInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					}
					mInputMethodManager.hideSoftInputFromWindow(wv_dorronex.getWindowToken(), 0);
				}
			}
		);
	}
	
	@JavascriptInterface
	public void finish(){
		super.finish();
	}

	@JavascriptInterface
	public void back() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}
		});
	}
	
	@JavascriptInterface
	public void showCloseBtn() {
		if(view_back!=null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					view_back.setVisibility(View.VISIBLE);
				}
			});
		}
	}	
	@JavascriptInterface
	public void copy(String source) {
		Utils.copy2Clipboard(this, source);
	}
	
	@JavascriptInterface
	public void refresh() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isJsRefresh=true;
				initClassshow();
			}
		});
	}
	
	@JavascriptInterface
	public void hideCloseBtn() {
		if(view_back!=null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					view_back.setVisibility(View.GONE);
				}
			}); 
		}
	}	

	/**
	 * dialogShowing allows one dialog at a time. Each button clears it, and only the right button
	 * opens the download window for url; the prompt shows name and size.
	 */
	private void popDownloadDialog(final String url, String name, String size) {
		if(dialogShowing)return;
		dialogShowing = true;
		DialogFactory.showDownloadfileDialog(this, new DialogAdapter(){
			@Override
			public void onRightClick() {
				dialogShowing = false;
				PopwinUtil.popFileloadWin(Classshow.this, url);
				Norvomex.statisticsBaidu("shezhibtn", "yds_local_download");
			}
			@Override
			public void onLeftClick() { dialogShowing = false; }

			@Override
			public void onCloseClick() {
				LogUtil.i("XBLTV_PAY","dialogShowing=false --->");
				dialogShowing = false;
			}
		}.putParameter("closeEnabled", true)
		.putParameter("rightColor", Color.parseColor("#e33e0e"))
		.putParameter("leftCommand","取消")
		.putParameter("rightCommand","本地下载")
		.putParameter("prompt", "文件名:"+name+"\n保存路径:内部存储/Downloads\n大小:"+size));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume and onPause both ask the page to pause video through its videoPause script
		// function.
		if(wv_dorronex!=null)wv_dorronex.loadUrl("javascript:videoPause()");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(wv_dorronex!=null)wv_dorronex.loadUrl("javascript:videoPause()");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Steps back through WebView history and finishes only when there is no history left;
		// returning true stops the system from handling the key again.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {//按了返回键，网页无法后退则关闭activity
			if(wv_dorronex.canGoBack()) {
				wv_dorronex.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void prepareViews() {
		Utils.adaptationLayer(rl_container);
		view_back.setOnClickListener(this);
	}

	/**
	 * Resets all progress state for a new load, starts simulated ticks after 300 ms, and schedules
	 * the bar to hide after 15 or 20 s, chosen at random.
	 */
	private void setCountDown(){
		isAnimStart = false;
		currentProgress = 0;
		nextwishProgress = -1;
		progressChangeTick = 0;
		pb_waiting.setProgress(0);
		pb_waiting.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);
		mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, (new Random().nextBoolean()?15*1000:20*1000));
	}


	/**
	 * 设置WebView的回调
	 */
	private void setWebClient() {
		wv_dorronex.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The second real callback cancels the simulated ticks. The bar only moves
				// forward: currentProgress takes the bar's value when that is higher, and a
				// callback at or below it is ignored, for example a callback of 30 when the bar is
				// at 40.
				progressChangeTick++;
				if(progressChangeTick>1){
					mHandler.removeMessages(MSG_REFRESH_PROGRESS);
				}
				if(pb_waiting.getVisibility()==View.VISIBLE){
					int progress = pb_waiting.getProgress();
					if(currentProgress<progress){
						currentProgress = progress;
					}
					LogUtil.i("XBLTV_LOGIN","onProgressChanged --->currentProgress:"+currentProgress+",newProgress:"+newProgress);
					if(currentProgress<newProgress)
						refreshWebviewProgress(newProgress);
				}
			}

			// These openFileChooser overloads store the single-URI callback and open an image-only
			// GET_CONTENT chooser, whose result returns under FILECHOOSER_RESULTCODE.
			protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				// Any pending multi-URI callback is answered with null before it is replaced. If
				// no activity can handle the chooser intent, the callback is dropped and false is
				// returned.
				if(uploadMessage != null) {
					uploadMessage.onReceiveValue(null);
					uploadMessage = null;
				}

				uploadMessage = filePathCallback;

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
			
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
				mUploadMessage = uploadMsg;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			protected void openFileChooser(ValueCallback<Uri> uploadMsg){
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}
		});
		wv_dorronex.setWebViewClient(new WebViewClient(){
			@SuppressLint("NewApi")
			public WebResourceResponse shouldInterceptRequest (WebView view, String url) {
		    	LogUtil.i("XBLTV_LOGIN","shouldInterceptRequest --->"+url);
		    	try{
		    		// Utils.getWebResponse gets the first chance to serve each request; a null
		    		// result or an exception falls back to the default loading.
		    		WebResourceResponse response = Utils.getWebResponse(Classshow.this, url, true);
		    		if(response!=null){
		    			return response;
					}
		    	}catch(Exception e){
		    		LogUtil.i("XBLTV_LOGIN","shouldInterceptRequest Exception--->"+e.getMessage());
		    	}
		    	return super.shouldInterceptRequest(view, url);
		    }

			@Override  
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.i("XBLTV_PAY","shouldOverrideUrlLoading --->"+url);
				// The WebView never loads a URL containing ".apk". A size probe starts only when
				// Service.isHwchannelAndDev is false, no dialog is open, and the checked package
				// is not installed.
				if(url.contains(".apk")) {
					if(!Service.isHwchannelAndDev && !dialogShowing) {
						if(!Utils.isAppInstalled(Classshow.this, "com.dorronex.cloudtree")) {
							getRemoteFileinfo(url, ".apk");
						}
					}
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
            
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels that load instead of proceeding.
                handler.cancel();
            }

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.i("XBLTV_LOGIN","onPageStarted --->"+url);
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onLoadResource(WebView view, String url) {
				LogUtil.i("XBLTV_LOGIN","onLoadResource --->"+url);
				super.onLoadResource(view, url);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.i("XBLTV_LOGIN","onPageFinished --->"+url);
				super.onPageFinished(view, url);
				// A finished page cancels both the stall check and the timed bar hide; when the
				// offline page is showing, its title is set by script.
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
				mHandler.removeMessages(MSG_COUNT_DOWN);
				if(isnetAbnormal){
					wv_dorronex.loadUrl("javascript:setTitle(\"小伴龙微信\")");
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				LogUtil.i("XBLTV_LOGIN","onReceivedError--->"+errorCode+",progress:"+view.getProgress()+",description:"+description);
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Only errors before progress 16 swap in the offline page; later errors leave the
				// page as it is, and the stall check is cancelled in either case.
				if(view.getProgress()<16) {
					isnetAbnormal = true;
					view.loadUrl("file:///android_asset/nonetwork.html");
				}
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
				return;
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Each result goes to the callback of its request code, which is then cleared so it is
		// answered once. The single-URI path passes null on cancel or missing data; below API 21
		// the multi-URI path only shows a toast.
		if(requestCode==FILECHOOSER_RESULTCODE){
			if (null == mUploadMessage) return;
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}else if(requestCode == REQUEST_SELECT_FILE) {
			if(Build.VERSION.SDK_INT >= 21){
				if(uploadMessage == null) return;
				uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
				uploadMessage = null;
			}else {
				Toast.makeText(getBaseContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
			}
		}
    }
	
	
	public void getRemoteFileinfo(final String fileloadUrl, final String format) {
		LogUtil.i("XBLTV_PAY","getRemoteFileinfo --->"+fileloadUrl);
		// Opens a network connection, so it runs on its own thread and posts the dialog back to
		// the UI thread. Any exception ends the probe silently.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL myUrl = new URL(fileloadUrl);
					Log.i("Async", " doInBackground url========" + myUrl);
					HttpURLConnection urlConn = (HttpURLConnection) myUrl
							.openConnection();
					urlConn.setAllowUserInteraction(true);
					int length = urlConn.getContentLength();
					LogUtil.i("XBLTV_HTTPPOST","httpURLConnection.getContentLength() "+length);
					int temp = -100;
					// Re-reads the content length until two consecutive reads agree.
					do{
						temp = urlConn.getContentLength();
						LogUtil.i("XBLTV_HTTPPOST","httpURLConnection.getContentLength()1 "+temp);
						if(length==temp){
							break;
						}else{
							length=temp;
						}
						temp = urlConn.getContentLength();
						LogUtil.i("XBLTV_HTTPPOST","httpURLConnection.getContentLength()2 "+temp);
					}while(temp!=length);
					// Unknown lengths (-1) and files under 100000 bytes get no dialog.
					if(length<100000){
						return;
					}
					final String filename = Utils.resolveRemoteFilename(fileloadUrl, format);
					// Bytes are shown as megabytes with two decimals, for example 1572864 → 1.5 →
					// "1.5M".
					final String size = Math.round(length/1048576f*100)/100f+"M";
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							popDownloadDialog(fileloadUrl, filename, size);
						}
					});
					LogUtil.i("XBLTV_HTTPPOST","getContentLength:"+length);
				} catch (Exception e) {
					return;
				}
			}
		}).start();
	}
	
	
	@SuppressLint({ "JavascriptInterface", "JavascriptInterface" })
	private void setupWebview() {
		if(wv_dorronex==null){
			return;
		}
		// The tag marks the WebView as configured, so a second call returns before changing any
		// settings.
		if(wv_dorronex.getTag()!=null)return;
		wv_dorronex.setTag(1);
		WebSettings mWebSettings=wv_dorronex.getSettings();
		mWebSettings.setTextZoom(100);
		mWebSettings.setSupportZoom(false);
		mWebSettings.setUseWideViewPort(true);	
		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setDefaultTextEncodingName("utf-8");
		mWebSettings.setDomStorageEnabled(true);
		mWebSettings.setLoadsImagesAutomatically(true);// 设置可以自动加载图片
		
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setPluginState(WebSettings.PluginState.ON);	
		mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebSettings.setAppCacheEnabled(true);
		mWebSettings.setAllowFileAccess(true);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		if (Build.VERSION.SDK_INT >= 21) {
			 // From API 21, mixed HTTP content on HTTPS pages follows the compatibility mode
			 // instead of being blocked.
			 mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		 }
	    mWebSettings.setDomStorageEnabled(true);
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        mWebSettings.setMediaPlaybackRequiresUserGesture(false);
	    }
	    setWebClient();
		// Registers this activity as the "XBL" script object, so every @JavascriptInterface method
		// here can be called by loaded pages.
		wv_dorronex.addJavascriptInterface(this, "XBL");
	}
	
	private void initClassshow(){
		// With no network, the offline page loads, or only a toast appears after a script refresh;
		// the close button is hidden and nothing is posted.
		if(TextUtils.isEmpty(CheckNet.GetNetworkType(this))){//没网情况
			isnetAbnormal=true;
			view_back.setVisibility(View.GONE);
			if(isJsRefresh) {
				Toast.makeText(this, "当前无网络,请检查网络设置!", Toast.LENGTH_SHORT).show();
				isJsRefresh = false;
			}else {
				wv_dorronex.loadUrl("file:///android_asset/nonetwork.html");
			}
			return;
		}
		isJsRefresh = false;
		isnetAbnormal=false;
		view_back.setVisibility(View.VISIBLE);
		
		StringBuilder sb = new StringBuilder();
		// Builds an &-joined key=value body of user id, device ids, channel, SIM and app-install
		// flags, and the app version, with each value appended as returned.
		sb.append("uid=").append(String.valueOf(Service.uid)).append("&");
		sb.append("udid=").append(Utils.getAndroidId(this)).append("&");
		sb.append("deviceid=").append(Utils.getDeviceId(this)).append("&");
		sb.append("device=1&channel=").append(Service.BaiduMobAd_CHANNEL).append("&");
		sb.append("skid=").append(Utils.getSkid(this)) .append("&");
		sb.append("havesim=").append(Utils.hasSimCard(this)?"1":"0") .append("&");
		sb.append("havewx=").append(Utils.isWeixinInstalled()?"1":"0") .append("&");
		sb.append("version=").append(Utils.getAppVersionName(this));
		
		// Progress state is reset before the POST, so the first progress callback of the new load
		// starts from zero.
		setCountDown();
		String postData = sb.toString();
		wv_dorronex.postUrl(startUrl, EncodingUtils.getBytes(postData, "BASE64"));
		mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 15*1000);
	}
	
	@Override
	protected void onDestroy() {
		// The blank page is loaded before teardown to stop the current page.
		wv_dorronex.loadUrl("about:blank");
		super.onDestroy();
		if(mNetReceiver!=null){
			mNetReceiver.setListener(null);
			unregisterReceiver(mNetReceiver);
			mNetReceiver = null;
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.view_back) {
			finish();
		}
	}
	
	@SuppressLint("NewApi")
	private synchronized void startProgressAnimation(final int newProgress){
		isAnimStart = true;
		nextwishProgress = -1;
		ObjectAnimator animatior=ObjectAnimator.ofInt(pb_waiting, "progress", new int[]{currentProgress, newProgress<100?newProgress:100});    
		animatior.setDuration(300);
		animatior.setInterpolator(new DecelerateInterpolator());
		animatior.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
            	if(currentProgress<newProgress)currentProgress = newProgress;
            	if (newProgress >= 100) {
					pb_waiting.setVisibility(View.GONE);
					mHandler.removeMessages(MSG_COUNT_DOWN);
				} else {
					// Clearing the flag and reading the queued target happen under the same lock
					// that refreshWebviewProgress uses to write it.
					synchronized (Classshow.this) {
						isAnimStart = false;
						if(newProgress<nextwishProgress){
							LogUtil.i("XBLTV_PAY","self call--->startProgressAnimation:"+nextwishProgress+",currentProgress:"+currentProgress);
							if(!isAnimStart)startProgressAnimation(nextwishProgress);
						}
					}
				}				
            }
        });
		animatior.start();
	}

	private void refreshWebviewProgress(int newProgress) {
		// Above API 10 the bar animates, or, while an animation runs, only the latest target is
		// kept, overwriting earlier ones; older versions set the value directly.
		if (Build.VERSION.SDK_INT > 10) {
			if(!isAnimStart){
				startProgressAnimation(newProgress);
			}else{
				synchronized (this) {
					nextwishProgress = newProgress;
				}				
			}
		} else {
			pb_waiting.setProgress(newProgress);
		}
	}

	@Override
	protected String getUiName() {
		return "p31";
	}
}
