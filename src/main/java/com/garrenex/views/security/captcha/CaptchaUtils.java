package com.garrenex.views.security.captcha;

import java.util.HashMap;
import java.util.Map;

/**
 * The form of a captcha token check: the app's secret and the token the user's captcha gave.
 */
public class CaptchaUtils {

    private static final String SECRET = "captcha-secret";

    public static Map<String, String> getTokenVerificationRequest(String token) {
        Map<String, String> params = new HashMap<>();
        params.put("secret", SECRET);
        params.put("response", token);
        return params;
    }
}
