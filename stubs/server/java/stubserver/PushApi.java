package stubserver;

import java.util.Map;

/** Stand-in server: the requests of push messages and statistics beyond the start. */
final class PushApi {
    static void register(Map<String, StubServer.Route> routes) {
    }

    static void reset() {
    }
}
