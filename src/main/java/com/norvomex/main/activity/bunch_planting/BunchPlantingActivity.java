/*
 * Plays one lesson video full screen and reports the viewing to the server. onCreate reads the
 * lesson and task ids from the intent, starts EXOPlay on the TextureView and posts an opening
 * watch or watchreview call. It also runs a blinking p2/p3 timer until the player first reports
 * status 3. From then on, a runnable on the main-thread handler calls sendXT every 5 seconds; each
 * call posts a watchbeat carrying the server time startTme and records the farthest playback
 * position in thisStartTime. onPause stops the beat and onResume restarts it. onDestroy posts
 * quitwatch and stores a per-lesson resume offset, which the next playback of the same lesson
 * offers to seek to.
 */
package com.norvomex.main.activity.bunch_planting;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.activity.bunch_planting.weight.EXOPlay;
import com.norvomex.main.activity.live.view.PlayDialog;
import com.norvomex.main.model.Service;
import com.norvomex.main.net.LogReport;
import com.norvomex.main.util.OkhttpRequest;
import com.norvomex.main.util.SharedPreferencesPkg;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.widgit.AYAnimation;
import com.dorronex.xblwjk.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BunchPlantingActivity extends BaseActivity {

    @BindView(R.id.exo_view)
    TextureView exo_view;
    @BindView(R.id.zz)
    View zz;

    @BindView(R.id.p2)
    ImageView p2;
    @BindView(R.id.p3)
    ImageView p3;

    @BindView(R.id.lodding)
    View lodding;
    @BindView(R.id.db_over)
    View db_over;

    private EXOPlay exoPlay;
    private String videoUrl;
    /**
     * courseId starts at 1, but onCreate overwrites it with the intent extra, which is -1 when
     * absent. isNew equal to 1 selects the review endpoint in watch() and is sent as isreview in
     * every request that carries it.
     */
    private int courseId = 1, lessionId, isNew;
    /**
     * Server time taken from the tm field of each watch and watchbeat reply (0 if the field is
     * missing) and echoed back as startTime. onResume restarts beats only while it is above 0, and
     * playerOver sets it to 0.
     */
    private long startTme;
    private int trainingid = 0;
    private int tasktemplateid = 0;
    private int taskid = 0;
    private int ranking = 0;
    private long thisStartTime = 0; // 本次观看到的最远播放位置（毫秒）
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Step of the three-phase tick cycle in dd_djs: a tick at 0 hides p2 and p3, at 1 shows p2
     * only, at 2 shows both, and then the step wraps back to 0.
     */
    int num_i = 0;
    /**
     * Set by onPause so that onResume knows the beat was stopped and may need rescheduling.
     */
    private boolean isSendBeat = false;
    CountDownTimer dd_djs = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bunch_planting);
        ButterKnife.bind(this);
        Utils.adaptationLayer(findViewById(R.id.activity_bunch_planting));

        // Missing int extras default to -1 for the ids and isNew, and to 0 for the task fields.
        courseId = getIntent().getIntExtra("courseId", -1);
        isNew = getIntent().getIntExtra("isNew", -1);
        lessionId = getIntent().getIntExtra("lessionId", -1);
        videoUrl = getIntent().getStringExtra("video_url");
        trainingid =  getIntent().getIntExtra("trainingid", 0);
        tasktemplateid =  getIntent().getIntExtra("tasktemplateid", 0);
        taskid =  getIntent().getIntExtra("taskid", 0);
        ranking =  getIntent().getIntExtra("ranking", 0);


        // The player starts before the watch request, so the two run side by side. The beat loop
        // itself begins only from the player callback.
        initPlayer();

        watch();


        // Ticks every 500 ms for up to 5000000 ms, so one full p2/p3 cycle takes 1.5 s. initPlayer
        // cancels and nulls the timer on the first status 3, and that null check makes the beat
        // start only once.
        dd_djs = new CountDownTimer(5000000, 500) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (num_i == 0) {
                    p2.setVisibility(View.GONE);
                    p3.setVisibility(View.GONE);
                    num_i = 1;
                } else if (num_i == 1) {
                    p2.setVisibility(View.VISIBLE);
                    p3.setVisibility(View.GONE);
                    num_i = 2;
                } else {
                    p2.setVisibility(View.VISIBLE);
                    p3.setVisibility(View.VISIBLE);
                    num_i = 0;
                }
            }

            @Override
            public void onFinish() {
            }
        };
        dd_djs.start();
    }

    /**
     * Beat task posted on handler. sendXT reposts it, so once posted it repeats every 5 seconds
     * until removeCallbacks stops it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            sendXT();
        }
    };

    /**
     * Sent as 1 on the first beat and 0 afterwards. It drops to 0 as soon as the request is built,
     * whether or not the post succeeds.
     */
    private int firstTime = 1;
    private void sendXT() {
        // The next beat is scheduled before the stall check, so the loop keeps running while
        // isUpdataXT is false and resumes reporting once status 3 sets it back to true.
        handler.postDelayed(runnable, 5000);

        if (!isUpdataXT) {
            Log.d("test", "网络卡顿，停止上报");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("uid", Service.uid + "");
        map.put("lessonId", lessionId + "");
        map.put("channelId", Service.channelId + "");
        map.put("startTime", startTme + "");
        map.put("courseId", courseId + "");
        map.put("firstTime", firstTime + "");
        firstTime = 0;
        map.put("isreview", isNew + "");
        Utils.getBaseParms(map, this);

        OkhttpRequest.getInstance().post("xbltvapp/watchbeat", map, new OkhttpRequest.OnNetCallBack() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject data2 = new JSONObject(result);
                    // Each reply replaces startTme, so the next beat and quitwatch carry the
                    // latest server time.
                    startTme = data2.optLong("tm");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String result) {
            }
        });

        // thisStartTime only grows: positions of 40000 and then 12000 after a seek back leave it
        // at 40000. It is sampled only on beats that got past the stall check.
        try {
            if (exoPlay != null) {
                if(thisStartTime < exoPlay.getPlayer().getCurrentPosition())
                    thisStartTime = exoPlay.getPlayer().getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void watch() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", Service.uid + "");
        map.put("channelId", Service.channelId + "");
        map.put("lessonId", lessionId + "");
        map.put("courseId", courseId + "");
        map.put("trainingid", trainingid + "");
        Utils.getBaseParms(map, this);
        String api = null;
        // Any value other than 1, including the -1 default, uses the normal watch endpoint.
        if (isNew == 1) {
            api = "xbltvapp/watchreview";
        } else {
            api = "xbltvapp/watch";
        }
        OkhttpRequest.getInstance().post(api, map, new OkhttpRequest.OnNetCallBack() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject data2 = new JSONObject(result);
                    startTme = data2.optLong("tm");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String result) {
            }
        });
    }

    /**
     * Cleared on status 2 and set on status 3; sendXT skips the request while it is false.
     */
    private boolean isUpdataXT = true;
    private void initPlayer() {
        exoPlay = new EXOPlay(this);
        exoPlay.startPlay(videoUrl, exo_view, false);
        exoPlay.setOnPlayerLinstener(new EXOPlay.OnPlayerLinstener() {

            @Override
            public void player(int status) {
                // Every status hides the loading view; status 2 shows it again below.
                lodding.setVisibility(View.GONE);
                if (status == 3) {
                    isUpdataXT = true;
                    zz.setVisibility(View.GONE);
                    if (dd_djs != null) {
                        dd_djs.cancel();
                        dd_djs = null;
                        // Removing before posting keeps a single beat chain even if one was
                        // already queued.
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 5000);
                    }
                    // Offset in ms saved by onDestroy under the lesson id; 0 means there is
                    // nothing to offer.
                    long num = SharedPreferencesPkg.getInstance(BunchPlantingActivity.this, "play_seekto").getLong(lessionId + "");
                    if (num > 0) {
                        // A dialog that already exists is not built again on a later status 3.
                        if (playDialog != null)
                            return;
                        // The stored offset is cleared before asking, and playback stays paused
                        // until a button is pressed.
                        SharedPreferencesPkg.getInstance(BunchPlantingActivity.this, "play_seekto").putLong(lessionId + "", 0);
                        exoPlay.setPlayWhenReady(false);
                        playDialog = new PlayDialog(BunchPlantingActivity.this);
                        // The message shows whole seconds: a stored 65432 ms reads as 65.
                        playDialog.setMessage("您上次观看至" + (num / 1000) + "秒，是否继续观看？");
                        playDialog.setOnClickButtonCallBack(new PlayDialog.OnClickButtonCallBack() {
                            @Override
                            public void onClick(int ids) {
                                exoPlay.setPlayWhenReady(true);
                                // Every button resumes playback. Only id 2 also seeks to the saved
                                // position; any other id continues from the current one.
                                if (ids == 2) {
                                    exoPlay.getPlayer().seekTo(num);
                                }
                            }
                        });
                        // isshow keeps the dialog from being shown more than once in this
                        // activity.
                        if(!isshow){
                            playDialog.show();
                            isshow = true;
                        }
                    }

                } else if (status == 2) { //卡顿
                    lodding.setVisibility(View.VISIBLE);
                    isUpdataXT = false;
                }
            }

            @Override
            public void onLoading(boolean isLoading) {
            }

            @Override
            public void playerOver() {
                try {
                    // Stopping the beat and zeroing startTme also keeps onResume from restarting
                    // it.
                    handler.removeCallbacks(runnable);
                    startTme = 0;
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // db_over being visible also tells onDestroy to store a 0 offset, so a finished
                // lesson is not offered for resume. The activity closes by itself 30 s later
                // unless it is already destroyed.
                db_over.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(isDestroyed())//对应该Activity是否已经被销毁
                            return;
                        finish();
                    }
                }, 30000);
            }

            @Override
            public void error() {
                ToastUtils.show(BunchPlantingActivity.this, "资源加载失败，请返回检查网络重新进入");
            }
        });
    }


    private PlayDialog playDialog = null;
    /**
     * 返回
     */
    public void back(View view) {

        Utils.playClickSound();
        LogReport.post("2", "bp_back",0);
        if (view != null) {
            // With a view, the finish waits for its click animation; a null view finishes at once.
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
        // Beats are rescheduled only after a pause and only while startTme is above 0, so a
        // finished video, or one whose server time never arrived, stays silent.
        if(isSendBeat && startTme > 0){
            isSendBeat = false;
            handler.postDelayed(runnable, 5000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (exoPlay != null)
            exoPlay.onPause();
        isSendBeat = true;
        handler.removeCallbacks(runnable);
    }

    private boolean isshow = false;
    @Override
    protected void onDestroy() {
        // quitwatch is posted before super.onDestroy and the player release, while thisStartTime
        // still holds the farthest position.
        Map<String, String> map = new HashMap<>();

        map.put("uid", Service.uid+"");
        map.put("channelId", Service.channelId+"");
        map.put("lessonId", lessionId+"");
        map.put("courseId", courseId+"");
        map.put("startTime", startTme+"");
        map.put("isreview", isNew+"");
        // Sent in whole seconds, so 65432 ms becomes 65.
        map.put("thisStartTime", thisStartTime/1000+"");
        map.put("tasktemplateid", tasktemplateid+"");
        map.put("taskid", taskid+"");
        map.put("ranking", ranking+"");

        //记录用户观看的偏移值
        if(db_over.getVisibility() == View.VISIBLE) {
            // A finished video stores 0. Otherwise positions above 2000 ms are kept: 1500 ms
            // stores 0, while 90000 ms stores 90000.
            SharedPreferencesPkg.getInstance(this, "play_seekto").putLong(lessionId + "", 0);
        }else if(thisStartTime > 2000){
            SharedPreferencesPkg.getInstance(this, "play_seekto").putLong(lessionId + "", thisStartTime);
        }else{
            SharedPreferencesPkg.getInstance(this, "play_seekto").putLong(lessionId + "", 0);
        }

        Utils.getBaseParms(map, this);
        OkhttpRequest.getInstance().post("xbltvapp/quitwatch", map, new OkhttpRequest.OnNetCallBack() {

            @Override
            public void onSuccess(String result) {
                // The signal is sent whether the quit call succeeds or fails.
                Norvomex.transSignal(1000);
            }

            @Override
            public void onFailure(String result) {
                Norvomex.transSignal(1000);
            }
        });

        super.onDestroy();

        // The timer is still non-null here only if status 3 never arrived.
        if(dd_djs != null){
            dd_djs.cancel();
        }
        handler.removeMessages(0);
        if (exoPlay != null)
            exoPlay.release();
    }
}
