/*
 * Announces an appcompat action mode's start and end on the app Bus with the shared created and
 * destroyed messages, and leaves the menu work to subclasses. Its own defaults return false from
 * every callback.
 */
package com.gallavio.android.controller;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.gallavio.util.bus.Bus;

/**
 * The {@link BusNotifiedActionModeCallback} for the support (appcompat) action mode: it sends the
 * same messages on the Bus when the action mode is created or destroyed.
 */
public abstract class LegacyBusNotifiedActionModeCallback implements ActionMode.Callback {

    /**
     * Subclasses call super, then return true to start the action mode.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        Bus.getInstance().sendMessage(BusNotifiedActionModeCallback.ActionModeCreatedBusMessage.INSTANCE);
        // False tells appcompat not to start the mode. The created message is sent before the
        // subclass decides.
        return false;
    }

    /**
     * Subclasses that override this must call super so listeners get the destroyed message.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        Bus.getInstance().sendMessage(BusNotifiedActionModeCallback.ActionModeDestroyedBusMessage.INSTANCE);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // False means the click was not handled here.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }
}
