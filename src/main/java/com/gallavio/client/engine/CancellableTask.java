package com.gallavio.client.engine;

import com.gallavio.concurrent.Task;

/**
 * This interface adds to the Task the ability to be cancelled while running
 */
public interface CancellableTask extends Task {

    /**
     * Cancel the task if running.
     */
    void cancel();
}
