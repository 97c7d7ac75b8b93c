package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in server: one request as the handlers see it: host, path (without the leading "/") and what it carried —
 * query string, form body, multipart fields and files, or a JSON body (its top-level members are
 * also put into {@link #params} as text).
 */
final class Req {

    static final class Part {
        String name, filename, type;
        byte[] data;
    }

    final String method, host, path, contentType;
    final boolean https;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, Part> files = new LinkedHashMap<>();
    final byte[] body;
    final com.sun.net.httpserver.Headers headers;
    JsonElement json;

    Req(HttpExchange ex, boolean https) throws IOException {
        this.https = https;
        method = ex.getRequestMethod();
        headers = ex.getRequestHeaders();
        String h = headers.getFirst("Host");
        host = h == null ? "localhost" : h.replaceFirst(":\\d+$", "");
        path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        contentType = ct == null ? "" : ct.toLowerCase();
        body = readAll(ex.getRequestBody());
        parseForm(ex.getRequestURI().getRawQuery());
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (contentType.startsWith("multipart/")) {
            parseMultipart(ct);
        } else if (contentType.contains("json") || text.startsWith("{") || text.startsWith("[")) {
            try {
                json = JsonParser.parseString(text);
            } catch (RuntimeException e) {
                json = null;
            }
            if (json != null && json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else if (!contentType.startsWith("application/octet-stream")) {
            parseForm(text);
        }
    }

    /** Scheme and host the request came to, e.g. "https://api.app.example/". */
    String base() {
        return (https ? "https://" : "http://") + host + "/";
    }

    String get(String key) {
        return get(key, "");
    }

    String get(String key, String def) {
        String v = params.get(key);
        return v == null ? def : v;
    }

    int getInt(String key, int def) {
        try {
            return Integer.parseInt(get(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    long getLong(String key, long def) {
        try {
            return Long.parseLong(get(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The body as text when nothing else was made of it (control paths take raw content). */
    String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    JsonObject jsonObject() {
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : null;
    }

    private void parseForm(String s) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) {
                continue;
            }
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException e) { // not a form (the X5 SDK's binary config request)
                return;
            }
        }
    }

    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)");

    /** multipart/form-data: fields into params, parts with a file name into files. */
    private void parseMultipart(String ct) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (!b.find()) {
            return;
        }
        // ISO-8859-1 maps each byte to one char, so the file bytes survive the split
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String seg : all.split(Pattern.quote("--" + b.group(1)))) {
            int h = seg.indexOf("\r\n\r\n");
            if (seg.startsWith("--") || h < 0) {
                continue;
            }
            String head = seg.substring(0, h);
            String data = seg.substring(h + 4);
            if (data.endsWith("\r\n")) {
                data = data.substring(0, data.length() - 2);
            }
            Matcher n = NAME.matcher(head);
            String name = n.find() ? n.group(1) : "";
            Matcher f = FILENAME.matcher(head);
            if (f.find()) {
                Part p = new Part();
                p.name = name;
                p.filename = f.group(1);
                Matcher t = PART_TYPE.matcher(head);
                p.type = t.find() ? t.group(1).trim() : "application/octet-stream";
                p.data = data.getBytes(StandardCharsets.ISO_8859_1);
                files.put(name, p);
            } else {
                params.put(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
