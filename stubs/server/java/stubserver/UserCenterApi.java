package stubserver;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import static stubserver.AppApi.fail;
import static stubserver.AppApi.map;
import static stubserver.AppApi.noUser;
import static stubserver.AppApi.ok;

/**
 * Stand-in server: the requests of the user centre and customer service (WeChat unbind, the
 * customer-service WeChat id and QR code, the nickname's pinyin readings when LoginApi has none)
 * and the app's own pages: the class-show page with its downloads and the teacher page.
 *
 * Control path: POST /__stub/uinfo  uid, then uinfo fields to set as stored elsewhere (phone,
 * unionId, wxnickname, gender, ...) or expPoint; mtime goes up, as after a change made elsewhere.
 */
final class UserCenterApi {
    static final String WECHAT = "xbl_kefu";
    static final int APK_SIZE = 5 << 20; // every show/download/<name>.apk: 5.0M
    static final byte[] SILENT_MP3 = new byte[417 * 10]; // a reading's voice: 10 silent MPEG-1 layer III frames

    static {
        for (int i = 0; i < SILENT_MP3.length; i += 417) {
            System.arraycopy(new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x64}, 0, SILENT_MP3, i, 4);
        }
    }

    static void register(Map<String, StubServer.Route> routes) {
        routes.put("account/unbind/wxin", r -> {
            AppApi.User u = AppApi.user(r);
            if (u == null) {
                return noUser();
            }
            if ("".equals(u.info.get("unionId")) || "".equals(u.info.get("phone"))) {
                return fail(2, "".equals(u.info.get("unionId")) ? "没有绑定微信" : "请先绑定手机号");
            }
            for (String k : new String[]{"unionId", "wxOpenId", "wxappOpenId", "wxnickname"}) {
                u.info.put(k, "");
            }
            return ok();
        });
        if (!routes.containsKey("xbltvapp/customerinfo")) {
            routes.put("xbltvapp/customerinfo", r -> ok("result", map("customer",
                    map("wechat", WECHAT, "wechatqr", r.base() + "xbltvapp/kefuqr.png"))));
            routes.put("xbltvapp/kefuqr.png", r -> new StubServer.Reply(200, "image/png", AppApi.DEFAULT_HEAD)); // a picture for the QR
        }
        if (!routes.containsKey("user/info/getbbnamepy")) {
            routes.put("user/info/getbbnamepy", UserCenterApi::readings);
            routes.put("gsmp3/bnamemp3/", r -> new StubServer.Reply(200, "audio/mpeg", SILENT_MP3));
        }
        routes.put("show/page.html", UserCenterApi::page);
        routes.put("course/teacherpage.html", UserCenterApi::page);
        routes.put("show/download/", r -> new StubServer.Reply(200, "application/vnd.android.package-archive",
                new byte[APK_SIZE]));
        routes.put("__stub/uinfo", r -> {
            AppApi.User u = AppApi.user(r);
            if (u == null) {
                return noUser();
            }
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                if (e.getKey().equals("expPoint")) {
                    u.expPoint = Integer.parseInt(e.getValue());
                } else if (!e.getKey().equals("uid")) {
                    u.info.put(e.getKey(), u.info.get(e.getKey()) instanceof Integer
                            ? (Object) Integer.valueOf(e.getValue()) : e.getValue());
                }
            }
            u.info.put("mtime", (Integer) u.info.get("mtime") + 1);
            return ok("uinfo", u.info);
        });
    }

    static void reset() {
    }

    /** The readings of a Chinese name, every combination of its characters' readings (8 at most). */
    static Object readings(Req r) throws Exception {
        String name = r.get("babyname").trim();
        if (name.isEmpty()) {
            return fail(2, "小名不能为空");
        }
        HanyuPinyinOutputFormat mark = new HanyuPinyinOutputFormat(), number = new HanyuPinyinOutputFormat();
        mark.setToneType(HanyuPinyinToneType.WITH_TONE_MARK);
        mark.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
        number.setVCharType(HanyuPinyinVCharType.WITH_V);
        List<String[]> all = new ArrayList<>();
        all.add(new String[]{"", ""});
        for (char c : name.toCharArray()) {
            String[] marks = PinyinHelper.toHanyuPinyinStringArray(c, mark);
            String[] numbers = PinyinHelper.toHanyuPinyinStringArray(c, number);
            if (marks == null) {
                return fail(2, "小名只能是汉字");
            }
            List<String[]> next = new ArrayList<>();
            for (String[] a : all) {
                for (int i : indexesOfDistinct(marks)) {
                    if (next.size() < 8) {
                        next.add(new String[]{(a[0] + " " + marks[i]).trim(), a[1] + numbers[i]});
                    }
                }
            }
            all = next;
        }
        List<Object> list = new ArrayList<>();
        for (String[] a : all) {
            list.add(map("namemp3", a[1] + ".mp3", "pinyin", a[0]));
        }
        return ok("result", map("res", "OK", "pinyin", list, "otherpinyin", new ArrayList<>()));
    }

    private static List<Integer> indexesOfDistinct(String[] values) {
        List<Integer> out = new ArrayList<>();
        LinkedHashSet<String> seen = new LinkedHashSet<>();
        for (int i = 0; i < values.length; i++) {
            if (seen.add(values[i])) {
                out.add(i);
            }
        }
        return out;
    }

    /** The class-show page (posted to) and the teacher page: made for the uid (and class) asked. */
    static Object page(Req r) {
        String body = r.path.startsWith("show/")
                ? "<h3>小伴龙秀</h3><p>uid " + r.get("uid") + "</p><a href=\"download/cloudtree.apk\">下载</a>"
                : "<h3>班主任</h3><p>uid " + r.get("uid") + ", 课程 " + r.get("cid") + "</p>";
        return new StubServer.Reply(200, "text/html; charset=utf-8",
                ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
