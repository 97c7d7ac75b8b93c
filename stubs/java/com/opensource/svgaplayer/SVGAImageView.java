// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served by Maven Central): an ImageView
// that plays the SVGADrawable set on it, looping, until stopped.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private boolean clearsAfterStop = true;
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (getDrawable() instanceof SVGADrawable) {
                SVGADrawable drawable = (SVGADrawable) getDrawable();
                drawable.currentFrame = (drawable.currentFrame + 1) % drawable.videoItem.frames;
                drawable.invalidateSelf();
                postDelayed(this, 1000 / drawable.videoItem.fps);
            }
        }
    };

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void startAnimation() {
        removeCallbacks(nextFrame);
        post(nextFrame);
    }

    public void stopAnimation(boolean clear) {
        removeCallbacks(nextFrame);
        if (clear) {
            setImageDrawable(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(clearsAfterStop);
    }
}
