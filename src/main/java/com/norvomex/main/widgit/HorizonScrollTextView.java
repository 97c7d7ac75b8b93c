package com.norvomex.main.widgit;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * desp : 水平滑动的TextView
 */
public class HorizonScrollTextView extends AppCompatTextView {

    /**
     * 水平滚动的坐标
     */
    private float mCoordinateX;

    /**
     * 数据源
     */
    private String mText;

    /**
     * 文字宽度
     */
    private float mTextWidth;

    /**
     * 是否停止滚动
     */
    private boolean mStopMarquee;
    private int width;

    private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                //如果水平滚动的距离大于了文本的长度, 则重新绘制
                if (msg.what == 0) {
                    if (Math.abs(mCoordinateX) > (mTextWidth + 5)) {
                        mCoordinateX = 0;
                        invalidate();

                        //如果这里为TRUE, 则表示关闭了了Activity或者Fragment
                        if (!mStopMarquee) {
                            sendEmptyMessageDelayed(0, 2000);
                        }
                    } else {
                        mCoordinateX--;
                        invalidate();

                        //如果这里为TRUE, 则表示关闭了Activity或者Fragment
                        if (!mStopMarquee) {
                            sendEmptyMessageDelayed(0, 30);
                        }
                    }
                }
                super.handleMessage(msg);
            }
    };

    public HorizonScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        mText = text;
        mCoordinateX = 0;
        invalidate();

        //测量字符串的宽度
        mTextWidth = getPaint().measureText(mText);
        if (mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
        }

        //文字超出宽度时延迟开始滚动
        if (mTextWidth >= width) {
            mHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        width = getWidth();
        if (mTextWidth >= width) {
        } else {
            if (mHandler.hasMessages(0)) {
                mHandler.removeMessages(0);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        mStopMarquee = false;
        if (null != mText && !mText.isEmpty()) {
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 3000);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        mStopMarquee = true;
        if (mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (null != mText && !mText.isEmpty()) {

            // 根据坐标和高度绘制文本
            canvas.drawText(mText, mCoordinateX, getTextSize(), getPaint());
        }

    }
}
