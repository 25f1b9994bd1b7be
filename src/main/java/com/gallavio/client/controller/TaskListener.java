/*
 * Callbacks for a background task: it starts, then either completes with a result or fails.
 */
package com.gallavio.client.controller;

/**
 * Told when a background task starts and how it ends.
 */
public interface TaskListener {

    enum Result {
        SUCCESS
    }

    void onTaskStarted();

    void onTaskCompleted(Result result);

    void onTaskFailed();
}
