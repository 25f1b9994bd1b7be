/*
 * Exposes the controller that drives the upload picker. Callers use it to show or hide the
 * progress bar while work on the source goes on.
 */
package com.gallavio.client.ui;

import com.gallavio.client.controller.SelectiveUploadScreenController;

/**
 * The screen where the user picks local items of a source to upload.
 */
public interface SelectiveUploadScreen extends Screen {

    SelectiveUploadScreenController getController();

    /**
     * Shows or hides the screen's progress bar (e.g. while the source is being scanned).
     */
    void setVisibilityOfProgressBar(boolean visible);
}
