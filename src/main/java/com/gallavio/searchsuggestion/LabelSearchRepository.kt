/*
 * Queries the labels table for suggestions of one type whose name starts with the text, or has a
 * later word starting with it. Results are limited to five origins and to labels that have items,
 * with the most items first.
 */
package com.gallavio.searchsuggestion

import android.provider.BaseColumns
import com.gallavio.client.source.Labels
import com.gallavio.dal.DatabaseHelper
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.rowParser

class LabelSearchRepository(private val databaseHelper: DatabaseHelper) : ILabelSearchRepository {
    override fun searchString(text: String, labelType: String, limit: Int): List<LabelSearchSuggestionResult> {
        val columns = arrayOf("name", BaseColumns._ID, "origin")
        val includedLabelOrigins = arrayOf("omh", "tagged", "face", "geolocalized", "shared_label")
        val result = databaseHelper.readableDatabase.query("labels", columns,
            "(" + "name" + " LIKE ? " + " OR " + "name" + " LIKE ? " + " ) AND " + "type" + " == ?" + " AND " + "origin" + " IN (" + includedLabelOrigins.joinToString(transform = { "?" }) + ")" + " "  + " AND " + "item_count" + " > 0 ",
            arrayOf(text + "%", "% " + text + "%", labelType, *includedLabelOrigins), null, null,
            "item_count desc", limit.toString())
        val list = result.parseList(
            rowParser { name: String, id: Long, origin: String ->
                LabelSearchSuggestionResult(id, name, Labels.Origin.from(origin))
            }
        )
        // The cursor is closed only after parseList has read every row.
        result.close()
        return list
    }
}
