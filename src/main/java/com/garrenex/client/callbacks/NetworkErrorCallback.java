package com.garrenex.client.callbacks;

/**
 * Told when a request could not be sent: no network, or the server unreachable.
 */
public interface NetworkErrorCallback {

	void onNetworkLost(boolean isServerUnreachable);
}
