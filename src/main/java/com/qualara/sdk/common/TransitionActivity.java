package com.qualara.sdk.common;

import android.app.Activity;

/**
 * An activity that knows how it comes on and goes off screen, and tells its listener when it has
 * come on.
 */
public class TransitionActivity extends Activity {

	public interface TransitionListener {
		void onTransitionComplete();
	}

	/**
	 * system: the window animations the system gives every activity.
	 */
	public enum Transition {
		system
	}

	protected Transition entryTransition = Transition.system;
	protected Transition exitTransition = Transition.system;
	protected TransitionListener transitionListener;

	@Override
	public void onEnterAnimationComplete() {
		super.onEnterAnimationComplete();
		if (transitionListener != null) {
			transitionListener.onTransitionComplete();
		}
	}
}
