/*
 * Lets a controller write its state into a shared map and read it back once its screen is
 * re-created.
 */
package com.gallavio.client.controller;

import java.util.Map;

/**
 * A controller that can keep its state across the re-creation of its screen.
 */
public interface ControllerSavedState {

    void saveState(Map<String, Object> context);

    void restoreState(Map<String, Object> context);
}
