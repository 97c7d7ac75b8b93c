package com.norvomex.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.bumptech.glide.request.target.ViewTarget;
import com.garrora.abctimesdk.http.OkHttpUtils;
import com.garrora.abctimesdk.utils.ALiYunUtils;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.DownloadUtil;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.OkhttpRequest;
import com.norvomex.main.util.OkhttpUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.util.UtilsRecord;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The app as Android starts it, under Robolectric, against the stand-in server (stubs/server,
 * started by Maven in its own process). Helpers to wait for the app's network work, to read what
 * the game was told (the lines of the cocos2dcpp stand-in) and to set or read the stand-in's state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    static final File GAME_LOG = new File(System.getenv("COCOS2DCPP_LOG"));

    static {
        // The app ends itself with System.exit, which would end the tests' JVM: refuse it there,
        // so a test sees what comes before it (the app catches what its call throws).
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement e : new Throwable().getStackTrace()) {
                    String c = e.getClassName();
                    if ((c.startsWith("com.norvomex") && !c.startsWith(AppTestCase.class.getName())) || c.startsWith("com.garrora")) {
                        new Throwable("System.exit(" + status + ") refused").printStackTrace();
                        throw new SecurityException("System.exit(" + status + ") refused in tests");
                    }
                }
            }
        });
    }

    @Before
    public void resetStandIns() throws Exception {
        stub("POST", "reset", "");
        GAME_LOG.delete();
        // on Wi-Fi, as a device has it (Robolectric's default network has no type name)
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    /** As in a new process for the next test: the statics that the app sets once a process (Glide's tag, the game's getters and tap guards, the WeChat API, local broadcasts, the storage credentials). */
    @After
    public void endProcess() throws Exception {
        finishRequests();
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", null);
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        ReflectionHelpers.setStaticField(JavaUtil.class, "instance", null);
        ReflectionHelpers.setStaticField(JavaUtil.class, "clickTick", 0L);
        ReflectionHelpers.setStaticField(Norvomex.class, "trainClickTick", 0L);
        for (String flag : new String[]{"isUserinfoObtaining", "isCouselistObtaining", "isChannellistObtaining",
                "isChannelpriceObtaining", "isMemberpriceObtaining", "isCustomerUrlObtained"}) {
            ReflectionHelpers.setStaticField(OkhttpUtil.class, flag, false);
        }
        AppConst.isXblRunning = false;
        ReflectionHelpers.setStaticField(AppConst.class, "mActivity", null);
        UtilsRecord.needRecordSound = false;
        ReflectionHelpers.setStaticField(Utils.class, "wxApi", null);
        ReflectionHelpers.setStaticField(LocalBroadcast.class, "localBroadcast", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(ALiYunUtils.class, "instance", null);
    }

    /** The app's and the SDK's requests still in flight end in this test, not in the next one's process. */
    private static void finishRequests() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (Throwable leftOver) { // what an ended screen does with a late answer is not this test's
            }
            int running = 0;
            for (Object owner : new Object[]{ReflectionHelpers.getStaticField(OkhttpRequest.class, "instance"),
                    ReflectionHelpers.getStaticField(DownloadUtil.class, "instance")}) {
                if (owner != null) {
                    OkHttpClient client = ReflectionHelpers.getField(owner, "mClient");
                    running += client.dispatcher().runningCallsCount();
                }
            }
            OkHttpClient sdk = ReflectionHelpers.getStaticField(OkHttpUtils.class, "mClient"); // the live-class SDK's
            running += sdk == null ? 0 : sdk.dispatcher().runningCallsCount();
            if (running == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /** The next activity of that class the app started, created and resumed. */
    public static <T extends Activity> T started(Class<T> c) {
        idle(10);
        Intent i;
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (i != null && !i.getComponent().getClassName().equals(c.getName()));
        assertNotNull(c.getSimpleName() + " started", i);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Application, SplashActivity (storage granted), then the Norvomex it starts, resumed. */
    protected static Norvomex startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(Norvomex.class, next).setup().get();
    }

    /** The app started and, once the game is ready, logged in as the stand-in's visitor. */
    protected static Norvomex startAsVisitor() throws Exception {
        Norvomex main = startApp();
        main.setAllReady();
        waitFor("visitor login", () -> Service.uid > 0 && Service.loginType == 1);
        return main;
    }

    /** Norvomex's start-time requests (500 ms after onCreate) sent and their user info answered. */
    protected static void startRequestsAnswered() throws Exception {
        idle(600);
        waitFor("start requests", () -> !(Boolean) ReflectionHelpers.getStaticField(OkhttpUtil.class, "isUserinfoObtaining"));
    }

    /** What the person reads in the SMS sent to phone (the stand-in prints it). */
    protected static String smsCode(String phone) throws Exception {
        return new org.json.JSONObject(stub("GET", "smscode?phone=" + phone)).getString("code");
    }

    /** Lets the main looper run, in steps of its clock, until the condition holds (20 s at most). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, 100, condition);
    }

    /** The same, the clock moved on by step ms at each look (0: it stays where it is, what is due runs). */
    protected static void waitFor(String what, long step, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            idle(step);
            Thread.sleep(20);
        }
    }

    /** Moves the main looper's clock on by ms, running what falls due. */
    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** What the game was told so far, one call a line, e.g. "transSignalToCocos(1001)". */
    protected static List<String> gameLines() throws Exception {
        return GAME_LOG.exists() ? Files.readAllLines(GAME_LOG.toPath()) : new ArrayList<String>();
    }

    protected static boolean gameTold(String line) throws Exception {
        return gameLines().contains(line);
    }

    /** A control path of the stand-in server (GET, or POST with a form of key, value pairs). */
    protected static String stub(String method, String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            body.append(body.length() > 0 ? "&" : "").append(form[i]).append('=')
                    .append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/__stub/" + path).openConnection();
        c.setRequestMethod(method);
        if (method.equals("POST")) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; in != null && (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    /** The app's requests the stand-in received whose path contains part (a JSON array). */
    protected static String received(String part) throws Exception {
        return stub("GET", "requests?path=" + URLEncoder.encode(part, "UTF-8"));
    }
}
