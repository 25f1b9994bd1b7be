/*
 * Schedules a delayed run, with the delay given in whole minutes.
 */
package com.gallavio.client.controller;

public interface ContentValidationSchedulerI {

    void scheduleDelayed(int minutes);
}
