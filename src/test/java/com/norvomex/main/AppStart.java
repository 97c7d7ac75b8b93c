package com.norvomex.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README, "Start"), not a test: surefire's default includes leave it out.
 * The app as Android starts it, against the stand-in server: Application, SplashActivity, Norvomex
 * and the start-time work its onCreate posts; then the game's part, setAllReady(). Prints what the
 * screen shows and what the game was told, and saves the screen as target/screen.png.
 * Native graphics load a native library, once per JVM: run it alone,
 * {@code mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land") // Norvomex: screenOrientation sensorLandscape
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        Norvomex main = Robolectric.buildActivity(Norvomex.class, next).setup().get();
        if (splash.get().isFinishing()) { // finished by Norvomex's onCreate: Android stops and destroys it
            splash.pause().stop().destroy();
        }
        run(11000); // SendStartRequest, PushRequest, CheckVersion, ScanAndUpload
        main.setAllReady(); // the game has loaded
        waitFor("the game to be told 1001", () -> gameTold("transSignalToCocos(1001)"));
        run(2000);
        List<View> windows = new ArrayList<>();
        for (View v : ReflectionHelpers.<List<View>>getField(
                ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance"), "mViews")) {
            if (v.isShown()) {
                windows.add(v);
            }
        }
        System.out.println("== the screen (windows bottom to top: visible views, texts)");
        for (View w : windows) {
            print(w, "  ");
        }
        System.out.println("== the game was told (cocos2dcpp)");
        for (String line : gameLines()) {
            System.out.println("  " + line);
        }
        View decor = main.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        for (View w : windows) { // each window where its ViewRoot placed it
            int[] at = new int[2];
            w.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            w.draw(canvas);
            canvas.restore();
        }
        File png = new File(GAME_LOG.getParentFile(), "screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== the screen's picture: " + png);
    }

    /** Lets the main looper's clock run on by ms, in steps, with time for the server's answers. */
    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text
                + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
