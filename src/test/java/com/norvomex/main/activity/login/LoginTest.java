package com.norvomex.main.activity.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorronex.xblwjk.R;
import com.dorronex.xblwjk.wxapi.WXEntryActivity;
import com.norvomex.main.AppConst;
import com.norvomex.main.AppTestCase;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.TransparencyWxlogin;
import com.norvomex.main.activity.preheat.EventMessage;
import com.norvomex.main.activity.preheat.WXDialog;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.widgit.picker.DatePickerDialog;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginTest extends AppTestCase {
    private final List<ActivityController<?>> started = new ArrayList<>();
    private final List<Events> subscribers = new ArrayList<>();

    /** The EventBus messages posted while it is registered ("event:message"). */
    public class Events {
        final List<String> got = new CopyOnWriteArrayList<>();

        Events() {
            EventBus.getDefault().register(this);
            subscribers.add(this);
        }

        @Subscribe
        public void on(EventMessage m) {
            got.add(m.getEvent() + ":" + m.getMessage());
        }
    }

    @After
    public void destroyScreens() throws Exception {
        for (Events e : subscribers) {
            EventBus.getDefault().unregister(e);
        }
        for (ActivityController<?> c : started) {
            try {
                c.pause().stop().destroy();
            } catch (Throwable ignored) {
            }
        }
    }

    @Test
    public void job1_phoneLoginWithTheSmsCode() throws Exception {
        LoginChooseActivity choose = loginScreen();
        click(choose, "手机号登录");
        assertEquals("请阅读并同意隐私政策等协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(choose).getNextStartedActivity());
        choose.findViewById(R.id.view_read_privacy).performClick();
        click(choose, "手机号登录");
        Activity phone = next(choose);
        ((EditText) phone.findViewById(R.id.et_user_text)).setText("12345678901");
        phone.findViewById(R.id.btn_login).performClick();
        assertEquals("手机号码格式不对", ShadowToast.getTextOfLatestToast());
        SendCodeActivity send = enterPhone(phone, "13800138000");
        String code = smsCode("13800138000");
        enterCode(send, code.equals("0000") ? "1111" : "0000");
        waitFor("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        enterCode(send, code);
        waitFor("next screen", () -> shadowOf(send).peekNextStartedActivity() != null);
        assertEquals(ChooseBabySexActivity.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13800138000", Service.phone);
        assertEquals(Service.uid, PreferenceManager.getDefaultSharedPreferences(send).getInt(Service.KEY_UID, 0));
        assertTrue(stub("GET", "state").contains("\"" + Service.uid + "\":{\"uinfo\":{\"phone\":\"13800138000\""));
    }

    @Test
    public void job2_weixinLogin() throws Exception {
        LoginChooseActivity choose = loginScreen();
        choose.findViewById(R.id.view_read_privacy).performClick();
        click(choose, "微信登录");
        assertEquals("未安装微信，请使用微信扫码登录", ShadowToast.getTextOfLatestToast());
        // WeChat is not installed here: what the prompt's "打开" starts, then WeChat's answer
        Activity trampoline = start(new Intent(choose, TransparencyWxlogin.class).putExtra("bd", true));
        wechatAnswers("wxcode7");
        waitFor("next screen", () -> shadowOf(choose).peekNextStartedActivity() != null);
        Intent bindPhone = shadowOf(choose).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), bindPhone.getComponent().getClassName());
        assertEquals(1, bindPhone.getIntExtra("intoType", 0));
        assertTrue(trampoline.isFinishing());
        assertEquals("微信用户wxcode7", Service.wxnickname);
        assertFalse(Service.unionId.isEmpty()); // WeChat bound, as the user centre tells it
        assertEquals(1, new org.json.JSONArray(received("session/login/weixin")).length());
    }

    @Test
    public void job3_weixinQrLogin() throws Exception {
        LoginChooseActivity choose = loginScreen();
        choose.findViewById(R.id.view_read_privacy).performClick();
        click(choose, "微信扫码登录");
        WechatScanLogin scan = (WechatScanLogin) next(choose);
        WebView page = scan.findViewById(R.id.wv_wechat_scan);
        View progress = scan.findViewById(R.id.pb_waiting);
        idle(20000); // the page never loads here: no progress, so the no-network page after 15 s
        assertEquals("file:///android_asset/nonetwork.html", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, progress.getVisibility());
        ((WechatScanLogin) shadowOf(page).getJavascriptInterface("XBL")).refresh();
        idle(10);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, WechatScanLogin.URL_WECHAT_CODE + "?code=qr42");
        assertTrue(scan.isFinishing());
        waitFor("next screen", () -> shadowOf(choose).peekNextStartedActivity() != null);
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
        assertEquals("微信用户qr42", Service.wxnickname);
        assertEquals(1, new org.json.JSONArray(received("session/login/qrchange")).length());
    }

    @Test
    public void job4_bindPhone() throws Exception {
        guest();
        stub("POST", "phoneuser", "phone", "13900000001"); // another account's phone
        Events events = new Events();
        SendCodeActivity refused = enterPhone(start(new Intent(app(), PhoneLoginActivity.class).putExtra("intoType", 2)), "13900000001");
        enterCode(refused, smsCode("13900000001"));
        waitFor("refusal", () -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
        SendCodeActivity send = enterPhone(start(new Intent(app(), PhoneLoginActivity.class).putExtra("intoType", 2)), "13900000002");
        enterCode(send, smsCode("13900000002"));
        waitFor("bound", () -> events.got.contains("bindphonesuccess:") && "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(send.isFinishing());
        assertTrue(stub("GET", "state").contains("\"" + Service.uid + "\":{\"uinfo\":{\"phone\":\"13900000002\""));
    }

    @Test
    public void job5_bindWeixin() throws Exception {
        guest();
        Events events = new Events();
        Activity relevance = start(new Intent(app(), WechatRelevanceActivity.class));
        relevance.findViewById(R.id.wxyjgl).performClick();
        assertEquals("未安装微信，请使用微信扫码登录", ShadowToast.getTextOfLatestToast());
        start(new Intent(relevance, TransparencyWxlogin.class).putExtra("bd", true)); // what the prompt's "打开" starts
        wechatAnswers("wxapp1");
        waitFor("bound by the app", () -> events.got.contains("bindwxsuccess:微信用户wxapp1"));
        waitFor("关联成功", () -> "关联成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(relevance.isFinishing());
        relevance = start(new Intent(app(), WechatRelevanceActivity.class));
        relevance.findViewById(R.id.smgl).performClick();
        WebView page = next(relevance).findViewById(R.id.wv_wechat_scan);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, WechatScanLogin.URL_WECHAT_CODE + "?code=qr9");
        waitFor("bound by the QR page", () -> events.got.contains("bindwxsuccess:微信用户qr9"));
        assertTrue(received("account/bind/wxin").contains("\"scan\":\"1\""));
    }

    @Test
    public void job6_babysProfile() throws Exception {
        guest();
        Activity sex = start(new Intent(app(), ChooseBabySexActivity.class));
        sex.findViewById(R.id.view_boy).performClick();
        sex.findViewById(R.id.next).performClick();
        Activity birthday = next(sex);
        birthday.findViewById(R.id.tv_birth_memo).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2019, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        birthday.findViewById(R.id.next).performClick();
        Activity name = next(birthday);
        EditText nameText = name.findViewById(R.id.et_nickname);
        for (String[] wrong : new String[][]{{"", "小名不能为空!"}, {"Tom", "获取小名读音失败,请重试~"}}) {
            nameText.setText(wrong[0]);
            name.findViewById(R.id.next).performClick();
            waitFor(wrong[1], () -> wrong[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        nameText.setText("小乐");
        name.findViewById(R.id.next).performClick();
        waitFor("the readings", () -> shadowOf(name).peekNextStartedActivity() != null);
        Activity readings = next(name);
        assertEquals("xiăo yuè", ((TextView) readings.findViewById(202 + 1)).getText().toString());
        File mp3 = new File(AppConst.SDPATH + "/dorronex/.xblwjk/13/xiao3yue4.mp3");
        waitFor("the mp3s", () -> mp3.length() > 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(600, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ((View) readings.findViewById(202 + 1).getParent()).performClick();
        assertEquals(DataSource.toDataSource(mp3.getPath()), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        readings.findViewById(R.id.btn_savenickname).performClick();
        assertEquals(mp3.getPath(), BaseApplication.INSTANCE.getBabyNameMp3Url()); // what is played now and what the game asks
        assertTrue(BaseApplication.INSTANCE.hasBabyName());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 2019,
                new JSONObject(JavaUtil.getInstance2().getAnalysisBaseData()).getInt("age"));
        Activity head = next(readings);
        head.findViewById(R.id.iv_babyhead).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_checkphoto_button).performClick();
        Activity gallery = next(head);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(gallery.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        next(gallery).findViewById(R.id.tv_clip_ok).performClick();
        waitFor("the upload", () -> Service.headimg.contains("user/headimg/" + Service.uid));
        head.findViewById(R.id.tv_next_step).performClick();
        assertEquals(Norvomex.class.getName(), shadowOf(head).getNextStartedActivity().getComponent().getClassName());
        List<String> saved = Arrays.asList("\"gender\":1", "\"birthday\":\"2019-05-06\"", "\"babyname\":\"小乐\"",
                "\"pinyin\":\"xiăo yuè\"", "\"namemp3\":\"xiao3yue4.mp3\"", "\"headimg\":\"" + Service.headimg);
        waitFor("the profile kept by the stand-in " + saved, () -> saved.stream().allMatch(stub("GET", "state")::contains));
    }

    @Test
    public void job7_customerServiceFromTheLoginScreens() throws Exception {
        LoginChooseActivity choose = loginScreen();
        choose.findViewById(R.id.view_read_privacy).performClick();
        click(choose, "手机号登录");
        next(choose).findViewById(R.id.zhzh).performClick();
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog() instanceof WXDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_wx_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("xbl_kefu", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        dialog.findViewById(R.id.iv_wx_qrcode).performClick();
        // into DCIM (MediaStore.insertImage, next, needs Robolectric's native graphics: it fails here, and the app catches it)
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        waitFor("the picture saved", () -> dcim.list() != null && dcim.list().length == 1 && dcim.list()[0].endsWith(".jpg"));
        assertEquals("\u0089PNG", new String(Files.readAllBytes(dcim.listFiles()[0].toPath()), "ISO-8859-1").substring(0, 4));
    }

    @Test
    public void job8_agreementPages() throws Exception {
        LoginChooseActivity choose = loginScreen();
        TextView links = choose.findViewById(R.id.tv_read_privacy);
        List<String> opened = new ArrayList<>();
        for (ClickableSpan link : ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)) {
            link.onClick(links);
            opened.add(shadowOf((WebView) next(choose).findViewById(R.id.wv_dorronex)).getLastLoadedUrl());
        }
        click(choose, "服务条款");
        opened.add(shadowOf((WebView) next(choose).findViewById(R.id.wv_dorronex)).getLastLoadedUrl());
        assertEquals(Arrays.asList("https://legal.example/user_agreement.php", "https://legal.example/privacy.php",
                "https://legal.example/vip_agreement.php", AppConst.URL_XBL_PRIVACY), opened);
    }

    /** The app started, logged in as a guest (the stand-in's visitor), its start requests answered. */
    private static Norvomex guest() throws Exception {
        Norvomex main = startAsVisitor();
        startRequestsAnswered(); // their answers would overwrite a login made meanwhile
        return main;
    }

    private LoginChooseActivity loginScreen() throws Exception {
        Norvomex main = guest();
        main.startSetting();
        return (LoginChooseActivity) next(main);
    }

    private SendCodeActivity enterPhone(Activity phoneScreen, String phone) throws Exception {
        ((EditText) phoneScreen.findViewById(R.id.et_user_text)).setText(phone);
        phoneScreen.findViewById(R.id.btn_login).performClick();
        SendCodeActivity send = (SendCodeActivity) next(phoneScreen);
        waitFor("the SMS", () -> !send.findViewById(R.id.tv_verify_button).isEnabled());
        return send;
    }

    private static void enterCode(Activity send, String code) {
        ((EditText) send.findViewById(R.id.et_pwd_text)).setText(code);
        send.findViewById(R.id.btn_login).performClick();
    }

    /** WeChat's answer to the SendAuth request, as WeChat delivers it (through the SDK's message channel). */
    private void wechatAnswers(String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + Service.WEIXIN_APPID;
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app(), args));
        start(shadowOf(app()).getNextStartedActivity());
    }

    private Activity next(Activity from) throws Exception {
        idle(10);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from, i);
        return start(i);
    }

    private Activity start(Intent i) throws Exception {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
        started.add(c);
        return c.setup().get();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void click(Activity a, String text) {
        View v = withText(a.getWindow().getDecorView(), text);
        assertNotNull("no view " + text, v);
        v.performClick();
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
