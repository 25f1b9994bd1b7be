/*
 * Builds the multi-select action bar title from the controller's selected item count.
 */
package com.gallavio.client.controller.titlecomputer

import com.gallavio.client.controller.FullSourceViewController
import com.gallavio.client.localization.Localization

class MultiSelectTitleComputer(private val controller: FullSourceViewController, private val localization: Localization) : ITitleComputer {

    override fun computeActionBarTitle(): String {
        val selectedItemsCount = controller.selectedItemsCount
        // For example, 3 selected gives the items-selected string with 3; a count of zero or below
        // asks the user to select items.
        return if (selectedItemsCount > 0) {
            localization.getLanguageWithNumber("actionbar_items_selected", selectedItemsCount)
        } else localization.getLanguage("actionbar_select_items");
    }

}
