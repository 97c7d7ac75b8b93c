package com.norvomex.main.consistent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;

import com.norvomex.main.Norvomex;
import com.norvomex.main.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The daily reminder: fetched at the start, shown when its alarm fires, its tap opens the app. */
public class NotifyPushTest extends PushTestCase {
    static String at(long ms) {
        return new SimpleDateFormat("HH:mm").format(new Date(ms));
    }

    @Test
    public void reminderShowsAtItsTimeAndItsTapOpensTheApp() throws Exception {
        String at = at(System.currentTimeMillis() + 2 * 3600000);
        stub("POST", "notify", "title", "上课啦", "content", "今天的外教课", "time", at, "type", "2", "url", "xuetang");
        startApp().setAllReady();
        loggedIn();
        waitFor("the reminder's alarms", () -> alarm(NotifyPushReceiver.class) != null);
        assertTrue(received("message/getpush").contains("\"uid\":\"10001\""));
        ScheduledAlarm show = alarm(NotifyPushReceiver.class), ask = alarm(NotifyRequestStartReceiver.class);
        assertEquals(at, at(show.triggerAtTime));
        long before = show.triggerAtTime - ask.triggerAtTime;
        assertTrue(before >= 600000 && before < 3600000);

        fire(NotifyPushReceiver.class);
        Notification n = shown("上课啦");
        assertEquals("今天的外教课", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        waitFor("p44", () -> received("upload.php").contains("\"name\":\"p44\""));

        n.contentIntent.send();
        idle(0);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("locPushKey", 0));
        assertEquals("http://xuetang", open.getStringExtra("locPushValue"));
        waitFor("c22", () -> received("upload.php").contains("\"name\":\"c22\""));

        Activity splash = Robolectric.buildActivity(SplashActivity.class, open).setup().get();
        Robolectric.buildActivity(Norvomex.class, shadowOf(splash).getNextStartedActivity()).setup();
        String counts = ShadowLog.getLogsForTag("StatService").toString();
        assertTrue(counts, counts.contains("onEvent push localshow 1") && counts.contains("onEvent push localclick 1"));
    }

    @Test
    public void reminderWithdrawnShowsNothing() throws Exception {
        stub("POST", "notify", "title", "撤回", "time", at(System.currentTimeMillis() + 2 * 3600000));
        startApp().setAllReady();
        loggedIn();
        waitFor("the reminder's alarms", () -> alarm(NotifyRequestStartReceiver.class) != null);
        stub("POST", "notify", "hasmsg", "0");
        fire(NotifyRequestStartReceiver.class);
        waitFor("the answer", () -> alarm(NotifyRequestStartReceiver.class) != null);
        fire(NotifyPushReceiver.class);
        assertNull(shown("撤回"));
        assertFalse(received("upload.php").contains("p44"));
    }
}
