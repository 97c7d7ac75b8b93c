package stubserver;

import java.util.Map;

/** Stand-in server: the requests of trains, coins and the class ranking. */
final class TrainApi {
    static void register(Map<String, StubServer.Route> routes) {
    }

    static void reset() {
    }
}
