package com.norvomex.main.activity.user_center.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.dorronex.xblwjk.R;
import com.norvomex.main.AppConst;
import com.norvomex.main.activity.user_center.UserCenterActivity;
import com.norvomex.main.activity.user_center.UserCenterTestCase;
import com.norvomex.main.model.Service;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class AboutUsFragmentTest extends UserCenterTestCase {

    @Test
    public void showsVersionAndUidTheAppInfoAfterTwentyTapsAndClearsTheCache() throws Exception {
        UserCenterActivity center = openUserCenter(loggedIn());
        click(center, R.id.ll_aboutus);
        assertEquals("v" + AppConst.CURRENT_VERSION, text(center, R.id.tv_version));
        assertEquals("Id:" + Service.uid, text(center, R.id.tv_userid));
        View copyright = center.findViewById(R.id.tv_copy_right);
        for (int i = 0; i < 19; i++) {
            copyright.performClick();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        copyright.performClick();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(info).getMessage().toString().contains("uid:" + Service.uid + "\n"));

        File cached = new File(center.getCacheDir(), "lesson.cache");
        assertTrue(cached.createNewFile());
        click(center, R.id.qlhc);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_button).performClick();
        assertFalse(cached.exists());
        assertEquals("清除成功,正在重启...", ShadowToast.getTextOfLatestToast()); // then a restart, System.exit
    }
}
