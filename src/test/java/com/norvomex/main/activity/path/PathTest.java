package com.norvomex.main.activity.path;

import static org.junit.Assert.*;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorronex.xblwjk.R;
import com.norvomex.main.GameTestCase;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.JavaUtil;

import org.junit.Test;

public class PathTest extends GameTestCase {

    @Test
    public void theGameOpensTheStudyPathFromItsAnswersWithTheLessonsWatched() throws Exception {
        Norvomex main = startLoggedIn();
        main.startIntoStudy(1, 2, 3, 9, 92, 0, "{\"rc\":0,\"result\":{\"course\":{\"lesson_id\":92}}}");
        waitFor("the lesson watched", () -> received("xbltvapp/watch").contains("\"lessonId\":\"92\""));
        JavaUtil game = JavaUtil.getInstance2();
        game.sendRequestCommand(2001, "{\"channelId\":1,\"courseId\":9}", "cbCourse");
        game.sendRequestCommand(2002, "{\"channelId\":1,\"courseId\":9}", "cbWatch");
        waitFor("the answers", () -> callBack("cbCourse") != null && callBack("cbWatch") != null);
        for (String watch : new String[]{callBack("cbWatch"), "error"}) {
            main.startHistory(callBack("cbCourse"), watch);
            PathActivity path = started(PathActivity.class);
            assertEquals("course 9", ((TextView) path.findViewById(R.id.tv_title_path)).getText().toString());
            ListAdapter rows = ((ListView) path.findViewById(R.id.lv_path)).getAdapter();
            assertEquals(3, rows.getCount());
            assertEquals("1. 第1课    未学", rows.getItem(0));
            assertEquals(watch.equals("error") ? "2. 第2课    未学" : "2. 第2课    已学", rows.getItem(1));
        }
    }
}
