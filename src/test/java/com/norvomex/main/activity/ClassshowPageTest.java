package com.norvomex.main.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorronex.xblwjk.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.user_center.UserCenterTestCase;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.JavaUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class ClassshowPageTest extends UserCenterTestCase {

    @Test
    public void postsItsFormAndDoesWhatThePageAsks() throws Exception {
        Norvomex main = startAsVisitor();
        ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        ReflectionHelpers.setField(net.getActiveNetworkInfo(), "mTypeName", "WIFI"); // as a phone's network has
        JavaUtil.getInstance2().toClassshow();
        Classshow show = started(main, Classshow.class);
        WebView web = (WebView) show.findViewById(R.id.wv_dorronex);
        WebPage page = page(web);
        assertEquals("https://web.example/show/page.html", page.loaded.get(0));
        assertTrue(received("show/page.html").contains("\"uid\":\"" + Service.uid + "\""));

        Classshow xbl = (Classshow) page.getJavascriptInterface("XBL");
        xbl.copy("xbl_kefu");
        assertEquals("xbl_kefu", ((ClipboardManager) show.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        InputMethodManager ime = (InputMethodManager) show.getSystemService(Context.INPUT_METHOD_SERVICE);
        ime.showSoftInput(web, 0);
        xbl.hideInputboard();
        assertFalse(shadowOf(ime).isSoftInputVisible());
        xbl.hideCloseBtn();
        assertEquals(View.GONE, show.findViewById(R.id.view_back).getVisibility());
        xbl.refresh();
        assertEquals(2, count("show/page.html"));

        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, "https://web.example/show/download/cloudtree.apk"));
        waitFor("download dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt_info) != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt_info)).getText()
                .toString().endsWith("大小:5.0M"));

        page.setCanGoBack(true);
        xbl.back();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(show.isFinishing());
        page.setCanGoBack(false);
        xbl.back();
        assertTrue(show.isFinishing());

        shadowOf(net).setActiveNetworkInfo(null);
        JavaUtil.getInstance2().toClassshow();
        Classshow offline = started(main, Classshow.class);
        assertEquals("file:///android_asset/nonetwork.html",
                page((WebView) offline.findViewById(R.id.wv_dorronex)).loaded.get(0));
        offline.getAssets().open("nonetwork.html").close();
        xbl = (Classshow) page((WebView) offline.findViewById(R.id.wv_dorronex)).getJavascriptInterface("XBL");
        xbl.finish();
        assertTrue(offline.isFinishing());
    }
}
