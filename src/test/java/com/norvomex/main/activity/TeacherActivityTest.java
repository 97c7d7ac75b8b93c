package com.norvomex.main.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorronex.xblwjk.R;
import com.norvomex.main.AppConst;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.user_center.UserCenterTestCase;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.MD5;
import com.norvomex.main.util.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TeacherActivityTest extends UserCenterTestCase {

    @Test
    public void opensTheTeacherPageWithItsTipAndGoesBackThenCloses() throws Exception {
        Norvomex main = startAsVisitor();
        main.startTeacher(3);
        TeacherActivity teacher = started(main, TeacherActivity.class);
        WebPage page = page((WebView) teacher.findViewById(R.id.web_teacher));
        assertEquals("https://course.example/course/teacherpage.html?uid=" + Service.uid + "&cid=3&version="
                + AppConst.CURRENT_VERSION + "&device=1&deviceid="
                + MD5.md5(Utils.getDeviceId(teacher) + Utils.getAndroidId(teacher)), page.getLastLoadedUrl());
        assertTrue(received("course/teacherpage.html").contains("\"cid\":\"3\""));

        click(teacher, R.id.rl_tip_teacher);
        PopupWindow tips = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tips.isShowing());
        assertEquals("通知孩子有新的学习报告、新的课程活动",
                ((TextView) tips.getContentView().findViewById(R.id.tv_tips_pop)).getText().toString());
        click(teacher, R.id.rl_tip_teacher);
        assertFalse(tips.isShowing());

        page.setCanGoBack(true);
        click(teacher, R.id.iv_back_teacher);
        assertEquals(1, page.getGoBackInvocations());
        page.setCanGoBack(false);
        click(teacher, R.id.iv_back_teacher);
        waitFor("closed", teacher::isFinishing);
    }
}
