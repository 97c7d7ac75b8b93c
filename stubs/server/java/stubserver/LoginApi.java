package stubserver;

import de.sciss.jump3r.lowlevel.LameEncoder;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFormat;

/**
 * Stand-in server: the requests of login, binding and the baby's profile (sms, phone/WeChat login, bind, name readings).
 * SMS: sms/logincode (sign = md5(phone + the manifest's SMS_SECRET)) keeps a fresh 4-digit code per phone and prints
 * it to stdout ("sms: code 1234 for 13800138000"); session/login/phone and account/bind/phone take it. WeChat: the
 * code WeChat (or the QR page) gives names the WeChat account: session/login/weixin, session/login/qrchange and
 * account/bind/wxin map it to one user (wxnickname "微信用户" + code, unionId and wxappOpenId made from the code;
 * a bind raises mtime). Users are AppApi's, kept here per phone / code.
 * user/info/getbbnamepy gives the pinyin readings of a Chinese name (pinyin4j), each with an mp3 served from
 * gsmp3/bnamemp3/ (a tone per syllable). Also the customer-service WeChat (xbltvapp/customerinfo), the QR login
 * page (app/weixin/qrshow.view: a link that plays the scan) and the agreement pages.
 * Control paths: GET /__stub/smscode?phone= (the code last sent); POST /__stub/phoneuser phone= (an account with
 * that phone, as if logged in elsewhere; answers its uid).
 */
final class LoginApi {
    static final String SMS_SECRET = "sms_secret_standin"; // the manifest's SMS_SECRET meta-data
    static final String KEFU_WECHAT = "xbl_kefu";
    static final Pattern SYLLABLE = Pattern.compile("([a-z]+)([1-5])");
    static final Map<String, String> smsCodes = new HashMap<>(); // phone -> code last sent
    static final Map<String, Integer> phones = new HashMap<>(), wechats = new HashMap<>(); // phone / WeChat code -> uid
    static final Map<String, byte[]> mp3s = new HashMap<>();
    static final Random RND = new Random();

    static void register(Map<String, StubServer.Route> routes) {
        routes.put("sms/logincode", r -> {
            String phone = r.get("phone");
            if (!phone.matches("1[3-9]\\d{9}")) {
                return AppApi.fail(1, "手机号码格式不对");
            }
            if (!r.get("sign").equals(md5(phone + SMS_SECRET))) {
                return AppApi.fail(2, "签名错误");
            }
            String code = String.format("%04d", RND.nextInt(10000));
            smsCodes.put(phone, code);
            System.out.println("sms: code " + code + " for " + phone);
            return AppApi.ok();
        });
        routes.put("session/login/phone", r -> smsOk(r) ? login(phones, r.get("phone"), "phone") : AppApi.fail(3, "验证码错误"));
        routes.put("session/login/weixin", LoginApi::wxLogin);
        routes.put("session/login/qrchange", LoginApi::wxLogin);
        routes.put("account/bind/phone", r -> bind(r, phones, r.get("phone"), "phone", "手机号"));
        routes.put("account/bind/wxin", r -> bind(r, wechats, r.get("code"), "wxnickname", "微信"));
        routes.put("user/info/getbbnamepy", LoginApi::readings);
        routes.put("gsmp3/bnamemp3/", r -> {
            String stem = r.path.substring("gsmp3/bnamemp3/".length()).replace(".mp3", "");
            return stem.matches("([a-z]+[1-5])+") ? new StubServer.Reply(200, "audio/mpeg", mp3s.computeIfAbsent(stem, LoginApi::mp3))
                    : new StubServer.Reply(404, "text/plain", "no such name".getBytes(StandardCharsets.UTF_8));
        });
        routes.put("xbltvapp/customerinfo", r -> AppApi.ok("result", AppApi.map("customer",
                AppApi.map("wechat", KEFU_WECHAT, "wechatqr", r.base() + "xbltvapp/kefuqr.png"))));
        routes.put("xbltvapp/kefuqr.png", r -> new StubServer.Reply(200, "image/png", qr(KEFU_WECHAT)));
        routes.put("app/weixin/qrshow.view", r -> html(r.get("code").isEmpty() ? "<h3>微信扫码登录</h3><p><a href=\"http://"
                + r.host + "/app/weixin/qrshow.view?code=qr" + r.get("udid") + "\">模拟扫码</a></p>"
                + "<button onclick=\"XBL.refresh()\">刷新</button>" : "<h3>已扫码</h3>"));
        for (String[] p : new String[][]{{"user_agreement.php", "用户服务使用协议"}, {"privacy.php", "用户隐私保护政策"},
                {"vip_agreement.php", "小伴龙外教课服务购买协议"}}) {
            routes.put(p[0], r -> html("<h3>" + p[1] + "</h3><p>（替身服务器的协议页）</p>"));
        }
        routes.put("__stub/smscode", r -> AppApi.ok("phone", r.get("phone"), "code", smsCodes.get(r.get("phone"))));
        routes.put("__stub/phoneuser", r -> AppApi.ok("uid", user(phones, r.get("phone"), "phone").uid));
    }

    static void reset() {
        smsCodes.clear();
        phones.clear();
        wechats.clear();
    }

    /** The SMS code is right (it is used up then). */
    static boolean smsOk(Req r) {
        return smsCodes.remove(r.get("phone"), r.get("code"));
    }

    static Object wxLogin(Req r) {
        return r.get("code").isEmpty() ? AppApi.fail(4, "微信授权失败") : login(wechats, r.get("code"), "wxnickname");
    }

    /** The user kept under key (a new one, isFirst, when there is none). */
    static Object login(Map<String, Integer> by, String key, String field) {
        boolean first = !by.containsKey(key);
        AppApi.User u = user(by, key, field);
        u.days.add(AppApi.today());
        return AppApi.ok("uinfo", u.info, "isFirst", first ? 1 : 0);
    }

    static AppApi.User user(Map<String, Integer> by, String key, String field) {
        Integer uid = by.get(key);
        if (uid != null) {
            return AppApi.users.get(uid);
        }
        AppApi.User u = new AppApi.User(AppApi.nextUid++);
        for (String k : new String[]{"phone", "headimg", "appOpenId", "babyname", "birthday", "city", "country", "wxnickname",
                "cssubscribe", "namemp3", "nickname", "trainingname", "pinyin", "province", "unionId", "wxOpenId",
                "wxappOpenId", "wxsubscribe"}) {
            u.info.put(k, "");
        }
        u.info.put("uid", u.uid);
        u.info.put("mtime", 0);
        u.info.put("gender", -1);
        u.info.put("star_count", 0);
        AppApi.users.put(u.uid, u);
        bindTo(u, by, key, field);
        return u;
    }

    /** The phone, or the WeChat account of a code (its nickname and the ids the app reads), is now u's. */
    static void bindTo(AppApi.User u, Map<String, Integer> by, String key, String field) {
        by.values().remove(u.uid);
        by.put(key, u.uid);
        if (field.equals("phone")) {
            u.info.put(field, key);
        } else {
            u.info.put(field, "微信用户" + key);
            u.info.put("unionId", "union-" + key);
            u.info.put("wxappOpenId", "openid-" + key);
        }
    }

    /** account/bind/phone (the SMS code must be right) and account/bind/wxin: status 1 bound, 0 refused (message). */
    static Object bind(Req r, Map<String, Integer> by, String key, String field, String what) {
        AppApi.User u = AppApi.user(r);
        if (u == null) {
            return AppApi.noUser();
        }
        Integer owner = by.get(key);
        String refused = key.isEmpty() || field.equals("phone") && !smsOk(r) ? "验证码错误"
                : owner != null && owner != u.uid ? "该" + what + "已绑定其他账号" : null;
        if (refused != null) {
            return AppApi.ok("status", 0, "message", refused, "reEnter", 0);
        }
        bindTo(u, by, key, field);
        u.changed();
        return AppApi.ok("status", 1, "message", "绑定成功", "reEnter", 0, "wxnickname", u.info.get("wxnickname"));
    }

    /** The pinyin readings of a Chinese name (at most 8), each with the name of its mp3. */
    static Object readings(Req r) throws Exception {
        String name = r.get("babyname");
        if (!name.matches("[\\u4e00-\\u9fa5]+")) {
            return AppApi.fail(5, "小名只能是汉字");
        }
        HanyuPinyinOutputFormat num = new HanyuPinyinOutputFormat(), mark = new HanyuPinyinOutputFormat();
        num.setToneType(HanyuPinyinToneType.WITH_TONE_NUMBER);
        num.setVCharType(HanyuPinyinVCharType.WITH_V);
        mark.setToneType(HanyuPinyinToneType.WITH_TONE_MARK);
        mark.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
        Map<String, String> all = new LinkedHashMap<>(); // "xiao3ming2" -> "xiǎo míng"
        all.put("", "");
        for (char c : name.toCharArray()) {
            String[] n = PinyinHelper.toHanyuPinyinStringArray(c, num), m = PinyinHelper.toHanyuPinyinStringArray(c, mark);
            Map<String, String> next = new LinkedHashMap<>();
            for (Map.Entry<String, String> e : all.entrySet()) {
                for (int i = 0; i < n.length && next.size() < 8; i++) {
                    next.putIfAbsent(e.getKey() + n[i], (e.getValue() + " " + m[i]).trim());
                }
            }
            all = next;
        }
        List<Object> list = new ArrayList<>();
        all.forEach((k, v) -> list.add(AppApi.map("pinyin", v, "namemp3", k + ".mp3")));
        return AppApi.ok("result", AppApi.map("res", "OK", "pinyin", list, "otherpinyin", new ArrayList<>()));
    }

    /** An mp3 of a name: a 0.3 s tone per syllable, its pitch moving as the syllable's tone. */
    static byte[] mp3(String stem) {
        int[] from = {0, 400, 300, 300, 460, 350}, to = {0, 400, 460, 250, 280, 330};
        ByteArrayOutputStream pcm = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        double phase = 0;
        for (Matcher m = SYLLABLE.matcher(stem); m.find(); ) {
            int t = m.group(2).charAt(0) - '0';
            for (int i = 0; i < 4800; i++) {
                phase += 2 * Math.PI * (from[t] + (to[t] - from[t]) * i / 4800.0) / 16000;
                int s = (int) (8000 * Math.sin(phase) * Math.sin(Math.PI * i / 4800));
                pcm.write(s);
                pcm.write(s >> 8);
            }
        }
        byte[] in = pcm.toByteArray();
        LameEncoder enc = new LameEncoder(new AudioFormat(16000, 16, 1, true, false), 32, LameEncoder.CHANNEL_MODE_MONO, 5, false);
        int step = enc.getPCMBufferSize();
        byte[] buf = new byte[step + 7200];
        for (int off = 0; off < in.length; off += step) {
            out.write(buf, 0, enc.encodeBuffer(in, off, Math.min(step, in.length - off), buf));
        }
        out.write(buf, 0, enc.encodeFinish(buf));
        enc.close();
        return out.toByteArray();
    }

    /** A QR-like picture of text (its modules drawn from the text's hash). */
    static byte[] qr(String text) throws Exception {
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 200, 200);
        g.setColor(Color.BLACK);
        Random bits = new Random(text.hashCode());
        for (int i = 0; i < 21 * 21; i++) {
            if (bits.nextBoolean()) {
                g.fillRect(16 + i % 21 * 8, 16 + i / 21 * 8, 8, 8);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static StubServer.Reply html(String body) {
        return new StubServer.Reply(200, "text/html; charset=utf-8",
                ("<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }
}
