package stubserver;

import java.util.Map;

/**
 * Stand-in server: the requests of push messages and statistics beyond the start. AppApi answers
 * them (lpush/getNotifyMsg.php, the statistics POSTs); here they can refuse, and the SDK's log
 * collector (MyLogHttp, the root of log.collector.example on port 82, HTTPS; StubServer listens there)
 * keeps its bug reports with the statistics.
 *
 * Control path (POST): /__stub/down  lpush=1|0 (getNotifyMsg.php answers res "ERR"),
 *                                    log=1|0 (the log hosts answer HTTP 503 and keep nothing)
 */
final class PushApi {
    static boolean lpushDown, logDown;

    static void register(Map<String, StubServer.Route> routes) {
        // registered after AppApi: these replace its routes of the same paths
        routes.put("lpush/getNotifyMsg.php", r -> lpushDown ? AppApi.map("res", "ERR") : AppApi.lpushMsg(r));
        StubServer.Route stat = r -> logDown ? new StubServer.Reply(503, "text/plain", new byte[0]) : AppApi.stat(r);
        routes.put("xblwjk.php", stat);
        routes.put("upload.php", stat);
        routes.put("", stat); // MyLogHttp posts to https://log.collector.example:82
        routes.put("__stub/down", r -> {
            lpushDown = r.getInt("lpush", lpushDown ? 1 : 0) == 1;
            logDown = r.getInt("log", logDown ? 1 : 0) == 1;
            return AppApi.ok("lpush", lpushDown, "log", logDown);
        });
    }

    static void reset() {
        lpushDown = logDown = false;
    }
}
