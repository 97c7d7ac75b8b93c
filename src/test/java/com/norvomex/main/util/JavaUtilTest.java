package com.norvomex.main.util;

import static org.junit.Assert.*;

import com.norvomex.main.AppConst;
import com.norvomex.main.GameTestCase;
import com.norvomex.main.model.Service;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class JavaUtilTest extends GameTestCase {

    @Test
    public void gameRequestsReachTheServerAndTheirAnswersTheGame() throws Exception {
        startLoggedIn();
        String[] paths = {"user/getnewlinealldetail", "course/getOneCourseInfo", "user/getuserHasWatchInfo",
                "user/getuserCoinExp", "course/getCourseLastUpdateTime", "interact/getuserlucky", "getowncourse",
                "interact/ishighlight", "interact/watchteachermsg", "user/getcourseclass", null,
                "camp/getallcampinfo", "user/gettrainingcourse", "user/gettraingingwatch", "task/getclassinfo"};
        JavaUtil game = JavaUtil.getInstance2();
        for (int cmd = 2000; cmd <= 2014; cmd++) {
            game.sendRequestCommand(cmd, "{\"channelId\":1,\"courseId\":3,\"trainingid\":" + cmd + "}", "cb" + cmd);
        }
        game.cocosReqCommand(Service.baseUrl + "xbltvapp/customerinfo", "{}", "cbUrl");
        game.cocosReqCommand(Service.baseUrl + "no/such/path", "{}", "cbNone");
        game.getLessonInfo(1, 3, "cbLesson");
        game.getLessonTips(1, 3, "cbTips");
        waitFor("answers", () -> callBack("cb2014") != null && callBack("cbNone") != null && callBack("cbTips") != null
                && callBack("cbLesson") != null && callBack("cbUrl") != null);
        for (int cmd = 2000; cmd <= 2014; cmd++) {
            if (paths[cmd - 2000] != null) {
                assertTrue(cmd + "", received(paths[cmd - 2000]).contains("\"trainingid\":\"" + cmd + "\""));
                assertEquals(cmd + "", 0, new JSONObject(callBack("cb" + cmd)).getInt("rc"));
            }
        }
        java.util.List<String> lines = gameLines(); // the coins refreshed, then the answer
        assertEquals("transSignalToCocos(1002)", lines.get(lines.indexOf("setUrlCallBack(\"cb2003\", \"" + callBack("cb2003") + "\")") - 1));
        assertTrue(callBack("cbUrl").contains("xbl_kefu"));
        assertEquals("error", callBack("cbNone"));
        assertTrue(callBack("cbLesson").contains("第3课"));
        assertTrue(callBack("cbTips").contains("第3课开始了"));

        game.getLessonInfo(1, 0, "cbNoLesson");
        waitFor("refusal", () -> "error".equals(callBack("cbNoLesson")));
        assertEquals("1013 数据异常，请点击重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filesTheGameAsksForLandWhereItsPathsLook() throws Exception {
        startLoggedIn();
        stub("POST", "file", "name", "story/bg.mp3", "size", "54321");
        JavaUtil game = JavaUtil.getInstance2();
        game.startDownloadFile(Service.baseUrl + "download/nosuch.mp3", "menuinfo/", "nosuch.mp3", "2");
        game.startDownloadFile(Service.baseUrl + "download/story/bg.mp3", "menuinfo/", "", "2");
        File got = new File(game.getDownloadDirectory(), "bg.mp3");
        waitFor("download", () -> got.length() == 54321 && received("nosuch").contains("nosuch"));
        assertEquals(1, game.countFilesTotal(AppConst.MENU_INFO_DIRECTORY));
        idle(500);
        assertFalse(new File(AppConst.MENU_INFO_DIRECTORY, "nosuch.mp3.tmp").exists());
        assertFalse(new File(AppConst.MENU_INFO_DIRECTORY, "nosuch.mp3").exists());
    }
}
