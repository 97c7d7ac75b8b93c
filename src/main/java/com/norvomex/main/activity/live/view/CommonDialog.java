package com.norvomex.main.activity.live.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorronex.xblwjk.R;

/**
 * 通用提示框: 标题、内容、一个按钮、右上角关闭按钮
 */
public class CommonDialog extends Dialog {

    private TextView tv_title;
    private TextView tv_message;
    private TextView tv_button;
    private View iv_close;
    private OnClickButtonCallBack onClickButtonCallBack;

    public interface OnClickButtonCallBack {
        void onClick();
    }

    public CommonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        tv_title = (TextView) findViewById(R.id.tv_common_title);
        tv_message = (TextView) findViewById(R.id.tv_common_message);
        tv_button = (TextView) findViewById(R.id.tv_common_button);
        iv_close = findViewById(R.id.iv_common_close);
        tv_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClickButtonCallBack != null) {
                    onClickButtonCallBack.onClick();
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        tv_title.setText(title);
        tv_title.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        tv_message.setText(message);
    }

    public void setButtonText(String text) {
        tv_button.setText(text);
    }

    /** 隐藏右上角的关闭按钮 */
    public void closeRightTopButton() {
        iv_close.setVisibility(View.GONE);
    }

    public void setOnClickButtonCallBack(OnClickButtonCallBack onClickButtonCallBack) {
        this.onClickButtonCallBack = onClickButtonCallBack;
    }
}
