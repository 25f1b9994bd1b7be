/*
 * A stateless object with no cached reference, so one instance can be passed wherever a () ->
 * Localization is expected.
 */
package com.gallavio.folders.ui

import com.gallavio.client.controller.Controller
import com.gallavio.client.localization.Localization

/**
 * Reads localization from the Controller singleton each time it is invoked.
 */
internal object FoldersFragmentLocalizationInitializer : Function0<Localization> {

    override fun invoke(): Localization {
        return Controller.getInstance().localization
    }

}
