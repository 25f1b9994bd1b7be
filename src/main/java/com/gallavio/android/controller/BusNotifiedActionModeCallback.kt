/*
 * Relays an Android action mode's lifecycle onto the shared Bus: creating the mode posts
 * ActionModeCreatedBusMessage and destroying it posts ActionModeDestroyedBusMessage, while click
 * and prepare callbacks return false.
 */
package com.gallavio.android.controller

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import com.gallavio.util.bus.Bus
import com.gallavio.util.bus.BusMessage

/**
 * An [ActionMode.Callback] that sends a message on the [Bus] when the action mode
 * is created or destroyed.
 */
open class BusNotifiedActionModeCallback : ActionMode.Callback {

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        Bus.getInstance().sendMessage(ActionModeCreatedBusMessage)
        // Under ActionMode.Callback, returning false aborts the mode, so a subclass must override
        // this and return true for a menu to appear.
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        Bus.getInstance().sendMessage(ActionModeDestroyedBusMessage)
    }

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        return false
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        return false
    }

    /**
     * Data-free singletons that receivers tell apart by type.
     */
    object ActionModeCreatedBusMessage : BusMessage()
    object ActionModeDestroyedBusMessage : BusMessage()
}
