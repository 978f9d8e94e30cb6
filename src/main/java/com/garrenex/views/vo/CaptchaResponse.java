package com.garrenex.views.vo;

/**
 * Reply of the captcha token check.
 */
public class CaptchaResponse {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
