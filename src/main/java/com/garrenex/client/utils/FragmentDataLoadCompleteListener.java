/*
 * Declares start and completion callbacks for loading data, each identified by an int index.
 */
package com.garrenex.client.utils;

public interface FragmentDataLoadCompleteListener {
	void onFragmentLoadComplete(int index);
	void onFragmentLoadStart(int index);
}
