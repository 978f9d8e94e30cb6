/*
 * Replaces the general activity's fragment container with an in-app web page described by a
 * bundle.
 */
package com.garrenex.views.ui.inappweb;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.garrenex.views.R;
import com.garrenex.views.ui.GeneralActivity;

import javax.inject.Inject;

public class GeneralNavigationController {

    private final int container;

    private final FragmentManager fragmentManager;

    /**
     * DI Constructor to instantiate this class.
     */
    @Inject
    public GeneralNavigationController(GeneralActivity activity) {
        container = R.id.fragment_container;
        fragmentManager = activity.getSupportFragmentManager();
    }

    /**
     * Show WebView in general activity.
     */
    public void showWebView(Bundle argument) {
        // A missing url becomes an empty string. A missing title comes through as null, and a
        // missing islocal comes through as false.
        WebFragment fragment = WebFragment.getInstance(
                argument.getBoolean("islocal"),//key to decide the source of URL
                argument.getString("url", ""),
                argument.getString("title")
        );
        // commitAllowingStateLoss lets the replacement run even after the activity has saved its
        // state, but the change can then be lost when that state is restored.
        fragmentManager.beginTransaction().replace(container, fragment).commitAllowingStateLoss();
    }
}
