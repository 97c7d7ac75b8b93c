// Stand-in for AutoLayout (com.zhy.autolayout, not served by Maven Central): a RelativeLayout
// (the library scaled its children's sizes to the design's screen size; this one does not).
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
