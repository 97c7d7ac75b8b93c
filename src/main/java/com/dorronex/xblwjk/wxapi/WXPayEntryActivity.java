package com.dorronex.xblwjk.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;

/** 微信支付结果: 以 ACTION_WXPAY_RESULT 广播给 ShoppingWebview (RESULT 1成功, 2失败) */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
        api = WXAPIFactory.createWXAPI(this, Service.WEIXIN_APPID, true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.d("XBLTV_PAY", "WXPayEntryActivity resp.errCode--->" + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_WXPAY_RESULT")
                    .putExtra("RESULT", resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : 2));
        }
        finish();
    }
}
