package com.garrenex.views.vo;

/**
 * Reply of the global settings API: the settings come as its message.
 */
public class GlobalSettingsResponse {
    private Global message;

    public Global getMessage() {
        return message;
    }
}
