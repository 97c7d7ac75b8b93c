package com.norvomex.main.activity.live.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorronex.xblwjk.R;

/**
 * 续播提示：“重新观看”回调 1，“继续观看”回调 2
 */
public class PlayDialog extends Dialog implements View.OnClickListener {

    private TextView mTvMessage;
    private OnClickButtonCallBack mCallBack;

    public PlayDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_play);
        setCancelable(false);
        mTvMessage = (TextView) findViewById(R.id.tv_message_play);
        findViewById(R.id.tv_restart_play).setOnClickListener(this);
        findViewById(R.id.tv_continue_play).setOnClickListener(this);
    }

    public void setMessage(String message) {
        mTvMessage.setText(message);
    }

    public void setOnClickButtonCallBack(OnClickButtonCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mCallBack != null) {
            mCallBack.onClick(v.getId() == R.id.tv_continue_play ? 2 : 1);
        }
    }

    public interface OnClickButtonCallBack {
        void onClick(int ids);
    }
}
