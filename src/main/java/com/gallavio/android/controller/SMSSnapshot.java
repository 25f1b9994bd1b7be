/*
 * Holds the list of SMS entries that restore parses from JSON and writes back through the
 * repository.
 */
package com.gallavio.android.controller;

import com.gallavio.dal.SMSEntry;

import java.util.List;

public class SMSSnapshot {

    private List<SMSEntry> entries;

    public SMSSnapshot(List<SMSEntry> entries) {
        this.entries = entries;
    }

    public List<SMSEntry> getEntries() {
        return entries;
    }
}
