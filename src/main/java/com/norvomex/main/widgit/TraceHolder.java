/*
 * A RelativeLayout that moves a child marker view to follow the finger and treats a long enough
 * horizontal drag, once released, as a command to open UserCenterActivity. Each touch first
 * repositions the marker through refreshThumb, which also sets left. DOWN shows the marker and
 * records left; UP hides it and compares the horizontal travel with Utils.densityX(). The
 * traceType picks the direction rule, whether the intent carries KEY_NEED_POP_PRICE, and which
 * LogReport event is posted. The optional listener runs at once, and the activity starts 100 ms
 * later on the UI handler.
 */
package com.norvomex.main.widgit;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.norvomex.main.AppConst;
import com.norvomex.main.activity.user_center.UserCenterActivity;
import com.norvomex.main.net.LogReport;
import com.norvomex.main.util.Utils;
import com.dorronex.xblwjk.R;

public class TraceHolder extends RelativeLayout  {
	/**
	 * Called when a qualifying swipe ends, before the delayed activity start is posted.
	 */
	public interface OnEventListener {
		public void onActionUp();
	}
	private int down;
	private int up;
    private int top;
    private int maxTop;
    private int left;
    private int maxLeft;
    private int right;
    private int bottom;
    /**
     * Looked up lazily on the first touch; the layout needs a child with id view_trace whose
     * layout params are RelativeLayout.LayoutParams.
     */
    private View mImageView;
    /**
     * Defaults to the left-trace-center mode, so an instance never given a type follows that
     * branch's direction rule.
     */
    private int traceType = AppConst.TYPE_LEFTTRACE_CENTER;

    private OnEventListener mOnEventListener;
	public TraceHolder(Context context) {
		super(context);
	}
	public TraceHolder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public TraceHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setTraceType(int type) {

		traceType = type;

	}
	
	public void setOnEventListener(OnEventListener listener) {
		mOnEventListener = listener;
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs before the switch so that left already holds this event's position when DOWN or UP
        // records it.
        refreshThumb(event);
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mImageView.setVisibility(View.VISIBLE);
				// down and up hold the marker's left margin, which is raw X minus half the marker
				// width; the offset cancels out in up - down.
				down = left;
				break;
			case MotionEvent.ACTION_UP:
				//隐藏浮标
				mImageView.setVisibility(View.GONE);
		        
				this.up = left;
				if (traceType == AppConst.TYPE_LEFTTRACE_CENTER || traceType == AppConst.TYPE_RIGHTTRACE_CENTER) {
					// The sign flips for the left type, so a right-to-left drag counts as
					// positive. For example, with down 500 and up 200, (200-500)*-1 = 300, which
					// passes if it exceeds Utils.densityX(); the right type needs the opposite
					// drag.
					if ((up - down) * ((traceType == AppConst.TYPE_LEFTTRACE_CENTER) ? (-1) : (1)) > Utils.densityX()) {
						Log.i("info", "" + (up - down));

						if (mOnEventListener != null) {
							mOnEventListener.onActionUp();
						}

						// Posted 100 ms later on the UI handler, after the listener has run; the
						// report is tagged s1.
						AppConst.getUIHandler().postDelayed(new Runnable() {
							@Override
							public void run() {
								getContext().startActivity(new Intent(getContext(), UserCenterActivity.class));
								
								LogReport.post("3", "s1", 0L);
							}
						}, 100);
					}
				} else if ((traceType == AppConst.TYPE_TRYEND_BUY_MEMBER)
						|| (traceType == AppConst.TYPE_TRYVIEWEND_BUY_MEMBER) 
						|| (traceType == AppConst.TYPE_NORMALEND_BUY_MEMBER)) {
					if ((up - down) * ((traceType == AppConst.TYPE_LEFTRELET_MEMBER) ? (-1) : (1)) > Utils.densityX()) {
						Log.i("info", "" + (up - down));

						if (mOnEventListener != null) {
							mOnEventListener.onActionUp();
						}

						AppConst.getUIHandler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// The intent carries KEY_NEED_POP_PRICE set to true. The report
								// code s2, s3 or s4 depends on traceType as read when the runnable
								// runs, not when the swipe ended.
								getContext().startActivity(new Intent(getContext(), UserCenterActivity.class).putExtra(AppConst.KEY_NEED_POP_PRICE, true));

								if (traceType == AppConst.TYPE_TRYEND_BUY_MEMBER) {
									LogReport.post("3", "s2", 0L);
								} else if (traceType == AppConst.TYPE_NORMALEND_BUY_MEMBER) {
									LogReport.post("3", "s3", 0L);
								} else if (traceType == AppConst.TYPE_TRYVIEWEND_BUY_MEMBER) {
									LogReport.post("3", "s4", 0L);
								}
							}
						}, 100);
					}
				} else if (traceType ==  AppConst.TYPE_FULLQUOTA_BUY){
					// There is no direction multiplier here, so only a left-to-right drag longer
					// than Utils.densityX() counts; the report uses category "2" rather than "3".
					if (up - down > Utils.densityX()) {
						Log.i("info", "" + (up - down));

						if (mOnEventListener != null) {
							mOnEventListener.onActionUp();
						}

						AppConst.getUIHandler().postDelayed(new Runnable() {
							@Override
							public void run() {
								getContext().startActivity(new Intent(getContext(), UserCenterActivity.class).putExtra(AppConst.KEY_NEED_POP_PRICE, true));

								LogReport.post("2", "s5", 0L);
							}
						}, 100);
					}
				}
				break;
		}
		// Returns true for every action so the layout keeps receiving the gesture; types outside
		// the listed ones only move the marker.
		return true;
	}
	
	 /**
     * 设置浮标显示位置
     * @param event
     */
    private void refreshThumb(MotionEvent event){
        // Margins are computed from raw screen coordinates, centring the marker on the touch
        // point.
        if(mImageView == null){
            mImageView = findViewById(R.id.view_trace);
        }

        RelativeLayout.LayoutParams params =(android.widget.RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        left = (int)event.getRawX() - params.width/2;
        maxLeft = AppConst.SCREEN_WIDTH - params.width;
        // When the marker would cross the right edge, the right margin goes negative by the
        // overflow. For example, with screen width 1080, marker width 100 and left 1000, maxLeft
        // is 980 and the right margin is -20; otherwise it is 0.
        right = maxLeft > left ? 0 : (maxLeft - left);
        params.rightMargin = right;
        params.leftMargin = left;
        
        top = (int)event.getRawY() - params.height/2;
        maxTop = AppConst.SCREEN_HEIGHT - params.height;
        // The same rule applies vertically against SCREEN_HEIGHT.
        bottom = maxTop > top ? 0 : (maxTop - top);
        params.topMargin = top;
        params.bottomMargin = bottom;
        
        // Setting the params again requests a new layout pass, which is what actually moves the
        // marker.
        mImageView.setLayoutParams(params);
    }

}
