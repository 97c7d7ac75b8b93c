package com.garrora.abctimesdk.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dorronex.xblwjk.R;
import com.norvomex.main.AppTestCase;
import com.norvomex.main.Norvomex;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.JavaUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

import wendu.dsbridge.DWebView;

/** Lessons as the game starts them, and the class player's page played from the test. */
public abstract class ClassTestCase extends AppTestCase {

    /** The lesson as the game hands it over (result.course of its lesson data). */
    protected static String lesson(int id, String vid, String prevideo, String lastvideo) {
        String page = "https://courses.lessons.example/h5/lesson/" + id;
        return "{\"rc\":0,\"result\":{\"course\":{\"lesson_id\":" + id + ",\"course_name\":\"Lesson " + id
                + "\",\"vid\":\"" + vid + "\",\"event_url\":\"https://courses.lessons.example/lesson/events/" + id
                + ".json\",\"slide_url\":\"" + page + "/index.html\",\"end_page\":\"" + page + "/end.html\","
                + "\"waiting_page\":\"\",\"video_duration\":1800000,\"prevideo\":\"" + prevideo
                + "\",\"lastvideo\":\"" + lastvideo + "\"}}}";
    }

    /** The activity that main starts next, of that class, built from the app's own intent. */
    protected static <T extends android.app.Activity> ActivityController<T> nextStarted(Norvomex main, Class<T> type) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(type.getSimpleName(), () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]);
    }

    /** The game starts lesson id; the class player as the SDK starts it, before the storage credentials come. */
    protected static ActivityController<VodPlayerActivity> enterClass(Norvomex main, int id, String json) throws Exception {
        main.startIntoStudy(1, 2, 3, 9, id, 0, json);
        return nextStarted(main, VodPlayerActivity.class).setup();
    }

    /** The page's courseware and bridge ready, as its dsbridge.js tells them. */
    protected static void courseLoaded(VodPlayerActivity vod) throws Exception {
        waitFor("the page loaded", () -> page(vod).getLastLoadedUrl() != null);
        pageCalls(vod, "_dsb.dsinit", "null");
        pageCalls(vod, "echo.courseLoaded", "{\"status\":1,\"version\":1}");
    }

    protected static ShadowWebView page(VodPlayerActivity vod) {
        return shadowOf((WebView) ((DWebView) vod.findViewById(R.id.webView)).getView());
    }

    protected static String lastJs(VodPlayerActivity vod) {
        return String.valueOf(page(vod).getLastEvaluatedJavascript());
    }

    /** What the page's dsbridge.js does: _dsbridge.call("namespace.method", '{"data":…,"_dscbstub":…}'). */
    protected static String pageCalls(VodPlayerActivity vod, String method, String data) throws Exception {
        Object bridge = page(vod).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        return (String) call.invoke(bridge, method, "{\"data\":" + data + ",\"_dscbstub\":\"dscb\"}");
    }

    /** Waits until the app calls the page's handler method with these arguments. */
    protected static void waitForJs(VodPlayerActivity vod, String method, String args) throws Exception {
        waitFor(method, () -> lastJs(vod).contains("\"method\":\"" + method + "\"") && lastJs(vod).contains(args));
    }

    /** A video at url that Android's media player (Robolectric's) plays for ms. */
    protected static void media(String url, int ms) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(ms, 100));
    }

    /** How many of the app's requests the stand-in received whose path contains part. */
    protected static int count(String part) throws Exception {
        return received(part).split("\"method\"").length - 1;
    }
}
