package com.norvomex.main.activity.preheat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorronex.xblwjk.R;

/**
 * 微信二维码框: 标题、提示、二维码(点击保存)、说明、按钮(复制微信号)
 */
public class WXDialog extends Dialog {

    private TextView tv_title;
    private TextView tv_message;
    private ImageView iv_qrcode;
    private TextView tv_content_two;
    private TextView tv_button;
    private OnClickListener onClickListener;

    public interface OnClickListener {
        void onBtnClick();

        void onQrcodeClick();
    }

    public WXDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wx);
        tv_title = (TextView) findViewById(R.id.tv_wx_title);
        tv_message = (TextView) findViewById(R.id.tv_wx_message);
        iv_qrcode = (ImageView) findViewById(R.id.iv_wx_qrcode);
        tv_content_two = (TextView) findViewById(R.id.tv_wx_content_two);
        tv_button = (TextView) findViewById(R.id.tv_wx_button);
        tv_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onBtnClick();
                }
            }
        });
        iv_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onQrcodeClick();
                }
            }
        });
    }

    public void setOnClickButtonCallBack(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void setTitle(CharSequence title) {
        tv_title.setText(title);
    }

    public void setMessage(String message) {
        tv_message.setText(message);
    }

    public void setButtonText(String text) {
        tv_button.setText(text);
    }

    /** 第二段说明文字 */
    public void setContentTwo(String text) {
        tv_content_two.setText(text);
        tv_content_two.setVisibility(View.VISIBLE);
    }

    /** 二维码图片地址 */
    public void setImg(String url) {
        Glide.with(getContext()).load(url).into(iv_qrcode);
    }

    public void setImg(Bitmap bitmap) {
        iv_qrcode.setImageBitmap(bitmap);
    }
}
