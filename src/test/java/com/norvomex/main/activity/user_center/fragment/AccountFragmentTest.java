package com.norvomex.main.activity.user_center.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorronex.xblwjk.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.PinyList;
import com.norvomex.main.activity.live.view.CommonDialog;
import com.norvomex.main.activity.login.LoginChooseActivity;
import com.norvomex.main.activity.login.PhoneLoginActivity;
import com.norvomex.main.activity.login.SendCodeActivity;
import com.norvomex.main.activity.login.WechatRelevanceActivity;
import com.norvomex.main.activity.login.WechatScanLogin;
import com.norvomex.main.activity.preheat.WXDialog;
import com.norvomex.main.activity.user_center.UserCenterActivity;
import com.norvomex.main.activity.user_center.UserCenterTestCase;
import com.norvomex.main.model.Service;
import com.norvomex.main.widgit.picker.DatePickerDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AccountFragmentTest extends UserCenterTestCase {

    @Test
    public void showsTheUserTheStandInHoldsAndSendsGuestsToLogin() throws Exception {
        Norvomex main = startAsVisitor();
        main.startSetting();
        assertEquals(LoginChooseActivity.class.getName(), nextStarted(main));

        asPhoneUser("gender", "1", "birthday", "2019-05-06", "babyname", "乐乐", "phone", "13800000000",
                "unionId", "wx-union-1", "wxnickname", "乐乐妈");
        UserCenterActivity center = openUserCenter(main);
        assertEquals("学号: " + Service.uid, text(center, R.id.tv_studyno_text));
        assertEquals("小王子", text(center, R.id.tv_sex_text));
        assertEquals("2019-05-06", text(center, R.id.tv_birth_text));
        assertEquals("乐乐", text(center, R.id.tv_nickname));
        assertEquals("13800000000", text(center, R.id.tv_phone_num));
        assertEquals("已绑定乐乐妈", text(center, R.id.tv_wx_num));
    }

    @Test
    public void savesSexBirthdayAndNicknameThroughUpdate() throws Exception {
        UserCenterActivity center = openUserCenter(loggedIn("gender", "0"));
        click(center, R.id.rl_sex_bg);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_boy_button).performClick();
        waitFor("sex saved", () -> stored("gender").equals("1"));
        assertEquals("小王子", text(center, R.id.tv_sex_text));

        click(center, R.id.rl_birth_bg);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2020, 1, 29);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("birthday saved", () -> stored("birthday").equals("2020-02-29"));

        click(center, R.id.rl_nick_bg);
        PinyList names = started(center, PinyList.class);
        ((EditText) names.findViewById(R.id.et_nickname)).setText("乐乐");
        click(names, R.id.view_next_button);
        LinearLayout rows = (LinearLayout) names.findViewById(R.id.ll_namelist);
        waitFor("readings", () -> rows.getChildCount() > 1);
        rows.getChildAt(1).performClick();
        String reading = ((TextView) names.findViewById(203)).getText().toString();
        click(names, R.id.view_confirm_button);
        waitFor("name saved", () -> stored("babyname").equals("乐乐") && stored("pinyin").equals(reading));
        assertEquals("乐乐", text(center, R.id.tv_nickname));
    }

    @Test
    public void uploadsThePictureChosenInTheGalleryAsTheAvatar() throws Exception {
        Norvomex main = loggedIn();
        UserCenterActivity center = openUserCenter(main);
        click(center, R.id.iv_portrait);
        choosePictureInGallery(center);
        waitFor("upload", () -> !stored("headimg").isEmpty());
        openUserCenter(main);
        assertEquals(stored("headimg"), Service.headimg);
    }

    @Test
    public void switchesAccountAndLogsOutToAVisitor() throws Exception {
        UserCenterActivity center = openUserCenter(loggedIn());
        click(center, R.id.rl_changeac_bg);
        Intent choose = shadowOf(center).getNextStartedActivity();
        assertEquals(LoginChooseActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals(1, choose.getIntExtra("qhzh", 0));

        click(center, R.id.rl_exit_bg);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_button).performClick();
        waitFor("user centre closed", center::isFinishing);
        assertEquals(1, Service.loginType);
        assertEquals(2, count("session/login/visitor"));
    }

    @Test
    public void bindsAPhoneBeforeWechatCanBeUnbound() throws Exception {
        Norvomex main = loggedIn("unionId", "wx-union-1", "wxnickname", "乐乐妈");
        UserCenterActivity center = openUserCenter(main);
        click(center, R.id.ll_phone_num_bg);
        Intent bind = shadowOf(center).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(2, bind.getIntExtra("intoType", 0));
        click(center, R.id.ll_wx_bg);
        assertTrue(((CommonDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertEquals(0, count("account/unbind/wxin"));

        asPhoneUser("phone", "13800000000");
        UserCenterActivity bound = openUserCenter(main);
        click(bound, R.id.ll_phone_num_bg);
        waitFor("customer-service QR", () -> ShadowDialog.getLatestDialog() instanceof WXDialog);
        assertEquals("当前关联的手机号是13800000000，如\n果更换其他号码，请联系客服",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_wx_content_two)).getText().toString());
        click(bound, R.id.ll_wx_bg);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_button).performClick();
        waitFor("unbound", () -> text(bound, R.id.tv_wx_num).equals("未设置"));
        assertEquals("", stored("unionId"));
    }

    @Test
    public void aWechatBoundHereShowsWhenReopenedAndUnbinds() throws Exception {
        Norvomex main = loggedIn("phone", "13800000000");
        UserCenterActivity center = openUserCenter(main);
        click(center, R.id.ll_wx_bg);
        WechatRelevanceActivity relevance = started(center, WechatRelevanceActivity.class);
        click(relevance, R.id.smgl);
        WebView page = started(relevance, WechatScanLogin.class).findViewById(R.id.wv_wechat_scan);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, WechatScanLogin.URL_WECHAT_CODE + "?code=qr9");
        waitFor("bound", () -> text(center, R.id.tv_wx_num).equals("已绑定微信用户qr9"));
        UserCenterActivity reopened = openUserCenter(main);
        assertEquals("已绑定微信用户qr9", text(reopened, R.id.tv_wx_num));
        click(reopened, R.id.ll_wx_bg);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_button).performClick();
        waitFor("unbound", () -> text(reopened, R.id.tv_wx_num).equals("未设置"));
        openUserCenter(main); // drawn from the stored info, then refreshed from the stand-in
        assertEquals("未设置", text(openUserCenter(main), R.id.tv_wx_num));
    }

    @Test
    public void aPhoneBoundHereShowsInTheOpenUserCentre() throws Exception {
        UserCenterActivity center = openUserCenter(loggedIn());
        click(center, R.id.ll_phone_num_bg);
        PhoneLoginActivity phone = started(center, PhoneLoginActivity.class);
        ((EditText) phone.findViewById(R.id.et_user_text)).setText("13900000002");
        click(phone, R.id.btn_login);
        SendCodeActivity send = started(phone, SendCodeActivity.class);
        waitFor("the SMS", () -> !send.findViewById(R.id.tv_verify_button).isEnabled());
        ((EditText) send.findViewById(R.id.et_pwd_text)).setText(smsCode("13900000002"));
        click(send, R.id.btn_login);
        waitFor("the phone shown", () -> text(center, R.id.tv_phone_num).equals("13900000002"));
    }
}
