/*
 * Replaces only the default title with one naming the refreshable plugin's tag; filter and
 * multi-select titles still come from DefaultTitleComputer.
 */
package com.gallavio.client.controller.titlecomputer

import com.gallavio.client.controller.FullSourceViewController
import com.gallavio.client.localization.Localization

class SourceTitleComputer(private val controller: FullSourceViewController, private val localization: Localization) : DefaultTitleComputer(controller, localization) {

    override fun getDefaultTitle(): String {
        val refreshablePlugin = controller.refreshablePlugin
       return localization.getLanguageWithSource("full_source_view_activity_title", refreshablePlugin.tag)
    }
}
