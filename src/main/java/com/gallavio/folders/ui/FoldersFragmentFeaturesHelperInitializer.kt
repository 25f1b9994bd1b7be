/*
 * Unlike the Controller-based suppliers in this package, this one goes through
 * CompositionRoot.getFeaturesHelper() and keeps no reference between calls.
 */
package com.gallavio.folders.ui

import com.gallavio.client.controller.FeaturesHelper
import com.gallavio.ui.CompositionRoot

/**
 * Supplies the features helper from CompositionRoot each time it is invoked.
 */
internal object FoldersFragmentFeaturesHelperInitializer : Function0<FeaturesHelper> {

    override fun invoke(): FeaturesHelper {
        return CompositionRoot.getFeaturesHelper()
    }

}
