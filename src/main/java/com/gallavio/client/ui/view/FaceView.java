/*
 * Declares the display states a face view can be in.
 */
package com.gallavio.client.ui.view;

public interface FaceView {
    enum State {
        HIDDEN,
        NOT_ACCEPTED,
        IMPORT_IN_PROGRESS,
        SHOW_FACES,
        ACTIVATING,
    }
}
