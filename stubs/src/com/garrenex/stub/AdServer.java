/*
 * Stand-in for the ad server and its tracking server, which the ad SDK (com.qualara.sdk.common.AdServerAPI)
 * calls: /getAds, /adClicked and the tracking pings its replies name. Part of the servers' stand-in
 * (StubServer registers it). It keeps a small inventory: video ads for the pre-roll placement, and
 * display creatives by ad size; a request it has nothing for is answered 204 (no ad). It serves the
 * creatives, landing pages and tiny media (silent WAV audio) its replies point at, and records every
 * ping and click. Its /media/ also answers the images the feeds and the rewards list name (thumbnails,
 * channel buttons, reward images): one solid colour each, which differs from path to path.
 */
package com.garrenex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

public final class AdServer {
    /** An ad: a video ad plays for seconds, a display ad (seconds 0) fills an ad slot of its size. */
    private record Ad(String id, String title, int seconds, String size) {}

    private static final List<Ad> VIDEO_ADS = List.of(new Ad("101", "Spring sale", 4, null), new Ad("102", "Weekend movie night", 6, null));
    private static final List<Ad> DISPLAY_ADS = List.of(new Ad("201", "Coffee to go", 0, "320x50"),
            new Ad("301", "Summer travel", 0, "320x400"), new Ad("302", "Summer travel", 0, "480x250"));
    private static final String VIDEO_PLACEMENT = "preroll";

    private final AtomicInteger requests = new AtomicInteger();
    /** Request id given out, to the id of the ad it brought. */
    private final Map<String, String> served = new ConcurrentHashMap<>();
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    AdServer(HttpServer server) {
        server.createContext("/getAds", this::getAds);
        server.createContext("/adClicked", this::adClicked);
        server.createContext("/track", this::track);
        server.createContext("/creative/", exchange -> page(exchange, true));
        server.createContext("/landing/", exchange -> page(exchange, false));
        server.createContext("/media/", this::media);
    }

    /** What reached the ad server, oldest first: "impression r1 101", "click r1 101 11 label"... */
    public List<String> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private void getAds(HttpExchange exchange) throws IOException {
        Map<String, String> p = StubServer.params(exchange);
        String appId = p.get("appId");
        if (appId == null || appId.isEmpty() || appId.equals("null")) {
            StubServer.reply(exchange, 400, "text/plain", "appId required");
            return;
        }
        Ad ad;
        if ("video".equals(p.get("type"))) {
            // a creative asks for its own ad by id; else the placement's ads take turns
            ad = p.containsKey("adId") ? find(VIDEO_ADS, p.get("adId"))
                    : VIDEO_PLACEMENT.equals(p.get("t")) ? VIDEO_ADS.get(requests.get() % VIDEO_ADS.size()) : null;
        } else {
            String size = p.get("w") + "x" + p.get("h");
            ad = DISPLAY_ADS.stream().filter(a -> a.size().equals(size)).findFirst().orElse(null);
        }
        if (ad == null) {
            StubServer.reply(exchange, 204, "text/xml", "");
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String requestId = "r" + requests.incrementAndGet();
        served.put(requestId, ad.id());
        String track = base + "/track?requestId=" + requestId + "&id=" + ad.id() + "&e=";
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<adresponse requestId=\"")
                .append(requestId).append("\" session-url=\"").append(xml(track + "session")).append("\">\n<ad id=\"").append(ad.id())
                .append("\" title=\"").append(xml(ad.title())).append("\" landing-background=\"#FFFFFF\"");
        if (ad.seconds() > 0) {
            xml.append(" url=\"").append(base).append("/media/ad-").append(ad.id()).append(".wav\" duration=\"").append(ad.seconds())
                    .append("\" overlay-url=\"").append(base).append("/creative/").append(ad.id()).append("\" fade-alpha=\"0.8\"");
        } else {
            xml.append(" url=\"").append(base).append("/creative/").append(ad.id()).append("\"");
        }
        xml.append(">\n<tracking rhythm=\"yes\" url=\"").append(xml(track + "impression")).append("\"/>\n<tracking url=\"")
                .append(xml(track + "impression-3p")).append("\"/>\n</ad>\n");
        String content = p.get("content");
        if (content != null && !content.isEmpty()) {
            xml.append("<content id=\"c").append(requestId).append("\" url=\"").append(xml(content)).append("\"/>\n");
        }
        StubServer.reply(exchange, 200, "text/xml", xml.append("</adresponse>\n").toString());
    }

    private void adClicked(HttpExchange exchange) throws IOException {
        Map<String, String> p = StubServer.params(exchange);
        String requestId = p.get("requestId");
        if (requestId == null || !served.containsKey(requestId)) {
            StubServer.reply(exchange, 404, "text/plain", "unknown request");
            return;
        }
        String label = p.get("label");
        events.add("click " + requestId + " " + p.get("id") + " " + p.get("action") + (label != null ? " " + label : ""));
        StubServer.reply(exchange, 200, "text/plain", "");
    }

    private void track(HttpExchange exchange) throws IOException {
        Map<String, String> p = StubServer.params(exchange);
        events.add(p.get("e") + " " + p.get("requestId") + " " + p.get("id"));
        StubServer.reply(exchange, 200, "text/plain", "");
    }

    /** A creative (the banner, the interstitial, a video ad's overlay) or its landing page. */
    private void page(HttpExchange exchange, boolean creative) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Ad ad = find(VIDEO_ADS, path.substring(path.lastIndexOf('/') + 1));
        if (ad == null) {
            ad = find(DISPLAY_ADS, path.substring(path.lastIndexOf('/') + 1));
        }
        if (ad == null) {
            StubServer.reply(exchange, 404, "text/plain", "not found");
            return;
        }
        String body = creative
                ? "<a href=\"/landing/" + ad.id() + "\">" + xml(ad.title()) + "</a> <a href=\"tel:5550100\">Call</a>"
                : "<h1>" + xml(ad.title()) + "</h1><p>Thanks for your interest.</p>";
        StubServer.reply(exchange, 200, "text/html", "<html><body>" + body + "</body></html>");
    }

    /** An image (.jpg, .png) is one solid colour that its path picks; ad-ID.wav plays for the ad's length, any
     *  other media for two seconds: silence, 8 kHz mono. */
    private void media(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/media/".length());
        if (name.endsWith(".jpg") || name.endsWith(".png")) {
            BufferedImage image = new BufferedImage(96, 72, BufferedImage.TYPE_INT_RGB);
            int[] pixels = new int[96 * 72];
            // the path's hash, spread over the hues, so that near paths get far colours
            Arrays.fill(pixels, Color.HSBtoRGB(((name.hashCode() * 0x9E3779B9) >>> 16) / 65536f, 0.6f, 0.8f));
            image.setRGB(0, 0, 96, 72, pixels, 0, 96);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(image, name.endsWith(".png") ? "png" : "jpeg", bytes);
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
            exchange.sendResponseHeaders(200, bytes.size());
            try (OutputStream out = exchange.getResponseBody()) {
                bytes.writeTo(out);
            }
            return;
        }
        Ad ad = name.startsWith("ad-") ? find(VIDEO_ADS, name.substring(3).replace(".wav", "")) : null;
        int samples = 8000 * (ad != null ? ad.seconds() : 2);
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        while (wav.hasRemaining()) {
            wav.put((byte) 128);
        }
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, wav.capacity());
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(wav.array());
        }
    }

    private static Ad find(List<Ad> ads, String id) {
        return ads.stream().filter(a -> a.id().equals(id)).findFirst().orElse(null);
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
