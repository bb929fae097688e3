package com.telvefen.qy.backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (not to be had here): a JDK-only HTTP server on loopback that
 * keeps its records in tables in memory, loaded from a JSON seed ({"table": [{...}, ...]}), and
 * answers each endpoint of the routing table with {"isSuc", "msg", "data"} computed from them.
 */
public class Backend {
    private final HttpServer server;
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final Map<String, Route> routes = Routes.table();
    /** The files uploaded to the upload host, by key. */
    public final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
    /** Each request's method and address, as a server's access log keeps them. */
    public final List<String> log = new java.util.concurrent.CopyOnWriteArrayList<>();

    public Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The base address the app's PDJMHttp puts its paths under. */
    public String baseApi() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The upload host for the Qiniu SDK: host:port/path. */
    public String uploadHost() {
        return "127.0.0.1:" + server.getAddress().getPort() + "/upload";
    }

    /** The media address (PDJMHttp.toUrl) under which the files held are served by their key. */
    public String mediaUrl() {
        return baseApi() + "media/";
    }

    /** Replaces every table with the seed's. */
    public synchronized void load(String seedJson) {
        tables.clear();
        files.clear();
        log.clear();
        Map<String, List<Map<String, Object>>> seed = new Gson().fromJson(seedJson,
                new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
        seed.forEach((name, rows) -> {
            List<Map<String, Object>> table = table(name);
            rows.forEach(row -> table.add(normalize(row)));
        });
    }

    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public void stop() {
        server.stop(0);
    }

    /** Whole numbers read from JSON become longs, so that they compare with request parameters as text. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> normalize(Map<String, Object> row) {
        Map<String, Object> out = new LinkedHashMap<>();
        row.forEach((k, v) -> out.put(k, value(v)));
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Object value(Object v) {
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return ((Double) v).longValue();
        if (v instanceof Map) return normalize((Map<String, Object>) v);
        if (v instanceof List) {
            List<Object> list = new ArrayList<>();
            ((List<Object>) v).forEach(x -> list.add(value(x)));
            return list;
        }
        return v;
    }

    private void handle(HttpExchange exchange) throws IOException {
        log.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.startsWith("media/")) {
            serve(exchange, files.get(path.substring(6)));
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body, params);
        Map<String, byte[]> files = new LinkedHashMap<>();
        if (type != null && type.startsWith("multipart/form-data")) multipart(raw, type.substring(type.indexOf("boundary=") + 9), params, files);
        Route route = routes.get(path);
        Map<String, Object> reply;
        if (route == null) {
            reply = Route.reply(false, "no such endpoint: " + path, null);
        } else {
            synchronized (this) {
                reply = route.answer(new Request(this, params, body, files));
            }
        }
        byte[] out = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(route == null ? 404 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** A file held, or 404. */
    private static void serve(HttpExchange exchange, byte[] file) throws IOException {
        exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
        try (OutputStream os = exchange.getResponseBody()) {
            if (file != null) os.write(file);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** The parts of a multipart form: files (parts with a filename) and plain fields. */
    private static void multipart(byte[] raw, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (head.contains("filename=")) files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            else params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    /** One request: its parameters (query, form and multipart fields), its raw body and its files. */
    public static class Request {
        public final Backend backend;
        public final Map<String, String> params;
        public final String body;
        public final Map<String, byte[]> files;

        Request(Backend backend, Map<String, String> params, String body, Map<String, byte[]> files) {
            this.backend = backend;
            this.params = params;
            this.body = body;
            this.files = files;
        }

        public String get(String name) {
            return params.get(name);
        }

        public int getInt(String name, int fallback) {
            String v = params.get(name);
            try {
                return v == null || v.isEmpty() ? fallback : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }
}
