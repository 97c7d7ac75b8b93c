package com.dorronex.xblsdkapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norvomex.main.AppConst;
import com.norvomex.main.AppTestCase;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.cardbag.ShopTest;
import com.norvomex.main.model.Service;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PopularizeHActivityTest extends AppTestCase {

    @Test
    public void startToWeb1002OpensThePopularizePageOfTheUser() throws Exception {
        Norvomex main = startAsVisitor();
        main.startToWeb(1002, "");
        idle(100);
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(PopularizeHActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(Service.uid, i.getIntExtra("uid", 0));
        assertEquals(AppConst.SD_DOWNLOAD_PATH, i.getStringExtra("downloadPath"));
        PopularizeHActivity page = Robolectric.buildActivity(PopularizeHActivity.class, i).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://web.example/popularize/index.html?uid=" + Service.uid, shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getDownloadListener());
    }
}
