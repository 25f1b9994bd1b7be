/*
 * A stateless object, so one shared instance serves every caller and fits anywhere a () ->
 * Customization is expected.
 */
package com.gallavio.folders.ui

import com.gallavio.client.controller.Controller
import com.gallavio.client.customization.Customization

/**
 * Reads customization from the Controller singleton each time it is invoked.
 */
internal object FoldersFragmentCustomizationInitializer : Function0<Customization> {

    override fun invoke(): Customization {
        return Controller.getInstance().customization
    }

}
