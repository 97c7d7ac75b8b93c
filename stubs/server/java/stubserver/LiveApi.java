package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.HandshakeData;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in server: the live class (the SDK's VideoActivity) — its socket.io server and config file.
 *
 * socket.io: netty-socketio (the protocol of socket.io-client 1.x) with TLS on 127.0.0.2:443, where
 * the hosts file puts socket.example and test-socket.example (127.0.0.1:443 is StubServer's HTTPS).
 * A connection's query (token, lesson_id, uid, avatar, start_time, nickname) puts the user in the
 * lesson's room and in a group of GROUP_SIZE (join order), and is answered with login(uid, {group,
 * total_star, access_key/secret/token, expiration, lesson_status, topthree_time, resolution,
 * content}); the user's earlier connection to that lesson gets "forced offline" {code:1}.
 * Events, each answered with an event of its name: "get time" {data: ms}; "submit score" keeps the
 * score per question {code}; "top three" (of the group, for a question), "group rank" (the group by
 * total score; top = times in a top three), "group persons" {code, data}; "put vote data" / "get vote
 * data" count the votes of the group per item {code, data: {options, person_num}}; "put duration"
 * adds up the seconds; "back app" is counted (no answer).
 * HTTP: the config file conf/logging/{online,test}.txt on config.example (socketip, loggingip,
 * block_duration, dataservice); a lesson's timeline live/events/<lesson> (a question every 10 s);
 * the feedback log (abctime/net/logging); the play logs, the OSS token and the uploads are LessonApi's.
 *
 * Control paths: POST /__stub/live/status lesson, status, content — the lesson's status (0 until
 * set), sent to its room as "lesson status"; POST /__stub/live/refuse on (1 or 0) — refuse socket
 * handshakes; GET /__stub/live — {lessons: {id: {status, members, scores, votes}}}.
 */
final class LiveApi {
    static final int GROUP_SIZE = 6;

    static final class Member {
        String uid, name, avatar, group, token;
        long start;
        int duration, backApp;
        transient UUID session;
    }

    static final class Lesson {
        int status;
        String content = "";
        final Map<String, Member> members = new LinkedHashMap<>();
        final Map<String, Map<String, Integer>> scores = new TreeMap<>(); // qnum -> uid -> score
        final Map<String, Map<String, String>> votes = new TreeMap<>(); // group/qnum -> uid -> item
    }

    interface Event {
        Object answer(Lesson l, Member m, JsonObject d);
    }

    static final Map<String, Lesson> lessons = new TreeMap<>();
    static boolean refuse;
    static SocketIOServer io;

    static void register(Map<String, StubServer.Route> routes) {
        for (String file : new String[]{"conf/logging/online.txt", "conf/logging/test.txt"}) {
            StubServer.Route other = StubServer.find(file);
            routes.put(file, r -> other != null && !r.host.startsWith("config.") ? other.handle(r) : config(file.contains("test") ? "test-" : ""));
        }
        routes.put("live/events/", r -> {
            List<Object> events = new ArrayList<>();
            for (int tid = 1; tid <= 3; tid++) {
                events.add(AppApi.map("eventTime", String.valueOf(10 * tid - 5), "eventType", "gotoDocPage", "tid", tid));
                events.add(AppApi.map("eventTime", String.valueOf(10 * tid - 4), "eventType", "start.test", "tid", tid));
                events.add(AppApi.map("eventTime", String.valueOf(10 * tid), "eventType", "stop.test", "tid", tid));
            }
            return events;
        });
        routes.put("abctime/net/logging", r -> AppApi.map("code", 1));
        routes.put("__stub/live", r -> AppApi.map("lessons", lessons));
        routes.put("__stub/live/refuse", r -> {
            refuse = "1".equals(r.get("on"));
            return AppApi.ok();
        });
        routes.put("__stub/live/status", r -> {
            Lesson l = lesson(r.get("lesson"));
            l.status = r.getInt("status", 0);
            l.content = r.get("content");
            if (io != null) {
                io.getRoomOperations(r.get("lesson")).sendEvent("lesson status", AppApi.map("status", l.status, "content", l.content));
            }
            return AppApi.ok();
        });
    }

    static void reset() {
        lessons.clear();
        refuse = false;
    }

    static Map<String, Object> config(String env) {
        return AppApi.map("socketip", Arrays.asList("https://" + env + "socket.example"),
                "loggingip", Arrays.asList("https://" + env + "logging.example"), "block_duration", 3,
                "dataservice", Arrays.asList("https://" + env + "dataservice.lessons.example"));
    }

    static Lesson lesson(String id) {
        return lessons.computeIfAbsent(id, k -> new Lesson());
    }

    /** The socket.io server, with the HTTPS stand-in's certificate (keystore.p12, password changeit). */
    static void listen(String keystore) {
        try {
            Configuration c = new Configuration();
            c.setHostname("127.0.0.2");
            c.setPort(443);
            c.getSocketConfig().setReuseAddress(true); // a run just before may leave its connections in TIME_WAIT
            c.setKeyStore(new FileInputStream(keystore));
            c.setKeyStorePassword("changeit");
            c.setKeyStoreFormat("PKCS12");
            c.setSSLProtocol("TLSv1.2");
            c.setAuthorizationListener(d -> !refuse);
            io = new SocketIOServer(c);
            io.addConnectListener(LiveApi::login);
            on("get time", (l, m, d) -> AppApi.map("data", System.currentTimeMillis()));
            on("submit score", (l, m, d) -> {
                l.scores.computeIfAbsent(d.get("qnum").getAsString(), k -> new TreeMap<>()).put(m.uid, d.get("score").getAsInt());
                return AppApi.map("code", 1);
            });
            on("top three", (l, m, d) -> {
                List<Object> top = new ArrayList<>();
                Map<String, Integer> q = l.scores.getOrDefault(d.get("qnum").getAsString(), new TreeMap<>());
                for (Member p : ranked(l, d.get("group").getAsString(), q)) {
                    if (q.containsKey(p.uid) && top.size() < 3) {
                        top.add(AppApi.map("uid", p.uid, "rank", String.valueOf(top.size() + 1), "avatar", p.avatar, "name", p.name, "score", q.get(p.uid)));
                    }
                }
                return AppApi.map("code", 1, "data", top);
            });
            on("group rank", (l, m, d) -> {
                List<Object> rank = new ArrayList<>();
                String group = d.get("group").getAsString();
                for (Member p : ranked(l, group, totals(l))) {
                    int top = 0;
                    for (Map<String, Integer> q : l.scores.values()) {
                        top += q.containsKey(p.uid) && ranked(l, group, q).indexOf(p) < 3 ? 1 : 0;
                    }
                    rank.add(AppApi.map("uid", p.uid, "score", totals(l).getOrDefault(p.uid, 0), "avatar", p.avatar, "name", p.name, "top", top));
                }
                return AppApi.map("code", 1, "data", rank, "message", "");
            });
            on("group persons", (l, m, d) -> {
                List<Object> persons = new ArrayList<>();
                for (Member p : ranked(l, d.get("group").getAsString(), new TreeMap<>())) {
                    persons.add(AppApi.map("uid", p.uid, "avatar", p.avatar, "name", p.name));
                }
                return AppApi.map("code", 1, "data", persons);
            });
            on("put vote data", (l, m, d) -> {
                Map<String, String> votes = l.votes.computeIfAbsent(m.group + "/" + d.get("qnum").getAsString(), k -> new TreeMap<>());
                votes.put(m.uid, d.get("item").getAsString());
                return AppApi.map("code", 1, "data", count(votes, String.join(",", votes.values())));
            });
            on("get vote data", (l, m, d) -> AppApi.map("code", 1, "data", count(l.votes.getOrDefault(
                    m.group + "/" + d.get("qnum").getAsString(), new TreeMap<>()), d.get("items").getAsString())));
            on("put duration", (l, m, d) -> {
                m.duration += d.get("duration").getAsInt();
                return AppApi.map("code", 1);
            });
            on("back app", (l, m, d) -> {
                m.backApp++;
                return null;
            });
            io.start();
            System.out.println("stub server: socket.io on 127.0.0.2:443");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void login(SocketIOClient c) {
        HandshakeData h = c.getHandshakeData();
        String id = h.getSingleUrlParam("lesson_id"), uid = h.getSingleUrlParam("uid");
        synchronized (StubServer.class) {
            Lesson l = lesson(id);
            Member m = l.members.get(uid);
            if (m == null) {
                m = new Member();
                m.uid = uid;
                m.group = String.valueOf(l.members.size() / GROUP_SIZE + 1);
                l.members.put(uid, m);
            }
            m.name = h.getSingleUrlParam("nickname");
            m.avatar = h.getSingleUrlParam("avatar");
            m.token = h.getSingleUrlParam("token");
            m.start = Long.parseLong(h.getSingleUrlParam("start_time"));
            SocketIOClient old = m.session == null ? null : io.getClient(m.session);
            if (old != null) {
                old.sendEvent("forced offline", AppApi.map("code", 1));
            }
            m.session = c.getSessionId();
            c.set("lesson", id);
            c.set("uid", uid);
            c.joinRoom(id);
            String key = Integer.toHexString((id + uid).hashCode());
            c.sendEvent("login", uid, AppApi.map("group", m.group, "total_star", totals(l).getOrDefault(uid, 0),
                    "access_key", "STS." + key, "access_secret", UUID.randomUUID().toString(), "access_token", UUID.randomUUID().toString(),
                    "expiration", String.valueOf(System.currentTimeMillis() + 3600000), "lesson_status", l.status,
                    "topthree_time", "2", "resolution", "3", "content", l.content));
        }
    }

    /** An event of a client of a lesson: its data (a JSON text) to the answer, sent back under the event's name. */
    private static void on(String event, Event e) {
        io.addEventListener(event, Object.class, (c, data, ack) -> {
            synchronized (StubServer.class) {
                Lesson l = lesson(c.get("lesson"));
                Member m = l.members.get(c.<String>get("uid"));
                if (m == null) {
                    return; // a connection from before a reset
                }
                JsonElement d = data instanceof String ? JsonParser.parseString((String) data) : StubServer.GSON.toJsonTree(data);
                Object out = e.answer(l, m, d.isJsonObject() ? d.getAsJsonObject() : new JsonObject());
                if (out != null) {
                    c.sendEvent(event, out);
                }
            }
        });
    }

    /** The group's members, the best score first (then in join order). */
    private static List<Member> ranked(Lesson l, String group, Map<String, Integer> score) {
        List<Member> out = new ArrayList<>();
        for (Member p : l.members.values()) {
            if (p.group.equals(group)) {
                out.add(p);
            }
        }
        out.sort((a, b) -> score.getOrDefault(b.uid, 0) - score.getOrDefault(a.uid, 0));
        return out;
    }

    private static Map<String, Integer> totals(Lesson l) {
        Map<String, Integer> total = new TreeMap<>();
        for (Map<String, Integer> q : l.scores.values()) {
            q.forEach((uid, s) -> total.merge(uid, s, Integer::sum));
        }
        return total;
    }

    private static Map<String, Object> count(Map<String, String> votes, String items) {
        Map<String, Integer> options = new LinkedHashMap<>();
        for (String item : items.split(",")) {
            if (!item.isEmpty()) {
                options.put(item, (int) votes.values().stream().filter(item::equals).count());
            }
        }
        return AppApi.map("options", options, "person_num", votes.size());
    }
}
