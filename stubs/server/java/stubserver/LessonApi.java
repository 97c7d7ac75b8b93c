package stubserver;

import java.util.Map;

/** Stand-in server: the requests of lessons: tokens, watch sessions, timelines, STS and the OSS-style storage. */
final class LessonApi {
    static void register(Map<String, StubServer.Route> routes) {
    }

    static void reset() {
    }
}
