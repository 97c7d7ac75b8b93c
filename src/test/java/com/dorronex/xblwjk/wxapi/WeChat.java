package com.dorronex.xblwjk.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.norvomex.main.model.Service;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

/**
 * Plays the WeChat app for the tests: installed (its package, signature and SDK level, as the
 * OpenSDK checks them), what the app sent it (requests started as activities, or asked of its
 * provider), and its answers (an Intent to the app's entry activity, made as WeChat makes it);
 * and WeChat Pay's payment notification to the merchant server (the stand-in).
 */
public final class WeChat {
    public static final List<String> queries = new ArrayList<>();

    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature(
                (String) ReflectionHelpers.getStaticField(
                ReflectionHelpers.loadClass(WeChat.class.getClassLoader(), "com.tencent.mm.opensdk.openapi.WXApiImplComm"),
                "WX_APP_SIGNATURE"))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayUI");
        shadowOf(app.getPackageManager()).installPackage(wx);
        queries.clear();
        Robolectric.setupContentProvider(Provider.class, "com.tencent.mm.sdk.comm.provider");
    }

    /** The extras of the next request the app started in WeChat (null if none). */
    public static Bundle nextRequest() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName())) {
                return i.getExtras();
            }
        }
        return null;
    }

    /** WeChat's answer to the app, as it starts the app's entry activity (which must be declared, exported). */
    public static Intent answer(BaseResp resp, Class<?> entry) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (!app.getPackageManager().getActivityInfo(new ComponentName(app, entry), 0).exported) {
            throw new AssertionError(entry + " is not exported: WeChat cannot start it");
        }
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=" + Service.WEIXIN_APPID;
        return new Intent(RuntimeEnvironment.getApplication(), entry).putExtras(b)
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, Build.SDK_INT, "com.tencent.mm"))
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    /**
     * WeChat Pay (the payment service) tells the merchant server that the order bid of req is paid, as it does:
     * an XML notification signed with the merchant's key (the stand-in's); answers the server's reply.
     */
    public static String payNotify(PayReq req, String bid) throws Exception {
        TreeMap<String, String> n = new TreeMap<>();
        n.put("appid", req.appId);
        n.put("mch_id", req.partnerId);
        n.put("out_trade_no", bid);
        n.put("result_code", "SUCCESS");
        n.put("transaction_id", "4200000" + bid);
        StringBuilder signed = new StringBuilder(), xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> e : n.entrySet()) {
            signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
            xml.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((signed + "key=stubserver-merchant-key-0123456789").getBytes("UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL("https://pay.example/pay/weixin/notify").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write((xml + String.format("<sign>%032X</sign></xml>", new BigInteger(1, md5))).getBytes("UTF-8"));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** WeChat's provider: records what it is asked ("path [args]"), answers nothing. */
    public static class Provider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] args, String o) {
            queries.add(uri.getPath() + " " + Arrays.toString(args));
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
