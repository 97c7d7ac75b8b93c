package com.norvomex.main.activity.path;

import static org.junit.Assert.*;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorronex.xblwjk.R;
import com.norvomex.main.AppTestCase;

import org.junit.Test;

public class PathTest extends AppTestCase {

    @Test
    public void theGameOpensTheStudyPathWithTheLessonsWatched() throws Exception {
        startApp().startHistory("{\"rc\":0,\"result\":{\"course\":{\"name\":\"拼音\"},\"lessons\":["
                        + "{\"id\":11,\"name_zh\":\"a o e\"},{\"id\":12,\"name_zh\":\"i u ü\"}]}}",
                "{\"rc\":0,\"result\":{\"info\":[{\"lessonId\":11}]}}");
        PathActivity path = started(PathActivity.class);
        assertEquals("拼音", ((TextView) path.findViewById(R.id.tv_title_path)).getText().toString());
        ListAdapter rows = ((ListView) path.findViewById(R.id.lv_path)).getAdapter();
        assertEquals(2, rows.getCount());
        assertEquals("1. a o e    已学", rows.getItem(0));
        assertEquals("2. i u ü    未学", rows.getItem(1));
    }
}
