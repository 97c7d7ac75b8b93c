package com.norvomex.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.AppConst;
import com.norvomex.main.util.Utils;
import com.dorronex.xblwjk.R;

/**
 * 协议页面, 打开 startUrl, 没有则打开隐私协议
 */
public class PrivacyActivity extends BaseActivity {

    @BindView(R.id.rl_container)
    View rl_container;
    @BindView(R.id.wv_dorronex)
    WebView wv_dorronex;
    @BindView(R.id.view_back)
    View view_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        ButterKnife.bind(this);
        Utils.adaptationLayer(rl_container);

        String startUrl = getIntent().getStringExtra("startUrl");
        if (TextUtils.isEmpty(startUrl)) {
            startUrl = AppConst.URL_XBL_PRIVACY;
        }
        wv_dorronex.setWebViewClient(new WebViewClient());
        wv_dorronex.loadUrl(startUrl);

        view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.playClickSound();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        wv_dorronex.destroy();
        super.onDestroy();
    }
}
