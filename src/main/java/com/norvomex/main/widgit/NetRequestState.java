package com.norvomex.main.widgit;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorronex.xblwjk.R;

/**
 * 网络请求状态对话框
 * */
public class NetRequestState extends Dialog {
    private TextView tv_dialog_message;

    public NetRequestState(@NonNull Context context) {
        super(context, R.style.dialog_net_request);
        initUI();
    }

    private void initUI() {
        this.setWindowFlags();
        this.setContentView(R.layout.net_request_state_layout);
        tv_dialog_message = findViewById(R.id.tv_dialog_message);

        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /** 设置消息的内容 */
    public void setMessage(String message) {
        if (tv_dialog_message != null) {
            tv_dialog_message.setText(message);
        }
    }

    /** 设置窗口的标记 */
    private void setWindowFlags() {
        Window window = this.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
