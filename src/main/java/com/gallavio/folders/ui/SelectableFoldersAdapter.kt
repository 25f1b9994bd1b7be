/*
 * Adds selection and multiselect display to a FoldersAdapter by wrapping it and delegating item
 * count, view types, view holder creation and entries to it. During binding it first sets the
 * long-click listener, the background colour from the current selection predicate and the menu
 * visibility, and then runs the wrapped adapter's own bind. Selection state lives in the mutable
 * predicates and the flag, which updateSelections swaps together.
 */
package com.gallavio.folders.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import be.basecompany.basecloud.R

import com.gallavio.client.customization.Customization
import com.gallavio.domain.service.IImageUrlProvider
import com.gallavio.domain.service.ImageLoader
import com.gallavio.folders.FoldersViewRepository

/**
 * item:         item long click handler
 * folder:       folder long click handler
 * item:         item if returns true will be marked as selected
 * folder:       folder if returns true will be marked as selected
 * multiselect:  used to display the menu image in case it is needed
 */
class SelectableFoldersAdapter(
    private val adapter: FoldersAdapter,
    private val itemLongClickHandler: (FoldersViewRepository.Item) -> Unit = {},
    private val folderLongClickHandler: (FoldersViewRepository.FolderEntry) -> Unit = {},
    private var isFileSelected: (FoldersViewRepository.Item) -> Boolean = { false },
    private var isFolderSelected: (FoldersViewRepository.FolderEntry) -> Boolean = { false },
    private var isMultiselectEnabled: Boolean = false,
) : RecyclerView.Adapter<EntryViewHolder>() {
    /**
     * item:         item long click handler
     * folder:       folder long click handler
     * item:         item if returns true will be marked as selected
     * folder:       folder if returns true will be marked as selected
     * multiselect:  used to display the menu image in case it is needed multiselect disabled
     */
    constructor(
        entries: List<FoldersViewRepository.Entry>,
        context: Context,
        itemClickHandler: (FoldersViewRepository.Item) -> Unit,
        folderClickHandler: (FoldersViewRepository.FolderEntry) -> Unit,
        folderEntryMenuCallback: FolderEntryMenuCallback?,
        fileEntryMenuCallback: FileEntryMenuCallback?,
        imageLoader: ImageLoader,
        imageUrlProvider: IImageUrlProvider,
        customization: Customization,
        itemLongClickHandler: (FoldersViewRepository.Item) -> Unit = {},
        folderLongClickHandler: (FoldersViewRepository.FolderEntry) -> Unit = {},
        isFileSelected: (FoldersViewRepository.Item) -> Boolean = { false },
        isFolderSelected: (FoldersViewRepository.FolderEntry) -> Boolean = { false }
    ) : this(
        FoldersAdapter(entries, context, itemClickHandler, folderClickHandler, folderEntryMenuCallback, fileEntryMenuCallback, imageLoader, imageUrlProvider, customization),
        itemLongClickHandler,
        folderLongClickHandler,
        isFileSelected,
        isFolderSelected,
        false
    )

    // Replaces the multiselect flag and both predicates in one call. No notify is sent here, so
    // rows already on screen keep their old colours and menus until the caller triggers a rebind.
    fun updateSelections(
        isMultiselectEnabled: Boolean,
        foldersSelection: (FoldersViewRepository.FolderEntry) -> Boolean,
        filesSelection: (FoldersViewRepository.Item) -> Boolean,
    ) {
        this.isMultiselectEnabled = isMultiselectEnabled
        this.isFileSelected = filesSelection
        this.isFolderSelected = foldersSelection
    }

    // Returns the wrapped adapter's list, which onBindViewHolder indexes directly by adapter
    // position.
    fun entries() = adapter.entries

    override fun getItemCount(): Int = adapter.itemCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = adapter.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: EntryViewHolder, position: Int) {
        // The view type comes from the wrapped adapter, so each entry at a position must be a
        // FolderEntry for FOLDER_TYPE or an Item for MEDIA_TYPE, or the casts below fail. Any
        // other type skips straight to the inner bind.
        when (getItemViewType(position)) {
            FoldersAdapter.FOLDER_TYPE -> {
                (adapter.entries[position] as FoldersViewRepository.FolderEntry).let { entry ->
                    (holder as FolderViewHolder).let {
                        // The listener returns true so the long press is consumed and no regular
                        // click follows it.
                        it.view.setOnLongClickListener {
                            folderLongClickHandler(entry)
                            true
                        }
                        // The predicate is evaluated once here, at bind time, so a selected folder
                        // gets the overlay colour until the row is rebound.
                        it.view.setBackgroundColor(retrieveBackgroundColor { isFolderSelected(entry) })
                        // While multiselect is on, the menu is INVISIBLE rather than GONE, so it
                        // keeps its space and the row layout does not shift.
                        it.menu.visibility = if (!isMultiselectEnabled) View.VISIBLE else View.INVISIBLE
                    }
                }
            }
            FoldersAdapter.MEDIA_TYPE -> {
                (adapter.entries[position] as FoldersViewRepository.Item).let { entry ->
                    (holder as ItemViewHolder).let {
                        it.view.setOnLongClickListener {
                            itemLongClickHandler(entry)
                            true
                        }
                        it.view.setBackgroundColor(retrieveBackgroundColor { isFileSelected(entry) })
                        it.menu.visibility = if (!isMultiselectEnabled) View.VISIBLE else View.INVISIBLE
                    }
                }
            }
        }
        // The inner bind runs last, so anything it sets on the same view properties replaces the
        // values set above.
        adapter.onBindViewHolder(holder, position)
    }

    // Takes the selection check as a lambda and reads both colours from the wrapped adapter's
    // context.
    private fun retrieveBackgroundColor(isSelected: () -> Boolean) =
        if (isSelected()) adapter.context.resources.getColor(R.color.folders_selected_item_overlay)
        else adapter.context.resources.getColor(R.color.folders_unselected_item_background)

    // Delegated so that the view types seen by onCreateViewHolder and onBindViewHolder match the
    // wrapped adapter's.
    override fun getItemViewType(position: Int): Int = adapter.getItemViewType(position)
}
