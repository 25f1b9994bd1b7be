/*
 * Label suggestion lookup by text and type, limited to 50 by default.
 */
package com.gallavio.searchsuggestion

interface ILabelSearchRepository {
    fun searchString(text: String, labelType: String, limit: Int = 50): List<LabelSearchSuggestionResult>
}
