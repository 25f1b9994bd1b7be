/*
 * The screen is passed on every resume, and only runOnSeparateThread has a default. Pause and
 * destroy take no arguments.
 */
package com.gallavio.client.controller;

import com.gallavio.client.ui.Screen;

/**
 * The controller behind a screen, following its life cycle.
 */
public interface ScreenController {

    void onResume(Screen screen);

    void onPause();

    void onDestroy();

    /** Whether onResume runs on a thread of its own rather than on the UI thread. */
    default boolean runOnSeparateThread() {
        return false;
    }
}
