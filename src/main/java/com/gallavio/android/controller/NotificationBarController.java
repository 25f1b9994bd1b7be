/*
 * Abstract base for notification bar controllers; it keeps the context and the global
 * localization, and subclasses implement refresh. As a bus message handler it reports false for
 * running on a separate thread.
 */
package com.gallavio.android.controller;

import android.content.Context;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;
import com.gallavio.util.bus.BusMessageHandler;

/**
 * Controller for the notification bar.
 */
public abstract class NotificationBarController implements BusMessageHandler {

    protected Context context;
    /**
     * Read once from the global Controller at construction.
     */
    protected Localization localization;

    public NotificationBarController(Context context) {
        this.context = context;
        this.localization = Controller.getInstance().getLocalization();
    }

    public abstract void refresh();

    /**
     * Returns false, so the bus is not asked to run this handler on a separate thread.
     */
    @Override
    public boolean runOnSeparateThread() {
        return false;
    }
}
