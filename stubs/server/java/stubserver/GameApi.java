package stubserver;

import java.util.Map;

/** Stand-in server: the requests of the data requests the game makes through JavaUtil. */
final class GameApi {
    static void register(Map<String, StubServer.Route> routes) {
    }

    static void reset() {
    }
}
