package com.norvomex.main.consistent;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.norvomex.main.AppTestCase;
import com.norvomex.main.model.Service;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Alarms, system broadcasts and notifications as Android would give them to the app. */
public abstract class PushTestCase extends AppTestCase {

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The game said it is ready: the visitor logs in (the looper's clock stays where it is). */
    protected static void loggedIn() throws Exception {
        waitFor("logging in", 0, () -> Service.uid != 0);
    }

    /** The alarm the app set for that receiver, null if none. */
    protected static ScheduledAlarm alarm(Class<?> receiver) {
        for (ScheduledAlarm a : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) {
                return a;
            }
        }
        return null;
    }

    /** Its time has come: Android takes the alarm off and sends its PendingIntent. */
    protected static void fire(Class<?> receiver) throws Exception {
        ScheduledAlarm a = alarm(receiver);
        ((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).cancel(a.operation);
        a.operation.send();
        idle(0);
    }

    protected static void broadcast(String action) {
        app().sendBroadcast(new Intent(action));
        idle(0);
    }

    /** The notification shown with that title, null if none; count(title) how many. */
    protected static Notification shown(String title) {
        for (Notification n : shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return n;
            }
        }
        return null;
    }

    protected static int count(String title) {
        int c = 0;
        for (Notification n : shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            c += title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))) ? 1 : 0;
        }
        return c;
    }
}
