package com.gallavio.contacts.job;

/**
 * Starts, stops and resets scheduling of contact sync.
 */
public interface ContactsSyncSchedulerI {

    /**
     * Schedules a sync
     * @return true if sync schedule has been scheduled, otherwise false
     */
    boolean trySchedule(boolean triggerSingleSync);

    /**
     * Disables sync schedule
     */
    void disable();

    /**
     * Schedules a reset sync
     * @param direction the reset direction
     */
    void scheduleReset(int direction);
}
