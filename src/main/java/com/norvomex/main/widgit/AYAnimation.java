package com.norvomex.main.widgit;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dorronex.xblwjk.R;

public class AYAnimation {
    public interface OnAYAnimationCallBack {
        void onAnimationEnd();
    }

    public static Animation getAnimation(Context context, final OnAYAnimationCallBack onAYAnimationCallBack) {
        Animation growAndShrink = AnimationUtils.loadAnimation(context, R.anim.scale_small_big);
        growAndShrink.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (null != onAYAnimationCallBack) {
                    onAYAnimationCallBack.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return growAndShrink;
    }

}
