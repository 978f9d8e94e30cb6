/*
 * Base thread that runs a subclass's doRun and reports the outcome to registered
 * ThreadCallbackListener objects, on the worker thread. Because run is final, an Exception from
 * doRun triggers threadTaskFailed first and then threadCompleted, which carries false if doRun
 * threw or the thread was interrupted.
 */
package com.garrenex.client.utils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class NotifierThread extends Thread {

	/**
	 * The copy-on-write set lets listeners be added or removed while notification iterates; adding
	 * the same listener twice keeps one entry.
	 */
	private Set<ThreadCallbackListener> listeners = new CopyOnWriteArraySet<ThreadCallbackListener>();

	public abstract void doRun();

	public                 void addListener        (ThreadCallbackListener listener) { listeners.add(listener);    }
	public                 void removeListener      (ThreadCallbackListener listener) { listeners.remove(listener); }
	private   void notifyListenersThreadComplete(boolean isComplete)     { for (ThreadCallbackListener listener : listeners) listener.threadCompleted (this,isComplete); }
	private   void notifyListenersTaskFailed  (Exception e)              { for (ThreadCallbackListener listener : listeners) listener.threadTaskFailed(this,e);          }

	@Override
	public final void run() {
		
		boolean isComplete = true;
		try{
			doRun();
		}catch (Exception e) {
			isComplete = false;// a failed task is reported as not complete
			notifyListenersTaskFailed(e);
		}finally {
			if(isInterrupted())
				isComplete = false;
			notifyListenersThreadComplete(isComplete);
		}
	}
}
