/*
 * Handles the folder entry menu actions by checking connectivity first, then showing a
 * confirmation or rename dialog, and finally calling abstract hooks that subclasses implement to
 * do the work. If hasNetwork is false, the handler stops without showing a dialog. Delete and
 * delete-link run their hooks only from the dialog's OK button. Rename rejects an empty name with
 * a message. Share-link calls its hook right after the network check. Whether link sharing is
 * offered depends on the server supporting the folder sharing feature.
 */
package com.gallavio.folders.ui

import android.app.Activity
import com.gallavio.client.controller.ServerCaps
import com.gallavio.client.localization.Localization
import com.gallavio.client.ui.DisplayManager
import com.gallavio.folders.FoldersViewRepository
import com.gallavio.platform.DialogManager
import com.gallavio.platform.PlatformFactory
import com.gallavio.ui.CompositionRoot

internal abstract class FolderEntryBaseMenuCallback constructor(
        val activityProvider: () -> Activity?,
        val displayManager: DisplayManager,
        val localization: Localization) : FolderEntryMenuCallback {

    /**
     * These hooks receive only the folder id (and the new name, for rename), never the whole
     * entry.
     */
    abstract fun onDeleteConfirmed(folderId: String)
    abstract fun onRenameConfirmed(folderId: String, name: String)

    abstract fun onShareLinkConfirmed(folderId: String)
    abstract fun onDeleteLinkConfirmed(folderId: String)

    /**
     * Returns true whether the check fails or the dialog is shown; the Boolean does not report the
     * outcome.
     */
    override fun onDeleteFolderSelected(entry: FoldersViewRepository.FolderEntry) : Boolean {
        if (!hasNetwork()) {
            return true
        }

        // The cancel button gets a null action, so dismissing it calls no hook.
        PlatformFactory.getDialogManager().showAlertDialog(
                activityProvider(),
                null,
                localization.getLanguage("delete_folder_dialog_confirm_message"),
                localization.getLanguage("delete_folder_dialog_ok"),
                { onDeleteConfirmed(entry.folderId) },
                localization.getLanguage("delete_folder_dialog_cancel"),
                null)
        return true
    }

    override fun onRenameFolderSelected(entry: FoldersViewRepository.FolderEntry): Boolean {
        if (!hasNetwork()) {
            return true
        }

        PlatformFactory.getDialogManager().showEditTextDialog(
                activityProvider(),
                localization.getLanguage("rename_folder_dialog_title"),
                entry.name,
                false,
                localization.getLanguage("rename_folder_dialog_ok"),
                object : DialogManager.EditTextCallback {
                    override fun onCallback(newName: String) {
                        // Only an exactly empty string is rejected; for example, a name of "  "
                        // still reaches onRenameConfirmed.
                        if (newName.isEmpty()) {
                            displayManager.showMessage(localization.getLanguage("rename_folder_dialog_empty_name"))
                        } else {
                            onRenameConfirmed(entry.folderId, newName)
                        }
                    }
                },
                localization.getLanguage("rename_folder_dialog_cancel"),
                null)
        return true
    }

    override fun onShareLinkFolderSelected(entry: FoldersViewRepository.FolderEntry): Boolean {
        if (!hasNetwork()) {
            return true
        }
        onShareLinkConfirmed(entry.folderId)
        return true
    }

    override fun onDeleteLinkFolderSelected(entry: FoldersViewRepository.FolderEntry): Boolean {
        if (!hasNetwork()) {
            return true
        }

        // Literal text replacement: a message containing ${FOLDER_NAME} with the entry name
        // "Trips" shows "Trips" in its place.
        val question = localization
                        .getLanguage("delete_folder_link_dialog_confirm_message")
                        .replace("\${FOLDER_NAME}", entry.name)

        PlatformFactory.getDialogManager().showAlertDialog(
                activityProvider(),
                null,
                question,
                localization.getLanguage("delete_folder_link_dialog_ok"),
                { onDeleteLinkConfirmed(entry.folderId) },
                localization.getLanguage("delete_folder_link_dialog_cancel"),
                null)
        return true
    }

    override fun isShareLinkFolderEnabled(): Boolean {
        return featuresHelper.isSupported(ServerCaps.Feature.FOLDERS_SHARE)
    }

    /**
     * The lazy delegate fetches the helper from CompositionRoot on first use, not at construction.
     */
    private val featuresHelper by lazy { CompositionRoot.getFeaturesHelper() }

    /**
     * Runs on every handler call and passes in the current activity, which may be null.
     */
    private fun hasNetwork() = displayManager.isConnectionAvailableOrDisplayMessage(
            activityProvider(),
            localization.getLanguage("no_connection_toast"))
}
