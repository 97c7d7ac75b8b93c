package com.norvomex.main.activity.user_center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorronex.xblwjk.R;
import com.norvomex.main.AppTestCase;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.Checkphoto;
import com.norvomex.main.activity.Clipimage;
import com.norvomex.main.model.Service;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app logged in, the user centre opened as the game opens it, and web pages fetched from the stand-in. */
@Config(shadows = UserCenterTestCase.WebPage.class)
public abstract class UserCenterTestCase extends AppTestCase {

    /** A WebView whose page is fetched from the stand-in server: loadUrl (http) as GET, postUrl as a form POST. */
    @Implements(WebView.class)
    public static class WebPage extends ShadowWebView {
        public final List<String> loaded = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url) {
            super.loadUrl(url);
            loaded.add(url);
            if (url.startsWith("http")) {
                fetch(url, null);
            }
        }

        @Implementation
        protected void postUrl(String url, byte[] data) {
            loaded.add(url);
            fetch(url, data);
        }

        private static void fetch(String url, byte[] form) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                if (form != null) {
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    c.getOutputStream().write(form);
                }
                InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
                if (in != null) {
                    in.readAllBytes();
                }
            } catch (Exception e) {
                System.out.println("WebPage: " + url + ": " + e); // a page that does not load
            }
        }
    }

    /** Each test is a new run of the app, but the tests share a process: OkhttpUtil asks for the
     * customer-service address once per process and keeps it. */
    @org.junit.After
    public void afterEach() throws Exception {
        set(com.norvomex.main.util.OkhttpUtil.class, "isCustomerUrlObtained", false);
        Service.customerUrl = "";
    }

    private static void set(Class<?> cls, String name, Object value) throws Exception {
        java.lang.reflect.Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static WebPage page(WebView view) {
        return (WebPage) Shadow.extract(view);
    }

    /** The app started, its user given the stored info fields (e.g. "phone", "13800000000") on the
     * stand-in, and the app told it is a phone user (Service.loginType 2, as a phone login leaves it). */
    protected static Norvomex loggedIn(String... fields) throws Exception {
        Norvomex main = startAsVisitor();
        asPhoneUser(fields);
        return main;
    }

    protected static void asPhoneUser(String... fields) throws Exception {
        List<String> form = new ArrayList<>(Arrays.asList("uid", String.valueOf(Service.uid)));
        form.addAll(Arrays.asList(fields));
        stub("POST", "uinfo", form.toArray(new String[0]));
        Service.loginType = 2;
    }

    protected static String nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** The activity of the given class that {@code from} started last, created and resumed. */
    protected static <T extends Activity> T started(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Norvomex.startSetting as the game calls it; the user centre once it shows the stand-in's user info
     * (that of its own request: Norvomex's start-time one, 500 ms after onCreate, has ended first). */
    protected static UserCenterActivity openUserCenter(Norvomex main) throws Exception {
        startRequestsAnswered();
        int asked = count("user/info/getuserinfo");
        main.startSetting();
        UserCenterActivity center = started(main, UserCenterActivity.class);
        waitFor("user info", () -> count("user/info/getuserinfo") > asked);
        Thread.sleep(300);
        idle(500);
        return center;
    }

    /** How many requests whose path contains part the stand-in received. */
    protected static int count(String part) throws Exception {
        return received(part).split("\"method\"").length - 1;
    }

    /** In the camera/gallery dialog that host shows: the gallery (Checkphoto), a picture picked, cropped (Clipimage). */
    protected static void choosePictureInGallery(Activity host) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_checkphoto_button).performClick();
        idle(100);
        Checkphoto gallery = started(host, Checkphoto.class);
        File picture = new File(gallery.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        click(started(gallery, Clipimage.class), R.id.tv_clip_ok);
    }

    /** A field of the current user's info as the stand-in keeps it. */
    protected static String stored(String key) throws Exception {
        return new org.json.JSONObject(stub("GET", "state")).getJSONObject("users")
                .getJSONObject(String.valueOf(Service.uid)).getJSONObject("uinfo").optString(key);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        idle(100);
    }
}
