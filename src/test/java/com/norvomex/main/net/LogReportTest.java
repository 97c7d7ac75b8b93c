package com.norvomex.main.net;

import static org.junit.Assert.*;

import com.norvomex.main.Norvomex;
import com.norvomex.main.consistent.PushTestCase;
import com.norvomex.main.util.JavaUtil;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;

/** Statistics: app start and exit, click events and lesson records reach the log server; failed ones are sent again. */
public class LogReportTest extends PushTestCase {

    @Before
    public void newProcess() throws Exception { // what LogReport keeps lives as long as the process
        for (String name : new String[]{"statAppSuccess", "mLiveList"}) {
            Field f = LogReport.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("mLiveList") ? null : false);
        }
    }

    static String kept() throws Exception {
        return stub("GET", "state").replaceAll(".*\"stats\":", "");
    }

    @Test
    public void statisticsReachTheLogServerAndFailedOnesAreSentAgain() throws Exception {
        stub("POST", "down", "log", "1");
        Norvomex main = startApp();             // the start, refused
        main.leaveLesson();                     // the SDK: the lesson is over; its record refused
        waitFor("both tried", () -> received("xblwjk.php").split("\"path\"").length == 3);
        assertFalse(received("xblwjk.php").contains("\"https\":false")); // over TLS
        Thread.sleep(300);
        stub("POST", "down", "log", "0");

        JavaUtil.getInstance2().statisticsEvent("c16"); // the game: a click, then the start and the lesson again
        waitFor("all three kept", () -> kept().contains("\"name\":\"c16\"") && kept().contains("\"header\":[1,")
                && kept().contains("\"header\":[5,"));
        assertTrue(kept().contains("\"status\":\"1\""));

        // on Android the exit ends the process; here it goes on, so the start's channel files land first
        waitFor("the channel files", () -> main.getSharedPreferences("BASE_CHANNEL", 0).getAll().size() == 4);
        main.onKeyBackPressed();                // the game: back twice, the app exits
        main.onKeyBackPressed();
        waitFor("the exit", () -> kept().contains("\"header\":[2,"));
    }

    @Test
    public void anExitStatisticRefusedIsSentAtTheNextStart() throws Exception {
        Norvomex main = startApp();
        waitFor("the channel files", () -> main.getSharedPreferences("BASE_CHANNEL", 0).getAll().size() == 4);
        stub("POST", "down", "log", "1");
        main.onKeyBackPressed();                // the game: back twice, the app exits; its statistic refused
        main.onKeyBackPressed();
        waitFor("the exit tried", () -> received("xblwjk.php").contains("\"header\":\"[2,"));
        Thread.sleep(300);
        stub("POST", "down", "log", "0");
        startApp();                             // the next start
        waitFor("the exit", () -> kept().contains("\"header\":[2,"));
    }
}
