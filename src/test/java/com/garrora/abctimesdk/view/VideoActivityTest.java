package com.garrora.abctimesdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.garrora.abctimesdk.R;
import com.garrora.abctimesdk.impl.LiveRoom;
import com.garrora.abctimesdk.player.VideoPlayer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvomex.main.AppTestCase;
import com.norvomex.main.Norvomex;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.RequestUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.socket.client.IO;
import io.socket.client.Socket;
import wendu.dsbridge.DWebView;

/** The live class (LiveRoom.joinLiveList with status 0) against the stand-in's socket.io server (LiveApi). */
@Config(shadows = VideoActivityTest.Page.class)
public class VideoActivityTest extends AppTestCase {

    /** The courseware page's side of the WebView: what the app runs in it. */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    final String lesson = String.valueOf(System.currentTimeMillis() % 100000000);
    String uid = "7" + lesson, token = "tk" + uid;
    final List<String> responses = new ArrayList<>();
    ActivityController<VideoActivity> live;
    int seen;

    @After
    public void leave() {
        if (live != null && live.get().getSocket() != null) {
            live.get().getSocket().disconnect();
        }
        Page.scripts.clear();
    }

    /** An app's Activity calls LiveRoom.joinLiveList(activity, map, 0, …); the live class it opens. */
    VideoActivity join(long startAt) {
        return join(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(startAt)));
    }

    VideoActivity join(String startAt) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> map = new HashMap<>();
        String[] kv = {"lessonId", lesson, "uid", uid, "token", token, "start_at", startAt, "vid", "v" + lesson,
                "slide_url", "https://courses.example/h5/live/" + lesson, "event_url", "https://courses.example/live/events/" + lesson,
                "app_id", "2", "nick_name", "Tom Li", "avatar", "a.png", "third_party_uid", uid, "duration", "1800000"};
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        LiveRoom.joinLiveList(host, map, 0, (code, msg) -> responses.add(code + " " + msg), false);
        Intent i = shadowOf(app).getNextStartedActivity();
        live = i == null ? null : Robolectric.buildActivity(VideoActivity.class, i).setup();
        return live == null ? null : live.get();
    }

    /** Joins a lesson already started (status 1) and plays the courseware's side until it is loaded. */
    VideoActivity inClass() throws Exception {
        stub("POST", "live/status", "lesson", lesson, "status", "1");
        VideoActivity act = join(System.currentTimeMillis());
        waitFor("the courseware", () -> url().startsWith("https://courses.example/h5/live/" + lesson));
        loaded();
        page("echo.courseLoaded", "{\"status\":1,\"version\":1}");
        return act;
    }

    WebView web() {
        return (WebView) ((DWebView) live.get().findViewById(R.id.webView)).getView();
    }

    String url() {
        return String.valueOf(shadowOf(web()).getLastLoadedUrl());
    }

    /** The page's dsbridge.js calls the app: _dsbridge.call(method, {data, _dscbstub}). */
    void page(String method, String data) throws Exception {
        Object bridge = shadowOf(web()).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, method, "{\"data\":" + data + ",\"_dscbstub\":\"cb\"}");
        idle(0);
    }

    /** The page finished loading: the WebViewClient hears it, the page's bridge is ready. */
    void loaded() throws Exception {
        shadowOf(web()).getWebViewClient().onPageFinished(web(), url());
        page("_dsb.dsinit", "null");
    }

    /** The next script the app ran in the page (after those already looked at) that contains part. */
    String next(String part) throws Exception {
        String[] found = new String[1];
        waitFor(part + " in the page", () -> {
            for (; found[0] == null && seen < Page.scripts.size(); seen++) {
                found[0] = Page.scripts.get(seen).contains(part) ? Page.scripts.get(seen) : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The next call of the page's handler name, as {method, callbackId, data: [args]}. */
    JSONObject handler(String name) throws Exception {
        String s = next("\"method\":\"" + name + "\"");
        JSONObject call = new JSONObject(s.substring(s.indexOf('(') + 1, s.lastIndexOf(')')));
        return call.put("data", new JSONArray(call.getString("data")));
    }

    /** What the app answered to the page's last call of an async method (its CompletionHandler). */
    String answer() throws Exception {
        String s = next("window.cb(");
        String quoted = s.substring(s.indexOf("JSON.parse(") + 11, s.indexOf(").data);"));
        return new JSONObject(new JSONArray("[" + quoted + "]").getString(0)).get("data").toString();
    }

    JsonObject member() throws Exception {
        JsonObject l = JsonParser.parseString(stub("GET", "live")).getAsJsonObject().getAsJsonObject("lessons").getAsJsonObject(lesson);
        return l == null ? null : l.getAsJsonObject("members").getAsJsonObject(uid);
    }

    VideoPlayer player() {
        return ReflectionHelpers.getField(live.get(), "mainPlayer");
    }

    @Test
    public void joinWaitsForTheLessonThenPlaysFromTheServerTime() throws Exception {
        long start = (System.currentTimeMillis() / 1000 - 90) * 1000;
        join(start);
        waitFor("the wait page", () -> url().equals("https://courses.example/h5/app/waitPage.html"));
        assertEquals("tk" + uid, member().get("token").getAsString());
        assertEquals(start, member().get("start").getAsLong());
        assertTrue(received("conf/logging/online.txt").contains("config.example"));
        loaded();
        assertEquals(start, new JSONObject(handler("getCountDownTime").getJSONArray("data").getString(0)).getLong("startTime"));
        waitFor("the video ready", () -> player().getPlayState() == IAliyunVodPlayer.PlayerState.Prepared);

        stub("POST", "live/status", "lesson", lesson, "status", "1");
        waitFor("the courseware", () -> url().equals("https://courses.example/h5/live/" + lesson + "?playType=0"));
        waitFor("the video at the lesson's time", () -> player().getCurrentPlaybackTime() >= 90000);
    }

    @Test
    public void aLateJoinerPlaysFromTheLessonsTime() throws Exception {
        stub("POST", "live/status", "lesson", lesson, "status", "1");
        join((System.currentTimeMillis() / 1000 - 90) * 1000);
        waitFor("the video", () -> player().getPlayState() == IAliyunVodPlayer.PlayerState.Started);
        assertTrue(String.valueOf(player().getCurrentPlaybackTime()), player().getCurrentPlaybackTime() >= 90000);
    }

    @Test
    public void backAfterAMinuteAwayTheErrorPagesReloadConnectsAgain() throws Exception {
        VideoActivity act = inClass();
        live.pause();
        idle(61000);
        live.resume();
        assertEquals(View.VISIBLE, act.findViewById(R.id.loading_page).getVisibility());
        act.findViewById(R.id.load_again).performClick();
        waitFor("connected again", () -> act.getSocket().connected());
        assertEquals(View.GONE, act.findViewById(R.id.loading_page).getVisibility());
    }

    @Test
    public void startAtNotADateIsRefused() {
        assertNull(join("8:30 tomorrow"));
        assertEquals("[301 time format error]", responses.toString());
    }

    @Test
    public void refusedConnectionShowsTheErrorPageAndReportsIt() throws Exception {
        stub("POST", "live/refuse", "on", "1");
        VideoActivity act = join(System.currentTimeMillis());
        waitFor("the error page", () -> act.findViewById(R.id.loading_page).getVisibility() == View.VISIBLE);
        assertEquals(act.getString(R.string.socket_failed), ((TextView) act.findViewById(R.id.lesson_status_text)).getText().toString());
        waitFor("the feedback", () -> received("abctime/net/logging").contains("socket_fail"));
        assertTrue(received("abctime/net/logging").contains("\"submit_type\":\"system_submit\""));
    }

    @Test
    public void inTheClassScoresVotesRanksAndFollowsTheLesson() throws Exception {
        VideoActivity act = inClass();
        page("_dsb.returnValue", "{\"id\":" + handler("enableAnswer").getInt("callbackId") + ",\"data\":{\"timeout\":\"5\",\"type\":\"choice\"}}");
        page("echo.uploadScore", "{\"tid\":1,\"num\":5,\"action\":1}");
        JSONObject first = new JSONArray(handler("showTopThree").getJSONArray("data").getString(0)).getJSONObject(0);
        assertEquals(uid + " 1 5", first.getString("uid") + " " + first.getString("rank") + " " + first.getInt("score"));
        page("echo.putVoteData", "{\"item\":\"B\",\"tid\":1}");
        assertEquals("{\"options\":{\"B\":1},\"person_num\":1}", answer());
        page("echo.getVoteData", "{\"items\":\"A,B,C\",\"tid\":1}");
        assertEquals("{\"options\":{\"A\":0,\"B\":1,\"C\":0},\"person_num\":1}", answer());
        page("echo.getRank", "{}");
        assertEquals("[{\"uid\":\"" + uid + "\",\"avatar\":\"a.png\",\"name\":\"TomLi\"}]", answer());

        live.pause().resume();
        waitFor("back app", () -> member().get("backApp").getAsInt() == 2);

        stub("POST", "live/status", "lesson", lesson, "status", "2");
        waitFor("the end page", () -> url().equals("https://courses.example/h5/app/rankList.html"));
        assertEquals(IAliyunVodPlayer.PlayerState.Released, player().getPlayState());

        IO.Options o = new IO.Options();
        o.transports = new String[]{"websocket"};
        Socket again = IO.socket("https://socket.example?lesson_id=" + lesson + "&uid=" + uid + "&start_time=0", o).connect();
        waitFor("forced offline", () -> act.findViewById(R.id.loading_page).getVisibility() == View.VISIBLE);
        again.disconnect();
        assertEquals(act.getString(R.string.login_again), ((TextView) act.findViewById(R.id.load_again)).getText().toString());

        page("echo.getRankData", "{}");
        JSONObject rank = new JSONObject(answer());
        assertEquals(uid, rank.getString("self_uid"));
        assertEquals("5 1", new JSONArray(rank.getString("data")).getJSONObject(0).getInt("score") + " "
                + new JSONArray(rank.getString("data")).getJSONObject(0).getInt("top"));
    }

    @Test
    public void backPostsThePlayTimeAndTheDurationAndCloses() throws Exception {
        VideoActivity act = inClass();
        Thread.sleep(1100);
        idle(4000);
        act.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(act.isFinishing());
        waitFor("the duration kept", () -> member().get("duration").getAsInt() >= 1);
        waitFor("the play time posted", () -> received("abctime/play/logging").contains("play_time"));
        JsonObject log = JsonParser.parseString(received("abctime/play/logging")).getAsJsonArray().get(0).getAsJsonObject();
        assertTrue(log.toString(), log.getAsJsonObject("params").get("play_time").getAsFloat() >= 4);
    }

    @Test
    public void readAloudIsRecordedScoredAndUploaded() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int n;

            @Override
            public int readInByteArray(byte[] b, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2, n++) { // 500 Hz at half the full scale
                    short v = (short) Math.round(16384 * Math.sin(2 * Math.PI * n / 32));
                    b[i] = (byte) v;
                    b[i + 1] = (byte) (v >> 8);
                }
                return size;
            }
        });
        Norvomex main = startAsVisitor(); // the host app's user and lesson token: the storage takes only those
        RequestUtil.refreshToken(main);
        waitFor("the lesson token", () -> String.valueOf(Service.uid).equals(Service.initLeapUid));
        uid = Service.initLeapUid;
        token = Service.initLeapToken;
        inClass();
        JSONObject question = handler("enableAnswer");
        page("_dsb.returnValue", "{\"id\":" + question.getInt("callbackId")
                + ",\"data\":{\"timeout\":\"2\",\"type\":\"read\",\"read_content\":\"apple\",\"read_type\":\"word\"}}");
        JSONObject result = new JSONObject(handler("stopRecord").getJSONArray("data").getString(0));
        assertEquals("1 85", result.getInt("tid") + " " + result.getInt("score")); // -9 dBFS
        waitFor("the audio uploaded", () -> received("audio/" + lesson + "/" + uid + "/1_").contains(".mp3"));
        ShadowAudioRecord.clearSource();
    }
}
