package com.norvomex.main.consistent.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.norvomex.main.consistent.receiver.StartAppReceiver;
import com.norvomex.main.consistent.util.KeepLiveUtils;
import com.dorronex.xbltv.StrongService;
import com.dorronex.xblwjk.R;

public class OnLineService extends Service {
    public static  OnLineService mOnLineService;
    private static final int GOHNSON_ID = 1000;
    PowerManager.WakeLock wakeLock;
    private volatile boolean destroyed;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                startKeepLiveService();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "OnLineService");

        mOnLineService = this;
        Toast.makeText(this, "Service1 启动中...", Toast.LENGTH_SHORT).show();

        startKeepLiveService();

        KeepLiveUtils.sendLocpushRequest(this);

        new Thread() {
            @Override
            public void run() {
                while (!destroyed) {
                    boolean serviceWork = KeepLiveUtils.isServiceWork(OnLineService.this,
                            "com.norvomex.main.consistent.service.KeepLiveService");
                    if (!serviceWork) {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_STICKY;
        }
        String cmd = intent.getStringExtra("CMD");
        if (cmd == null)
            cmd = "";

        if (cmd.equals("TICK")) {
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
            }
        }

        if (cmd.equals("RESET")) {
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
            }
        }

        if (cmd.equals("TOAST")) {
            String text = intent.getStringExtra("TEXT");
            if (text != null && text.trim().length() != 0) {
                Toast.makeText(this, text, Toast.LENGTH_LONG).show();
            }
        }

        if (Build.VERSION.SDK_INT < 18) {
            //Android4.3以下
            startForeground(GOHNSON_ID, new Notification());//如果id为0，那么状态栏的图标不会显示。
        } else {
            //Android4.3及以上
            Intent innerIntent = new Intent(this, GohnsonInnerService.class);
            startService(innerIntent);
            startForeground(GOHNSON_ID, new Notification());
        }




        startForeground(11, getNotification());
        return START_STICKY;
    }

    private Notification getNotification(){
        Intent intent_start = new Intent(getBaseContext(), StartAppReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), 1, intent_start, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentIntent(pendingIntent);
        builder.setShowWhen(false);
        builder.setAutoCancel(false);
        builder.setSmallIcon(R.drawable.icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.icon));
        builder.setContentText("小伴龙外教课直播课");
        builder.setContentTitle("小伴龙外教课");

        return builder.build();

    }

    protected void tryReleaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        tryReleaseWakeLock();
        Intent intent = new Intent(getBaseContext(), OnLineService.class);
        getBaseContext().startService(intent);
    }

    @Override
    public void onTrimMemory(int level) {
        startKeepLiveService();
    }

    private void startKeepLiveService() {
        boolean serviceWork = KeepLiveUtils.isServiceWork(this,
                "com.norvomex.main.consistent.service.KeepLiveService");
        if(!serviceWork){
            try {
                startS2.StartService();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private StrongService startS2 = new StrongService.Stub() {
        @Override
        public void stopService() throws RemoteException {
            Intent StartS2 = new Intent(getBaseContext(), KeepLiveService.class);
            getBaseContext().stopService(StartS2);
        }

        @Override
        public void StartService() throws RemoteException {
            Intent StartS2 = new Intent(getBaseContext(), KeepLiveService.class);
            getBaseContext().startService(StartS2);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return (IBinder) startS2;
    }

    public static class GohnsonInnerService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(GOHNSON_ID, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }


}
