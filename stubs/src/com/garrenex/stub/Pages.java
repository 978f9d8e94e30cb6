/*
 * Part of the servers' stand-in (see StubServer): the web pages the app's web views load, each a plain
 * HTML page made from the stand-in's data and state. The rewards site's redirect
 * ?cmd=ac-redirect-app&mc=<session token>&url=<page name, or a full URL> signs the web view in with the
 * token's session (the cookie __urqm; cleared when the token is unknown) and sends it to the page here
 * (a full URL: its path). /rewards (the rewards list) and /ledger (the user's name and balance) ask to
 * log in without a session; /help-center, /terms, /privacy-policy and /forgot-password are served to
 * anyone, as are the older version's /about and /store. /p/<reward id> is the main program's deal page,
 * naming the user whose session cookie it receives, or asking to log in.
 */
package com.garrenex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.Map;

final class Pages implements HttpHandler {
    static final List<String> PATHS = List.of("/rewards", "/ledger", "/help-center", "/terms", "/privacy-policy",
            "/forgot-password", "/about", "/store", "/p/");
    private static final String LOG_IN = "<p>Please log in to the app to see this page.</p>";

    private final Store store;

    Pages(Store store) {
        this.store = store;
    }

    /** The redirect: a 302 to the page, with the session cookie of the token mc when it is logged in. */
    void redirect(HttpExchange ex, Map<String, String> p) throws IOException {
        String url = p.getOrDefault("url", "");
        String path = url.matches("[a-zA-Z][a-zA-Z0-9+.-]*://.*") ? URI.create(url).getRawPath() : "/" + url;
        String token = p.getOrDefault("mc", "");
        boolean known = store.sessions.containsKey(token);
        ex.getResponseHeaders().add("Set-Cookie", RewardsApi.SESSION_COOKIE + "="
                + (known ? token + "; Path=/" : "; Path=/; Max-Age=0"));
        ex.getResponseHeaders().set("Location", StubServer.base(ex) + path);
        StubServer.reply(ex, 302, "text/html", "");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = StubServer.params(ex);
        String title;
        StringBuilder body = new StringBuilder();
        synchronized (store) {
            Store.User user = store.sessions.get(StubServer.cookie(ex, RewardsApi.SESSION_COOKIE));
            switch (path) {
                case "/rewards": case "/store":
                    title = path.equals("/store") ? "Rewards store" : "Rewards";
                    if (user == null && path.equals("/rewards")) body.append(LOG_IN);
                    else rewards(body);
                    break;
                case "/ledger":
                    title = "My Activity";
                    if (user == null) body.append(LOG_IN);
                    else body.append("<p>").append(html(user.name)).append(": ").append(user.welteno).append(" SB</p><p>")
                            .append(user.currentCount).append(" of ").append(RewardsApi.METER).append(" videos on the meter, ")
                            .append(user.rewardsToday).append(" rewards today</p>");
                    break;
                case "/help-center": case "/about":
                    title = path.equals("/about") ? "About" : "Help Center";
                    body.append("<p>Watch ").append(RewardsApi.METER).append(" videos to fill the meter and earn ")
                            .append(RewardsApi.AWARD).append(" SB, up to ").append(RewardsApi.DAILY_REWARDS)
                            .append(" times a day. New accounts start with ").append(RewardsApi.SIGNUP_BONUS).append(" SB.</p><ul>");
                    for (String[] channel : Store.rows("channels.tsv")) body.append("<li>").append(html(channel[1])).append("</li>");
                    body.append("</ul>");
                    break;
                case "/terms":
                    title = "Terms";
                    body.append("<p>One account a person. Passwords have at least ").append(RewardsApi.MIN_PASSWORD)
                            .append(" characters; ").append(RewardsApi.MAX_FAILED_LOGINS)
                            .append(" wrong passwords lock the account for ").append(RewardsApi.LOCK_MILLIS / 60_000)
                            .append(" minutes. At most ").append(RewardsApi.DAILY_REWARDS).append(" rewards a day.</p>");
                    break;
                case "/privacy-policy":
                    title = "Privacy Policy";
                    body.append("<p>We keep your e-mail address, user name, country, balance, favourite videos and the"
                            + " videos you watched today.</p>");
                    if (user != null) body.append("<p>For you: ").append(html(user.email)).append(", ").append(html(user.name))
                            .append(", ").append(user.countryCode).append(", ").append(user.favourites.size()).append(" favourites.</p>");
                    break;
                case "/forgot-password":
                    title = "Forgot password";
                    String email = p.getOrDefault("email", "").trim();
                    if (!email.isEmpty()) body.append("<p>").append(store.users.containsKey(email.toLowerCase())
                            ? "A link to reset the password was sent to " : "No account uses ").append(html(email)).append(".</p>");
                    body.append("<form method=\"post\"><input name=\"email\" type=\"email\"/><input type=\"submit\" value=\"Send\"/></form>");
                    break;
                default:
                    String[] reward = null;
                    for (String[] row : Store.rows("rewards.tsv")) if (path.equals("/p/" + row[0])) reward = row;
                    if (reward == null) {
                        StubServer.reply(ex, 404, "text/plain", "not found");
                        return;
                    }
                    title = reward[1];
                    body.append("<img src=\"/media/rewards/").append(reward[0]).append(".png\"/><p>$").append(reward[2])
                            .append(" or ").append(reward[4]).append(" SB</p>");
                    if (user == null) body.append(LOG_IN);
                    else body.append("<p>").append(html(user.name)).append(", your balance: ").append(user.welteno).append(" SB</p>");
            }
        }
        StubServer.reply(ex, 200, "text/html", "<html><head><title>" + html(title) + "</title></head><body><h1>" + html(title)
                + "</h1>" + body + "</body></html>");
    }

    private static void rewards(StringBuilder body) throws IOException {
        body.append("<ul>");
        for (String[] row : Store.rows("rewards.tsv"))
            body.append("<li><a href=\"/p/").append(row[0]).append("\">").append(html(row[1])).append("</a> $").append(row[2])
                    .append(" or ").append(row[4]).append(" SB</li>");
        body.append("</ul>");
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
