/*
 * A stateless Function0 that caches nothing: every invoke goes through Controller.getInstance(),
 * so each call returns whatever controller the singleton holds at that moment.
 */
package com.gallavio.folders.ui

import com.gallavio.client.controller.BandwidthSaverController
import com.gallavio.client.controller.Controller

/**
 * Supplies the bandwidth saver controller from the Controller singleton at call time.
 */
internal object FoldersFragmentBwsInitializer : Function0<BandwidthSaverController> {

    override fun invoke(): BandwidthSaverController {
        return Controller.getInstance().bandwidthSaverController
    }

}
