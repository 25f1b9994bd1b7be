/*
 * Two states that a contacts sync can report: idle or running.
 */
package com.gallavio.contacts.job;

public enum ContactsSyncStatus {

    Idle,
    Running
}
