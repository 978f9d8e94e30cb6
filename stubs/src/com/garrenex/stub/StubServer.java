/*
 * Stand-in for the app's servers (the rewards API and site's pages, the channel and notification feeds,
 * the ad server and side B's ad engine, the tracking server, the captcha check), which can't be had
 * here: one small working server on JDK's com.sun.net.httpserver. The app reaches it through the
 * system property garrenex.server.
 * Start: mvn -q exec:java -Dexec.mainClass=com.garrenex.stub.StubServer [-Dexec.args=8089]
 */
package com.garrenex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StubServer {
    private final HttpServer server;
    /** The ad server's part (AdServer): what reached it. */
    public final AdServer ads;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Store store = new Store();
        Pages pages = new Pages(store);
        RewardsApi api = new RewardsApi(store, pages);
        server.createContext("/", api);
        server.createContext("/ncrave/complete", api::adCompleted);
        for (String path : Pages.PATHS) server.createContext(path, pages);
        server.createContext("/mobile/", new Feeds());
        server.createContext("/ms/", new Tracking(store));
        server.createContext("/recaptcha/", new Captcha());
        ads = new AdServer(server);
        server.start();
    }

    /** Starts the server on the port (0: a free one). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** The address the garrenex.server setting takes, e.g. http://127.0.0.1:8089 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("garrenex.server=" + s.url());
    }

    /** The query's and the form body's parameters. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), out);
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            decode(body.toString(StandardCharsets.UTF_8), out);
        }
        return out;
    }

    private static void decode(String form, Map<String, String> out) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The value of a request cookie, or null. */
    static String cookie(HttpExchange exchange, String name) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", java.util.List.of()))
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
        return null;
    }

    /** The scheme, host and port the request named, for URLs that point back at this server. */
    static String base(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
    }

    static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
