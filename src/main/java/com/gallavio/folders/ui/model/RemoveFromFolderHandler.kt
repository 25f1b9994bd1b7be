/*
 * Removes items from one parent folder through the folder client and reports the outcome to the
 * user. Each id gets its own removeFromFolder call, subscribed on the io scheduler;
 * flatMapCompletable runs these calls concurrently and completes only when all of them finish.
 */
package com.gallavio.folders.ui.model

import com.gallavio.client.controller.Controller
import com.gallavio.client.controller.RefreshSchedulerI
import com.gallavio.client.localization.Localization
import com.gallavio.client.ui.DisplayManager
import com.gallavio.sapi.SAPIException
import com.gallavio.sapi.client.folder.IFolderClient
import com.gallavio.util.StringUtil

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class RemoveFromFolderHandler(
        private val folderClient: IFolderClient,
        private val refreshScheduler: RefreshSchedulerI,
        private val localization: Localization = Controller.getInstance().localization,
        private val displayManager: DisplayManager = Controller.getInstance().displayManager
) {

    fun handleRemoveFromFolder(
            itemIds: List<Long>,
            parentFolderId: Long
    ): Completable =
            Observable.fromIterable(itemIds)
                    .flatMapCompletable {
                        folderClient.removeFromFolder(listOf(it), parentFolderId)
                                .subscribeOn(Schedulers.io())
                    }
                    .doOnComplete {
                        // Runs only after every removal succeeded; with an empty itemIds list the
                        // stream completes at once, so a toast for 0 items is shown and a refresh
                        // is still scheduled.
                        localization.getLanguageWithNumber(
                                "remove_from_folder_success_toast",
                                itemIds.size
                        ).let(::showMessage)
                        refreshScheduler.schedule(true, true, emptyList())
                    }
                    .doOnError {
                        // Only SAPIException produces a message; any other error reaches the
                        // subscriber with no feedback to the user.
                        when (it) {
                            is SAPIException -> showMessage(getFailureNotificationDetailsMessage(it.code))
                        }
                    }

    /**
     * Swaps the literal ${ERROR_DETAIL} placeholder in the localized template for the error code,
     * so code "E42" puts E42 in its place.
     */
    private fun getFailureNotificationDetailsMessage(errorString: String): String =
            StringUtil.replaceAll(localization.getLanguage("remove_from_folder_error"), "\${ERROR_DETAIL}", errorString)

    private fun showMessage(message: String) {
        displayManager.showMessage(message)
    }
}
