package com.norvomex.main.consistent.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.norvomex.main.SplashActivity;
import com.norvomex.main.consistent.NotifyPushReceiver;
import com.norvomex.main.consistent.PushTestCase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.Collections;

/** Staying alive: the game starts the services, OnLineService shows its notification and restarts KeepLiveService. */
public class OnLineServiceTest extends PushTestCase {

    @After
    public void parkTheLoop() throws Exception { // its endless loop outlives the test: its messages go nowhere
        if (OnLineService.mOnLineService == null) {
            return;
        }
        HandlerThread parked = new HandlerThread("parked");
        parked.setDaemon(true);
        parked.start();
        Field f = OnLineService.class.getDeclaredField("handler");
        f.setAccessible(true);
        f.set(OnLineService.mOnLineService, new Handler(parked.getLooper()));
    }

    static void keepLiveRunning(boolean running) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app(), KeepLiveService.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(running ? Collections.singletonList(info) : Collections.<ActivityManager.RunningServiceInfo>emptyList());
    }

    static String next(ShadowApplication sa) {
        Intent i = sa.getNextStartedService();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void gameStartsTheServicesWhichKeepEachOtherAlive() throws Exception {
        startApp().startServices();
        ShadowApplication sa = shadowOf(RuntimeEnvironment.getApplication());
        Intent online = sa.getNextStartedService();
        assertEquals(OnLineService.class.getName(), online.getComponent().getClassName());
        assertEquals(KeepLiveService.class.getName(), next(sa));
        Intent job = sa.getNextStartedService();
        assertEquals(MyJobService.class.getName(), job.getComponent().getClassName());
        Robolectric.buildService(MyJobService.class, job).create().startCommand(0, 1);
        assertEquals(1, ((JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().size());

        keepLiveRunning(true);
        OnLineService s = Robolectric.buildService(OnLineService.class, online).create().startCommand(0, 1).get();
        assertEquals(OnLineService.GohnsonInnerService.class.getName(), next(sa));
        keepLiveRunning(false);
        waitFor("KeepLiveService restarted", () -> KeepLiveService.class.getName().equals(next(sa)));
        keepLiveRunning(true);

        Notification n = shadowOf(s).getLastForegroundNotification();
        assertEquals(11, shadowOf(s).getLastForegroundNotificationId());
        assertEquals("小伴龙外教课", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        n.contentIntent.send();
        idle(0);
        assertEquals(SplashActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
        assertEquals("19:35", new java.text.SimpleDateFormat("HH:mm").format(alarm(NotifyPushReceiver.class).triggerAtTime));
    }

    @Test
    public void aTickHoldsTheCpuTenMinutesAndDestroyedServicesStopWatching() throws Exception {
        ShadowApplication sa = shadowOf(RuntimeEnvironment.getApplication());
        keepLiveRunning(true);
        ServiceController<OnLineService> online = Robolectric.buildService(OnLineService.class,
                new Intent().putExtra("CMD", "TICK")).create().startCommand(0, 1);
        assertTrue(online.get().wakeLock.isHeld());
        idle(10 * 60 * 1000 + 1);
        assertFalse(online.get().wakeLock.isHeld());

        ServiceController<KeepLiveService> keepLive = Robolectric.buildService(KeepLiveService.class).create();
        online.destroy();
        keepLive.destroy();
        while (next(sa) != null) {
            // each asked to be started again as it went
        }
        keepLiveRunning(false); // neither runs now: a live watcher would start the other within a second
        Thread.sleep(1500);
        idle(0);
        assertNull(next(sa));
    }
}
