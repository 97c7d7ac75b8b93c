// Stand-in for cocos2d-x's Java library (org.cocos2dx.lib, not served by Maven Central): the Activity
// that hosts the game. Its content is the game's surface view; the game itself lives in the native
// library (cocos2dcpp). Calls meant for the game's GL thread run on the main thread here.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {
    private static Context sContext;
    private Cocos2dxGLSurfaceView mGLSurfaceView;
    private final Handler mGLHandler = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        FrameLayout frameLayout = new FrameLayout(this);
        mGLSurfaceView = onCreateView();
        mGLSurfaceView.startRenderer();
        frameLayout.addView(mGLSurfaceView);
        setContentView(frameLayout);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGLSurfaceView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseCocos2dx();
    }

    /** Pauses only the Activity; the game keeps running (paused later with pauseCocos2dx()). */
    protected void onPauseOnlyActivity() {
        super.onPause();
    }

    public void pauseCocos2dx() {
        mGLSurfaceView.onPause();
    }

    public void runOnGLThread(Runnable r) {
        mGLHandler.post(r);
    }
}
