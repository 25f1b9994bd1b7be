/*
 * Serializable holder for the app entries of an app list backup; the restore path fills it from
 * JSON.
 */
package com.gallavio.android.controller;

import com.gallavio.util.smsbackup.AppEntry;

import java.io.Serializable;
import java.util.ArrayList;

public class AppListSnapshot implements Serializable {

    private ArrayList<AppEntry> entries;

    public AppListSnapshot(ArrayList<AppEntry> entries) {
        this.entries = entries;
    }

    public ArrayList<AppEntry> getEntries() {
        return entries;
    }

}
