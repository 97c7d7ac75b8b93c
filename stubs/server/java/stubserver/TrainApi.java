package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stand-in server: the requests of trains, coins and the class ranking. Six trains (the app's
 * CarportActivity assumes six); each user owns train 2 (the app's default) until it buys others
 * with its coins (AppApi's User.wiseCoin); the train bought last is the one driven. Each lesson's
 * users are in classes of 30, in the order they got a score.
 *
 * Control paths (POST, form fields): /__stub/coins uid, wiseCoin — sets a user's coins;
 * /__stub/score lessonId, uid (none: a new classmate named babyname), score — puts the user in the
 * lesson's class with that score (answers its uid);
 * /__stub/trains uid, owned ("2,5") — sets the trains a user owns; GET /__stub/trains?uid= — its
 * {wiseCoin, owned, driven}.
 */
final class TrainApi {
    static final String[] NAMES = {"", "蒸汽号", "小伴龙号", "彩虹号", "森林号", "海洋号", "星空号"};
    static final int[] PRICES = {0, 100, 0, 200, 300, 400, 500};
    static final Map<Integer, TreeSet<Integer>> owned = new HashMap<>();
    static final Map<Integer, Integer> driven = new HashMap<>();
    static final Map<Integer, List<Map<String, Object>>> lessons = new HashMap<>(); // {uid, score, tm}

    static void register(Map<String, StubServer.Route> routes) {
        routes.put("goods/gettrainu", r -> {
            AppApi.User u = AppApi.user(r);
            if (u == null) {
                return AppApi.noUser();
            }
            List<Object> unlock = new ArrayList<>(), lock = new ArrayList<>();
            for (int id = 1; id <= 6; id++) {
                Map<String, Object> t = AppApi.map("trainID", id, "trainName", NAMES[id], "trainBigImgFile", "train_" + id + ".png",
                        "trainImgBig", r.base() + "trainimg/" + id + "_big.png", "trainImgSmall", r.base() + "trainimg/" + id + ".png");
                if (owned(u).contains(id)) {
                    unlock.add(t);
                } else {
                    t.put("coinPrice", PRICES[id]);
                    lock.add(t);
                }
            }
            return AppApi.ok("result", AppApi.map("userWiseCoinCount", u.wiseCoin, "unlockTrainInfo", unlock, "lockTrainInfo", lock));
        });
        routes.put("goods/buytrainu", r -> {
            AppApi.User u = AppApi.user(r);
            int id = r.getInt("trainID", 0);
            if (u == null) {
                return AppApi.noUser();
            }
            if (id < 1 || id > 6 || owned(u).contains(id)) {
                return AppApi.fail(2, "没有这列小火车可买");
            }
            if (u.wiseCoin < PRICES[id]) {
                return AppApi.fail(3, "智慧币不足");
            }
            u.wiseCoin -= PRICES[id];
            owned(u).add(id);
            driven.put(u.uid, id);
            return AppApi.ok("wiseCoin", u.wiseCoin);
        });
        routes.put("trainimg/", r -> new StubServer.Reply(200, "image/png", AppApi.DEFAULT_HEAD));
        routes.put("babyheads/", r -> new StubServer.Reply(200, "image/png", AppApi.DEFAULT_HEAD));
        routes.put("user/getcourseclass", TrainApi::courseClass);
        routes.put("__stub/coins", r -> {
            AppApi.User u = AppApi.user(r);
            if (u == null) {
                return AppApi.noUser();
            }
            u.wiseCoin = r.getInt("wiseCoin", u.wiseCoin);
            return AppApi.ok("wiseCoin", u.wiseCoin);
        });
        routes.put("__stub/score", r -> {
            AppApi.User u = r.getInt("uid", 0) == 0 ? classmate(r.get("babyname")) : AppApi.user(r);
            if (u == null) {
                return AppApi.noUser();
            }
            List<Map<String, Object>> all = lessons.computeIfAbsent(r.getInt("lessonId", 0), k -> new ArrayList<>());
            Map<String, Object> m = member(all, u.uid);
            if (m == null) {
                all.add(m = AppApi.map("uid", u.uid, "tm", AppApi.now()));
            }
            m.put("score", r.getInt("score", 0));
            return AppApi.ok("uid", u.uid);
        });
        routes.put("__stub/trains", r -> {
            AppApi.User u = AppApi.user(r);
            if (u == null) {
                return AppApi.noUser();
            }
            if (r.method.equals("POST")) {
                owned(u).clear();
                for (String id : r.get("owned").split(",")) {
                    owned(u).add(Integer.valueOf(id.trim()));
                }
            }
            return AppApi.ok("wiseCoin", u.wiseCoin, "owned", owned(u), "driven", driven.getOrDefault(u.uid, 2));
        });
    }

    /** user/getcourseclass: the asker's class in that lesson, best score first (empty if not in one). */
    static Object courseClass(Req r) {
        AppApi.User u = AppApi.user(r);
        if (u == null) {
            return AppApi.noUser();
        }
        List<Map<String, Object>> all = lessons.getOrDefault(r.getInt("lessonId", 0), new ArrayList<>());
        int at = all.indexOf(member(all, u.uid));
        List<Map<String, Object>> cls = at < 0 ? new ArrayList<>() : all.subList(at / 30 * 30, Math.min(all.size(), at / 30 * 30 + 30));
        List<Map<String, Object>> info = new ArrayList<>();
        for (Map<String, Object> m : cls) {
            AppApi.User b = AppApi.users.get(m.get("uid"));
            String head = String.valueOf(b.info.get("headimg")).replaceFirst("^\\w+://[^/]+/", "");
            info.add(AppApi.map("uid", b.uid, "babyname", b.info.get("babyname"),
                    "headimg", head.isEmpty() ? "default_headimg.png" : head, "score", m.get("score")));
        }
        info.sort((a, b) -> (Integer) b.get("score") - (Integer) a.get("score"));
        return AppApi.ok("result", AppApi.map("baseurl", r.base(), "classCreateTime", cls.isEmpty() ? 0 : cls.get(0).get("tm"), "info", info));
    }

    static Map<String, Object> member(List<Map<String, Object>> all, int uid) {
        for (Map<String, Object> m : all) {
            if (m.get("uid").equals(uid)) {
                return m;
            }
        }
        return null;
    }

    /** A user of another device, known by its baby's name only. */
    static AppApi.User classmate(String babyname) {
        AppApi.User u = new AppApi.User(AppApi.nextUid++);
        u.info.put("babyname", babyname);
        u.info.put("headimg", "");
        AppApi.users.put(u.uid, u);
        return u;
    }

    static TreeSet<Integer> owned(AppApi.User u) {
        return owned.computeIfAbsent(u.uid, k -> new TreeSet<>(Collections.singleton(2)));
    }

    static void reset() {
        owned.clear();
        driven.clear();
        lessons.clear();
    }
}
