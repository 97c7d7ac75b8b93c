package com.garrora.abctimesdk.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.dorronex.xblwjk.R;
import com.garrora.abctimesdk.player.VodPlayer;
import com.garrora.abctimesdk.utils.SDcardUtils;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.bunch_planting.VideoPlayActivity;
import com.norvomex.main.model.Service;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

public class VodPlayerActivityTest extends ClassTestCase {

    @Test
    public void theClassRunsFromTheGameThroughTheSdkPlayerAndPage() throws Exception {
        Norvomex main = startAsVisitor();
        VodPlayerActivity vod = enterClass(main, 123, lesson(123, "vid-123", "", "")).get();
        assertEquals(1, count("user/gettoken"));
        assertEquals(0, count("watchreview"));
        waitFor("the page loaded", () -> page(vod).getLastLoadedUrl() != null);
        assertEquals("https://courses.lessons.example/h5/lesson/123/index.html?playType=1", page(vod).getLastLoadedUrl());
        assertEquals(1, count("conf/logging/online.txt") * count("abctime/tv/vod/v1/sts/") * count("lesson/events/123.json"));
        courseLoaded(vod);
        waitForJs(vod, "jumpQuestion", "[1]");
        waitForJs(vod, "enableAnswer", "[1]");
        assertEquals(View.GONE, vod.findViewById(R.id.quality_setting).getVisibility());
        waitForJs(vod, "disableAnswer", "[1]");
        assertEquals(View.VISIBLE, vod.findViewById(R.id.quality_setting).getVisibility());
        assertTrue(count("xbltvapp/watchbeat") >= 2);
        assertTrue(count("user/getcourseclass") > 0);

        vod.onError(4004, 0, "read timeout"); // the player gives up: its error page offers to load again
        assertEquals(View.VISIBLE, vod.findViewById(R.id.loading_page).getVisibility());
        vod.findViewById(R.id.load_again).performClick();
        assertEquals(View.GONE, vod.findViewById(R.id.loading_page).getVisibility());
        VodPlayer player = ReflectionHelpers.getField(vod, "mainPlayer");
        waitFor("playing again", () -> player.getPlayState() == IAliyunVodPlayer.PlayerState.Started);
    }

    @Test
    public void aRefusedWatchAnEmptyKeyOrNoMicrophoneKeepTheChildOut() throws Exception {
        Norvomex main = startAsVisitor();
        stub("POST", "full", "lessonId", "124");
        main.startIntoStudy(1, 2, 3, 9, 124, 0, lesson(124, "vid-124", "", ""));
        waitFor("the refusal", () -> "1007 数据异常，请点击重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(gameTold("transSignalToCocos(1000)"));
        Thread.sleep(1000); // the game's taps closer than 1 s are ignored
        main.startIntoStudy(1, 2, 3, 9, 125, 0, lesson(125, "", "", ""));
        waitFor("code 301", () -> "错误代码:301,vidis empty!".equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(1000);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        main.startIntoStudy(1, 2, 3, 9, 125, 0, lesson(125, "vid-125", "", ""));
        waitFor("code 310", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("错误代码:310"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void inTheClassThePageScoresVotesAndRanksTheChildSwitchesQualityRidesOutANetworkDropAndResumes() throws Exception {
        Norvomex main = startAsVisitor();
        ActivityController<VodPlayerActivity> controller = enterClass(main, 127, lesson(127, "vid-127", "", ""));
        VodPlayerActivity vod = controller.get();
        courseLoaded(vod);
        waitForJs(vod, "jumpQuestion", "[1]");
        pageCalls(vod, "echo.uploadScore", "{\"tid\":1,\"num\":3,\"action\":1}");
        assertTrue(lastJs(vod).contains("showTopThree") && lastJs(vod).contains("rank"));
        waitFor("the score", () -> received("vod/v1/score/").matches(".*\"qid\":\"1\".*") && received("vod/v1/score/").contains("\"score\":\"3\""));
        pageCalls(vod, "echo.putVoteData", "{\"item\":\"b\",\"tid\":2}");
        pageCalls(vod, "echo.getVoteData", "{\"items\":\"a,b,c\",\"tid\":2}");
        assertTrue(lastJs(vod).replace("\\", "").contains("\"person_num\":1,\"options\":{\"a\":0,\"b\":1,\"c\":0}"));
        pageCalls(vod, "echo.getRankData", "{}");
        assertTrue(lastJs(vod).replace("\\", "").contains("\"self_uid\""));

        vod.findViewById(R.id.setting).performClick();
        assertEquals(View.VISIBLE, vod.findViewById(R.id.setting_layout).getVisibility());
        vod.findViewById(R.id.super_quality).performClick();
        idle(100);
        assertEquals("超清", ((TextView) vod.findViewById(R.id.setting)).getText().toString());
        assertEquals("已为您切换至 超清", ShadowToast.getTextOfLatestToast());

        network(vod, NetworkInfo.State.DISCONNECTED);
        assertEquals(View.VISIBLE, vod.findViewById(R.id.loading_page).getVisibility());
        assertEquals("网络连接失败", ((TextView) vod.findViewById(R.id.lesson_status_text)).getText().toString());
        network(vod, NetworkInfo.State.CONNECTED);
        assertEquals(View.GONE, vod.findViewById(R.id.loading_page).getVisibility());
        waitForJs(vod, "jumpQuestion", "[2]");

        vod.findViewById(R.id.back).performClick();
        assertTrue(vod.isFinishing());
        controller.pause().stop().destroy();
        Thread.sleep(1000);
        VodPlayerActivity again = enterClass(main, 127, lesson(127, "vid-127", "", "")).get();
        waitFor("the resume dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().matches("您上次观看至1[34]秒,是否继续观看？"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        courseLoaded(again);
        idle(3500); // from 13 s on, not from the start: page 2's question opens at 16 s
        assertTrue(lastJs(again).contains("\"method\":\"enableAnswer\"") && lastJs(again).contains("[2]"));
    }

    @Test
    public void theEndOfTheVideoShowsTheEndPageAndEndVideoAndLeavingReportsToEveryServer() throws Exception {
        String endVideo = "https://media.lessons.example/video/end128.mp4";
        media(endVideo, 2000);
        Norvomex main = startAsVisitor();
        ActivityController<VodPlayerActivity> controller = enterClass(main, 128, lesson(128, "vid-128", "", endVideo));
        VodPlayerActivity vod = controller.get();
        courseLoaded(vod);
        Thread.sleep(1000); // the class time is counted on the wall clock
        idle(30 * 60 * 1000 + 2000);
        assertEquals("https://courses.lessons.example/h5/lesson/128/end.html", page(vod).getLastLoadedUrl());
        assertTrue(vod.isFinishing());
        ActivityController<VideoPlayActivity> end = nextStarted(main, VideoPlayActivity.class);
        assertEquals(2, end.getIntent().getIntExtra("type", 0));
        controller.pause().stop().destroy();
        waitFor("the play time", () -> received("abctime/play/logging").contains("\"play_time\""));
        waitFor("the leave report", () -> count("vod/v1/leave/lesson/") == 1 && count("xbltvapp/quitwatch") == 1);
        waitFor("told 1000", () -> gameTold("transSignalToCocos(1000)"));
        end.setup();
        idle(3000);
        assertTrue(end.get().isFinishing());
    }

    @Test
    public void recordedAnswersAndClassLogsGoToTheStorageAndOldLogsOnEntry() throws Exception {
        Norvomex main = startAsVisitor();
        String uid = String.valueOf(Service.uid);
        File old = new File(SDcardUtils.getCachePath(SDcardUtils.LOG_FILE), uid + "_77"); // a log a former class kept
        Files.write(old.toPath(), "a former class".getBytes());
        ActivityController<VodPlayerActivity> controller = enterClass(main, 129, lesson(129, "vid-129", "", ""));
        VodPlayerActivity vod = controller.get();
        waitFor("the old log", () -> !old.exists());
        assertEquals("a former class", stub("GET", "oss?key=log/77/" + uid + "/" + uid + "_77"));
        courseLoaded(vod);
        waitForJs(vod, "enableAnswer", "[1]");
        String id = lastJs(vod).replaceAll(".*\"callbackId\":(\\d+).*", "$1");
        pageCalls(vod, "_dsb.returnValue", "{\"id\":" + id + ",\"complete\":true,\"data\":"
                + "{\"timeout\":\"2\",\"type\":\"read\",\"read_content\":\"apple\",\"read_type\":\"word\"}}");
        waitForJs(vod, "stopRecord", "score");
        waitFor("the answer's audio and result", () -> stub("GET", "oss").matches("(?s).*\"audio/129/" + uid + "/1_1_\\d+\\.mp3\":[1-9].*")
                && stub("GET", "oss?key=audiolog/129/" + uid + "/1_1_" + uid + "_129.json").contains("\"overall\""));
        vod.findViewById(R.id.back).performClick();
        waitFor("the class log", () -> stub("GET", "oss?key=log/129/" + uid + "/" + uid + "_129").contains("Leave_Classroom"));
    }

    /** The mobile network goes down or comes back, as Android tells it. */
    static void network(VodPlayerActivity vod, NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) vod.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state));
        }
        vod.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
    }
}
