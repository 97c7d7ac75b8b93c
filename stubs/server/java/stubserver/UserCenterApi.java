package stubserver;


import java.nio.charset.StandardCharsets;
import java.util.Map;

import static stubserver.AppApi.fail;
import static stubserver.AppApi.noUser;
import static stubserver.AppApi.ok;

/**
 * Stand-in server: the requests of the user centre (WeChat unbind, which raises mtime) and the app's own pages: the class-show page with its downloads and the teacher page.
 *
 * Control path: POST /__stub/uinfo  uid, then uinfo fields to set as stored elsewhere (phone,
 * unionId, wxnickname, gender, ...) or expPoint; mtime goes up, as after a change made elsewhere.
 */
final class UserCenterApi {
    static final int APK_SIZE = 5 << 20; // every show/download/<name>.apk: 5.0M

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
            LoginApi.wechats.values().remove(u.uid); // that WeChat may log in or bind anew
            u.changed();
            return ok();
        });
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
            u.changed();
            return ok("uinfo", u.info);
        });
    }

    static void reset() {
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
