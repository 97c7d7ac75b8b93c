package com.dorronex.xblsdkapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PopwinUtil;

/**
 * 推广页（H5）：页面中的安装包交给 PopwinUtil.popFileloadWin 下载并安装，
 * 它写入 AppConst.SD_DOWNLOAD_PATH，也就是调用方传来的下载目录
 */
public class PopularizeHActivity extends Activity {

    private WebView mWebView;

    /** downloadPath：安装包的下载目录（唯一的调用方传 AppConst.SD_DOWNLOAD_PATH，正是 popFileloadWin 写入的目录） */
    public static void start(Context context, int uid, String downloadPath) {
        Intent intent = new Intent(context, PopularizeHActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("downloadPath", downloadPath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                PopwinUtil.popFileloadWin(PopularizeHActivity.this, url);
            }
        });
        mWebView.loadUrl("https://" + (LogUtil.DEBUG ? "test" : "") + "web.example/popularize/index.html?uid=" + getIntent().getIntExtra("uid", 0));
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
