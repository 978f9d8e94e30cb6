package com.qualara.sdk;

import com.qualara.sdk.common.AdServerAPI;

/**
 * Why a request ended without an ad: the server had none for it, could not be reached, answered
 * something unreadable, or did not answer in time.
 */
public enum NoAdReason {
	noAd,
	serverError,
	invalidResponse,
	timeout;

	public static NoAdReason forErrorCode(AdServerAPI.ErrorCode errorCode) {
		switch (errorCode) {
			case noAd:
				return noAd;
			case serverError:
				return serverError;
			default:
				return invalidResponse;
		}
	}
}
