package com.norvomex.main.consistent.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorronex.xbltv.StrongService;
import com.norvomex.main.consistent.util.KeepLiveUtils;

/**
 * 守护服务：与 OnLineService 互相守护，发现 OnLineService 不在运行就把它拉起
 */
public class KeepLiveService extends Service {
    private volatile boolean destroyed;

    @Override
    public void onCreate() {
        super.onCreate();
        new Thread() {
            @Override
            public void run() {
                while (!destroyed) {
                    startOnLineService();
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
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        getBaseContext().startService(new Intent(getBaseContext(), KeepLiveService.class));
    }

    @Override
    public void onTrimMemory(int level) {
        startOnLineService();
    }

    private void startOnLineService() {
        if (!KeepLiveUtils.isServiceWork(this, "com.norvomex.main.consistent.service.OnLineService")) {
            try {
                startS1.StartService();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private StrongService startS1 = new StrongService.Stub() {
        @Override
        public void stopService() throws RemoteException {
            getBaseContext().stopService(new Intent(getBaseContext(), OnLineService.class));
        }

        @Override
        public void StartService() throws RemoteException {
            getBaseContext().startService(new Intent(getBaseContext(), OnLineService.class));
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return (IBinder) startS1;
    }
}
