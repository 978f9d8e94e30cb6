/*
 * Part of the servers' stand-in (see StubServer): the tracking server's traffic check under /ms/
 * (side B's TrafficApiServices), a plain stand-in for an invalid-traffic scoring service. The
 * session (cookie __urqm, or the form field "token") names the user; the app's member_id field does
 * not. /ms/request opens a check and answers {"s":-1,"url":<page>}; loading the page (/ms/page?t=...)
 * completes it; /ms/validate answers {"s":1} for a completed check (and closes it), -1 while it waits
 * for the page, 0 without one.
 * Without a session both answer {"s":0}.
 */
package com.garrenex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class Tracking implements HttpHandler {
    private final Store store;
    /** Open checks: page token by the session that asked, and the page tokens that were loaded. */
    private final Map<String, String> checks = new HashMap<>();
    private final Map<String, Boolean> loaded = new HashMap<>();

    Tracking(Store store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        String path = ex.getRequestURI().getPath();
        String session = StubServer.cookie(ex, RewardsApi.SESSION_COOKIE);
        if (session == null) session = p.get("token");
        Map<String, Object> out = new HashMap<>();
        synchronized (store) {
            boolean known = store.sessions.containsKey(session);
            String check = known ? checks.get(session) : null;
            if (path.equals("/ms/page") && loaded.containsKey(p.getOrDefault("t", ""))) {
                loaded.put(p.get("t"), true);
                StubServer.reply(ex, 200, "text/html", "<html><body><p>Traffic check complete.</p></body></html>");
                return;
            } else if (path.equals("/ms/request")) {
                if (known) {
                    loaded.remove(check);
                    check = UUID.randomUUID().toString().replace("-", "");
                    checks.put(session, check);
                    loaded.put(check, false);
                    out.put("url", StubServer.base(ex) + "/ms/page?t=" + check);
                }
                out.put("s", known ? -1 : 0);
            } else if (path.equals("/ms/validate")) {
                boolean done = check != null && loaded.get(check);
                if (done) loaded.remove(checks.remove(session));
                out.put("s", done ? 1 : check != null ? -1 : 0);
            } else {
                StubServer.reply(ex, 404, "text/plain", "no traffic call at " + path);
                return;
            }
        }
        StubServer.reply(ex, 200, "application/json", Json.write(out));
    }
}
