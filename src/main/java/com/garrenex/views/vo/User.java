package com.garrenex.views.vo;

/**
 * The user as the user status API gives it.
 */
public class User extends GeneralResponse {
    private String user_name;
    private String profile;
    private int welteno;

    public String getUser_name() {
        return user_name;
    }

    public String getProfile() {
        return profile;
    }

    public int getWelteno() {
        return welteno;
    }
}
