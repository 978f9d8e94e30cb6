package com.garrenex.views;

import android.app.Activity;
import android.os.Bundle;

/**
 * The older version's help page: how watching earns rewards.
 */
public class How extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.how);
	}
}
