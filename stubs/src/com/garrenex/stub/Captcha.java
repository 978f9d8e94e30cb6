/*
 * Part of the servers' stand-in (see StubServer): a plain stand-in for the captcha (sign-in check)
 * service at /recaptcha/api/. /recaptcha/api/token (form "sitekey") hands out a one-time token, as the
 * captcha on the device would after its challenge; /recaptcha/api/siteverify (form "secret",
 * "response") checks a token: success only for a token handed out here, not used before and at most
 * TOKEN_MILLIS old. Replies {"success", "challenge_ts", "hostname", "error-codes"}.
 */
package com.garrenex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.time.Instant;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Captcha implements HttpHandler {
    static final long TOKEN_MILLIS = 2 * 60 * 1000L;
    /** Tokens handed out and not yet checked, with the time they were handed out. */
    private final Map<String, Long> tokens = new HashMap<>();

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        String path = ex.getRequestURI().getPath();
        Map<String, Object> out = new LinkedHashMap<>();
        long now = System.currentTimeMillis();
        String error = null;
        if (path.equals("/recaptcha/api/token")) {
            if (p.getOrDefault("sitekey", "").isBlank()) error = "missing-input-sitekey";
            else {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, now);
                out.put("token", token);
            }
        } else if (path.equals("/recaptcha/api/siteverify")) {
            String token = p.getOrDefault("response", "");
            Long issued = tokens.get(token);
            if (p.getOrDefault("secret", "").isBlank()) error = "missing-input-secret";
            else if (token.isBlank()) error = "missing-input-response";
            else if (issued == null) error = "invalid-input-response";
            else if (now - tokens.remove(token) > TOKEN_MILLIS) error = "timeout-or-duplicate";
            else {
                out.put("challenge_ts", Instant.ofEpochMilli(issued).toString());
                out.put("hostname", ex.getRequestHeaders().getFirst("Host"));
            }
        } else {
            StubServer.reply(ex, 404, "text/plain", "no captcha call at " + path);
            return;
        }
        out.put("success", error == null);
        out.put("error-codes", error == null ? List.of() : List.of(error));
        StubServer.reply(ex, 200, "application/json", Json.write(out));
    }
}
