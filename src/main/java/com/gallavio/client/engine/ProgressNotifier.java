package com.gallavio.client.engine;

/**
 * This interface should be implemented by all the classes that can notify
 * progress.
 */
public interface ProgressNotifier {

    /**
     * Registers a listener to receive the progress of the operation.
     */
    void addProgressListener(ProgressListener pl);
    void removeProgressListener(ProgressListener pl);

}
