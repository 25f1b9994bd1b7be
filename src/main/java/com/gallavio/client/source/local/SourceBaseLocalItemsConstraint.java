/*
 * Decides whether a local file may be tracked as an item of a source by running a fixed chain of
 * checks on the file and on whether the plugin accepts empty items. Subclasses add their own rules
 * around this one.
 */
package com.gallavio.client.source.local;

import com.gallavio.client.source.SourcePlugin;
import com.gallavio.util.Log;

import java.io.File;

public class SourceBaseLocalItemsConstraint implements LocalItemsConstraint {

    private static final String TAG_LOG = SourceBaseLocalItemsConstraint.class.getSimpleName();

    // Dependencies
    private SourcePlugin sourcePlugin;

    public SourceBaseLocalItemsConstraint(SourcePlugin sourcePlugin) {
        this.sourcePlugin = sourcePlugin;
    }

    public SourcePlugin getSourcePlugin() {
        return sourcePlugin;
    }

    @Override
    public boolean allowsItem(File file, boolean isNewItem) {
        // Checks run in order, and the first one that fails logs at info level and returns false;
        // for example, "~a.jpg" is refused as temporary before the hidden check is reached.
        if (!file.exists()) {
            if (Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "File doesn't exist: " + file.getPath());
            }
            return false;
        }
        if (file.getName().startsWith("~")) {
            if (Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "Temporary file not allowed: " + file.getPath());
            }
            return false;
        }
        // A name such as ".nomedia" is refused here even when the platform does not report the
        // file as hidden.
        if (file.isHidden() || file.getName().startsWith(".")) {
            if (Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "Hidden file not allowed: " + file.getPath());
            }
            return false;
        }
        if (file.isDirectory()) {
            if (Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "Directory not allowed: " + file.getPath());
            }
            return false;
        }
        if (file.length() < 0) {
            if (Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "File with invalid size not allowed: " + file.getPath());
            }
            return false;
        }
        // A zero-byte file passes only when the plugin reports that it supports empty items.
        if (file.length() == 0 && sourcePlugin.supportsEmptyItems() == false) {
            if (Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "Empty file not allowed: " + file.getPath());
            }
            return false;
        }
        return true;
    }
}
