/*
 * Keeps at most one support ActionMode in step with the folders state. render starts a mode when
 * multiselect is active and none is held, retitles it with the selection count, and finishes it
 * otherwise. The actionMode field is shared with the callback, which sets it on creation and
 * clears it on destroy. A field still set on destroy means the mode was closed outside render, and
 * that triggers onClosed. Action item clicks are routed to the constructor lambdas.
 */
package com.gallavio.folders.ui

import android.app.Activity
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import be.basecompany.basecloud.R
import com.gallavio.client.localization.Localization

/**
 * Shows the multiselect action mode of the folders screen while the state has a selection (or
 * multiselect was entered), with the number of selected files as title, and closes it otherwise.
 * Each action item runs the matching handler; closing the mode by the user dismisses the selection.
 */
internal class FoldersActionModeManager(
    private val localization: Localization,
    private val onClosed: () -> Unit,
    private val onSelectAll: () -> Unit,
    private val onSelectNone: () -> Unit,
    private val onShare: () -> Unit,
    private val onDelete: () -> Unit,
    private val onMove: () -> Unit,
    private val onRemove: () -> Unit,
    private val onDownload: () -> Unit
) {
    companion object {
        /** The manager wired to the fragment's intents and handlers. */
        operator fun invoke(fragment: FoldersFragment): FoldersActionModeManager =
            FoldersFragmentActionModeManagerInitializer(fragment).invoke()
    }

    private var actionMode: ActionMode? = null

    fun render(activity: Activity?, state: ModelState) {
        if (state.isMultiselectActive) {
            // The held mode is reused when present. If the activity is null or not an
            // AppCompatActivity, no mode starts, mode stays null, and the title is skipped.
            val mode = actionMode ?: (activity as? AppCompatActivity)?.startSupportActionMode(callback)
            // The title is refreshed on every render; for example, three selected guids give
            // getLanguageWithNumber("actionbar_items_selected", 3).
            mode?.title = localization.getLanguageWithNumber("actionbar_items_selected", state.selectedFilesGuids.size)
        } else {
            // Cleared before finish, so onDestroyActionMode does not report a user close.
            val mode = actionMode
            actionMode = null
            mode?.finish()
        }
    }

    private val callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            actionMode = mode
            // The multiselect menu is inflated and pruned first, then the folder entry menu is
            // added on top. The mode therefore shows the kept multiselect items plus the entry
            // actions.
            mode.menuInflater.inflate(R.menu.menu_multiselect_fullsource, menu)
            // Only share, select all and select none apply to folder entries; the file actions
            // come from the file entry menu.
            for (id in listOf(R.id.menuid_multiselect_fullsource_download, R.id.menuid_multiselect_addtolabel,
                    R.id.menuid_multiselect_removefromlabel, R.id.menuid_multiselect_addtofolders,
                    R.id.menuid_multiselect_playmontage, R.id.menuid_multiselect_play, R.id.menuid_multiselect_delete)) {
                menu.removeItem(id)
            }
            mode.menuInflater.inflate(R.menu.menu_folders_file_entry, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            // Known ids run their handler and consume the click. Any other id returns false,
            // leaving the click unhandled.
            when (item.itemId) {
                R.id.menuid_share -> onShare()
                R.id.menuid_multiselect_selectall -> onSelectAll()
                R.id.menuid_multiselect_selectnone -> onSelectNone()
                R.id.menuid_delete -> onDelete()
                R.id.menuid_move_to_folder -> onMove()
                R.id.menuid_remove_from_folder -> onRemove()
                R.id.menuid_download -> onDownload()
                else -> return false
            }
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Non-null here means render did not clear the field first, for example when the user
            // closed the mode. onClosed then runs once and the field is reset.
            if (actionMode != null) {
                actionMode = null
                onClosed()
            }
        }
    }
}
