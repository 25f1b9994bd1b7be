/*
 * Chooses the title computer from the controller's refreshable plugin id: the files and music
 * plugins get source-named default titles, and every other id gets the app-name default.
 */
package com.gallavio.client.controller.titlecomputer

import com.gallavio.client.controller.FullSourceViewController
import com.gallavio.client.localization.Localization
import com.gallavio.client.refreshable.RefreshablePluginManager

object TitleComputerFactory {

    @JvmStatic
    fun create(controller: FullSourceViewController, localization: Localization): ITitleComputer {
        val id = controller.refreshablePlugin.id

        return when (id) {
            RefreshablePluginManager.FILES_ID, RefreshablePluginManager.MUSIC_ID -> {
                SourceTitleComputer(controller, localization)
            }
            else -> DefaultTitleComputer(controller, localization, MultiSelectTitleComputer(controller, localization))
        }
    }
}
