/*
 * Schedules actions at wall clock times; an action is cancelled by passing the same Runnable, and
 * reset drops every pending one.
 */
package com.gallavio.platform;

/**
 * Runs actions at given times.
 */
public interface TimerHandler {

    /**
     * Runs the action at the given wall clock time (milliseconds).
     */
    public void setTimer(long time, Runnable action);

    public void cancelTimer(Runnable action);

    /**
     * Removes all the timers set.
     */
    public void reset();
}
