/*
 * Receives a thread's outcome: threadTaskFailed with the exception, and threadCompleted with the
 * success flag.
 */
package com.garrenex.client.utils;

public interface ThreadCallbackListener {
	
	void threadCompleted(Thread notifierThread, boolean isComplete);
	void threadTaskFailed(Thread notifierThread, Exception e);	
}
