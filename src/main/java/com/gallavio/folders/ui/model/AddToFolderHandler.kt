package com.gallavio.folders.ui.model

import android.app.Activity
import android.content.Intent
import com.gallavio.client.controller.Controller
import com.gallavio.client.controller.RefreshSchedulerI
import com.gallavio.client.localization.Localization
import com.gallavio.client.refreshable.RefreshablePlugin
import com.gallavio.client.source.metadata.MediaMetadataUtils
import com.gallavio.client.ui.DisplayManager
import com.gallavio.folders.FolderPath
import com.gallavio.folders.ui.FoldersPickerScreen
import com.gallavio.sapi.client.folder.IFolderClient
import com.gallavio.util.Log
import com.petarmarijanovic.rxactivityresult.RxActivityResult
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.math.min

/**
 * Handles add to folder operation
 *
 * @param folderClient used to add the items to a folder
 * @param refreshScheduler used to refresh the folder data after operation
 */
class AddToFolderHandler(
        private val folderClient: IFolderClient,
        private val refreshScheduler: RefreshSchedulerI,
        private val localization: Localization = Controller.getInstance().localization,
        private val displayManager: DisplayManager = Controller.getInstance().displayManager) {

    companion object {
        val TAG_LOG: String = AddToFolderHandler::class.java.simpleName
    }

    /**
     * Moves the items to a folder selected by using a folder picker screen.
     * If the input list has X cloud items it fails with an AddToFolderException.
     * On error it will show the matching error message.
     */
    fun handleMoveToFolder(activity: Activity, itemIds: List<Long>, refreshablePlugin: RefreshablePlugin): Completable {
        // Move and add differ only in the picker's title and action keys; both end in the same
        // addToFolder call.
        return getFilteredItems(itemIds, refreshablePlugin)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable { guids -> showPickerForFolder(activity, guids, moveToFolderPickerIntent(activity)) }
                .doOnError { throwable -> displayErrorMessage(throwable) }
    }

    /**
     * Adds the items to a folder selected by using a folder picker screen.
     * If the input list has X cloud items it fails with an AddToFolderException.
     * On error it will show the matching error message.
     */
    fun handleAddToFolder(activity: Activity, itemIds: List<Long>, refreshablePlugin: RefreshablePlugin): Completable {
        return getFilteredItems(itemIds, refreshablePlugin)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable { guids -> showPickerForFolder(activity, guids, addToFolderPickerIntent(activity)) }
                .doOnError { throwable -> displayErrorMessage(throwable) }
    }


    /**
     * The metadata lookups run on the io scheduler, and callers switch back to the main thread
     * before starting the picker activity.
     */
    private fun getFilteredItems(itemIds: List<Long>, refreshablePlugin: RefreshablePlugin): Single<List<Long>> {
        return Single.just(itemIds)
                .map { guids -> throwForXCloudItems(guids, refreshablePlugin) }
                .subscribeOn(Schedulers.io())
    }

    private fun throwForXCloudItems(guids: List<Long>, refreshablePlugin: RefreshablePlugin): List<Long> {
        // Items whose metadata is not recognised as hub items are the X cloud ones; any such item
        // rejects the whole request.
        val xCloudItems = guids.filter { guid ->
            val item = MediaMetadataUtils.getItemFromGuid(guid, refreshablePlugin.metadataTable)
            !MediaMetadataUtils.isOneMediaHubItem(item)
        }
        val maxCountInErrorMessage = 2
        val count = min(guids.size, maxCountInErrorMessage)
        return when {
            // The key suffix is the list size capped at 2, so one item gives
            // "add_to_folder_failed__1" and five give "add_to_folder_failed__2".
            xCloudItems.isEmpty() -> guids
            xCloudItems.size == guids.size -> throw AddToFolderException("add_to_folder_failed__$count")
            else -> throw AddToFolderException("add_to_folder_failed_subset")
        }
    }

    private fun showPickerForFolder(activity: Activity, itemIds: List<Long>, pickerIntent: Intent): Completable {
        return RxActivityResult(activity)
                .start(pickerIntent)
                .filter { it.isOk }
                .map { it.data.getSerializableExtra("RESULT_PATH") as FolderPath }
                .map { it.guid().toLong() }
                .flatMapCompletable { folderId -> performSapiCall(itemIds, folderId) }
    }

    private fun addToFolderPickerIntent(activity: Activity): Intent {
        val folderPickerConfig = FoldersPickerScreen.FolderPickerConfiguration("folder_picker_title_add", "folder_picker_action_add")
        return Intent(activity, FoldersPickerScreen::class.java)
                .putExtra("EXTRA_CONFIGURATION", folderPickerConfig)
    }

    private fun moveToFolderPickerIntent(activity: Activity): Intent {
        val folderPickerConfig = FoldersPickerScreen.FolderPickerConfiguration("folder_picker_title_move", "folder_picker_action_move")
        return Intent(activity, FoldersPickerScreen::class.java)
                .putExtra("EXTRA_CONFIGURATION", folderPickerConfig)
    }

    private fun performSapiCall(itemIds: List<Long>, folderId: Long): Completable {
        return folderClient
                .addToFolder(itemIds, folderId)
                .subscribeOn(Schedulers.io())
                .doOnComplete { refreshScheduler.schedule(true, true, emptyList()) }
                .doOnComplete { showMessage(localization.getLanguageWithNumber("add_to_folders_operation_successfull", itemIds.size)) }
    }

    /**
     * Every error is logged before the message is shown, so failures that reach the user also
     * appear in the log.
     */
    private fun displayErrorMessage(throwable: Throwable) {
        Log.error(TAG_LOG, "Error on addToFolder:", throwable)
        // Only AddToFolderException carries a specific localization key; any other error,
        // including network or parse failures, falls back to the generic retry message.
        if(throwable is AddToFolderException) {
            showMessage(throwable.messageKey)
        } else {
            showMessage("common_operation_failed_try_again_later") // generic operation failed error
        }
    }

    private fun showMessage(messageKey: String) {
        displayManager.showMessage(localization.getLanguage(messageKey))
    }

    /**
     * Error carrying the localization key of the message to show.
     */
    data class AddToFolderException(val messageKey: String) : RuntimeException()
}
