/*
 * Picks the action bar title from the controller's filter and multi-select state: an active
 * non-search filter's own title, the multi-select title, or the app name. Subclasses change only
 * the fallback by overriding getDefaultTitle.
 */
package com.gallavio.client.controller.titlecomputer

import com.gallavio.client.controller.FullSourceViewController
import com.gallavio.client.localization.Localization

open class DefaultTitleComputer(
        private val controller: FullSourceViewController,
        private val localization: Localization,
        private val multiSelectTitleComputer: MultiSelectTitleComputer = MultiSelectTitleComputer(controller, localization)
) : ITitleComputer {

    /**
     * Search filtering counts as unfiltered; for example, filtered by search with multi-select off
     * gives the default title.
     */
    override fun computeActionBarTitle(): String =
            if (controller.isFiltered && !controller.isFilteredBySearch) {
                computeFilteredActionBarTitle()
            }
            else {
                if (controller.isMultiSelectEnabled){
                    getActionBarTitleStringWithMultiSelectEnabled()
                }else{
                    getDefaultTitle()
                }
            }

    private fun computeFilteredActionBarTitle(): String {
        val activeViewFilter = controller.activeViewFilter

        // With no active filter, the default title wins even while multi-select is enabled.
        return if (activeViewFilter == null) {
            getDefaultTitle()
        } else {
            if (controller.isMultiSelectEnabled) {
                getActionBarTitleStringWithMultiSelectEnabled()
            } else {
                activeViewFilter.getActionBarTitle(localization)
            }
        }
    }

    /**
     * Open hook; the base version returns the localized app_name string.
     */
    protected open fun getDefaultTitle(): String {
        return localization.getLanguage("app_name")
    }


    private fun getActionBarTitleStringWithMultiSelectEnabled(): String {
        return multiSelectTitleComputer.computeActionBarTitle()
    }
}
