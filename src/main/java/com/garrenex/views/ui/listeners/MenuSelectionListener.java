package com.garrenex.views.ui.listeners;

import android.os.Bundle;

/**
 * Receives a side menu choice: the tag of the screen to show and its arguments.
 */
public interface MenuSelectionListener {
    void openMenu(String tag, Bundle bundle);
}
