package com.garrenex.client.utils;

/**
 * A worker thread whose work is runThis. It then reports onTaskComplete, or onTaskFailed when
 * runThis threw. A thread interrupted while its work ran reports neither: whoever interrupted it
 * has dealt with the outcome. Both callbacks run on this thread, not the UI thread.
 */
public abstract class CallbackThread extends NotifierThread implements ThreadCallbackListener {

	public CallbackThread() {
		addListener(this);
	}

	public abstract void runThis();

	public abstract void onTaskComplete();

	public abstract void onTaskFailed();

	@Override
	public final void doRun() {
		runThis();
	}

	@Override
	public void threadCompleted(Thread notifierThread, boolean isComplete) {
		if (isComplete)
			onTaskComplete();
	}

	@Override
	public void threadTaskFailed(Thread notifierThread, Exception e) {
		Lg.e("CallbackThread", "Task failed - " + e);
		onTaskFailed();
	}
}
