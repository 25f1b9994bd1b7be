/*
 * Declares the display states a scenes view can be in.
 */
package com.gallavio.client.ui.view;

public interface ScenesView {

    enum State {
        HIDDEN,
        SHOW_SCENES,
        WAITING_FOR_SCENES
    }
}
