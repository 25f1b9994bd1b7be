package com.gallavio.client.source.filters

import java.util.concurrent.ConcurrentHashMap

class ViewFilterManager {

    /**
     * Keyed by filter id, so adding a filter whose id is already present replaces the earlier one.
     */
    private val viewFilters = ConcurrentHashMap<ViewFilter.ID, ViewFilter<*>>()

    fun <FilterType> addFilter(viewFilter: ViewFilter<FilterType>?) {
        // A null filter is ignored rather than stored.
        viewFilter ?: return

        viewFilters[viewFilter.filterId] = viewFilter
    }

    fun removeFilter(id: ViewFilter.ID) {
        viewFilters.remove(id)
    }

    /**
     * @return the view filter with the given id, null if not exists
     */
    @Suppress("UNCHECKED_CAST")
    fun <FilterType> getViewFilterById(id: ViewFilter.ID) = viewFilters[id] as? ViewFilter<FilterType>

    /**
     * @return the filter with given id, null if not exists
     */
    @Suppress("UNCHECKED_CAST")
    fun <FilterType> getFilterById(id: ViewFilter.ID) = getViewFilterById<FilterType>(id)?.filter as? FilterType

    /**
     * @return the current active filter, null if does not exists
     */
    fun getActiveFilter() = viewFilters.values.firstOrNull { it.isActive }

    /**
     * Disables all the [viewFilters]
     */
    fun resetFiltersActiveState() {
        // Filters stay registered; only their active flags are cleared, so getActiveFilter returns
        // null afterwards.
        viewFilters.values.forEach { it.isActive = false }
    }

    fun clearFilters() {
        viewFilters.clear()
    }
}
