/*
 * Activity that sets both its entry and exit transitions to the system transition, then runs the
 * inherited creation logic.
 */
package com.qualara.sdk.video;

import android.os.Bundle;

import com.qualara.sdk.RhythmActivity;
import com.qualara.sdk.common.TransitionActivity;

public class RhythmVideoActivity extends RhythmActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so both values are already in place when the inherited
		// onCreate runs.
		entryTransition = TransitionActivity.Transition.system;
		exitTransition = TransitionActivity.Transition.system;
		
		super.onCreate(savedInstanceState);
	}
}
