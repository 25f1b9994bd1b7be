/*
 * Single callback that receives a Progress value as a task advances.
 */
package com.gallavio.client.engine;

/**
 * Told about the progress of a task.
 */
public interface ProgressListener {

    void notifyProgress(Progress progress);
}
