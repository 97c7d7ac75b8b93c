package com.norvomex.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorronex.xblwjk.R;
import com.norvomex.main.model.Service;
import com.norvomex.main.util.JavaUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class NorvomexGameTest extends GameTestCase {

    @Test
    public void answersTheGameReadsBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Signature signature = new Signature("30820102");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{signature};
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        stub("POST", "channel", "id", "1", "content", "{\"channelid\":1,\"lines\":[{\"lineid\":7}]}");
        Norvomex main = startLoggedIn();
        JavaUtil game = JavaUtil.getInstance2();
        assertEquals(10001, game.getUserId());
        assertEquals("a1b2c3d4", game.getAndroidId());
        assertEquals(1, game.getNetState());
        File line = new File(game.getChannelLineFilePath(1));
        waitFor("the line file", () -> line.exists());
        assertEquals("{\"channelid\":1,\"lines\":[{\"lineid\":7}]}", new String(Files.readAllBytes(line.toPath()), "UTF-8"));
        assertEquals(10001, new JSONObject(game.getAnalysisBaseData()).getInt("uid"));
        assertFalse(main.getSimState());
        assertTrue(main.isNewDay());
        assertFalse(main.isNewDay());
        assertTrue(Arrays.asList(Norvomex.getPathDirs(AppConst.SD)).contains("basechannel"));
        assertEquals(signature.hashCode(), main.getSign());
        assertEquals(signature.hashCode(), main.getUnknowOther1());
        assertEquals(signature.hashCode(), main.getHaHaOther2());
        assertEquals("1.0.6", Norvomex.versionName());
        assertEquals(AppConst.SD, BaseApplication.getSdcardPath());
        assertFalse(BaseApplication.INSTANCE.hasBabyName());
    }

    @Test
    public void scenesOnTheGameThreadAndTheLoadingSpinner() throws Exception {
        Norvomex main = startApp();
        main.replaceScene(3, "12");
        main.closeErjiMenuOnGl();
        main.resetXbltoMainViewOnGlThread();
        assertFalse(gameTold("replaceScenes(3, \"12\")"));
        idle(200);
        assertTrue(gameTold("replaceScenes(3, \"12\")") && gameTold("closeErjiMenu()") && gameTold("resetXbltoMainView(0)"));

        main.showLoadingAnimation(1);
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        idle(10000);
        assertFalse(spinner.isShowing());
        assertEquals("网络异常，请检查网络后重试；或微信联系客服helpdesk0001", ShadowToast.getTextOfLatestToast());
        main.showLoadingAnimationInduration(3000);
        assertTrue(spinner.isShowing());
        idle(3000);
        assertFalse(spinner.isShowing());
        main.showLoadingAnimation(1);
        main.dismissLoadingAnimation();
        idle(10000);
        assertFalse(spinner.isShowing());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void theChannelAndTheDialogsTheGameOpens() throws Exception {
        Norvomex main = startLoggedIn();
        stub("POST", "customer", "uid", "" + Service.uid, "text", "hello");
        main.startChannel(2);
        waitFor("1012", () -> gameTold("transSignalToCocos(1012)"));
        assertEquals(2, Service.channelId);
        assertEquals(1, Service.unread);

        JavaUtil.getInstance2().startDownloadFile(Service.baseUrl + "xbltvapp/kefuqr.png", "menuinfo/", "wxqr.png", "1");
        File qr = new File(AppConst.MENU_INFO_DIRECTORY, "wxqr.png");
        waitFor("the QR code", () -> qr.exists());
        main.showAddWXAlert(qr.getPath() + "x", "helpdesk0001");
        idle(10);
        assertEquals("二维码文件不存在", ShadowToast.getTextOfLatestToast());
        main.showAddWXAlert(qr.getPath(), "helpdesk0001");
        Dialog wx = ShadowDialog.getLatestDialog();
        assertTrue(wx.isShowing());
        wx.findViewById(R.id.tv_wx_button).performClick();
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("helpdesk0001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        wx.findViewById(R.id.iv_wx_qrcode).performClick();
        waitFor("saved", () -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(main.getContentResolver()).getInsertStatements().isEmpty()); // one copy: the DCIM file, scanned

        assertEquals(1, main.showRegisterDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(wx, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theSeriesOfNoticesAndTheBreakReply() throws Exception {
        startLoggedIn();
        Service.breakmsg = "<b>休息一下</b>"; // nothing in Java sets these: the break message as the game would find it
        Service.breakmsg_id = 7;
        stub("POST", "inform", "text", "明天停课");
        Norvomex.showSeriesDialog();
        idle(1000);
        assertTrue(gameTold("transSignalToCocos(1007)"));
        PopupWindow general = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("休息一下", ((TextView) general.getContentView().findViewById(R.id.tv_content)).getText().toString());
        general.getContentView().findViewById(R.id.view_next_button).performClick();
        waitFor("the notice", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != general);
        PopupWindow notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("明天停课", ((TextView) notice.getContentView().findViewById(R.id.tv_content)).getText().toString());
        assertTrue(received("break/reply").contains("\"msgid\":\"7\""));
        waitFor("the reply answered", () -> Service.breakmsg_id == 0);
    }

    @Test
    public void aCrashIsKeptInTheCrashLog() throws Exception {
        Norvomex main = startApp();
        try {
            main.crushDownApp();
            fail();
        } catch (NullPointerException crash) {
            try { // what Android does with what the main thread does not catch
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            } catch (SecurityException exit) {
            }
        }
        File log = new File(AppConst.CRASH_LOG, "error_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text, text.contains("crash version:1.0.6") && text.contains("NullPointerException")
                && text.contains("Norvomex$") && log.getPath().startsWith(AppConst.SD));
    }
}
