/*
 * Immutable view state that holds an optional cursor of items plus loading, searching and message
 * fields. Each companion factory builds a state where at most one of these is set, so the UI sees
 * one mode at a time.
 */
package com.gallavio.ui.fullsourceview

import android.database.Cursor

data class FullSourceViewState(
        val itemsCursor: Cursor? = null,
        val loading: Boolean = false,
        val searching: Boolean = false,
        val message: String? = null
        ) {
    companion object {
        @JvmStatic
        fun showItems(itemsCursor: Cursor?): FullSourceViewState {
            return FullSourceViewState(itemsCursor, false, false, null)
        }

        @JvmStatic
        fun loading(): FullSourceViewState {
            return FullSourceViewState(null, true, false, null)
        }

        @JvmStatic
        fun searching(): FullSourceViewState {
            return FullSourceViewState(null, false, true, null)
        }

        @JvmStatic
        fun idle(): FullSourceViewState {
            return FullSourceViewState(null, false, false, null)
        }

        @JvmStatic
        fun message(message: String): FullSourceViewState {
            return FullSourceViewState(null, false, false, message)
        }
    }
}
