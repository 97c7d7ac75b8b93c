/*
 * An ImageView that follows a finger across it and drives a shared TraceView. Each touch writes
 * the finger position, in parent coordinates, into TraceView's static fields and then invalidates
 * the registered TraceView so that it redraws the bitmap there. ACTION_DOWN makes the trace paint
 * opaque and ACTION_UP makes it transparent again. One of the init overloads supplies the popup or
 * dialog to close and scales the cached bitmap into TraceView.bm. A left-to-right swipe longer
 * than Utils.densityX() dismisses whichever of the two was bound.
 */
package com.norvomex.main.widgit;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.util.Utils;
import com.dorronex.xblwjk.R;

/**
 * 全屏抚摸的控件
 */
public class SlideView extends ImageView {
    private int up;
    private int down;
    /**
     * Set by every TraceView constructor; onTouchEvent invalidates it after each event, so a
     * TraceView must be constructed before the first touch reaches this view.
     */
    public static TraceView vTrace;
    private PopupWindow adPopupWindow;
    private AlertDialog popDialog;
    /**
     * Decoded once, when the class loads, from the context in AppConst, and shared by all
     * instances; the init overloads rescale it into TraceView.bm.
     */
    private static Bitmap bmCache = BitmapFactory.decodeResource(
            AppConst.getContext().getResources(), R.drawable.shouzhiguangxiao);

    private String startUrl = "";

    private int nEnterType = 0;

    public BaseApplication mBaseApplication = BaseApplication.INSTANCE;

    public SlideView(Context context) {
        super(context);

        init();
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setStartUrl(String url) {

        startUrl = url;

    }

    public void setEnterType(int nType) {

        nEnterType = nType;

    }

    private void init() {
        // The trace starts hidden: the shared paint stays fully transparent until an ACTION_DOWN
        // sets its alpha to 255.
        TraceView.tracePaint.setAlpha(0);
    }

    /**
     * Returns a new bitmap stretched to exactly w by h, with each axis scaled on its own; for
     * example, a 100x50 source with w=200 and h=200 uses factors 2.0 and 4.0.
     */
    private static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = w;
        int newHeight = h;
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
        return resizedBitmap;
    }

    /**
     * Binds the popup to dismiss after a swipe and sizes the trace bitmap to w and h times
     * Utils.px(), truncated to int; for example, w=60 with a factor of 1.5 gives 90 pixels.
     */
    public void init(PopupWindow popupWindow, int w, int h, int type) {
        this.adPopupWindow = popupWindow;
        TraceView.bm = resizeImage(SlideView.bmCache, (int) (w * Utils.px()),
                (int) (h * Utils.px()));
        this.guideType = type;
    }

    private int guideType;

    /**
     * Binds an AlertDialog instead of a popup; if both overloads are called, both fields are set
     * and both are dismissed.
     */
    public void init(AlertDialog popupWindow, int w, int h, int type) {
        this.popDialog = popupWindow;
        TraceView.bm = resizeImage(SlideView.bmCache, (int) (w * Utils.px()),
                (int) (h * Utils.px()));
        this.guideType = type;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getX and getY are relative to this view, so adding getLeft and getTop shifts the point
        // into parent coordinates before TraceView.onDraw reads it.
        TraceView.currentX = (int) event.getX() + getLeft();
        TraceView.currentY = (int) event.getY() + getTop();
        // Exceptions are printed and swallowed so that the redraw below still runs.
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    TraceView.tracePaint.setAlpha(255);
                    // Only the horizontal position is kept; vertical travel plays no part in
                    // detecting the swipe.
                    this.down = TraceView.currentX;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    TraceView.tracePaint.setAlpha(0);
                    this.up = TraceView.currentX;

                    // Only a left-to-right swipe passes. For example, down 100, up 400 and a
                    // threshold of 200 give 300, which dismisses; a right-to-left swipe gives a
                    // negative difference.
                    if (up - down > Utils.densityX()) {
                        Log.i("info", "" + (up - down));

                        if (guideType == 1) {
                        }
                        else if(guideType == 2)
                        {
                        }

                        if (adPopupWindow != null) {
                            adPopupWindow.dismiss();
                        }
                        if (popDialog != null)
                        {
                            popDialog.dismiss();
                        }
                    }

                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs on every event, including moves, so the bitmap tracks the finger while the
        // paint is opaque.
        vTrace.invalidate();

        // Returning true claims the gesture, so the MOVE and UP events keep coming here after
        // DOWN.
        return true;
    }
}
