package com.garrenex.views;

/**
 * The setting garrenex.server (a system property such as http://127.0.0.1:8089): where it is set,
 * a server URL the app calls goes there, its scheme, host and port replaced; unset, the URL stands.
 */
public final class ServerSetting {

    private ServerSetting() {
    }

    public static String apply(String url) {
        String server = System.getProperty("garrenex.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        return url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*", server.replaceAll("/+$", ""));
    }
}
