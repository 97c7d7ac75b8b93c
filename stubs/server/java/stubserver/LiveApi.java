package stubserver;

import java.util.Map;

/** Stand-in server: the requests of the live class (socket.io) and its config file. */
final class LiveApi {
    static void register(Map<String, StubServer.Route> routes) {
    }

    static void reset() {
    }
}
