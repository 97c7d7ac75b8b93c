package com.norvomex.main;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * 启动页：申请存储权限，初始化目录/环境/清晰度后启动 Norvomex
 * （通知点击带来的 locPushKey/locPushValue 随 intent 一起交给 Norvomex）
 */
public class SplashActivity extends Activity {
    public static SplashActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(new View(this));
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppConst.REQUEST_RWSD_SPLASH);
        } else {
            startMain();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == AppConst.REQUEST_RWSD_SPLASH) {
            startMain();//未授权时 initBasePath 会退回到应用私有目录
        }
    }

    private void startMain() {
        AppConst.initBasePath(false);
        BaseApplication.INSTANCE.initEnvs();
        BaseApplication.INSTANCE.getHD();
        Norvomex.start(this, 1000);
    }

    public void close() {
        finish();
    }

    public static void exit() {
        if (instance != null) {
            instance.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
