package com.norvomex.main.activity.path;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.widgit.AYAnimation;
import com.dorronex.xblwjk.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习路径：列出课程（courseDet，course/getOneCourseInfo 的返回）的各节课，
 * 并按 hasWatchInfo（user/getuserHasWatchInfo 的返回）标出已学过的课
 */
public class PathActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_path);
        Utils.adaptationLayer(findViewById(R.id.rl_title_path));
        findViewById(R.id.iv_back_path).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.playClickSound();
                v.startAnimation(AYAnimation.getAnimation(PathActivity.this, new AYAnimation.OnAYAnimationCallBack() {
                    @Override
                    public void onAnimationEnd() {
                        finish();
                    }
                }));
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_path);
        List<String> rows = new ArrayList<>();
        try {
            //已学过的课：result.info[].lessonId（请求失败时为 "error"，都标未学）
            Set<Integer> watched = new HashSet<>();
            String hasWatchInfo = getIntent().getStringExtra("hasWatchInfo");
            JSONObject watchResult = "error".equals(hasWatchInfo) ? null
                    : new JSONObject(hasWatchInfo).optJSONObject("result");
            JSONArray info = watchResult == null ? null : watchResult.optJSONArray("info");
            for (int i = 0; info != null && i < info.length(); i++) {
                watched.add(info.getJSONObject(i).getInt("lessonId"));
            }
            //课程：result.course.name，各节课：result.lessons[]{id,name_zh}
            JSONObject result = new JSONObject(getIntent().getStringExtra("courseDet")).getJSONObject("result");
            tvTitle.setText(result.getJSONObject("course").optString("name"));
            JSONArray lessons = result.getJSONArray("lessons");
            for (int i = 0; i < lessons.length(); i++) {
                JSONObject lesson = lessons.getJSONObject(i);
                rows.add((i + 1) + ". " + lesson.optString("name_zh") + (watched.contains(lesson.getInt("id")) ? "    已学" : "    未学"));
            }
        } catch (JSONException e) {
            LogUtil.e("tag21", "PathActivity " + e);
        }
        ((ListView) findViewById(R.id.lv_path)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
