package stubserver;

import static stubserver.AppApi.fail;
import static stubserver.AppApi.map;
import static stubserver.AppApi.now;
import static stubserver.AppApi.ok;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in server: the requests of lessons. The lesson token of a user (user/gettoken; valid for
 * TOKEN_LIFE s, the same one until it expires; signed, so still valid after a reset); a watch session
 * per user and lesson (xbltvapp/watch|watchreview opens it with its start time and keeps the lesson in
 * watched, watchbeat counts, quitwatch closes it); the class player's config file (conf/logging/<env>.txt, its hosts made from
 * the host asked); the lesson's event timeline (lesson/events/<lessonId>.json); the STS answer
 * (abctime/tv/vod/v1/sts/<uid>/<token>, for that user's token only), which opens a num_id session
 * keeping the watched seconds, scores and leave report; and an OSS-style storage at OSS:
 * v1/oss/token gives credentials to the holder of a lesson token (headers Authorization, UID), and
 * PUTs signed with them are kept (log/, audio/, audiolog/).
 *
 * Control paths: POST /__stub/full (lessonId, full=1|0): the lesson's class is full, watch refused;
 * GET /__stub/oss: the objects kept, key -> size; GET /__stub/oss?key=K: that object's bytes.
 */
final class LessonApi {
    static final String OSS = "https://xbl-class.oss.lessons.example";
    static final long TOKEN_LIFE = 7200;
    static final SecureRandom RND = new SecureRandom();
    static final String SECRET = hex(16); // this server's key for the lesson tokens

    static final Map<Integer, String> tokens = new HashMap<>(); // uid -> its token
    static final Map<String, Map<String, Object>> watches = new LinkedHashMap<>(); // "uid/lessonId"
    static final Set<List<Integer>> watched = new LinkedHashSet<>(); // {uid, courseId, lessonId} of each watch opened
    static final List<Map<String, Object>> sessions = new ArrayList<>(); // num_id - 1
    static final Map<String, String[]> ossKeys = new HashMap<>(); // accessKeyId -> {secret, security token}
    static final Map<String, byte[]> objects = new LinkedHashMap<>();
    static final Set<Integer> full = new HashSet<>();

    static void register(Map<String, StubServer.Route> routes) {
        routes.put("user/gettoken", r -> {
            AppApi.User u = AppApi.user(r);
            if (u == null) {
                return AppApi.noUser();
            }
            String t = tokens.get(u.uid);
            if (t == null || !valid(String.valueOf(u.uid), t)) {
                long expire = now() + TOKEN_LIFE;
                tokens.put(u.uid, t = expire + "." + hex(hmac("HmacSHA256", SECRET, u.uid + "." + expire)));
            }
            return ok("result", map("token", t, "uid", String.valueOf(u.uid), "expire", Long.parseLong(t.split("\\.")[0])));
        });
        routes.put("xbltvapp/watch", LessonApi::watch);
        routes.put("xbltvapp/watchreview", LessonApi::watch);
        routes.put("xbltvapp/watchbeat", r -> {
            Map<String, Object> w = watches.get(r.get("uid") + "/" + r.get("lessonId"));
            if (w == null) {
                return fail(4, "没有在上这节课");
            }
            w.put("beats", (Integer) w.get("beats") + 1);
            return ok();
        });
        routes.put("xbltvapp/quitwatch", r -> {
            Map<String, Object> w = watches.remove(r.get("uid") + "/" + r.get("lessonId"));
            return w == null ? fail(4, "没有在上这节课") : ok("endwatch", now() - (Long) w.get("start") >= 1200 ? 1 : 0);
        });
        routes.put("conf/logging/", r -> {
            String env = r.path.endsWith("test.txt") ? "https://test-" : "https://", domain = "." + r.host.substring(r.host.indexOf('.') + 1);
            return map("socketip", Arrays.asList(env + "socket" + domain), "loggingip", Arrays.asList(env + "logging" + domain),
                    "block_duration", 3, "dataservice", Arrays.asList(env + "dataservice" + domain));
        });
        routes.put("lesson/events/", r -> { // a page every 10 s, its question opened 3 s later for 3 s
            int lesson = Integer.parseInt(r.path.replaceAll("\\D", "")), pages = 2 + lesson % 3;
            List<Object> events = new ArrayList<>();
            for (int p = 1; p <= pages; p++) {
                events.add(map("eventTime", String.valueOf(10 * p - 7), "eventType", "gotoDocPage", "tid", p));
                events.add(map("eventTime", String.valueOf(10 * p - 4), "eventType", "start.test", "tid", p));
                events.add(map("eventTime", String.valueOf(10 * p - 1), "eventType", "stop.test", "tid", p));
            }
            return events;
        });
        routes.put("abctime/tv/vod/v1/sts/", r -> {
            if (tokenUid(r) < 0) {
                return refused();
            }
            Map<String, Object> s = map("num_id", sessions.size() + 1, "uid", tokenUid(r), "lesson_id", r.getLong("lesson_id", 0),
                    "watched", 0, "scores", new ArrayList<>(), "leave", null);
            sessions.add(s);
            return map("AccessKeyId", "STS.vod" + s.get("num_id"), "AccessKeySecret", hex(12), "SecurityToken", hex(24),
                    "num_id", s.get("num_id"), "timer_duration", 30);
        });
        routes.put("abctime/tv/vod/v2/duration/", r -> session(r, s -> s.put("watched", (Integer) s.get("watched") + r.getInt("duration", 0))));
        routes.put("abctime/tv/vod/v1/leave/lesson/", r -> session(r, s -> s.put("leave", map("duration", r.getInt("duration", 0), "tm", now()))));
        routes.put("abctime/tv/vod/v1/score/", r -> session(r, s -> ((List<Object>) s.get("scores")).add(map("qid", r.getInt("qid", 0), "score", r.getInt("score", 0)))));
        routes.put("abctime/play/logging", AppApi::stat);
        routes.put("abctime/block/logging", AppApi::stat);
        routes.put("magicenglish/logging", AppApi::stat);
        routes.put("v1/oss/token", r -> {
            if (!valid(r.headers.getFirst("UID"), r.headers.getFirst("Authorization"))) {
                return refused();
            }
            String id = "STS.oss" + r.headers.getFirst("UID") + "." + hex(4);
            ossKeys.put(id, new String[]{hex(12), hex(24)});
            String host = OSS.substring(8);
            return map("accessKeyId", id, "accessKeySecret", ossKeys.get(id)[0], "securityToken", ossKeys.get(id)[1],
                    "bucket", host.substring(0, host.indexOf('.')), "endpoint", host.substring(host.indexOf('.') + 1),
                    "expiration", now() + 3600);
        });
        for (String prefix : new String[]{"log/", "audio/", "audiolog/"}) {
            routes.put(prefix, LessonApi::putObject);
        }
        routes.put("__stub/full", r -> {
            if (r.getInt("full", 1) == 1) {
                full.add(r.getInt("lessonId", 0));
            } else {
                full.remove(r.getInt("lessonId", 0));
            }
            return ok("full", full);
        });
        routes.put("__stub/oss", r -> {
            if (!r.get("key").isEmpty()) {
                byte[] b = objects.get(r.get("key"));
                return b == null ? new StubServer.Reply(404, "text/plain", new byte[0]) : new StubServer.Reply(200, "application/octet-stream", b);
            }
            Map<String, Integer> sizes = new LinkedHashMap<>();
            objects.forEach((k, v) -> sizes.put(k, v.length));
            return sizes;
        });
    }

    static void reset() {
        tokens.clear();
        watches.clear();
        watched.clear();
        sessions.clear();
        ossKeys.clear();
        objects.clear();
        full.clear();
    }

    /** xbltvapp/watch and watchreview: opens the user's watch session of the lesson, unless its class is full. */
    static Object watch(Req r) {
        AppApi.User u = AppApi.user(r);
        int lesson = r.getInt("lessonId", 0);
        if (u == null) {
            return AppApi.noUser();
        } else if (lesson <= 0) {
            return fail(2, "没有这节课");
        } else if (full.contains(lesson)) {
            return fail(3, "这节课的教室已满");
        }
        watched.add(Arrays.asList(u.uid, r.getInt("courseId", 0), lesson));
        watches.put(u.uid + "/" + lesson, map("start", now(), "review", r.path.endsWith("review"), "beats", 0,
                "courseId", r.getInt("courseId", 0)));
        return ok("canEnter", 1);
    }

    /** A lesson token ("expire.signature", signed by this server, so it outlives a reset) of that user, not expired. */
    static boolean valid(String uid, String token) {
        String[] t = token == null ? new String[0] : token.split("\\.");
        return t.length == 2 && t[0].matches("\\d+") && Long.parseLong(t[0]) > now()
                && t[1].equals(hex(hmac("HmacSHA256", SECRET, uid + "." + t[0])));
    }

    /** The uid of a ".../<uid>/<token>" path whose token is valid, else -1. */
    static int tokenUid(Req r) {
        String[] p = r.path.split("/");
        return p.length > 2 && p[p.length - 2].matches("\\d+") && valid(p[p.length - 2], p[p.length - 1]) ? Integer.parseInt(p[p.length - 2]) : -1;
    }

    /** A request of a num_id session (of the token's user): does, then answers {code: 0}. */
    static Object session(Req r, java.util.function.Consumer<Map<String, Object>> does) {
        int uid = tokenUid(r), num = r.getInt("num_id", 0);
        if (uid < 0 || num < 1 || num > sessions.size() || !sessions.get(num - 1).get("uid").equals(uid)) {
            return refused();
        }
        does.accept(sessions.get(num - 1));
        return map("code", 0, "data", sessions.get(num - 1));
    }

    /** PUT of an object, signed as OSS signs (HMAC-SHA1 of the request with the STS secret), kept. */
    static Object putObject(Req r) throws Exception {
        String auth = r.headers.getFirst("Authorization"), bucket = r.host.substring(0, r.host.indexOf('.'));
        String[] key = auth == null || !auth.startsWith("OSS ") ? null : ossKeys.get(auth.substring(4, auth.lastIndexOf(':')));
        if (!OSS.endsWith("//" + r.host) || !r.method.equals("PUT") || key == null
                || !key[1].equals(r.headers.getFirst("x-oss-security-token"))) {
            return new StubServer.Reply(403, "text/plain", "AccessDenied".getBytes(StandardCharsets.UTF_8));
        }
        String toSign = "PUT\n\n" + r.headers.getFirst("Content-Type") + "\n" + r.headers.getFirst("Date") + "\n"
                + "x-oss-security-token:" + key[1] + "\n/" + bucket + "/" + r.path;
        if (!auth.endsWith(":" + Base64.getEncoder().encodeToString(hmac("HmacSHA1", key[0], toSign)))) {
            return new StubServer.Reply(403, "text/plain", "SignatureDoesNotMatch".getBytes(StandardCharsets.UTF_8));
        }
        objects.put(r.path, r.body);
        return new StubServer.Reply(200, "text/plain", new byte[0]);
    }

    static StubServer.Reply refused() {
        return new StubServer.Reply(401, "application/json", "{\"code\":401,\"msg\":\"token invalid\"}".getBytes(StandardCharsets.UTF_8));
    }

    static byte[] hmac(String alg, String key, String text) {
        try {
            Mac mac = Mac.getInstance(alg);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), alg));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        return hex(b);
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}
