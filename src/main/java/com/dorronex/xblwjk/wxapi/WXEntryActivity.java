/*
 * Receives the results the WeChat app sends back after a login or share request and turns them
 * into app actions. onCreate and onNewIntent hand the incoming intent to the SDK's IWXAPI, which
 * calls onResp with the result. onResp then logs in through RequestUtil, broadcasts the auth code
 * locally, or shows a toast, and closes the activity. The static loginNotBind flag chooses between
 * logging in and binding. A blank view fills the screen so that a tap closes it, and any message
 * the Handler delivers also closes it.
 */
package com.dorronex.xblwjk.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.RequestUtil;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler, Handler.Callback, View.OnClickListener {

    public static BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    private IWXAPI api;
    private Handler handler;
    private View idleView;

    /**
     * Static, so one value is shared by every instance; true sends a login code to RequestUtil,
     * false broadcasts it for account binding.
     */
    public static boolean loginNotBind = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.d("XBLTV_BASE", "WXEntryActivity onCreate--->");
        super.onCreate(savedInstanceState);

        // A bare view gives this otherwise empty screen something to tap, so the user can dismiss
        // it through onClick.
        idleView = new View(this);
        setContentView(idleView);
        handler = new Handler(this);
        // Passing true asks the SDK to check the WeChat app's signature.
        api = WXAPIFactory.createWXAPI(this, Service.WEIXIN_APPID, true);
  		api.registerApp(Service.WEIXIN_APPID); // 将该app注册到微信
        // Parses the result carried by the launching intent and calls onReq or onResp on this
        // activity.
        api.handleIntent(getIntent(), this);
        idleView.setOnClickListener(this);
    }
    
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest delivery.
		setIntent(intent);
		if (api == null){
			api = WXAPIFactory.createWXAPI(this, Service.WEIXIN_APPID, true);
	  		api.registerApp(Service.WEIXIN_APPID); // 将该app注册到微信
		}
		api.handleIntent(intent, this);
		// Closes the screen whatever the result was.
		finish();
	}

	@Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.d("XBLTV_BASE", "resp.errCode--->" + resp.errCode);

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only a login response carries the code needed for the next step; a successful
                // share needs no further action.
                if (resp instanceof SendAuth.Resp){	//SendAuth.Resp 微信登录
                	String code=((SendAuth.Resp) resp).code;
                	LogUtil.d("XBLTV_BASE", "loginNotBind:" + loginNotBind);
                	if (loginNotBind){
                    	RequestUtil.loginWeixin(this, code);
                	}else {
                		// Sends a plain broadcast with no extras first, then one carrying the code
                		// under the key "code" for listeners that bind the account.
                		LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_LOGIN_WEIXIN_RESULT2"));
                		Intent intent = new Intent("RECEIVE_WECHATBD");
                		intent.putExtra("code", code);
                        LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
                	}
                }else if (resp instanceof SendMessageToWX.Resp){	
                //SendMessageToWX.Resp 微信分享
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendMessageToWX.Resp) {
                    Toast.makeText(this, "分享拒绝", Toast.LENGTH_SHORT).show();
                }else if (resp instanceof SendAuth.Resp) {
                    Toast.makeText(this, "用户拒绝授权", Toast.LENGTH_LONG).show();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendMessageToWX.Resp) {
                    Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
                }else if (resp instanceof SendAuth.Resp) {
                    Toast.makeText(this, "取消微信登录", Toast.LENGTH_LONG).show();
                }
                break;
            // Any other error code gets a generic toast, whatever the response type.
            default:
                Toast.makeText(this,"返回", Toast.LENGTH_LONG).show();
                break;
        }
        // Every branch reaches this line, so the activity never stays open after a result.
        finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false reports the message as not handled, so the Handler's own handleMessage
        // also runs.
        finish();
        return false;
    }

    @Override
    protected String getUiName() {
        return null;
    }

    @Override
    public void onClick(View view) {
        finish();
    }
    
    @Override
    public void finish() {
        super.finish();    
    }
}
