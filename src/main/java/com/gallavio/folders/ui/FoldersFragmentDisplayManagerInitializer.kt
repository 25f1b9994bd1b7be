/*
 * A single stateless instance with no cached reference, usable wherever a () -> DisplayManager is
 * expected.
 */
package com.gallavio.folders.ui

import com.gallavio.client.controller.Controller
import com.gallavio.client.ui.DisplayManager

/**
 * Reads the display manager from the Controller singleton each time it is invoked.
 */
internal object FoldersFragmentDisplayManagerInitializer : Function0<DisplayManager> {

    override fun invoke(): DisplayManager {
        return Controller.getInstance().displayManager
    }

}
