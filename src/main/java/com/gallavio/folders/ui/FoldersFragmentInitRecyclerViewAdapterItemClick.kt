/*
 * A single stateless instance that ignores the Item and returns Unit, leaving the adapter's click
 * action empty.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.FoldersViewRepository

/**
 * No-op click handler for file items passed to the adapter.
 */
internal object FoldersFragmentInitRecyclerViewAdapterItemClick : Function1<FoldersViewRepository.Item, Unit> {

    override fun invoke(it: FoldersViewRepository.Item) {
    }

}
