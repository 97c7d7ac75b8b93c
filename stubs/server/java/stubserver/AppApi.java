package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.imageio.ImageIO;

/**
 * Stand-in server: the app's servers, in memory: visitor accounts and the baby info they save, coins and
 * levels, the channel line files, the latest app version, push messages to give, notices, customer-service
 * messages and the statistics received. Each reply is computed from the request and this data;
 * API replies carry rc (0 = ok, else msg says why) and tm (server time, seconds).
 *
 * Control paths (POST, form or JSON fields; answer {rc, tm, ...}):
 *   /__stub/version   version, flag ("0" quiet, "1" prompt, "2" forced; default "1"), link, desc —
 *                     the latest app version (empty version: none newer)
 *   /__stub/channel   id, kind (line | task | taskunit), content (or the raw body) — a channel file
 *   /__stub/lpush     title, content, start_time, end_time (seconds; default now .. now+1 day),
 *                     params (JSON object) — adds a pop-up message, answers its msg_id
 *   /__stub/notify    hasmsg (0 clears), title, content, duday, type, time ("HH:mm"), url —
 *                     the daily local push setting
 *   /__stub/inform    text — adds a notice (message/inform)
 *   /__stub/customer  uid, text — a customer-service message to that user (unread until the page is seen)
 */
final class AppApi {

    static final class User {
        final int uid;
        final Map<String, Object> info = new LinkedHashMap<>(); // "uinfo" as the app reads it
        int wiseCoin, expPoint, headNo, customerRead;
        final Set<String> days = new TreeSet<>(); // days the user was seen
        final List<String> customerMsgs = new ArrayList<>();
        byte[] head;
        String headType;

        User(int uid) {
            this.uid = uid;
        }

        /** The info changed: mtime goes up, so the app takes the fields at its next user-info fetch. */
        void changed() {
            info.put("mtime", (Integer) info.get("mtime") + 1);
        }
    }

    static final class Channel {
        long version;
        String line, task;
    }

    static final Map<Integer, User> users = new TreeMap<>();
    static final Map<String, Integer> visitors = new HashMap<>(); // device -> visitor uid
    static int nextUid;
    static Map<String, String> latest; // the latest app version, null = none
    static final Map<Integer, Channel> channels = new TreeMap<>();
    static String taskUnit;
    static final List<Map<String, Object>> lpush = new ArrayList<>();
    static final List<Map<String, Object>> lpushOpened = new ArrayList<>();
    static Map<String, Object> notify; // daily local push, null = none
    static final List<Map<String, Object>> informs = new ArrayList<>();
    static final List<Map<String, Object>> stats = new ArrayList<>();
    static final byte[] DEFAULT_HEAD = defaultHead();
    static final int TOP_LEVEL = 100;

    static {
        reset();
    }

    static void reset() {
        users.clear();
        visitors.clear();
        nextUid = 10001;
        latest = null;
        channels.clear();
        for (int id = 1; id <= 2; id++) {
            Channel c = new Channel();
            c.version = now() - 60; // made a minute before the start, so a change is never dated in the future
            c.line = "{\"channelid\":" + id + ",\"lines\":[]}";
            c.task = "{\"channelid\":" + id + ",\"tasks\":[]}";
            channels.put(id, c);
        }
        taskUnit = "{\"units\":[]}";
        lpush.clear();
        lpushOpened.clear();
        notify = null;
        informs.clear();
        stats.clear();
    }

    static void register(Map<String, StubServer.Route> routes) {
        routes.put("user/getcourseurl", AppApi::courseUrl);
        routes.put("channel/", AppApi::channelFile);
        routes.put("session/login/visitor", AppApi::visitorLogin);
        routes.put("user/info/getuserinfo", r -> {
            User u = user(r);
            return u == null ? noUser() : ok("uinfo", u.info, "star_count", u.info.get("star_count"));
        });
        routes.put("user/getuserCoinExp", AppApi::coinExp);
        routes.put("user/updateverson", AppApi::checkVersion);
        routes.put("user/info/update", AppApi::updateInfo);
        routes.put("user/info/headimg", AppApi::uploadHead);
        routes.put("user/headimg/", AppApi::headImage);
        routes.put("default_headimg.png", r -> new StubServer.Reply(200, "image/png", DEFAULT_HEAD));
        routes.put("xbltvapp/customer", r -> {
            User u = user(r);
            return u == null ? noUser() : ok("unread", u.customerMsgs.size() - u.customerRead,
                    "customer", r.base() + "xbltvapp/kefu?uid=" + u.uid);
        });
        routes.put("xbltvapp/kefu", AppApi::customerPage);
        routes.put("message/inform", r -> user(r) == null ? noUser() : ok("list", informs));
        routes.put("xblwjk.php", AppApi::stat); // LogReport, uploadlog host
        routes.put("upload.php", AppApi::stat); // NotifyPushUtil.post, log host
        routes.put("lpush/getNotifyMsg.php", AppApi::lpushMsg);
        routes.put("lpush/openMsg.php", AppApi::lpushOpen);
        routes.put("message/getpush", AppApi::dailyPush);

        routes.put("__stub/version", r -> {
            setLatestVersion(r.get("version"), r.get("flag", "1"), r.get("link"), r.get("desc"));
            return ok("latest", latest);
        });
        routes.put("__stub/channel", AppApi::setChannel);
        routes.put("__stub/lpush", r -> {
            Map<String, Object> m = map("msg_id", lpush.size() + 1, "title", r.get("title"),
                    "content", r.get("content"), "start_time", r.getLong("start_time", now()),
                    "end_time", r.getLong("end_time", now() + 86400),
                    "params", StubServer.GSON.fromJson(r.get("params", "{}"), Map.class));
            lpush.add(m);
            return ok("msg_id", m.get("msg_id"));
        });
        routes.put("__stub/notify", r -> {
            notify = r.getInt("hasmsg", 1) == 0 ? null : map("title", r.get("title"), "content", r.get("content"),
                    "duday", r.getInt("duday", 1), "type", r.getInt("type", 1),
                    "time", r.get("time", "10:00"), "url", r.get("url"));
            return ok("notify", notify);
        });
        routes.put("__stub/inform", r -> {
            informs.add(0, map("inform", r.get("text"), "tm", now()));
            return ok("list", informs);
        });
        routes.put("__stub/customer", r -> {
            User u = user(r);
            if (u == null) {
                return noUser();
            }
            u.customerMsgs.add(r.get("text"));
            return ok("unread", u.customerMsgs.size() - u.customerRead);
        });
    }

    // ---- account ------------------------------------------------------------------------------

    /** A visitor account per device (deviceid, else udid, else devid); a new one for a new device. */
    static Object visitorLogin(Req r) {
        String device = r.get("deviceid");
        device = device.isEmpty() ? r.get("udid") : device;
        device = device.isEmpty() ? r.get("devid") : device;
        Integer uid = visitors.get(device);
        boolean first = uid == null || device.isEmpty();
        User u;
        if (first) {
            u = new User(nextUid++);
            for (String k : new String[]{"phone", "headimg", "appOpenId", "babyname", "birthday", "city",
                    "country", "wxnickname", "cssubscribe", "namemp3", "nickname", "trainingname", "pinyin",
                    "province", "unionId", "wxOpenId", "wxappOpenId", "wxsubscribe"}) {
                u.info.put(k, "");
            }
            u.info.put("uid", u.uid);
            u.info.put("mtime", 0);
            u.info.put("gender", -1);
            u.info.put("star_count", 0);
            users.put(u.uid, u);
            if (!device.isEmpty()) {
                visitors.put(device, u.uid);
            }
        } else {
            u = users.get(uid);
        }
        u.days.add(today());
        Map<String, Object> uinfo = new LinkedHashMap<>(u.info);
        uinfo.put("isFirst", first ? 1 : 0);
        return ok("uinfo", uinfo);
    }

    /** The user named by uid (marks the day as seen), null if there is none. */
    static User user(Req r) {
        User u = users.get(r.getInt("uid", 0));
        if (u != null) {
            u.days.add(today());
        }
        return u;
    }

    static Object coinExp(Req r) {
        User u = user(r);
        if (u == null) {
            return noUser();
        }
        int level = 1;
        while (level < TOP_LEVEL && levelPoints(level + 1) <= u.expPoint) {
            level++;
        }
        return ok("data", map("wiseCoin", u.wiseCoin, "expPoint", u.expPoint, "level", level, "currentLevelPoint",
                levelPoints(level), "nextLevelPoint", levelPoints(Math.min(level + 1, TOP_LEVEL)), "studyDays", u.days.size()));
    }

    /** The points of a level: level 1 at 0, then 8L² − 16L + 24, which gives each level of the app's medal table
     * (MedalAdapter: 664 at 10, 2904 at 20 … 78424 at TOP_LEVEL). */
    static int levelPoints(int level) {
        return level <= 1 ? 0 : 8 * level * level - 16 * level + 24;
    }

    /** Baby info; refused when the client's mtime is older than the one kept (changed elsewhere). */
    static Object updateInfo(Req r) {
        User u = user(r);
        if (u == null) {
            return noUser();
        }
        int mtime = r.getInt("mtime", 0);
        if (mtime < (Integer) u.info.get("mtime")) {
            return fail(2, "资料已在别处修改");
        }
        for (String k : new String[]{"birthday", "babyname", "pinyin", "namemp3"}) {
            if (r.params.containsKey(k)) {
                u.info.put(k, r.get(k));
            }
        }
        if (r.params.containsKey("gender")) {
            u.info.put("gender", r.getInt("gender", -1));
        }
        u.info.put("mtime", mtime);
        return ok("mtime", mtime);
    }

    static Object uploadHead(Req r) throws IOException {
        User u = user(r);
        if (u == null) {
            return noUser();
        }
        Req.Part p = r.files.isEmpty() ? null : r.files.values().iterator().next();
        if (p == null || p.data.length == 0) {
            return fail(3, "没有收到图片");
        }
        u.head = p.data;
        String guessed = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(p.data));
        u.headType = guessed != null ? guessed : p.type.startsWith("image/") ? p.type : "image/jpeg";
        String url = r.base() + "user/headimg/" + u.uid + "_" + (++u.headNo) + ".jpg";
        u.info.put("headimg", url);
        return ok("headimg", url);
    }

    /** GET user/headimg/<uid>_<n>.jpg: the picture last uploaded. */
    static Object headImage(Req r) {
        String[] id = r.path.substring("user/headimg/".length()).replace(".jpg", "").split("_");
        User u = id.length == 2 && id[0].matches("\\d+") ? users.get(Integer.valueOf(id[0])) : null;
        if (u == null || u.head == null || !id[1].equals(String.valueOf(u.headNo))) {
            return new StubServer.Reply(404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
        }
        return new StubServer.Reply(200, u.headType, u.head);
    }

    /** The customer-service page (the app posts to it); shows the user's messages and marks them read. */
    static Object customerPage(Req r) {
        User u = user(r);
        StringBuilder html = new StringBuilder("<html><body><h3>客服</h3>");
        if (u != null) {
            for (String m : u.customerMsgs) {
                html.append("<p>").append(m.replace("<", "&lt;")).append("</p>");
            }
            u.customerRead = u.customerMsgs.size();
        }
        return new StubServer.Reply(200, "text/html; charset=utf-8",
                html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- version, channels ----------------------------------------------------------------------

    static void setLatestVersion(String version, String flag, String link, String desc) {
        latest = version.isEmpty() ? null : new LinkedHashMap<>();
        if (latest != null) {
            latest.put("version", version);
            latest.put("flag", flag);
            latest.put("link", link);
            latest.put("desc", desc);
        }
    }

    static Object checkVersion(Req r) {
        if (latest == null || !newer(latest.get("version"), r.get("version"))) {
            return ok("haveversion", "0");
        }
        Map<String, String> vinfo = new LinkedHashMap<>(latest);
        if (vinfo.get("link").isEmpty()) {
            vinfo.put("link", r.base() + "download/xblwjk_" + vinfo.get("version") + ".apk");
        }
        return ok("haveversion", "1", "vinfo", vinfo);
    }

    /** Dotted version a newer than b ("1.0.10" > "1.0.9"). */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    /** user/getcourseurl: each channel's line and task file, with the time it last changed. */
    static Object courseUrl(Req r) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Channel> e : channels.entrySet()) {
            list.add(map("channelid", e.getKey(), "version", e.getValue().version,
                    "url", r.base() + "channel/line/" + e.getKey() + ".txt",
                    "taskurl", r.base() + "channel/task/" + e.getKey() + ".txt"));
        }
        return ok("result", map("result", list, "taskuniturl", r.base() + "channel/taskunit.txt"));
    }

    /** GET channel/line/<id>.txt, channel/task/<id>.txt, channel/taskunit.txt */
    static Object channelFile(Req r) {
        String[] p = r.path.replace(".txt", "").split("/");
        if (p.length == 2 && p[1].equals("taskunit")) {
            return taskUnit;
        }
        Channel c = p.length == 3 && p[2].matches("\\d+") ? channels.get(Integer.valueOf(p[2])) : null;
        if (c == null || !(p[1].equals("line") || p[1].equals("task"))) {
            return new StubServer.Reply(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        }
        return p[1].equals("line") ? c.line : c.task;
    }

    static Object setChannel(Req r) {
        String content = r.params.containsKey("content") ? r.get("content") : r.bodyText();
        if (r.get("kind").equals("taskunit")) {
            taskUnit = content;
            return ok();
        }
        int id = r.getInt("id", 0);
        Channel c = channels.get(id);
        if (c == null) {
            c = new Channel();
            c.line = "{\"channelid\":" + id + ",\"lines\":[]}";
            c.task = "{\"channelid\":" + id + ",\"tasks\":[]}";
            channels.put(id, c);
        }
        if (r.get("kind").equals("task")) {
            c.task = content;
        } else {
            c.line = content;
        }
        c.version = Math.max(now(), c.version + 1);
        return ok("version", c.version);
    }

    // ---- push, notices, statistics ----------------------------------------------------------------

    /** lpush/getNotifyMsg.php: the latest message not yet over, or msg_id 0 when there is none. */
    static Object lpushMsg(Req r) {
        Map<String, Object> out = map("res", "ok", "msg_id", 0);
        for (Map<String, Object> m : lpush) {
            if ((Long) m.get("end_time") >= now()) {
                out.putAll(m);
            }
        }
        return out;
    }

    static Object lpushOpen(Req r) {
        int id = r.getInt("msg_id", 0);
        if (id < 1 || id > lpush.size()) {
            return map("res", "ERR");
        }
        lpushOpened.add(map("msg_id", id, "deviceid", r.get("deviceid"), "udid", r.get("udid"), "tm", now()));
        return map("res", "ok");
    }

    /** message/getpush: the daily reminder; time is today's notify time in epoch seconds. */
    static Object dailyPush(Req r) {
        if (user(r) == null) {
            return noUser();
        }
        if (notify == null) {
            return ok("info", map("hasmsg", 0));
        }
        Map<String, Object> info = map("hasmsg", 1);
        info.putAll(notify);
        String[] hm = String.valueOf(notify.get("time")).split(":");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        c.set(Calendar.SECOND, 0);
        info.put("time", c.getTimeInMillis() / 1000);
        return ok("info", info);
    }

    /** Statistics (JSON body with "header"): kept as received. */
    static Object stat(Req r) {
        stats.add(map("host", r.host, "path", r.path, "tm", now(), "body", r.json != null ? r.json : r.params));
        return ok();
    }

    static Map<String, Object> state() {
        Map<String, Object> us = new LinkedHashMap<>();
        for (User u : users.values()) {
            us.put(String.valueOf(u.uid), map("uinfo", u.info, "wiseCoin", u.wiseCoin, "expPoint", u.expPoint,
                    "days", u.days, "customerMsgs", u.customerMsgs, "customerRead", u.customerRead,
                    "headBytes", u.head == null ? 0 : u.head.length));
        }
        Map<String, Object> ch = new LinkedHashMap<>();
        for (Map.Entry<Integer, Channel> e : channels.entrySet()) {
            ch.put(String.valueOf(e.getKey()), map("version", e.getValue().version,
                    "line", e.getValue().line, "task", e.getValue().task));
        }
        return map("users", us, "visitors", visitors, "latest", latest, "channels", ch, "taskunit", taskUnit,
                "lpush", lpush, "lpushOpened", lpushOpened, "notify", notify, "informs", informs, "stats", stats);
    }

    // ---- helpers ----------------------------------------------------------------------------------

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = map("rc", 0, "tm", now());
        m.putAll(map(kv));
        return m;
    }

    static Map<String, Object> fail(int rc, String msg) {
        return map("rc", rc, "tm", now(), "msg", msg);
    }

    static Map<String, Object> noUser() {
        return fail(1, "用户不存在");
    }

    /** The picture behind the app's default_headimg.png addresses (a plain round face). */
    private static byte[] defaultHead() {
        try {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0xF5C26B));
            g.fillOval(0, 0, 96, 96);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
