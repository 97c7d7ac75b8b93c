package com.norvomex.main.activity.bunch_planting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 播放视频的 TextureView（EXOPlay 把画面输出到这里，并按视频尺寸调整它的大小）
 */
public class TextureVideoView extends TextureView {

    public TextureVideoView(Context context) {
        super(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
