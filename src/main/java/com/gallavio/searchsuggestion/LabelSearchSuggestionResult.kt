/*
 * One suggestion: the label's database id, its name as title, and its origin.
 */
package com.gallavio.searchsuggestion

import com.gallavio.client.source.Labels

data class LabelSearchSuggestionResult(
        val id: Long,
        val title: String,
        val origin: Labels.Origin
)
