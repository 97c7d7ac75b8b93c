/*
 * A view that draws the shared bitmap centred on currentX and currentY with tracePaint. SlideView
 * writes those static fields and toggles the paint's alpha to show or hide the trace. Each
 * constructor registers the newest instance as SlideView.vTrace so that SlideView can ask it to
 * redraw.
 */
package com.norvomex.main.widgit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轨迹View
 */
public class TraceView extends View {
	public static int currentX;
	public static int currentY;
	public static Paint tracePaint = new Paint();
	public static Bitmap bm;

	public TraceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		SlideView.vTrace = this;
	}

	public TraceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		SlideView.vTrace = this;
	}

	public TraceView(Context context) {
		super(context);
		
		SlideView.vTrace = this;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// bm must already be set by a SlideView init overload before the first draw.
		canvas.drawBitmap(bm, currentX - bm.getWidth()/2, currentY - bm.getHeight()/2, tracePaint);
	}
}
