package com.garrenex.views.ui.common;

import com.garrenex.views.vo.User;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The logged-in user's profile as the home screen last fetched it; null before that.
 */
@Singleton
public class UserSession {

    private User mUser;

    @Inject
    public UserSession() {
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
    }
}
