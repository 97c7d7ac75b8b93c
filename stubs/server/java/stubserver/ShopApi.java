package stubserver;

import java.util.Map;

/** Stand-in server: the requests of the shop and WeChat Pay orders. */
final class ShopApi {
    static void register(Map<String, StubServer.Route> routes) {
    }

    static void reset() {
    }
}
