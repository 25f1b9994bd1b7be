/*
 * Adds items identified by local ids to folders while a progress dialog is shown, by turning each
 * id into its cloud item id and passing the list to AddToFolderHandler. The public method opens
 * the dialog, builds the conversion chain from the private method and dismisses the dialog when
 * that chain terminates, so progressHandler is state shared between showing and dismissing.
 * Conversion looks up each item's metadata tuple on the io scheduler, rejects items that are not
 * on the cloud, and shows any error to the user through DisplayManager before the error reaches
 * the subscriber.
 */
package com.gallavio.folders.ui.model

import android.app.Activity

import com.gallavio.client.localization.Localization
import com.gallavio.client.refreshable.RefreshablePlugin
import com.gallavio.client.source.metadata.MediaMetadataUtils
import com.gallavio.client.ui.DisplayManager
import com.gallavio.platform.DialogManager
import com.gallavio.platform.PlatformFactory
import com.gallavio.util.throwIf

import io.reactivex.Completable
import io.reactivex.rxkotlin.toObservable
import io.reactivex.schedulers.Schedulers

class LegacyAddToFolderHandler(
        val addToFolderHandler: AddToFolderHandler,
        val displayManager: DisplayManager,
        val localization: Localization
) {

    var progressHandler: DialogManager.ProgressDialogHandler? = null

    fun handleLuidAddToFolderWithProgress(
            activity: Activity,
            itemLuids: List<Long>,
            refreshablePlugin: RefreshablePlugin
    ): Completable =
            PlatformFactory.getDialogManager()
                    .run {
                        // The dialog is shown as soon as this method is called, not when the
                        // returned Completable is subscribed; the let below discards the result of
                        // run.
                        progressHandler = showProgressDialog(
                                activity,
                                DialogManager.ProgressDialogConfig().apply {
                                    delayMillis = 500L
                                    message = localization.getLanguage("add_to_folders_loading_message")
                                }
                        )
                    }
                    .let { handleLuidAddToFolder(activity, itemLuids, refreshablePlugin) }
                    .doOnTerminate { progressHandler?.dismiss() }

    private fun handleLuidAddToFolder(
            activity: Activity,
            itemLuids: List<Long>,
            refreshablePlugin: RefreshablePlugin
    ): Completable =
            itemLuids.toObservable()
                    .subscribeOn(Schedulers.io())
                    // Retrieve metadata tuple for all items
                    .map { luid -> MediaMetadataUtils.retrieveItemTuple(luid, refreshablePlugin.metadataTable) }
                    .throwIf({ !MediaMetadataUtils.isOnCloud(it) }) {
                        // The count is the size of the whole selection, not only of the offline
                        // items, so the localized message uses the full number of items.
                        LegacyAddException("add_to_folder_failed_offline_items", itemLuids.size)
                    }
                    .doOnError { displayAddException(it) }
                    .map { MediaMetadataUtils.getItemGuid(it).toLong() }
                    .toList()
                    .flatMapCompletable {
                        addToFolderHandler.handleAddToFolder(activity, it, refreshablePlugin)
                    }

    private fun displayAddException(throwable: Throwable) {
        if (throwable is LegacyAddException) {
            displayManager.showMessage(
                    localization.getLanguageWithNumber(throwable.errorKey, throwable.itemsCount)
            )
        } else {
            displayManager.showMessage(localization.getLanguage("common_generic_error"))
        }
    }

    internal class LegacyAddException(
            val errorKey: String,
            val itemsCount: Int
    ) : RuntimeException()
}
