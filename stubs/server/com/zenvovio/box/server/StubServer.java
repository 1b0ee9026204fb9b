// Stand-in for the app's HTTP backend, which does not exist here: a small HTTP server run in-process on a free
// port of 127.0.0.1 by the tests and the start command. It loads one seed file (seed.json), keeps its state in
// memory and answers each request from that state and the request's parameters, in the app's envelope
// {"a": status, "b": message, "c": payload}. Starting it sets the system property box.server, which
// network.HttpUrl reads to point the app at it. Routes are registered by the classes of this package.
package com.zenvovio.box.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {
    public interface Route {
        Object answer(Req req) throws Exception;
    }

    /** One request: its path and its parameters (query string, form body or multipart text parts). */
    public static class Req {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Req(String path) {
            this.path = path;
        }

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public int num(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private static StubServer running;
    static final Gson GSON = new Gson();

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    public final String base;
    /** The state: the seed's collections, changed by the posts the app makes. */
    public JsonObject db;
    /** Paths the network fails for: the connection closes with no answer. Emptied by reset. */
    public final Set<String> down = ConcurrentHashMap.newKeySet();

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        reset();
        Routes.register(this);
    }

    /** Starts the server once for this JVM and points the app at it. */
    public static synchronized StubServer start() {
        if (running == null) {
            try {
                running = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("box.server", running.base);
        return running;
    }

    /** Back to the seed state. */
    public synchronized void reset() {
        InputStream in = StubServer.class.getResourceAsStream("/seed.json");
        db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        down.clear();
    }

    public void on(String path, Route route) {
        routes.put(path, route);
    }

    public JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/(Cdcloudxx/)?", "");
        if (down.contains(path)) {
            ex.close();
            return;
        }
        Req req = new Req(path);
        parse(ex.getRequestURI().getRawQuery(), req);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), req);
        } else {
            parse(new String(body, StandardCharsets.UTF_8), req);
        }
        byte[] out;
        String contentType = "application/json; charset=utf-8";
        int status = 200;
        try {
            Object answer;
            Route route = routes.containsKey(path) ? routes.get(path) : routes.get(path.split("/")[0]);
            synchronized (this) {
                answer = route == null ? null : route.answer(req);
            }
            if (answer instanceof byte[]) {
                out = (byte[]) answer;
                contentType = "application/octet-stream";
            } else if (answer == null) {
                status = 404;
                System.err.println("STUB no route " + path + " " + req.params);
                out = ("no route " + path).getBytes(StandardCharsets.UTF_8);
            } else {
                String text = answer instanceof String ? (String) answer : GSON.toJson((JsonElement) answer);
                out = text.replace("{server}", base).getBytes(StandardCharsets.UTF_8);
                if (answer instanceof String) contentType = "text/html; charset=utf-8";
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        // One connection per answer: no idle keep-alive connection is left that the server may close while the
        // client reuses it, which can leave a request unanswered until the client's read timeout.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String form, Req req) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            req.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = head.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                req.files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                req.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The envelope every answer of the backend uses. */
    public static JsonObject envelope(Object a, String b, Object c) {
        JsonObject o = new JsonObject();
        o.add("a", GSON.toJsonTree(a));
        o.addProperty("b", b);
        if (c != null) o.add("c", c instanceof JsonElement ? (JsonElement) c : GSON.toJsonTree(c));
        return o;
    }
}
