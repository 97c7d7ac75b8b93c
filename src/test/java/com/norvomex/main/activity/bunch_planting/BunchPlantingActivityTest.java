package com.norvomex.main.activity.bunch_planting;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorronex.xblwjk.R;
import com.garrora.abctimesdk.view.ClassTestCase;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.live.view.PlayDialog;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BunchPlantingActivityTest extends ClassTestCase {
    static final String VIDEO = "https://media.lessons.example/video/recorded132.mp4";

    /** The course data the game hands over. */
    static String course(int rc, String url) {
        return "{\"rc\":" + rc + ",\"result\":{\"course\":{\"event_url\":\"" + url + "\"}}}";
    }

    /** Back arrow (the layout's onClick "back"), then the activity as Android ends it. */
    static void leave(ActivityController<BunchPlantingActivity> c) {
        ViewGroup root = (ViewGroup) c.get().findViewById(R.id.activity_bunch_planting);
        root.getChildAt(root.getChildCount() - 1).performClick();
        idle(1000);
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void theRecordedLessonReportsItsWatchAndOffersToContinueNextTime() throws Exception {
        media(VIDEO, 60000);
        Norvomex main = startAsVisitor();
        main.startBunchPlanting(4, 5, 6, 9, 132, 1, course(0, VIDEO));
        ActivityController<BunchPlantingActivity> c = nextStarted(main, BunchPlantingActivity.class).setup();
        waitFor("watchreview", () -> count("xbltvapp/watchreview") == 1);
        for (int beat = 1; beat <= 3; beat++) { // one heartbeat (5 s) at a time: each is sent on its own thread
            idle(beat == 1 ? 6000 : 5000);
            int sent = beat;
            waitFor("heartbeat " + sent, 0, () -> count("xbltvapp/watchbeat") >= sent);
        }
        assertEquals(3, count("xbltvapp/watchbeat"));
        assertTrue(received("xbltvapp/watchbeat").matches("(?s).*\"firstTime\":\"1\".*\"firstTime\":\"0\".*"));
        leave(c);
        waitFor("quitwatch", () -> received("xbltvapp/quitwatch").matches("(?s).*\"thisStartTime\":\"1[45]\".*"));
        waitFor("told 1000", () -> gameTold("transSignalToCocos(1000)"));

        main.startBunchPlanting(4, 5, 6, 9, 132, 0, course(0, VIDEO));
        c = nextStarted(main, BunchPlantingActivity.class).setup();
        Dialog[] dialog = new Dialog[1];
        waitFor("the resume dialog", () -> (dialog[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof PlayDialog && d.isShowing()).findFirst().orElse(null)) != null);
        assertTrue(((TextView) dialog[0].findViewById(R.id.tv_message_play)).getText().toString()
                .matches("您上次观看至1[45]秒，是否继续观看？"));
        dialog[0].findViewById(R.id.tv_continue_play).performClick();
        idle(6000);
        leave(c);
        waitFor("quitwatch", () -> received("xbltvapp/quitwatch").matches("(?s).*\"thisStartTime\":\"(19|2\\d)\".*"));
        assertEquals(1, count("xbltvapp/watchreview"));
    }

    @Test
    public void courseDataWithAnErrorOrNoVideoIsRefused() throws Exception {
        Norvomex main = startAsVisitor();
        main.startBunchPlanting(4, 5, 6, 9, 132, 1, course(1, VIDEO));
        waitFor("the toast", () -> "数据出错啦，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        main.startBunchPlanting(4, 5, 6, 9, 132, 1, course(0, ""));
        waitFor("the toast", () -> "地址数据出错啦，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, gameLines().stream().filter("transSignalToCocos(1000)"::equals).count());
        assertEquals(0, count("xbltvapp/watch"));
    }
}
