/*
 * Sealed intents for the full source view; only AddToFolder carries data: item ids.
 */
package com.gallavio.ui.fullsourceview

sealed class FullSourceViewIntent {
    class ReloadIntent: FullSourceViewIntent()
    class FirstLoad: FullSourceViewIntent()
    class FilterChanged: FullSourceViewIntent()
    class AddToFolder(val itemIds: List<Long>): FullSourceViewIntent()

}
