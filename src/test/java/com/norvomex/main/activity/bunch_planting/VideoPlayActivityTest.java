package com.norvomex.main.activity.bunch_planting;

import static org.junit.Assert.*;

import android.view.View;

import com.dorronex.xblwjk.R;
import com.garrora.abctimesdk.view.ClassTestCase;
import com.garrora.abctimesdk.view.VodPlayerActivity;
import com.norvomex.main.Norvomex;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class VideoPlayActivityTest extends ClassTestCase {

    @Test
    public void theIntroVideosPlayInTurnThenTheClassStarts() throws Exception {
        String first = "https://media.lessons.example/video/intro131a.mp4", second = "https://media.lessons.example/video/intro131b.mp4";
        media(first, 1500);
        media(second, 1500);
        Norvomex main = startAsVisitor();
        main.startIntoStudy(1, 2, 3, 9, 131, 0, lesson(131, "vid-131", first + "|" + second, ""));
        ActivityController<VideoPlayActivity> intro = nextStarted(main, VideoPlayActivity.class).setup();
        assertEquals(1, intro.getIntent().getIntExtra("type", 0));
        idle(1000);
        assertEquals(View.GONE, intro.get().findViewById(R.id.lodding_defult).getVisibility());
        assertEquals(0, count("user/gettoken"));
        idle(2500);
        waitFor("the lesson token", () -> count("user/gettoken") == 1);
        nextStarted(main, VodPlayerActivity.class);
        intro.pause();
        assertTrue(intro.get().isFinishing());
    }

    @Test
    public void aLessonTheCodeRejectsIsNotEntered() throws Exception {
        Norvomex main = startAsVisitor();
        main.startIntoStudy(1, 2, 3, 9, 0, 0, lesson(0, "vid-0", "", ""));
        waitFor("the toast", () -> "1004 数据异常，请点击重试".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("told 1000", () -> gameTold("transSignalToCocos(1000)"));
        assertEquals(0, count("user/gettoken"));
    }
}
