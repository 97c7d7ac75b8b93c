package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers (every host under ".example": the account/lesson API at
 * Service.baseUrl, the push, log and statistics hosts, ...), for the tests. The build maps those
 * hosts to 127.0.0.1; this process answers them on 127.0.0.1:443 (HTTPS, certificate from the
 * keystore given as first argument, PKCS12, password "changeit"), 127.0.0.1:82 (HTTPS, the SDK's log
 * collector) and 127.0.0.1:80 (HTTP), with the same handlers.
 * Usage: {@code java stubserver.StubServer <keystore.p12> [latest app version]}.
 *
 * Requests are dispatched by path, whatever the host: exact path, else the longest registered
 * prefix ending in "/", else a registered key the path ends with. The app's handlers and their
 * in-memory data are in {@link AppApi}; every request is logged to stdout as "METHOD host /path".
 *
 * Control paths for tests (not used by the app):
 *   GET  /__stub/requests[?path=part]  the app requests received (method, host, path, params, tm)
 *   GET  /__stub/state                 the data kept (users, channels, version, push, stats ...)
 *   POST /__stub/reset                 forget everything received and kept (back to the start)
 *   and the setters of {@link AppApi} (/__stub/version, /channel, /lpush, /notify, /inform, /customer).
 */
public final class StubServer {

    /** A handler: returns a Reply, a String (text/plain) or anything else (sent as JSON). */
    interface Route {
        Object handle(Req r) throws Exception;
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, Route> ROUTES = new LinkedHashMap<>();
    static final List<Map<String, Object>> RECEIVED = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        AppApi.register(ROUTES);
        LoginApi.register(ROUTES);
        UserCenterApi.register(ROUTES);
        ShopApi.register(ROUTES);
        LessonApi.register(ROUTES);
        LiveApi.register(ROUTES);
        TrainApi.register(ROUTES);
        PushApi.register(ROUTES);
        GameApi.register(ROUTES);
        ROUTES.put("__stub/requests", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : RECEIVED) {
                if (String.valueOf(m.get("path")).contains(r.get("path"))) {
                    out.add(m);
                }
            }
            return out;
        });
        ROUTES.put("__stub/state", r -> AppApi.state());
        ROUTES.put("__stub/reset", r -> {
            RECEIVED.clear();
            AppApi.reset();
            LoginApi.reset();
            UserCenterApi.reset();
            ShopApi.reset();
            LessonApi.reset();
            LiveApi.reset();
            TrainApi.reset();
            PushApi.reset();
            GameApi.reset();
            return AppApi.ok();
        });
        if (args.length > 1) {
            AppApi.setLatestVersion(args[1], "1", "", "");
        }

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(args[0])));
        HttpsServer collector = HttpsServer.create(new InetSocketAddress("127.0.0.1", 82), 0); // MyLogHttp's log collector
        collector.setHttpsConfigurator(https.getHttpsConfigurator());
        for (HttpServer s : new HttpServer[]{http, https, collector}) {
            s.createContext("/", StubServer::serve);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("stub server: listening on 127.0.0.1:80, 127.0.0.1:443 and 127.0.0.1:82");
        LiveApi.listen(args[0]);
    }

    private static SSLContext sslContext(String keystore) throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    static Route find(String path) {
        if (ROUTES.containsKey(path)) {
            return ROUTES.get(path);
        }
        String best = null;
        for (String key : ROUTES.keySet()) {
            if (key.endsWith("/") && path.startsWith(key) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        for (String key : ROUTES.keySet()) {
            if (best == null && path.endsWith("/" + key)) {
                best = key;
            }
        }
        return best == null ? null : ROUTES.get(best);
    }

    static void serve(HttpExchange ex) {
        try {
            Req r = new Req(ex, ex instanceof HttpsExchange);
            System.out.println(r.method + " " + r.host + " /" + r.path);
            Reply reply;
            synchronized (StubServer.class) {
                if (!r.path.startsWith("__stub/")) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("method", r.method);
                    m.put("host", r.host);
                    m.put("path", r.path);
                    m.put("params", r.params);
                    m.put("tm", System.currentTimeMillis() / 1000);
                    m.put("https", r.https);
                    RECEIVED.add(m);
                }
                Route route = find(r.path);
                Object out = route == null ? new Reply(404, "text/plain; charset=utf-8",
                        ("no handler for /" + r.path).getBytes(StandardCharsets.UTF_8)) : route.handle(r);
                reply = out instanceof Reply ? (Reply) out : out instanceof String // made while the data it shows holds still
                        ? new Reply(200, "text/plain; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8))
                        : new Reply(200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
            send(ex, reply);
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, new Reply(500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8)));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, Reply reply) {
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
