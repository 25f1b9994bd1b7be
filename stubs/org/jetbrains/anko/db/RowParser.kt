// Stand-in for Anko SQLite's RowParser, parseList and rowParser (org.jetbrains.anko:anko-sqlite, not served).
package org.jetbrains.anko.db

import android.database.Cursor

/** Makes one value out of the columns of a row. */
interface RowParser<out T> {
    fun parseRow(columns: Array<Any?>): T
}

/**
 * Parses every row of the cursor, from the first, with [parser]. Each column is read as its SQLite
 * type gives: null, Long, Double, String or ByteArray. The cursor is left open.
 */
fun <T : Any> Cursor.parseList(parser: RowParser<T>): List<T> {
    val rows = ArrayList<T>(count.coerceAtLeast(0))
    if (!moveToFirst()) return rows
    do {
        val columns = Array<Any?>(columnCount) { index ->
            when (getType(index)) {
                Cursor.FIELD_TYPE_NULL -> null
                Cursor.FIELD_TYPE_INTEGER -> getLong(index)
                Cursor.FIELD_TYPE_FLOAT -> getDouble(index)
                Cursor.FIELD_TYPE_BLOB -> getBlob(index)
                else -> getString(index)
            }
        }
        rows.add(parser.parseRow(columns))
    } while (moveToNext())
    return rows
}

/** A parser of three-column rows, handing the columns, cast to [T1], [T2] and [T3], to [parser]. */
@Suppress("UNCHECKED_CAST")
inline fun <T1, T2, T3, R> rowParser(crossinline parser: (T1, T2, T3) -> R): RowParser<R> {
    return object : RowParser<R> {
        override fun parseRow(columns: Array<Any?>): R {
            if (columns.size != 3) {
                throw IllegalArgumentException("Expected 3 columns, got ${columns.size}")
            }
            return parser(columns[0] as T1, columns[1] as T2, columns[2] as T3)
        }
    }
}
