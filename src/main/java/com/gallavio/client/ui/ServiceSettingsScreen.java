/*
 * Told whether activating import succeeded, and asked to rebuild its menu when the service
 * changes.
 */
package com.gallavio.client.ui;

/**
 * The settings screen of a connected service.
 */
public interface ServiceSettingsScreen extends Screen {

    /**
     * Rebuilds the screen's options menu after the service state changed.
     */
    void invalidateMenu();

    void setImportActivatedResult(boolean activated);
}
