package com.norvomex.main.activity.user_center;

import static org.junit.Assert.*;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.dorronex.xblwjk.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.JavaUtil;

import org.junit.Test;

import java.util.Arrays;
import org.robolectric.shadows.ShadowToast;

public class UserServiceTest extends UserCenterTestCase {

    @Test
    public void showsTheUnreadBadgeAndChatsOnTheCustomerServicePage() throws Exception {
        Norvomex main = loggedIn();
        stub("POST", "customer", "uid", String.valueOf(Service.uid), "text", "宝宝今天的课上完了吗?");
        stub("POST", "customer", "uid", String.valueOf(Service.uid), "text", "有问题随时找我们");
        UserCenterActivity center = openUserCenter(main);
        waitFor("badge", () -> text(center, R.id.tv_customer_rednum).equals("2"));
        click(center, R.id.kf);
        UserService service = started(center, UserService.class);
        WebView web = (WebView) service.findViewById(R.id.service_webView);
        assertEquals(Service.customerUrl, page(web).loaded.get(0));
        assertTrue(received("xbltvapp/kefu").contains("\"uid\":\"" + Service.uid + "\""));

        service.setTitle("小伴龙客服");
        service.showEdit();
        assertEquals("小伴龙客服", text(service, R.id.title));
        assertEquals(View.VISIBLE, service.findViewById(R.id.user_service_edit_layout).getVisibility());
        ((EditText) service.findViewById(R.id.user_service_edit)).setText("课程怎么\"续费\"?");
        click(service, R.id.user_service_send);
        assertEquals("javascript:showAppMsg(\"课程怎么\\\"续费\\\"?\")", page(web).getLastLoadedUrl());
    }

    @Test
    public void refusesToSendAnEmptyMessageFromTheGamesCustomerView() throws Exception {
        Norvomex main = startAsVisitor();
        main.startChannel(1);
        waitFor("customer-service address", () -> !Service.customerUrl.isEmpty());
        JavaUtil.getInstance2().showCustomView(1002);
        UserService service = started(main, UserService.class);
        service.showEdit();
        click(service, R.id.user_service_send);
        idle(100);
        assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(Service.customerUrl), page((WebView) service.findViewById(R.id.service_webView)).loaded);
    }
}
