/*
 * Builds and shows a single shared popup that offers three quality options and highlights the
 * current one in yellow. getInstance returns the shared object, and makePopWindow inflates the
 * layout, attaches one click listener to all three options, and sets size, focus and outside-touch
 * behaviour. showLocationWithAnimation then places the popup below a given view. Dismissing the
 * shown popup clears the shared instance, so the next getInstance call creates a fresh popup.
 * makePopWindow must run before showing, because the content view does not exist until then.
 */
package com.garrora.abctimesdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrora.abctimesdk.R;

public class QualityPopupWindow extends PopupWindow {

    private View mMenuView;

    /**
     * Shared popup; the dismiss listener resets it to null, so each show-and-dismiss cycle ends
     * with a new popup on the next getInstance.
     */
    private static QualityPopupWindow instance = null;

    private TextView normal_quality;
    private TextView high_quality;
    private TextView super_quality;

    private QualityPopupWindow() {

    }

    /**
     * Returns the shared popup, creating it on first use or after a dismiss has cleared it; the
     * second null test runs under the class lock.
     */
    public static QualityPopupWindow getInstance() {
        if (instance == null) {
            synchronized (QualityPopupWindow.class) {
                if (instance == null) {
                    instance = new QualityPopupWindow();
                }
            }
        }
        return instance;
    }

    /**
     * Inflates a new content view on every call, replacing the earlier TextView references. All
     * three options share the same listener, so it must tell them apart by the clicked view.
     */
    public QualityPopupWindow makePopWindow(Activity context, int clarity, View.OnClickListener onClickListener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_window_layout, null);

        normal_quality = mMenuView.findViewById(R.id.normal_quality);
        normal_quality.setOnClickListener(onClickListener);
        high_quality = mMenuView.findViewById(R.id.high_quality);
        high_quality.setOnClickListener(onClickListener);
        super_quality = mMenuView.findViewById(R.id.super_quality);
        super_quality.setOnClickListener(onClickListener);

        // clarity 1, 2 and 3 select normal, high and super; any other value leaves all three in
        // their layout colour. For example, clarity 3 turns only super_quality yellow.
        if (clarity == 2) {
            high_quality.setTextColor(Color.YELLOW);
        } else if (clarity == 3) {
            super_quality.setTextColor(Color.YELLOW);
        } else if (clarity == 1) {
            normal_quality.setTextColor(Color.YELLOW);
        }

        this.setContentView(mMenuView);
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // The translucent black background goes with focusable and outside-touchable, so a touch
        // outside the popup closes it.
        this.setBackgroundDrawable(new ColorDrawable(0xB0000000));
        this.setTouchable(true);

        this.setOutsideTouchable(true);

        return instance;
    }

    /**
     * Places the popup below parent. The y offset is parent's screen top plus its height plus
     * topMargin, so a view at y 200 with height 80 and topMargin 10 gives 290. The x offset is
     * parent's screen x plus rightMargin.
     */
    public PopupWindow showLocationWithAnimation(View parent, int rightMargin, int topMargin) {
        int[] location = new int[2];

        parent.getLocationOnScreen(location);

        showAtLocation(parent, Gravity.TOP, location[0] + rightMargin, location[1] + parent.getHeight() + topMargin);

        // Clearing instance on dismiss makes the next getInstance build a new popup instead of
        // returning this one.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                instance = null;
            }
        });

        return instance;
    }

    /**
     * Returns the inflated content, which is null until makePopWindow has run.
     */
    public View getPopView(){
        return mMenuView;
    }
}
