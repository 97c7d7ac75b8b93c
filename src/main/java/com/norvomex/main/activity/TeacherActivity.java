/*
 * Screen built around one WebView that opens a teacher page, with a query made from the user id,
 * channel id, app version, device and a hashed device identifier. Later link clicks load inside
 * the same WebView, and the title label changes with whether the URL still starts with the
 * original page prefix. The back arrow and the hardware back key go back through web history
 * first; the arrow only closes the screen after an exit animation once no history is left. A tip
 * area toggles a popup window. Lifecycle calls are forwarded to the WebView, which is destroyed
 * and nulled in onDestroy, so every other use of it first checks for null.
 */
package com.norvomex.main.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.AppConst;
import com.norvomex.main.activity.live.weight.TipsPopWindow;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.MD5;
import com.norvomex.main.util.Utils;
import com.norvomex.main.widgit.AYAnimation;
import com.dorronex.xblwjk.R;

public class TeacherActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.web_teacher)
    WebView mWebTeacher;
    @BindView(R.id.iv_back_teacher)
    ImageView mIvBackTeacher;
    @BindView(R.id.rl_tip_teacher)
    RelativeLayout mRlTipTeacher;
    private Context mContext;
    private TipsPopWindow tipsPopWindow;
    @BindView(R.id.tv_teacher)
    TextView mTvTeacher;
    /**
     * Base page address ending in "?" with no query, kept so shouldOverrideUrlLoading can tell
     * whether a URL is still this page, whatever query it has.
     */
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher);
        ButterKnife.bind(this);
        Utils.adaptationLayer(findViewById(R.id.activity_teacher));
        mContext = this;

        // Runs before loadUrl so the settings and clients already apply to the first page load.
        setWeb();
        // Defaults to 1 when the intent has no "channelId" extra.
        int channelId = getIntent().getIntExtra("channelId", 1);
        // In debug builds "test" is put in front of the host name, so the page comes from the test
        // host.
        mUrl = "https://" + (LogUtil.DEBUG ? "test" : "") + "course.example/course/teacherpage.html?";
        LogUtil.e("tag21", "url = " + mUrl);
        // deviceid is the MD5 of the device id joined directly with the Android id; every value is
        // appended to the query without encoding.
        String query = "uid=" + Service.uid + "&cid=" + channelId + "&version=" + AppConst.CURRENT_VERSION + "&device=" + Service.device + "&deviceid=" + MD5.md5(Utils.getDeviceId(mContext) + Utils.getAndroidId(mContext));
        mWebTeacher.loadUrl(mUrl + query);

        mIvBackTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back one web page while history exists; only on the first page does the
                // arrow animate and close the screen.
                if (mWebTeacher != null && mWebTeacher.canGoBack()) {
                    mWebTeacher.goBack();
                } else {
                    cardBagBack(view);
                }
            }
        });
        initEvent();
    }

    /**
     * With a view, finish waits for the AYAnimation end callback so the animation is visible; a
     * null view closes at once.
     */
    public void cardBagBack(View v) {
        if (v != null) {
            v.startAnimation(AYAnimation.getAnimation(this, new AYAnimation.OnAYAnimationCallBack() {
                @Override
                public void onAnimationEnd() {
                    finish();
                }
            }));
        } else {
            finish();
        }

    }

    private void initEvent() {
        mRlTipTeacher.setOnClickListener(this);
    }

    public void setWeb() {
        WebSettings webSettings = mWebTeacher.getSettings();
        // Fixes page text at 100% so the system font scale does not resize the page.
        webSettings.setTextZoom(100);

        // allow http resources inside https pages
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            mWebTeacher.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setJavaScriptEnabled(true);
        //JS 调用本地 Storage 相关接口
        webSettings.setDomStorageEnabled(true);
        // Lets page media start playing without a user tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        mWebTeacher.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("tag21", "url = " + url);
                // A URL outside the prefix shows the report title, and one that starts with it
                // shows the teacher title. For example, mUrl + "uid=5" keeps the teacher title.
                // Loading the URL and returning true keeps navigation in this WebView.
                if (!url.startsWith(mUrl)) {
                    mTvTeacher.setText("学习报告");
                } else {
                    mTvTeacher.setText("班主任");
                }
                mWebTeacher.loadUrl(url);

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Only when a loading dialog exists, it is made cancelable by a touch outside it.
                if (getLoadingDialog() != null)
                    getLoadingDialog().setCanceledOnTouchOutside(true);

                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Both branches cancel, so any SSL error stops the load; only errors other than an
                // invalid date are logged.
                if (error.getPrimaryError() == SslError.SSL_DATE_INVALID) {
                    handler.cancel();
                } else {
                    LogUtil.e("tag21", "onReceivedSslError");
                    handler.cancel();
                }
            }
        });
        mWebTeacher.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
    }

    private void showWindow() {
        // The popup is built once, at 700 by 100 with its text set, and reused on later clicks.
        if (tipsPopWindow == null) {
            tipsPopWindow = new TipsPopWindow(this, (int) (700), (int) (100));
            tipsPopWindow.setTextViewText("通知孩子有新的学习报告、新的课程活动");
        }
        // Each click toggles: it shows the popup below the tip area, offset 54 across and -104
        // down, both scaled by density, or dismisses it if it is showing.
        if (!tipsPopWindow.isShowing()) {
            tipsPopWindow.showAsDropDown(mRlTipTeacher, (int) (54 * AppConst.X_DENSITY), (int) (-104 * AppConst.Y_DENSITY));
        } else {
            tipsPopWindow.dismiss();
        }
    }


    @Override
    protected void onPause() {
        if (mWebTeacher != null) {
            mWebTeacher.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mWebTeacher != null) {
            mWebTeacher.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mWebTeacher != null) {
            mWebTeacher.destroy();
            // Nulling after destroy makes the later null checks in back handling and lifecycle
            // calls skip the destroyed view.
            mWebTeacher = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the tip area is registered with this listener; any other id is ignored.
        switch (v.getId()) {
            case R.id.rl_tip_teacher:
                showWindow();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Goes back one web page and resets the title to the teacher label, whatever page it
        // returns to; with no history the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebTeacher != null && mWebTeacher.canGoBack()) {
            mWebTeacher.goBack();
            mTvTeacher.setText("班主任");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
