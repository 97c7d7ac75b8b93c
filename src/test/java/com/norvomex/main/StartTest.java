package com.norvomex.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.dorronex.xblwjk.R;
import com.norvomex.main.consistent.NotifyPushUtil;
import com.norvomex.main.model.Service;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;

/** The start: SplashActivity, Norvomex and its start-time requests, the game's first signals, leaving. */
public class StartTest extends AppTestCase {

    @Test
    public void splashLeadsToNorvomexWhoseStartRequestsLand() throws Exception {
        stub("POST", "channel", "id", "1", "kind", "line", "content", "{\"channelid\":1,\"lines\":[7]}");
        stub("POST", "notify", "title", "周末英语课", "content", "今天的课", "time", "19:30");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra(NotifyPushUtil.locPushKey, "1")).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Norvomex.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra(NotifyPushUtil.locPushKey));
        Norvomex main = Robolectric.buildActivity(Norvomex.class, next).setup().get();
        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(main));
        assertTrue(splash.isFinishing());
        assertTrue(AppConst.SD.startsWith(main.getFilesDir().getPath()));
        main.setAllReady();
        String line = AppConst.SD + "/basechannel/1.txt";
        waitFor("line file", () -> new java.io.File(line).exists() && read(line).contains("[7]"));
        waitFor("push fetch", () -> "周末英语课".equals(prefs(NotifyPushUtil.SHARE_NOTIFY_SETTING)
                .getString(NotifyPushUtil.KEY_NOTIFY_TITLE, "")));
        waitFor("version check", () -> received("user/updateverson").contains("\"version\":\"" + AppConst.CURRENT_VERSION + "\""));
        long version = new JSONObject(stub("GET", "state")).getJSONObject("channels").getJSONObject("1").getLong("version");
        assertEquals(version, prefs("BASE_CHANNEL").getLong("basechannel_1", 0));
    }

    @Test
    public void visitorLoginWhenTheGameIsReady() throws Exception {
        Norvomex main = startApp();
        main.setAllReady();
        waitFor("1001", () -> gameTold("transSignalToCocos(1001)"));
        JSONObject visitors = new JSONObject(stub("GET", "state")).getJSONObject("visitors");
        assertEquals(visitors.getInt(visitors.keys().next()), Service.uid);
        assertEquals(Service.uid, PreferenceManager.getDefaultSharedPreferences(main).getInt("KEY_UID", 0));
    }

    @Test
    public void newVersionShowsVersionInfoView() throws Exception {
        stub("POST", "version", "version", "9.0.0", "desc", "新增英语课", "link", "https://dl.app.example/xblwjk.apk");
        startApp();
        waitFor("version dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("新增英语课", ((TextView) d.findViewById(R.id.tv_prompt_info)).getText().toString());
        d.findViewById(R.id.tv_right_button).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://dl.app.example/xblwjk.apk", view.getDataString());
    }

    @Test
    public void noNewVersionShowsNothing() throws Exception {
        startApp();
        waitFor("version check", () -> received("user/updateverson").length() > 2);
        Thread.sleep(500);
        idle(1000);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loggedInStartFetchesUserInfoAndCoins() throws Exception {
        int uid = new JSONObject(api("session/login/visitor", "deviceid", "earlier")).getJSONObject("uinfo").getInt("uid");
        api("user/info/update", "uid", "" + uid, "babyname", "小明", "mtime", "1");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("KEY_UID", uid).putInt("KEY_LOGIN_TYPE", 1).commit();
        startApp();
        waitFor("1002", () -> gameTold("transSignalToCocos(1002)"));
        waitFor("user info", () -> "小明".equals(Service.babyName));
        assertEquals(24, Service.nextLevelPoint); // level 2
        assertEquals(1, Service.studyDays);
    }

    @Test
    public void backTwiceWithinFiveSecondsLeaves() throws Exception {
        Norvomex main = startApp();
        main.onKeyBackPressed();
        idle(6000);
        assertEquals("再点一次退出程序", ShadowToast.getTextOfLatestToast());
        main.onKeyBackPressed();
        idle(100);
        assertFalse(main.isFinishing());
        main.onKeyBackPressed();
        assertTrue(main.isFinishing());
    }

    private static android.content.SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
    }

    /** A request to the stand-in as another device of the app would make it (form POST). */
    private static String api(String path, String... form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.app.example/" + path).openConnection();
        c.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            body.append(i > 0 ? "&" : "").append(form[i]).append('=').append(java.net.URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
