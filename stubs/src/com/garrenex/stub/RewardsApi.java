/*
 * Part of the servers' stand-in (see StubServer): the rewards API, "/?cmd=apm-N" with form
 * parameters (query and POST body), JSON replies with HTTP 200 and the outcome in "status".
 * Users register and log in with their password; the session is the cookie __urqm (or the form field
 * "token", which log-in also returns). Watching a video (apm-6 hands out its id, apm-7 reports it
 * with the app's signature) fills the meter; a full meter pays AWARD to the balance ("welteno"), at
 * most DAILY_REWARDS times a day; side B's ad engine reports its completed ads to /ncrave/complete,
 * which credits them the same way. Every version of the app calls this one API: the older one
 * (com.welteno) sends no "appid" and gets its registration errors as "~"-joined numbers (OLD_CODES).
 */
package com.garrenex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class RewardsApi implements HttpHandler {
    static final String SESSION_COOKIE = "__urqm";
    /** What the app hashes between the video id and the request time (VideoActivity). */
    static final String SIGNATURE_SALT = "SIGNATURE_SALT_PLACEHOLDER";
    static final int METER = 3;
    static final int AWARD = 2;
    /** What a new account is credited with (the older version's Register says so). */
    static final int SIGNUP_BONUS = 30;
    static final int DAILY_REWARDS = 5;
    static final int MIN_PASSWORD = 6;
    static final int MAX_FAILED_LOGINS = 5;
    static final long LOCK_MILLIS = 15 * 60 * 1000L;
    static final List<String> BLACKLISTED_PASSWORDS =
            List.of("password", "123456", "1234567", "12345678", "qwerty", "abc123", "111111", "letmein");
    /** Registration errors; the older version gets each as its number in OLD_CODES. */
    static final List<String> ERRORS = List.of("EmailAddress_ValidEmail", "EmailAddress_NotExists",
            "Password_Length", "Password_NonBlacklisted", "SwagName_Valid", "SwagName_NotExists",
            "SecurityQuestion_Answered");
    /** The older version's error numbers for ERRORS (its WelteNoUtils.getErrorText: 3 e-mail invalid, 4 e-mail
     *  registered, 5 password, 6 swag name invalid, 7 swag name taken, 12 security question). */
    static final List<Integer> OLD_CODES = List.of(3, 4, 5, 5, 6, 7, 12);
    static final String NAME = "[A-Za-z0-9]{3,20}";

    private final Store store;
    private final Pages pages;

    RewardsApi(Store store, Pages pages) {
        this.store = store;
        this.pages = pages;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        String cmd = p.getOrDefault("cmd", "");
        Object out;
        synchronized (store) {
            String session = StubServer.cookie(ex, SESSION_COOKIE);
            Store.User user = store.sessions.get(session != null ? session : p.get("token"));
            switch (cmd) {
                case "apm-1": out = logIn(ex, p); break;
                case "apm-2": out = logOut(ex, user); break;
                case "apm-3": out = status(user); break;
                case "apm-4": out = register(p); break;
                case "apm-5": out = validate(p); break;
                case "apm-6": out = videoRequest(user, p); break;
                case "apm-7": out = videoStatus(user, p); break;
                case "apm-8": out = securityQuestions(); break;
                case "apm-9": out = rewards(ex, user); break;
                case "apm-10": out = enabledComponents(); break;
                case "apm-15": out = globalSettings(); break;
                case "apm-50": out = rateApp(user, p); break;
                case "apm-62": case "apm-63": case "apm-64": out = favourites(cmd, user, p); break;
                case "ac-redirect-app": pages.redirect(ex, p); return;
                default:
                    StubServer.reply(ex, 404, "text/plain", "unknown command " + cmd);
                    return;
            }
        }
        StubServer.reply(ex, 200, "application/json", Json.write(out));
    }

    private Map<String, Object> logIn(HttpExchange ex, Map<String, String> p) {
        Store.User user = store.find(p.getOrDefault("emailAddress", "").trim());
        long now = System.currentTimeMillis();
        if (user != null && user.lockedUntil > now)
            return reply(400, "Account Deactivated: too many failed login attempts");
        if (user == null || !user.password.equals(p.get("pswd"))) {
            if (user != null && ++user.failedLogins >= MAX_FAILED_LOGINS) {
                user.failedLogins = 0;
                user.lockedUntil = now + LOCK_MILLIS;
            }
            return reply(400, "Invalid email address or password");
        }
        user.failedLogins = 0;
        String token = store.openSession(user);
        String cookie = SESSION_COOKIE + "=" + token + "; Path=/";
        // persist=on keeps the session past the app's run (the older version keeps only cookies
        // that carry "expires"); otherwise it is a session cookie. The date is in the Netscape form
        // (dd-MMM-yyyy) that the main program's HTTP client (Apache's cookie specs) accepts.
        if ("on".equals(p.get("persist")))
            cookie += "; expires=" + DateTimeFormatter.ofPattern("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.US).format(
                    ZonedDateTime.now(ZoneOffset.UTC).plusDays(30));
        ex.getResponseHeaders().add("Set-Cookie", cookie);
        Map<String, Object> out = meter(member(reply(200, "Success"), user), user);
        for (String key : List.of("dob", "gender", "zip")) out.put(key, user.details.getOrDefault(key, ""));
        out.put("token", token);
        return out;
    }

    private Map<String, Object> logOut(HttpExchange ex, Store.User user) {
        if (user == null) return notLoggedIn();
        store.sessions.values().removeIf(u -> u == user);
        ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=; Path=/; Max-Age=0");
        return reply(200, "Logged out");
    }

    private Map<String, Object> status(Store.User user) {
        Map<String, Object> out = reply(200, user == null ? "Not Logged In" : "");
        out.put("logged_in", user != null);
        return user == null ? out : meter(member(out, user), user);
    }

    /** The older version names the fields emailaddress, password, swagname, firstname... */
    private Map<String, Object> register(Map<String, String> p) throws IOException {
        String email = p.getOrDefault("emailAddress", p.getOrDefault("emailaddress", "")).trim();
        String password = p.getOrDefault("pswd", p.getOrDefault("password", ""));
        String name = p.get("swagname");
        List<String> errors = new ArrayList<>();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) errors.add(ERRORS.get(0));
        else if (store.users.containsKey(email.toLowerCase())) errors.add(ERRORS.get(1));
        if (password.length() < MIN_PASSWORD) errors.add(ERRORS.get(2));
        else if (BLACKLISTED_PASSWORDS.contains(password.toLowerCase())
                || password.equalsIgnoreCase(email)) errors.add(ERRORS.get(3));
        if (name != null && !name.matches(NAME)) errors.add(ERRORS.get(4));
        else if (name != null && store.find(name) != null) errors.add(ERRORS.get(5));
        if (p.containsKey("secquestion") && (p.getOrDefault("secanswer", "").isBlank()
                || Store.rows("questions.tsv").stream().noneMatch(q -> q[0].equals(p.get("secquestion")))))
            errors.add(ERRORS.get(6));
        if (!errors.isEmpty()) {
            Map<String, Object> out = reply(400, "Validation errors");
            if (p.containsKey("appid")) out.put("errors", errors);
            else out.put("errors", String.join("~", errors.stream().map(e -> "" + OLD_CODES.get(ERRORS.indexOf(e))).toList()));
            return out;
        }
        Store.User user = store.register(email, password);
        user.welteno = SIGNUP_BONUS;
        if (name != null) user.name = name;
        if (p.getOrDefault("country", "").matches("[A-Za-z]{2}")) user.countryCode = p.get("country").toUpperCase();
        for (String key : List.of("firstname", "lastname", "gender", "zip", "dob"))
            if (p.containsKey(key)) user.details.put(key, p.get(key));
        return member(reply(200, "Registration successful"), user);
    }

    /** The older version's check before its registration's second step: are name and email taken? */
    private Map<String, Object> validate(Map<String, String> p) {
        String name = p.getOrDefault("swagname", "").trim();
        Map<String, Object> out = reply(200, "");
        out.put("swagname_isvalid", name.matches(NAME));
        out.put("swagname_exists", store.find(name) != null);
        out.put("emailaddress_exists", store.users.containsKey(p.getOrDefault("emailaddress", "").trim().toLowerCase()));
        return out;
    }

    /** The security questions for registration, each as [id, text]. */
    private Map<String, Object> securityQuestions() throws IOException {
        List<Object> questions = new ArrayList<>();
        for (String[] row : Store.rows("questions.tsv")) questions.add(List.of(Integer.parseInt(row[0]), row[1]));
        Map<String, Object> out = reply(200, "");
        out.put("questions", questions);
        return out;
    }

    private Map<String, Object> videoRequest(Store.User user, Map<String, String> p) {
        if (user == null) return notLoggedIn();
        long start;
        try {
            start = Long.parseLong(p.get("starttime"));
        } catch (NumberFormatException e) {
            return reply(400, "Invalid Request");
        }
        long now = System.currentTimeMillis();
        Store.Video video = store.issueVideo(user, now);
        Map<String, Object> out = reply(200, "");
        out.put("video_id", video.id);
        // the app adds this to its own clock when it reports the video, giving the server's time
        out.put("offset", now - start);
        return out;
    }

    private Map<String, Object> videoStatus(Store.User user, Map<String, String> p) {
        if (user == null) {
            Map<String, Object> out = notLoggedIn();
            out.put("current_welteno", 0);
            return out;
        }
        Store.Video video;
        long reqtime;
        try {
            video = store.videos.get(Integer.parseInt(p.get("videoid")));
            reqtime = Long.parseLong(p.get("reqtime"));
        } catch (NumberFormatException e) {
            video = null;
            reqtime = 0;
        }
        // one report per video id handed to this user, signed by the app, not dated before the id
        // was handed out nor in the future
        if (video == null || video.user != user
                || !md5(video.id + SIGNATURE_SALT + reqtime).equals(p.get("sig"))
                || reqtime < video.issuedAt || reqtime > System.currentTimeMillis() + 60_000) {
            Map<String, Object> out = reply(400, "Not Authorized");
            out.put("current_welteno", user.welteno);
            return out;
        }
        store.videos.remove(video.id);
        Map<String, Object> out = reply(200, "");
        int before = user.welteno;
        if (credit(user)) {
            out.put("current_welteno", before); // before the award: the older version adds award_amount to it
            out.put("is_winner", true);
            out.put("award_amount", AWARD);
        } else {
            out.put("is_winner", false);
            out.put("current_count", user.currentCount);
            out.put("show_meter", toWin(user) > 0 ? 1 : 0);
            out.put("to_win", toWin(user));
        }
        out.putIfAbsent("current_welteno", user.welteno);
        return out;
    }

    private Object rewards(HttpExchange ex, Store.User user) throws IOException {
        if (user == null) return notLoggedIn();
        String base = StubServer.base(ex);
        List<Object> out = new ArrayList<>();
        for (String[] row : Store.rows("rewards.tsv")) {
            Map<String, Object> reward = new LinkedHashMap<>();
            reward.put("PrizeID", row[0]);
            reward.put("RewardTitle", row[1]);
            reward.put("RewardsPrice", row[2]);
            reward.put("RewardSBOrigPrice", row[3]);
            reward.put("RewardSBPrice", row[4]);
            reward.put("RewardImage", base + "/media/rewards/" + row[0] + ".png");
            reward.put("RewardUrl", "/p/" + row[0]);
            out.add(reward);
        }
        return out;
    }

    /** enabled_components: bit N set when the components.tsv row for bit N says 1. */
    private Map<String, Object> enabledComponents() throws IOException {
        int bits = 0;
        for (String[] row : Store.rows("components.tsv"))
            if ("1".equals(row[2].trim())) bits |= 1 << Integer.parseInt(row[0].trim());
        Map<String, Object> out = reply(200, "");
        out.put("enabled_components", bits);
        return out;
    }

    /** The settings the later versions read, from settings.tsv, as the reply's "message". */
    private Map<String, Object> globalSettings() throws IOException {
        Map<String, Object> settings = new LinkedHashMap<>();
        for (String[] row : Store.rows("settings.tsv")) settings.put(row[0], row[1]);
        Map<String, Object> out = reply(200, "");
        out.put("message", settings);
        return out;
    }

    private Map<String, Object> rateApp(Store.User user, Map<String, String> p) {
        if (user == null) return notLoggedIn();
        if (p.getOrDefault("rated", "").isBlank()) return reply(400, "Invalid Request");
        user.rated = p.get("rated");
        return reply(200, "Thank you for rating the app");
    }

    /** apm-62 lists the user's favourite video ids, apm-63 adds "videoid", apm-64 removes it. */
    private Map<String, Object> favourites(String cmd, Store.User user, Map<String, String> p) {
        if (user == null) return notLoggedIn();
        String id = p.getOrDefault("videoid", "").trim();
        if (cmd.equals("apm-62")) {
            Map<String, Object> out = reply(200, "");
            out.put("videos", new ArrayList<>(user.favourites));
            return out;
        }
        if (id.isEmpty()) return reply(400, "Invalid Request");
        if (cmd.equals("apm-63")) return reply(200, user.favourites.add(id) ? "Added to favorites" : "Already a favorite");
        return user.favourites.remove(id) ? reply(200, "Removed from favorites") : reply(400, "Not a favorite");
    }

    /** One watched video on the user's meter; a full meter pays AWARD (true), while today's rewards last. */
    private static boolean credit(Store.User user) {
        if (toWin(user) == 0 || ++user.currentCount < METER) return false;
        user.currentCount = 0;
        user.rewardsToday++;
        user.welteno += AWARD;
        return true;
    }

    /** The ad engine's report of a completed ad (side B, its stand-in com.ncrave.sdk.NCrave), for the
     *  member of the session "token": credited as a watched video. The transfer fails when the session
     *  is gone or names another member. */
    void adCompleted(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        Map<String, Object> out = new LinkedHashMap<>();
        synchronized (store) {
            Store.User user = store.sessions.get(p.get("token"));
            boolean member = user != null && String.valueOf(user.id).equals(p.get("member_id"));
            boolean rewarded = member && credit(user);
            out.put("isRewarded", rewarded);
            out.put("publisherReward", rewarded ? String.valueOf(AWARD) : null);
            out.put("publisherCurrency", rewarded ? "SB" : null);
            out.put("userTransferStatus", member ? "success" : "fail");
        }
        StubServer.reply(ex, 200, "application/json", Json.write(out));
    }

    /** The meter's length, or 0 once today's rewards are used up. */
    private static int toWin(Store.User user) {
        if (!user.rewardDay.equals(LocalDate.now())) {
            user.rewardDay = LocalDate.now();
            user.rewardsToday = 0;
        }
        return user.rewardsToday >= DAILY_REWARDS ? 0 : METER;
    }

    private static Map<String, Object> member(Map<String, Object> out, Store.User user) {
        out.put("member_id", String.valueOf(user.id));
        out.put("user_name", user.name);
        out.put("email_address", user.email);
        out.put("first_name", user.details.getOrDefault("firstname", ""));
        out.put("last_name", user.details.getOrDefault("lastname", ""));
        out.put("country_code", user.countryCode);
        out.put("profile", "");
        out.put("welteno", user.welteno);
        return out;
    }

    private static Map<String, Object> meter(Map<String, Object> out, Store.User user) {
        out.put("current_count", user.currentCount);
        out.put("to_win", toWin(user));
        out.put("show_meter", toWin(user) > 0 ? 1 : 0);
        return out;
    }

    private static Map<String, Object> notLoggedIn() {
        Map<String, Object> out = reply(400, "Not Logged In");
        out.put("logged_in", false);
        return out;
    }

    static Map<String, Object> reply(int status, String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", status);
        out.put("message", message);
        return out;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
