/*
 * Plays a short video playlist and then moves on. onCreate chooses the source by the type extra: 1
 * uses Service.startVideo, 2 uses Service.endVideo and 3 uses the videoUrl extra; it splits the
 * source on '|' and hands the parts to EXOPlay.startPlays. An empty source, the end of playback or
 * a player error calls close(). For type 1, close() starts the lesson through JavaUtil and sets
 * isClose so that the next onPause finishes this activity; other types just finish. onDestroy
 * releases the player and clears the Service field that was played, or for type 3 sends a signal
 * instead.
 */
package com.norvomex.main.activity.bunch_planting;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.activity.bunch_planting.view.TextureVideoView;
import com.norvomex.main.activity.bunch_planting.weight.EXOPlay;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.widgit.AYAnimation;
import com.dorronex.xblwjk.R;

public class VideoPlayActivity extends BaseActivity {

    private EXOPlay exoPlay = null;
    /**
     * Defaults to 1 if the extra is absent. Values other than 1, 2 or 3 build no player and leave
     * the loading image showing.
     */
    private int type = 1;
    String videoUrl = "";
    boolean isClose = false;

    @BindView(R.id.exo_view)
    TextureVideoView exo_view;
    // 加载图
    @BindView(R.id.lodding_defult)
    View lodding_defult;

    /**
     * Read from the intent only to be passed to startLiveByLessonId when a type 1 video closes.
     */
    int lessonId;
    int lessontype;
    String lessonJson;
    private int courseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        ButterKnife.bind(this);

        Utils.adaptationLayer(findViewById(R.id.activity_video_play));
        type = getIntent().getIntExtra("type", 1);
        courseId = getIntent().getIntExtra("courseId", -1);
        lessonId = getIntent().getIntExtra("lessonId", -1);
        lessontype = getIntent().getIntExtra("lessontype", -1);
        lessonJson = getIntent().getStringExtra("lessonJson");
        // videoUrl is read only for type 3; other types keep the empty default.
        if (type == 3) videoUrl = getIntent().getStringExtra("videoUrl");
        if (type == 1) {
            if (Utils.isEmpty(Service.startVideo)) {
                // close() can run here before any player exists; for type 1 the lesson still
                // starts.
                close();
            } else {
                // A source such as "a.mp4|b.mp4" becomes a two-item playlist.
                initPlayer(Service.startVideo.split("\\|"));
            }
        } else if (type == 2) {
            if (Utils.isEmpty(Service.endVideo)) {
                close();
            } else {
                initPlayer(Service.endVideo.split("\\|"));
            }
        } else if (type == 3) {
            if (Utils.isEmpty(videoUrl)) {
                close();
            } else {
                String[] split = videoUrl.split("\\|");
                initPlayer(split);
            }
        }
    }


    private void initPlayer(@NonNull String[] split) {
        exoPlay = new EXOPlay(this);
        exoPlay.startPlays(split, exo_view, false);
        exoPlay.setOnPlayerLinstener(new EXOPlay.OnPlayerLinstener() {

            @Override
            public void player(int status) {
                LogUtil.d("test001", "status=" + status);
                // Only status 3 hides the loading image; other statuses are just logged.
                if (status == 3) {
                    lodding_defult.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoading(boolean isLoading) {
                LogUtil.d("test001", "loading=" + isLoading);
            }

            @Override
            public void playerOver() {
                close();
            }

            @Override
            public void error() {
                close();
            }
        });
    }


    public void close() {
        if (type == 1) {
            JavaUtil.getInstance2().startLiveByLessonId(courseId, lessonId, lessontype, lessonJson);
            // Finishing is deferred to the next onPause instead of happening here.
            isClose = true;
        } else if (type == 2) {
            finish();
        } else {
            finish();
        }
    }

    /**
     * 返回
     */
    public void back(View view) {

        Utils.playClickSound();

        // With a view, the finish waits for its click animation; a null view finishes at once.
        if (view != null) {
            view.startAnimation(AYAnimation.getAnimation(this, new AYAnimation.OnAYAnimationCallBack() {
                @Override
                public void onAnimationEnd() {
                    finish();
                }
            }));
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (exoPlay != null)
            exoPlay.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (exoPlay != null)
            exoPlay.onPause();

        // isClose is set only by a type 1 close, so other types survive pausing.
        if (isClose) finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exoPlay != null)
            exoPlay.release();

        // Clearing the played Service string means a later type 1 or 2 launch with nothing new set
        // closes at once in onCreate.
        if (type == 2) {
            Service.endVideo = null;
        } else if (type == 1) {
            Service.startVideo = null;
        } else if (type == 3) {
            //向CocoS发送退出信息
            Norvomex.transSignalToCocos(1000);
        }
    }
}
