/*
 * Tuple accessors by column name: each resolves the name to an index with getColIndexOrThrow, then
 * reads or writes the typed field.
 */
package com.gallavio.util

import com.gallavio.storage.Tuple

fun Tuple.getLong(colName: String) = getLongField(getColIndexOrThrow(colName))

fun Tuple.setLong(colName: String, value: Long) = setField(getColIndexOrThrow(colName), value)

fun Tuple.getString(colName: String) = getStringField(getColIndexOrThrow(colName))

fun Tuple.setString(colName: String, value: String) = setField(getColIndexOrThrow(colName), value)
