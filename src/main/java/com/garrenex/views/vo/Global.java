package com.garrenex.views.vo;

/**
 * The global settings (the message of the global settings reply), kept per unique device id.
 * Its settings are kept as the server gives them.
 */
public class Global {
    private String uniqueDeviceId;
    private String RECATCHASUPPORT;
    private String INACTIVITYTIMER;
    private String LIKEDISLIKETIMER;

    public String getUniqueDeviceId() {
        return uniqueDeviceId;
    }

    public void setUniqueDeviceId(String uniqueDeviceId) {
        this.uniqueDeviceId = uniqueDeviceId;
    }
}
