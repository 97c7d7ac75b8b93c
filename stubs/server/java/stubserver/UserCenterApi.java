package stubserver;

import java.util.Map;

/** Stand-in server: the requests of the user centre and customer service. */
final class UserCenterApi {
    static void register(Map<String, StubServer.Route> routes) {
    }

    static void reset() {
    }
}
