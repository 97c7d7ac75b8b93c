package com.norvomex.main.activity.live.weight;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorronex.xblwjk.R;

/**
 * 一行文字的提示气泡
 */
public class TipsPopWindow extends PopupWindow {

    private TextView mTvTips;

    public TipsPopWindow(Context context, int width, int height) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_tips, null), width, height);
        mTvTips = (TextView) getContentView().findViewById(R.id.tv_tips_pop);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setTextViewText(String text) {
        mTvTips.setText(text);
    }
}
