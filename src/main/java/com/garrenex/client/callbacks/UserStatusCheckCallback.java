package com.garrenex.client.callbacks;

/**
 * What the screens hear back from the user status call, the log out call and the cookie sync.
 */
public interface UserStatusCheckCallback {

	void updateUserData(String userResponse);

	void onUserStatusResponse(boolean isUserValid, String response);

	void onUserStatusError(String errorMessage);

	void onLogOut(boolean isSuccess);

	void onCookieSyncComplete(boolean isSuccess);

	void onRequestRedirectToLogin();
}
