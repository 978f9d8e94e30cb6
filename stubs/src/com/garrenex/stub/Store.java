/*
 * Part of the servers' stand-in (see StubServer): its state, shared by every handler. Users who
 * registered (with their profile, favourites and rating), sessions by cookie token, the video ids
 * handed out and not yet reported, and the data files under stubs/data (one row a line, fields split
 * by tabs, # starts a comment).
 */
package com.garrenex.stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {
    static final Path DATA = Paths.get("stubs", "data");

    static final class User {
        final int id;
        final String email;
        final String password;
        /** The user (swag) name: given at registration, else the email's local part. */
        String name;
        /** firstname, lastname, gender, zip, dob as the older version's registration gave them. */
        final Map<String, String> details = new HashMap<>();
        String countryCode = "US";
        /** Favourite video ids (apm-62/63/64) and the app rating (apm-50). */
        final Set<String> favourites = new LinkedHashSet<>();
        String rated;
        int welteno;
        /** Videos counted on the meter since the last reward. */
        int currentCount;
        int rewardsToday;
        LocalDate rewardDay = LocalDate.now();
        int failedLogins;
        long lockedUntil;

        User(int id, String email, String password) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.name = email.substring(0, email.indexOf('@'));
        }
    }

    static final class Video {
        final int id;
        final User user;
        final long issuedAt;

        Video(int id, User user, long issuedAt) {
            this.id = id;
            this.user = user;
            this.issuedAt = issuedAt;
        }
    }

    /** Users by lower-case email address. */
    final Map<String, User> users = new HashMap<>();
    /** Logged-in users by session token. */
    final Map<String, User> sessions = new HashMap<>();
    /** Video ids handed out and not yet reported. */
    final Map<Integer, Video> videos = new HashMap<>();
    private int nextUserId = 1001;
    private int nextVideoId = 1;

    User register(String email, String password) {
        User user = new User(nextUserId++, email, password);
        users.put(email.toLowerCase(), user);
        return user;
    }

    /** The user with this email address or user name (either case), or null. */
    User find(String login) {
        User user = users.get(login.toLowerCase());
        if (user == null)
            for (User u : users.values()) if (u.name.equalsIgnoreCase(login)) return u;
        return user;
    }

    String openSession(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        return token;
    }

    Video issueVideo(User user, long now) {
        Video video = new Video(nextVideoId++, user, now);
        videos.put(video.id, video);
        return video;
    }

    /** The rows of a data file under stubs/data. */
    static List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(DATA.resolve(file), StandardCharsets.UTF_8))
            if (!line.isBlank() && !line.startsWith("#")) rows.add(line.split("\t"));
        return rows;
    }
}
