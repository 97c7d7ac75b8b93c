package com.norvomex.main.activity;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.norvomex.main.net.LogReport;
import com.norvomex.main.widgit.NetRequestState;

/**
 * 页面基类: 页面统计(getUiName) 和 加载框
 */
public class BaseActivity extends FragmentActivity {

    private NetRequestState loadingDialog;
    private long enterTs;

    /**
     * 页面统计的名字, 为空则不统计
     */
    protected String getUiName() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        enterTs = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        String uiName = getUiName();
        if (!TextUtils.isEmpty(uiName)) {
            LogReport.post("1", uiName, enterTs);
        }
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    public Dialog getLoadingDialog() {
        return loadingDialog;
    }

    /**
     * 显示加载框, 任意线程可调用
     */
    public void showProcee() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (loadingDialog == null) {
                    loadingDialog = new NetRequestState(BaseActivity.this);
                }
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    /**
     * 关闭加载框, 任意线程可调用
     */
    public void dismissProcess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
}
