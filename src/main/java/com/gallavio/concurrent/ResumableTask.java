/*
 * Adds suspend and resume to a Task. suspend may decline, which it reports by returning false.
 */
package com.gallavio.concurrent;

/**
 * A task that can be suspended while running and resumed later.
 */
public interface ResumableTask extends Task {

    /** @return true if the task was suspended */
    boolean suspend();

    void resume();
}
