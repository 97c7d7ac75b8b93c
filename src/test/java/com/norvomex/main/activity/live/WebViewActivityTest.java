package com.norvomex.main.activity.live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import com.dorronex.xblwjk.R;
import com.dorronex.xblwjk.wxapi.WeChat;
import com.norvomex.main.AppTestCase;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.cardbag.ShopTest;
import com.norvomex.main.activity.cardbag.ShopTest.PostedWebView;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.SharedPreferencesPkg;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = {ShopTest.PostedWebView.class, ShopTest.TextToast.class})
public class WebViewActivityTest extends AppTestCase {

    @Test
    public void awardAndRankPagesOpenWithTheirFormTheMallButtonAndThePageCallsWork() throws Exception {
        Norvomex main = startAsVisitor();
        main.startToAwardWeb(3, 4);
        WebViewActivity award = ShopTest.next(main, WebViewActivity.class).get();
        assertEquals("http://wxlive.example/app/training/classranking?trainingid=3&classid=4", PostedWebView.url);
        assertTrue(PostedWebView.form, PostedWebView.form.startsWith("uid=" + Service.uid + "&"));
        assertEquals(View.GONE, award.openShop.getVisibility());
        main.startToRankWeb(3, 4);
        WebViewActivity rank = ShopTest.next(main, WebViewActivity.class).get();
        assertEquals("http://wxlive.example/app/training/userranking?trainingid=3&classid=4", PostedWebView.url);

        WeChat.install();
        rank.wxShare("http://wxlive.example/share?classid=4", 0);
        SendMessageToWX.Req share = new SendMessageToWX.Req();
        share.fromBundle(WeChat.nextRequest());
        assertEquals(SendMessageToWX.Req.WXSceneSession, share.scene);
        assertEquals("http://wxlive.example/share?classid=4", ((WXWebpageObject) share.message.mediaObject).webpageUrl);
        rank.openWxSubscribe("ok", "3");
        assertTrue(WeChat.queries.toString(), WeChat.queries.toString().contains("/openTypeWebview [" + Service.WEIXIN_APPID + ", 1, 3, " + Service.WEIXIN_TEMPLET_ID + ", 3]"));
        rank.saveImagefile("https://img.example/default_headimg.png");
        idle(10);
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        dialog.getContentView().findViewById(R.id.tv_save_button).performClick();
        waitFor("saved", () -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
        rank.back();
        idle(10);
        assertTrue(rank.isFinishing());
        award.finish();
        assertTrue(award.isFinishing());

        // with the mall button: its address comes from the server, kept per user
        WebViewActivity.startActivity(main, "http://wxlive.example/app/training/gift", 1);
        WebViewActivity gift = ShopTest.next(main, WebViewActivity.class).get();
        assertEquals(View.VISIBLE, gift.openShop.getVisibility());
        String mall = "https://live.example/party/app/myprize?uid=" + Service.uid;
        waitFor("mallurl", () -> mall.equals(new SharedPreferencesPkg(gift, "user_live").getString("mallurl" + Service.uid)));
        gift.openShop.performClick();
        ShopTest.next(gift, WebViewActivity.class);
        assertEquals(mall, PostedWebView.url);
    }
}
