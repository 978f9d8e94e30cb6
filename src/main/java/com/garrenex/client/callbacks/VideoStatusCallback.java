package com.garrenex.client.callbacks;

import com.garrenex.client.dao.VideoStatus;

/**
 * Answers of the video request (apm-6) and the video status report (apm-7): the parsed status, or
 * null when the reply failed or did not parse, with the raw reply.
 */
public interface VideoStatusCallback {

	void onVideoStatusCheck(VideoStatus status, String response);

	void onVideoRequestResponseReceived(VideoStatus status, String response);
}
