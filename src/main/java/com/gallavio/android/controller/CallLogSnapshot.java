/*
 * Holder for the call log entries of a backup; the restore path fills it from JSON and hands its
 * entries to the repository.
 */
package com.gallavio.android.controller;

import com.gallavio.dal.CallLogEntry;

import java.util.List;

public class CallLogSnapshot {

    private List<CallLogEntry> entries;

    public CallLogSnapshot(List<CallLogEntry> entries) {
        this.entries = entries;
    }

    public List<CallLogEntry> getEntries() {
        return entries;
    }

}
