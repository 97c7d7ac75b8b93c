package com.norvomex.main.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorronex.xblwjk.R;
import com.norvomex.main.AppConst;
import com.norvomex.main.GameTestCase;
import com.norvomex.main.Norvomex;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.JavaUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class ClassshowTest extends GameTestCase {

    @Test
    public void anApkLinkIsDownloadedAndHandedToTheInstaller() throws Exception {
        stub("POST", "file", "name", "small.apk", "size", "99999");
        stub("POST", "file", "name", "game.apk", "size", "150000");
        Norvomex main = startApp();
        JavaUtil.getInstance2().toClassshow();
        Classshow page = Robolectric.buildActivity(Classshow.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.wv_dorronex);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Service.baseUrl + "download/small.apk"));
        waitFor("the small one asked", () -> received("small.apk").contains("small.apk"));
        idle(500);
        assertNull(ShadowDialog.getLatestDialog()); // under 100 000 bytes: refused

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Service.baseUrl + "download/game.apk");
        waitFor("the download dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_prompt_info)).getText().toString().contains("game.apk"));
        dialog.findViewById(R.id.tv_right_button).performClick();
        PopupWindow progress = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        File apk = new File(AppConst.SD_DOWNLOAD_PATH, "game.apk");
        waitFor("the apk saved", () -> apk.length() == 150000 && !progress.isShowing());
        assertEquals("99%", ((TextView) progress.getContentView().findViewById(R.id.tv_percent)).getText().toString());
        Intent install = shadowOf(page).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.norvomex.main.fileprovider", install.getData().getAuthority());
    }
}
