/*
 * Drives a RecyclerView list over a fixed list of entries, showing folder rows and file rows.
 * getItemViewType turns each entry into a type key, and the generators map sends each key to a
 * generator object that inflates and binds its row layout. Folder rows get an icon chosen by the
 * shared flag, a click handler and a context menu. File rows get either a network thumbnail or a
 * tinted, layered preview icon from the customization, plus their own menu. Both menus are rebuilt
 * on every bind, and selections go to optional callbacks; a null callback hides that kind of menu.
 */
package com.gallavio.folders.ui

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.view.SupportMenuInflater
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.ActionMenuView
import androidx.core.content.res.ResourcesCompat

import be.basecompany.basecloud.R

import com.gallavio.client.customization.Customization
import com.gallavio.domain.service.IImageUrlProvider
import com.gallavio.domain.service.ImageLoader
import com.gallavio.domain.service.ImageLoaderOptions
import com.gallavio.folders.FoldersViewRepository.Entry
import com.gallavio.folders.FoldersViewRepository.FolderEntry
import com.gallavio.folders.FoldersViewRepository.Item
import com.gallavio.util.StringUtil
import com.gallavio.util.recyclerview.MultiTypeRecyclerViewAdapter

/**
 * Bindings read entries by adapter position, so getItemCount and every bind depend on this list
 * matching what the RecyclerView was last told about.
 */
class FoldersAdapter(
    val entries: List<Entry>,
    val context: Context,
    val itemClickHandler: (Item) -> Unit,
    val folderClickHandler: (FolderEntry) -> Unit,
    val folderEntryMenuCallback: FolderEntryMenuCallback?,
    val fileEntryMenuCallback: FileEntryMenuCallback?,
    val imageLoader: ImageLoader,
    val imageUrlProvider: IImageUrlProvider,
    val customization: Customization
) : MultiTypeRecyclerViewAdapter<EntryViewHolder>() {
    companion object {
        /**
         * These keys are returned by getItemViewType and are also the keys of the generators map,
         * so the two must stay in step.
         */
        const val FOLDER_TYPE = 0
        const val MEDIA_TYPE = 1
    }

    override fun getItemCount() = entries.size

    /**
     * Any entry that is not a FolderEntry maps to MEDIA_TYPE; mediaGenerator then casts it to
     * Item, so an entry of any other kind would fail with a ClassCastException at bind time.
     */
    override fun getItemViewType(position: Int) = when (entries[position]) {
        is FolderEntry -> FOLDER_TYPE
        else -> MEDIA_TYPE
    }

    /**
     * MultiViewGenerator for folder entries.
     * Creates FolderViewHolder when Inflation is needed.
     */
    private val folderGenerator =
        object : MultiViewGenerator<FolderViewHolder, EntryViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup): FolderViewHolder {
                // The row is inflated with parent for layout params but not attached, because the
                // RecyclerView attaches the holder's view itself.
                return FolderViewHolder(
                    LayoutInflater.from(context).inflate(
                        R.layout.view_folder_basic,
                        parent,
                        false
                    )
                )
            }

            override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
                // The cast holds because this generator is registered under FOLDER_TYPE, which
                // getItemViewType returns just for FolderEntry.
                val entry = entries[position] as FolderEntry
                holder.text.text = entry.name
                holder.image.setImageResource(
                    if (entry.isShared) {
                        R.drawable.folder_list_shared
                    } else {
                        R.drawable.folder_list
                    }
                )

                // The listener is replaced on every bind, so a recycled holder always reports the
                // entry now at this position.
                holder.view.setOnClickListener {
                    folderClickHandler(entry)
                }
                // The menu is rebuilt here on every bind, since a recycled holder may still carry
                // another entry's menu and callback.
                setupFolderEntryMenu(holder.menu, entry)
            }
        }

    /**
     * MultiViewGenerator for file entries.
     * Creates ItemViewHolder when Inflation is needed.
     */
    private val mediaGenerator =
        object : MultiViewGenerator<ItemViewHolder, EntryViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup): ItemViewHolder {
                return ItemViewHolder(
                    LayoutInflater.from(context).inflate(
                        R.layout.view_file_basic,
                        parent,
                        false
                    )
                )
            }

            override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
                val item = entries[position] as Item
                holder.text.text = item.name
                handleItemThumbnail(item, holder.image)

                holder.view.setOnClickListener {
                    itemClickHandler(item)
                }
                setupFileEntryMenu(holder.menu, item)
            }

            fun handleItemThumbnail(entry: Item, imageView: ImageView) {
                // Matching is exact and case-sensitive: only "picture" and "video" load from the
                // network, and every other media type falls back to a preview icon.
                when (entry.mediaType) {
                    "picture", "video" -> loadThumbnailFromNetwork(entry.guid, imageView)
                    else -> setPreviewIcon(entry.name, imageView)
                }
            }

            fun loadThumbnailFromNetwork(guid: String, imageView: ImageView) {
                // Clears any layered preview background left by setPreviewIcon on a recycled view,
                // which would otherwise show behind the thumbnail.
                imageView.setBackgroundResource(0)
                val options = ImageLoaderOptions()
                options.centerCrop = true
                options.fit = true
                // The placeholder stays visible until the network image arrives, or remains if
                // loading does not complete.
                options.placeholder = R.drawable.media

                imageLoader.loadFromNetworkIntoImageView(
                    imageUrlProvider.getUrlForSmallThumbnail(guid),
                    imageView,
                    options
                )
            }

            fun setPreviewIcon(filename: String, imageView: ImageView) {
                // The extension may be null, for example when the name has no dot, and is passed
                // on as is to the customization lookups.
                val fileExtension: String? = StringUtil.getFileExtension(filename)
                val filePreviewIcon = customization.getFilePreviewIcon(fileExtension)

                // When no preview icon exists for the extension, the view is cleared, so it does
                // not show the image or background from a previous bind.
                if (filePreviewIcon != null) {
                    val color = customization.getFileThumbnailIconColor(fileExtension)
                    val applicationContext = context.applicationContext
                    // The run block only returns its last expression, so this is the colour
                    // resolved from the resource id returned by getFileThumbnailIconColor.
                    val colorIndicatorColor = color.run {
                        ResourcesCompat.getColor(
                            applicationContext.resources,
                            color,
                            null
                        )
                    }
                    val strokeColor = ResourcesCompat.getColor(
                        applicationContext.resources,
                        R.color.file_thumbnail_stroke,
                        null
                    )
                    // The preview icon's content is expected to be a drawable resource id; any
                    // other content type makes this cast throw.
                    val icon =
                        filePreviewIcon.run { content as Int }
                    // The base is a layered drawable; two of its layers, found by id, are
                    // recoloured and replaced below.
                    val drawable =
                        applicationContext.resources.getDrawable(R.drawable.common_imgfilethumb_small) as LayerDrawable
                    // SRC_IN keeps the layer's shape and alpha but replaces its colour with the
                    // extension's indicator colour.
                    drawable.findDrawableByLayerId(R.id.file_color_indicator)
                        .setColorFilter(colorIndicatorColor, PorterDuff.Mode.SRC_IN)
                    val iconDrawable = (ResourcesCompat.getDrawable(
                        applicationContext.resources,
                        icon,
                        null
                    ) as BitmapDrawable).apply {
                        // Centre gravity draws the bitmap at its own size in the middle of its
                        // layer instead of stretching it to the layer's bounds.
                        gravity = Gravity.CENTER
                        setColorFilter(
                            strokeColor,
                            PorterDuff.Mode.SRC_IN
                        )
                    }
                    drawable.setDrawableByLayerId(R.id.file_thumbnail_icon, iconDrawable)
                    // The composed drawable is shown as the background, and the image is cleared
                    // so that a thumbnail from a previous bind does not cover it.
                    imageView.background = drawable
                    imageView.setImageResource(0)
                } else {
                    imageView.setBackgroundResource(0)
                    imageView.setImageResource(0)
                }
            }
        }

    /**
     * Set up the folder context menu
     *
     * @param actionMenu the MenuView to attach the menu
     * @param entry the entry the menu will refer to
     */
    private fun setupFolderEntryMenu(actionMenu: ActionMenuView, entry: FolderEntry) {
        // The callback is a constructor property, so every folder row of this adapter takes the
        // same branch and the menu never needs to be made visible again.
        if (folderEntryMenuCallback == null) {
            actionMenu.visibility = View.GONE
            return
        }

        // Clearing first stops a recycled holder from collecting duplicate items across binds.
        actionMenu.menu.clear()
        val menuInflater = SupportMenuInflater(context)
        menuInflater.inflate(R.menu.menu_folders_folder_entry, actionMenu.menu)
        val isShareLinkFolderEnabled = folderEntryMenuCallback.isShareLinkFolderEnabled()
        // Example: with link sharing enabled and a folder that is not shared, the share-link item
        // stays and only delete-link is removed; with sharing disabled, both are gone whatever the
        // flag.
        if (!isShareLinkFolderEnabled) {
            actionMenu.menu.removeItem(R.id.menuid_share_link_folder)
            actionMenu.menu.removeItem(R.id.menuid_delete_link_folder)
        }
        if (!entry.isShared) {
            actionMenu.menu.removeItem(R.id.menuid_delete_link_folder)
        }
        // The menu's callback is replaced on each bind so that selections act on the entry
        // captured here, not on one bound earlier.
        actionMenu.peekMenu().setCallback(object : MenuBuilder.Callback {
            override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
                // The boolean returned by the folder callback tells the menu whether the selection
                // was handled; ids not listed return false.
                return when (item.itemId) {
                    R.id.menuid_delete_folder -> {
                        folderEntryMenuCallback.onDeleteFolderSelected(entry)
                    }
                    R.id.menuid_rename_folder -> {
                        folderEntryMenuCallback.onRenameFolderSelected(entry)
                    }
                    R.id.menuid_share_link_folder -> {
                        folderEntryMenuCallback.onShareLinkFolderSelected(entry)
                    }
                    R.id.menuid_delete_link_folder -> {
                        folderEntryMenuCallback.onDeleteLinkFolderSelected(entry)
                    }
                    else -> false
                }
            }

            override fun onMenuModeChange(menu: MenuBuilder) {
                // no-op
            }
        })
    }

    /**
     * Set up the item context menu
     *
     * @param actionMenu the MenuView to attach the menu
     * @param entry the entry the menu will refer to
     */
    private fun setupFileEntryMenu(actionMenu: ActionMenuView, entry: Item) {
        // Unlike the folder menu, this one is cleared before the null check, so a hidden menu is
        // also left empty.
        actionMenu.menu.clear()
        if (fileEntryMenuCallback == null) {
            actionMenu.visibility = View.GONE
            return
        }

        val menuInflater = SupportMenuInflater(context)
        menuInflater.inflate(R.menu.menu_folders_file_entry, actionMenu.menu)
        // As with folders, the callback is replaced on each bind so the captured item is the one
        // shown in this row.
        actionMenu.peekMenu().setCallback(object : MenuBuilder.Callback {
            override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
                return when (item.itemId) {
                    R.id.menuid_delete -> {
                        fileEntryMenuCallback.onDeleteSelected(entry)
                    }
                    R.id.menuid_download -> {
                        fileEntryMenuCallback.onDownloadSelected(entry)
                    }
                    R.id.menuid_move_to_folder -> {
                        fileEntryMenuCallback.onMoveToFolderSelected(entry)
                    }
                    R.id.menuid_remove_from_folder -> {
                        fileEntryMenuCallback.onRemoveFromFolderSelected(entry)
                    }
                    else -> false
                }
            }

            override fun onMenuModeChange(menu: MenuBuilder) {
                // no-op
            }
        })
    }

    /**
     * The getter builds a new map on each access, but it always holds the same two generator
     * objects created with this adapter.
     */
    override val generators: Map<Int, MultiViewGenerator<*, EntryViewHolder>> get() = mapOf(
        FOLDER_TYPE to folderGenerator,
        MEDIA_TYPE to mediaGenerator
    )
}
