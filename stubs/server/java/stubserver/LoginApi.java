package stubserver;

import java.util.Map;

/** Stand-in server: the requests of login, binding and the baby's profile (sms, phone/WeChat login, bind, name readings). */
final class LoginApi {
    static void register(Map<String, StubServer.Route> routes) {
    }

    static void reset() {
    }
}
