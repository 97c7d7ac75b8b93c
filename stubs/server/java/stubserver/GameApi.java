package stubserver;

import static stubserver.AppApi.map;
import static stubserver.AppApi.ok;

import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;


/**
 * Stand-in server: what the game asks through JavaUtil (sendRequestCommand 2000-2014, cocosReqCommand,
 * the lesson info and tips), the break reply, the customer-service WeChat, the recordings uploaded and
 * the files downloaded. The user's requests need a known uid (else rc 1). Answers come from the request,
 * the channels of AppApi, the lessons LessonApi saw watched and what is kept here, per user: the teacher
 * messages unread, the training videos seen, the break messages answered, the recordings; and the files
 * served under download/.
 * A path another part registers first keeps that part's handler.
 *
 * Control paths: /__stub/teachermsg uid, text — a teacher message for the user (interact/ishighlight);
 *   /__stub/file name, size (bytes made up) or content — a file served at download/name;
 *   GET /__stub/game — what was kept: the break replies, the recordings, the videos seen.
 */
final class GameApi {
    interface UserRoute {
        Object handle(Req r, AppApi.User u) throws Exception;
    }

    static final Map<Integer, List<String>> teacherMsgs = new HashMap<>();
    static final Map<Integer, Set<String>> seen = new HashMap<>();
    static final List<Map<String, Object>> breaks = new ArrayList<>();
    static final List<Map<String, Object>> records = new ArrayList<>();
    static final Map<String, byte[]> files = new HashMap<>();

    static void register(Map<String, StubServer.Route> routes) {
        put(routes, "user/getnewlinealldetail", (r, u) -> channel(r, c -> ok("result", json(c.line))));
        put(routes, "course/getOneCourseInfo", (r, u) -> channel(r, c -> {
            List<Object> lessons = new ArrayList<>(); // course N: lessons N1..N3
            for (int k = 1; k <= 3; k++) {
                lessons.add(map("id", r.getInt("courseId", 0) * 10 + k, "name_zh", "第" + k + "课"));
            }
            return ok("result", map("channelId", r.get("channelId"), "courseId", r.get("courseId"), "updatetime", c.version,
                    "lines", json(c.line), "course", map("name", "course " + r.get("courseId")), "lessons", lessons));
        }));
        put(routes, "course/getCourseLastUpdateTime", (r, u) -> channel(r, c -> ok("updatetime", c.version)));
        put(routes, "user/getuserHasWatchInfo", (r, u) -> {
            List<Object> info = new ArrayList<>(); // the course's lessons the user entered (LessonApi's watch requests)
            for (List<Integer> w : LessonApi.watched) {
                if (w.get(0) == u.uid && w.get(1) == r.getInt("courseId", 0)) {
                    info.add(map("lessonId", w.get(2)));
                }
            }
            return ok("haswatch", seen(u).contains(r.get("courseId")) ? 1 : 0, "result", map("info", info));
        });
        put(routes, "user/gettraingingwatch", (r, u) -> { // the training video seen now
            seen(u).add(r.get("courseId"));
            return ok("result", seen(u));
        });
        put(routes, "interact/getuserlucky", (r, u) -> ok("lucky", u.days.size() / 7)); // a prize a week studied
        put(routes, "getowncourse", (r, u) -> ok("result", new ArrayList<>())); // unpaid: no course owned
        put(routes, "interact/ishighlight", (r, u) -> ok("highlight", msgs(u).isEmpty() ? 0 : 1, "num", msgs(u).size()));
        put(routes, "interact/watchteachermsg", (r, u) -> {
            List<String> read = new ArrayList<>(msgs(u));
            msgs(u).clear();
            return ok("result", read);
        });
        put(routes, "user/getcourseclass", (r, u) -> ok("result", map("channelId", r.get("channelId"),
                "lessonId", r.get("lessonId"), "classid", classOf(u))));
        put(routes, "camp/getallcampinfo", (r, u) -> {
            List<Object> camps = new ArrayList<>();
            AppApi.channels.forEach((id, c) -> camps.add(map("trainingid", id, "updatetime", c.version)));
            return ok("result", camps);
        });
        put(routes, "user/gettrainingcourse", (r, u) -> channel(r, c -> ok("result",
                map("trainingid", r.get("trainingid"), "lines", json(c.line)))));
        put(routes, "task/getclassinfo", (r, u) -> {
            int n = 0;
            for (AppApi.User o : AppApi.users.values()) {
                n += classOf(o) == classOf(u) ? 1 : 0;
            }
            return ok("result", map("classid", classOf(u), "members", n));
        });
        put(routes, "course/getslesson", (r, u) -> course(r, id -> ok("list", map("lesson_info", map("id", id * 10 + 1,
                "name_zh", "第" + id + "课", "status", 1, "start", AppApi.now(), "end", AppApi.now() + 1800,
                "vid", "v" + id, "event_url", r.base() + "lesson/" + id + "/events.json",
                "course", map("name", "course " + id, "cover", r.base() + "lesson/" + id + "/cover.png"))))));
        put(routes, "course/getlessontips", (r, u) -> course(r, id -> ok("tips", "第" + id + "课开始了")));
        put(routes, "break/reply", (r, u) -> {
            if (r.getInt("msgid", 0) <= 0) {
                return AppApi.fail(2, "没有该消息");
            }
            breaks.add(map("uid", u.uid, "msgid", r.getInt("msgid", 0), "tm", AppApi.now()));
            return ok("vip", 0); // the billing stand-in: unpaid
        });
        put(routes, "user/uploadrecord", (r, u) -> {
            Req.Part p = r.files.isEmpty() ? null : r.files.values().iterator().next();
            if (p == null || !new String(p.data, 0, Math.min(6, p.data.length), StandardCharsets.ISO_8859_1).equals("#!AMR\n")) {
                return AppApi.fail(3, "不是 AMR 录音");
            }
            records.add(map("uid", u.uid, "lessonId", r.get("lessonId"), "filename", r.get("filename"), "bytes", p.data.length));
            return ok("filename", r.get("filename"));
        });
        routes.putIfAbsent("download/", r -> {
            byte[] f = files.get(r.path.substring("download/".length()));
            return f == null ? new StubServer.Reply(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8))
                    : new StubServer.Reply(200, "application/octet-stream", f);
        });
        routes.put("__stub/teachermsg", r -> {
            teacherMsgs.computeIfAbsent(r.getInt("uid", 0), k -> new ArrayList<>()).add(r.get("text"));
            return ok();
        });
        routes.put("__stub/file", r -> {
            byte[] f = r.params.containsKey("content") ? r.get("content").getBytes(StandardCharsets.UTF_8)
                    : new byte[r.getInt("size", 0)];
            for (int i = 0; i < f.length && !r.params.containsKey("content"); i++) {
                f[i] = (byte) (i * 31 + 7);
            }
            files.put(r.get("name"), f);
            return ok("bytes", f.length);
        });
        routes.put("__stub/game", r -> map("breaks", breaks, "records", records, "seen", seen));
    }

    static void reset() {
        teacherMsgs.clear();
        seen.clear();
        breaks.clear();
        records.clear();
        files.clear();
    }

    private static void put(Map<String, StubServer.Route> routes, String path, UserRoute f) {
        routes.putIfAbsent(path, r -> {
            AppApi.User u = AppApi.user(r);
            return u == null ? AppApi.noUser() : f.handle(r, u);
        });
    }

    interface Answer<T> {
        Object of(T t) throws Exception;
    }

    /** The channel asked (channelId), or rc 2. */
    private static Object channel(Req r, Answer<AppApi.Channel> f) throws Exception {
        AppApi.Channel c = AppApi.channels.get(r.getInt("channelId", 0));
        return c == null ? AppApi.fail(2, "没有该频道") : f.of(c);
    }

    /** The course asked (courseId > 0) of a known channel, or rc 2. */
    private static Object course(Req r, Answer<Integer> f) throws Exception {
        int id = r.getInt("courseId", 0);
        return id <= 0 || !AppApi.channels.containsKey(r.getInt("channelId", 0)) ? AppApi.fail(2, "没有该课程") : f.of(id);
    }

    private static Object json(String text) {
        return StubServer.GSON.fromJson(JsonParser.parseString(text), Object.class);
    }

    private static Set<String> seen(AppApi.User u) {
        return seen.computeIfAbsent(u.uid, k -> new TreeSet<>());
    }

    private static List<String> msgs(AppApi.User u) {
        return teacherMsgs.computeIfAbsent(u.uid, k -> new ArrayList<>());
    }

    /** Classes of 30 users, in the order they came. */
    private static int classOf(AppApi.User u) {
        return (u.uid - 10001) / 30 + 1;
    }
}
