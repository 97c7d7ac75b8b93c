package com.norvomex.main.consistent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.PowerManager;

import com.norvomex.main.Norvomex;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;

/** The pop-up message ("lpush"): fetched when its alarm fires, shown once in its time window. */
public class AlarmPushTest extends PushTestCase {

    @Before
    public void newProcess() throws Exception { // the message the singleton keeps lives as long as the process
        Field f = AlarmPushUtil.class.getDeclaredField("_instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void messageShowsOnceAndItsTapIsCounted() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        stub("POST", "lpush", "title", "新课来了", "content", "快来上课", "end_time", "" + (now + 600));
        Norvomex main = startApp();
        main.setAllReady();
        loggedIn();
        waitFor("the alarm PushRequest sets", () -> alarm(AlarmMsgReceiver.class) != null);
        fire(AlarmMsgReceiver.class);
        waitFor("the message", () -> shown("新课来了") != null);
        int shown = count("新课来了");
        fire(AlarmMsgReceiver.class); // opened already: not again
        idle(1000);
        assertEquals(shown, count("新课来了"));

        shown("新课来了").contentIntent.send();
        waitFor("the tap counted", () -> received("lpush/openMsg.php").contains("\"msg_id\":\"1\""));
    }

    @Test
    public void messagePastItsWindowIsNotShown() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        stub("POST", "lpush", "title", "过期", "start_time", "" + (now + 3), "end_time", "" + (now + 4));
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        fire(AlarmMsgReceiver.class);
        waitFor("the message kept, next look in an hour",
                () -> alarm(AlarmMsgReceiver.class) != null && alarm(AlarmMsgReceiver.class).triggerAtTime > now * 1000 + 1800000);
        Thread.sleep(now * 1000 + 5000 - System.currentTimeMillis());
        fire(AlarmMsgReceiver.class);
        assertNull(shown("过期"));
    }

    @Test
    public void refusedAnswerLeavesTheKeptMessage() throws Exception {
        long now = System.currentTimeMillis() / 1000; // started before this second: strictly in its window when fetched
        stub("POST", "lpush", "title", "保留", "start_time", "" + (now - 60));
        PowerManager pm = (PowerManager) app().getSystemService(Context.POWER_SERVICE);
        shadowOf(pm).setIsInteractive(false); // screen off: a message with more than 20 min left waits
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        fire(AlarmMsgReceiver.class);
        waitFor("the message kept", () -> alarm(AlarmMsgReceiver.class) != null
                && alarm(AlarmMsgReceiver.class).triggerAtTime < System.currentTimeMillis() + 60000);
        stub("POST", "down", "lpush", "1");
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        waitFor("the refusal", () -> received("getNotifyMsg").split("\"path\"").length == 3);
        for (int i = 0; i < 10; i++) {
            idle(100);
            Thread.sleep(30);
        }
        assertNull(shown("保留"));
        shadowOf(pm).setIsInteractive(true);
        broadcast(Intent.ACTION_USER_PRESENT);
        fire(AlarmMsgReceiver.class);
        assertNotNull(shown("保留"));
    }
}
