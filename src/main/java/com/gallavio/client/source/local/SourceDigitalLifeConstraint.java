/*
 * Adds digital-life rules on top of the base file checks: the source must be enabled, and unless
 * the operation was flagged intentional, the global automatic-import setting must be on.
 */
package com.gallavio.client.source.local;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.util.Log;

import java.io.File;

public class SourceDigitalLifeConstraint extends SourceBaseLocalItemsConstraint implements DigitalLifeConstraint {

    private static final String TAG_LOG = "SourceDigitalLifeConstraint";

    /**
     * The flag is kept on the instance, so once set it applies to every later allowsItem call
     * until it is changed.
     */
    private boolean isIntentionalOperation = false;
    private final boolean alwaysDicardNewItems;

    public SourceDigitalLifeConstraint(SourcePlugin sourcePlugin) {
        this(sourcePlugin, false);
    }

    public SourceDigitalLifeConstraint(SourcePlugin sourcePlugin, boolean alwaysDicardNewItems) {
        super(sourcePlugin);
        this.alwaysDicardNewItems = alwaysDicardNewItems;
    }

    /**
     * Returns this so the flag can be set inline while the constraint is passed on.
     */
    public SourceDigitalLifeConstraint setIntentionalOperation(boolean intentional) {
        this.isIntentionalOperation = intentional;
        return this;
    }

    @Override
    public boolean allowsItem(File file, boolean isNewItem) {
        // The base file checks run first, so a missing or hidden file is refused before any
        // configuration is read.
        if (!super.allowsItem(file, isNewItem)) {
            return false;
        }
        if (!isNewItem && alwaysDicardNewItems) {
            return false;
        }
        if (!getSourcePlugin().getConfig().getEnabled()) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "File not allowed as the source is disabled: " + file.getPath());
            }
            return false;
        }
        // The global setting is read from the controller singleton on each call, so a change takes
        // effect at the next check.
        if (!isIntentionalOperation && !Controller.getInstance().getConfiguration().isAutomaticImportItemsIntoDigitalLife()) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "File not allowed due to bandwidth saver: " + file.getPath());
            }
            return false;
        }
        return true;
    }
}
