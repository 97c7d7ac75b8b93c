/*
 * Maps animation progress onto three eased thirds. The output reaches 1/3 at input 1/3 and 2/3 at
 * input 2/3, easing out, then in, then out within each third.
 */
package com.norvomex.main.activity.train;

import android.view.animation.Interpolator;

import com.norvomex.main.util.LogUtil;

public class TrainInterpolator implements Interpolator {
    private float parm1 = 1f / 3f;
    private float parm2 = 2f / 3f;

    @Override
    public float getInterpolation(float input) {
        // Inputs outside 0 to 1 match no branch and return 0.
        float result = 0f;
        if (input >= 0 && input <= parm1) {
            result = (float) Math.sin(input * 3 * Math.PI / 2) / 3;
        } else if (input > parm1 && input <= parm2) {
            result = (float) (2 + Math.cos((input * 3 / 2 + 0.5) * Math.PI)) / 3;
        } else if (input > parm2 && input <= 1) {
            result = (float) Math.sin((input * 3 - 2) * Math.PI / 2) / 3 + 2f / 3f;
        }
        LogUtil.e("tag21", "result = " + result);
        return result;
    }

}
