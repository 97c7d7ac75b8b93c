package com.norvomex.main.activity.cardbag;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronex.xblwjk.R;
import com.norvomex.main.AppTestCase;
import com.norvomex.main.Norvomex;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.JavaUtil;
import com.dorronex.xblwjk.wxapi.WXPayEntryActivity;
import com.dorronex.xblwjk.wxapi.WeChat;
import com.norvomex.main.activity.user_center.view.StudyReportShare;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@Config(shadows = {ShopTest.PostedWebView.class, ShopTest.TextToast.class})
public class ShopTest extends AppTestCase {

    /** A text Toast as Android gives it to an app of targetSdkVersion 28: with its view (a TextView android.R.id.message). */
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {
        @Implementation
        protected View getView() {
            if (super.getView() == null) {
                LinearLayout layout = new LinearLayout(RuntimeEnvironment.getApplication());
                TextView text = new TextView(RuntimeEnvironment.getApplication());
                text.setId(android.R.id.message);
                layout.addView(text);
                setView(layout);
            }
            return super.getView();
        }
    }

    /** Android's WebView with its POSTs seen: the last one's URL and form (and it counts as loaded). */
    @Implements(WebView.class)
    public static class PostedWebView extends ShadowWebView {
        public static String url, form;

        @Implementation
        protected void postUrl(String u, byte[] data) {
            url = u;
            form = new String(data);
            loadUrl(u);
        }
    }

    /** The Activity the app started last (of that class), created and resumed. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        idle(100);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup();
    }

    static String loaded(ShoppingWebview shop) {
        return shadowOf(shop.webView).getLastLoadedUrl();
    }

    @Test
    public void shopOpensOnItsPagesAndThePageCallsWork() throws Exception {
        Norvomex main = startAsVisitor();
        String index = "https://store.example/goodspage/index.html";
        main.startCardPackage();
        next(main, ShoppingWebview.class);
        assertEquals(index, PostedWebView.url);
        assertTrue(PostedWebView.form, PostedWebView.form.startsWith("uid=" + Service.uid + "&"));
        main.startToWeb(1001, "https://store.example/goodspage/vip.html");
        next(main, ShoppingWebview.class);
        assertEquals("https://store.example/goodspage/vip.html", PostedWebView.url);
        JavaUtil.getInstance2().showMemberbuyView(5, 7);
        ShoppingWebview shop = next(main, ShoppingWebview.class).get();
        assertEquals(index + "?cid=5&gid=7", PostedWebView.url);

        shop.hideCloseBtn();
        idle(10);
        assertEquals(View.GONE, shop.view_close.getVisibility());
        shop.showCloseBtn();
        idle(10);
        assertEquals(View.VISIBLE, shop.view_close.getVisibility());
        shop.copy("XBL2024");
        idle(10);
        ClipboardManager cb = (ClipboardManager) shop.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("XBL2024", cb.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // the page follows a link, then goes back: the first page is posted again
        shop.webView.getWebViewClient().shouldOverrideUrlLoading(shop.webView, index + "?detail=1");
        assertEquals(index + "?detail=1", loaded(shop));
        shadowOf(shop.webView).setCanGoBack(true);
        shop.back();
        idle(10);
        assertEquals(index + "?cid=5&gid=7", loaded(shop));
        PostedWebView.url = null;
        shop.refresh();
        idle(10);
        assertEquals(index + "?cid=5&gid=7", PostedWebView.url);

        shop.saveImagefile("https://images.example/default_headimg.png");
        idle(10);
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        dialog.getContentView().findViewById(R.id.tv_save_button).performClick();
        waitFor("saved", () -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));

        shop.back();
        idle(10);
        assertTrue(shop.isFinishing());

        // no network: the page shipped with the app
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        main.startCardPackage();
        shop = next(main, ShoppingWebview.class).get();
        assertEquals("file:///android_asset/nonetwork.html", loaded(shop));
        shop.getAssets().open("nonetwork.html").close();
        shop.finish();
        assertTrue(shop.isFinishing());
    }

    static final String ORDER = "{\"paytype\":\"wxpay\",\"goods_setid\":\"12\",\"goods_name\":\"vip\",\"total_price\":\"30.00\"}";

    /** WeChat installed, the shop opened, its page asks to pay with WeChat: req gets the PayReq WeChat received. */
    static ActivityController<ShoppingWebview> payInWeChat(Norvomex main, PayReq req) throws Exception {
        WeChat.install();
        main.startCardPackage();
        ActivityController<ShoppingWebview> shop = next(main, ShoppingWebview.class);
        shop.get().call(ORDER);
        waitFor("WeChat asked to pay", () -> {
            Bundle b = WeChat.nextRequest();
            if (b != null) {
                req.fromBundle(b);
            }
            return b != null;
        });
        return shop;
    }

    /** WeChat answers the app (the user paid, errCode 0, or not). */
    static void weChatAnswers(PayReq req, int errCode) throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = req.prepayId;
        Robolectric.buildActivity(WXPayEntryActivity.class, WeChat.answer(resp, WXPayEntryActivity.class)).setup();
    }

    @Test
    public void payWithWeChatPaidTellsThePageAndOnLeavingTheGame() throws Exception {
        Norvomex main = startAsVisitor();
        PayReq req = new PayReq();
        ActivityController<ShoppingWebview> shop = payInWeChat(main, req);
        JSONObject order = new JSONArray(stub("GET", "orders")).getJSONObject(0);
        assertEquals(order.getString("prepayid"), req.prepayId);
        assertEquals("12|30.00|" + Service.uid, order.getString("goods_setid") + "|" + order.getString("total_price") + "|" + order.getInt("uid"));
        assertTrue(req.checkArgs());

        // WeChat Pay tells the merchant server the order is paid, then WeChat answers the app
        assertEquals("<xml><return_code>SUCCESS</return_code></xml>", WeChat.payNotify(req, order.getString("bid")));
        weChatAnswers(req, 0);
        waitFor("paid", () -> "javascript:showPayStatus(1)".equals(loaded(shop.get())));
        assertTrue(received("pay/weixin/status").contains("\"bid\":\"" + order.getString("bid") + "\""));
        shop.get().finish();
        shop.pause().stop().destroy();
        waitFor("1004", () -> gameTold("transSignalToCocos(1004, \"" + Service.channelId + "\")"));
    }

    @Test
    public void payNotCompleteWhenTheServerSaysUnpaidWeChatIsCancelledOrThePaytypeIsOther() throws Exception {
        Norvomex main = startAsVisitor();
        PayReq req = new PayReq();
        ActivityController<ShoppingWebview> shop = payInWeChat(main, req);
        weChatAnswers(req, 0); // WeChat says done, WeChat Pay told the server nothing: unpaid
        waitFor("unpaid", () -> "javascript:showPayStatus(0)".equals(loaded(shop.get())));
        assertEquals(1, new JSONArray(received("pay/weixin/status")).length());

        shop.get().call(ORDER);
        waitFor("WeChat asked again", () -> WeChat.nextRequest() != null);
        weChatAnswers(req, BaseResp.ErrCode.ERR_USER_CANCEL);
        idle(10);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new JSONArray(received("pay/weixin/status")).length());

        shop.get().call(ORDER.replace("wxpay", "qrpay"));
        idle(10);
        assertEquals("paytype错误", ShadowToast.getTextOfLatestToast());
        assertEquals(2, new JSONArray(received("pay/weixin/prepare")).length());
        shop.pause().stop().destroy();
        idle(100);
        assertFalse(gameLines().toString().contains("1004"));
    }

    @Test
    public void pageTellsTheGameAChannelAndSharesThroughWeChat() throws Exception {
        Norvomex main = startAsVisitor();
        WeChat.install();
        main.startCardPackage();
        ShoppingWebview shop = next(main, ShoppingWebview.class).get();
        String url = "https://store.example/goodspage/share.html";
        for (int type : new int[]{StudyReportShare.WECHAT, StudyReportShare.WECHAT_FRIENDS}) {
            shop.wxShare(url, type, "小伴龙", "好课");
            idle(10);
            SendMessageToWX.Req share = new SendMessageToWX.Req();
            share.fromBundle(WeChat.nextRequest());
            assertEquals(type == StudyReportShare.WECHAT ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline, share.scene);
            assertEquals(url, ((WXWebpageObject) share.message.mediaObject).webpageUrl);
        }
        shop.launchMiniProgram("gh_xbl", "pages/index?id=3", 0);
        assertTrue(WeChat.queries.toString(), WeChat.queries.toString().contains("/launchWXMiniprogram [" + Service.WEIXIN_APPID + ", gh_xbl, pages/index?id=3, 0"));
        shop.linkChannel(3, 9);
        assertTrue(gameTold("transSignalToCocos(1016, \"{\"channelId\":3,\"trainingId\":9}\")"));
        assertTrue(shop.isFinishing());
    }
}
