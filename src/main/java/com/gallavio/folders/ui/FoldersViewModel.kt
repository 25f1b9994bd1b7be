/*
 * Drives the folder browser screen as a one-way pipeline. processIntent turns each user or system
 * intent into Actions, filling in the current path or folder guid from the model. processAction
 * turns each Action into a stream of Results, usually a Loading marker, a repository call, then a
 * reload of the affected folder's items. processResult folds each Result into a new ModelState
 * through selectiveCopy. The only state read across these steps is the ModelState handed in, and
 * most repository failures in processAction are caught and turned into a Result.Error carrying a
 * message key or code.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.BackFolder
import com.gallavio.folders.CreateFolder
import com.gallavio.folders.DeleteCurrentFolder
import com.gallavio.folders.DeleteFile
import com.gallavio.folders.DeleteFolder
import com.gallavio.folders.DeleteLinkCurrent
import com.gallavio.folders.DeleteLinkFolder
import com.gallavio.folders.DeleteSelected
import com.gallavio.folders.DismissAllSelections
import com.gallavio.folders.DownloadFiles
import com.gallavio.folders.EnterMultiselect
import com.gallavio.folders.FolderIntent
import com.gallavio.folders.FolderPath
import com.gallavio.folders.FoldersViewRepository
import com.gallavio.folders.InitializeWithFolder
import com.gallavio.folders.InitializeWithRoot
import com.gallavio.folders.MoveFilesToFolder
import com.gallavio.folders.NetworkStatusChanged
import com.gallavio.folders.OpenFolder
import com.gallavio.folders.OpenSubFolder
import com.gallavio.folders.ReloadCurrentFolder
import com.gallavio.folders.RemoveFilesFromFolder
import com.gallavio.folders.RenameCurrentFolder
import com.gallavio.folders.RenameFolder
import com.gallavio.folders.ScreenVisible
import com.gallavio.folders.SelectAll
import com.gallavio.folders.ShareLinkCurrent
import com.gallavio.folders.ShareLinkFolder
import com.gallavio.folders.ToggleFileSelect
import com.gallavio.folders.ToggleFolderSelect
import com.gallavio.util.RxLog
import com.gallavio.util.observableOf
import com.gallavio.util.viewmodel.ConcreteBaseViewModel
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import retrofit2.HttpException

/**
 * Takes its repository at construction; every network or storage operation in this class goes
 * through it, and the class keeps no other instance fields.
 */
class FoldersViewModel(val repository: FoldersViewRepository) :
    ConcreteBaseViewModel<FolderIntent, ModelState, FoldersViewModel.Action, FoldersViewModel.Result>() {

    companion object {
        /**
         * Log tag passed to every RxLog call below, so all errors logged here share the class's
         * simple name.
         */
        val TAG_LOG: String = FoldersViewModel::class.java.simpleName
    }

    /**
     * Starting state used before any Result has been reduced.
     */
    override fun defaultState(): ModelState = ModelState()

    /**
     * Runs once per intent with the model as it is at that moment, so actions on the current
     * folder capture its guid and path now, not when the action later runs. Most intents map to
     * exactly one Action; ScreenVisible may map to none and NetworkStatusChanged may map to
     * several. DeleteSelected sends only the selected file guids; selected folder guids are not
     * included.
     */
    override fun processIntent(intent: FolderIntent, currentModel: ModelState): Observable<Action> = when (intent) {
        is InitializeWithRoot -> getInitializeWithRoot()
        is InitializeWithFolder -> getInitializeWithFolder(intent.folderGuid)
        is OpenSubFolder -> Observable.just(Action.ShowFolder(currentModel.currentPath.pathToChildFolder(intent.folder)))
        is OpenFolder -> Observable.just(Action.ShowFolder(intent.folderPath))
        is BackFolder -> Observable.just(Action.ShowFolder(currentModel.currentPath.pathToParent()))
        is CreateFolder -> Observable.just(Action.CreateFolder(currentModel.currentPath, intent.folderName))
        is DeleteFolder -> Observable.just(Action.DeleteFolder(intent.folderGuid, currentModel.currentPath))
        is DeleteCurrentFolder -> Observable.just(
            Action.DeleteFolder(
                currentModel.folderGuid(),
                currentModel.currentPath
            )
        )
        is RenameFolder -> Observable.just(
            Action.RenameFolder(
                intent.folderGuid,
                currentModel.currentPath,
                intent.folderName
            )
        )
        is RenameCurrentFolder -> Observable.just(
            Action.RenameFolder(
                currentModel.folderGuid(),
                currentModel.currentPath,
                intent.folderName
            )
        )
        // Coming back online with nothing loaded yet: load the root folder too
        is NetworkStatusChanged ->
            if (currentModel.currentPath.isEmpty() && !currentModel.isConnected && intent.isConnected)
                // Example: the path is empty, the model is offline and the intent reports online,
                // so the stream emits NetworkStatusChanged(true) first and then the root-loading
                // action. If the root request fails, getInitializeWithRoot completes empty and
                // only the status change goes out.
                getInitializeWithRoot().startWith(Action.NetworkStatusChanged(intent.isConnected))
            else Observable.just(Action.NetworkStatusChanged(intent.isConnected))
        is ScreenVisible ->
            if (!currentModel.isLoading && !currentModel.currentPath.isEmpty())
                // Refreshes the shown folder without a Loading step when the screen returns. While
                // a load is running or no folder is open it emits nothing, so the intent is
                // dropped.
                Observable.just(Action.ShowFolderWithoutLoading(currentModel.currentPath))
            else Observable.empty()
        is ReloadCurrentFolder -> Observable.just(Action.ShowFolder(currentModel.currentPath))
        is RemoveFilesFromFolder -> Observable.just(
            Action.RemoveFilesFromFolder(
                intent.fileGuids,
                currentModel.folderGuid()
            )
        )
        is MoveFilesToFolder -> Observable.just(
            Action.MoveFilesToFolder(
                intent.fileGuids,
                intent.toFolderPath
            )
        )
        is DeleteFile -> Observable.just(Action.DeleteFile(intent.fileGuid, currentModel.folderGuid()))
        is DownloadFiles -> Observable.just(Action.DownloadFiles(intent.filesGuid, intent.bwsForced))
        is ToggleFileSelect -> Observable.just(Action.ToggleFileSelect(intent.fileGuid))
        is ToggleFolderSelect -> Observable.just(Action.ToggleFolderSelect(intent.folderGuid))
        is DismissAllSelections -> Observable.just(Action.DismissAllSelections)
        is SelectAll -> Observable.just(Action.SelectAll)
        is DeleteSelected -> Observable.just(
            Action.DeleteFiles(
                currentModel.selectedFilesGuids,
                currentModel.folderGuid()
            )
        )
        is EnterMultiselect -> Observable.just(Action.EnterMultiselect)
        is ShareLinkCurrent -> Observable.just(Action.ShareLinkCurrent(currentModel.currentPath, currentModel.folderGuid()))
        is ShareLinkFolder -> Observable.just(Action.ShareLink(intent.folderGuid))
        is DeleteLinkFolder -> Observable.just(Action.DeleteLink(currentModel.currentPath, intent.folderGuid))
        is DeleteLinkCurrent -> Observable.just(Action.DeleteLinkCurrent(currentModel.currentPath, currentModel.folderGuid()))
    }

    /**
     * Unlike the root variant, errors from getFolder are neither logged nor caught in this method,
     * so they reach the resulting stream unchanged.
     */
    private fun getInitializeWithFolder(folderId: String): Observable<Action> =
        repository.getFolder(folderId).toMaybe().toObservable().map(InitializeWithFolderMapper)

    /**
     * A failed root request is logged and then turned into completion by onErrorComplete, so the
     * result is an empty stream rather than an error. On success it yields one action built by
     * InitializeWithRootMapper.
     */
    private fun getInitializeWithRoot(): Observable<Action> =
        repository.getRootFolder().toMaybe()
            .compose(RxLog.maybeError(TAG_LOG, "Error while getting root folder."))
            .onErrorComplete()
            .toObservable()
            .map(InitializeWithRootMapper)


    /**
     * The path overload delegates with the path's own guid, so both forms load the same folder's
     * items.
     */
    internal fun retrieveItems(folderPath: FolderPath) = retrieveItems(folderPath.guid())

    /**
     * Fetches a folder's items and maps them with FolderItemsToEntries, returned as an Observable
     * so it can be chained after the repository calls below with andThen or flatMap.
     */
    internal fun retrieveItems(guid: String) =
        repository.getFolderItems(guid).map(FolderItemsToEntries)
            .toObservable()

    /**
     * Most branches that call the repository follow one order. First comes the call, then a reload
     * of the affected folder where needed, then startWith(Loading) so the loading state is the
     * first emission. RxLog then logs any failure, and genericErrorHandling comes last so the
     * logged error is swapped for one Result.Error that ends the stream. ShowFolderWithoutLoading
     * and DownloadFiles skip the Loading step. After the download call completes, DownloadFiles
     * emits a success key and then clears the selections. Purely local actions such as selection
     * toggles map straight to one Result.
     */
    override fun processAction(action: Action): Observable<Result> = when (action) {
        is Action.CreateFolder ->
            repository.createFolder(action.folderName, action.fromPath.guid().toLong())
                .flatMapObservable { retrieveItems(action.fromPath.guid()).flatMap(CreatedFolderItems) }
                .startWith(Result.Loading)
                .compose(RxLog.error(TAG_LOG, "Error while creating folder."))
                .compose(genericErrorHandling())
        is Action.DeleteFolder ->
            repository.deleteFolder(action.guid.toLong())
                .flatMapObservable(DeleteFolderResult(this, action))
                .startWith(Result.Loading)
                .compose(RxLog.error(TAG_LOG, "Error while deleting folder."))
                .compose(genericErrorHandling())
        is Action.RenameFolder ->
            repository.renameFolder(action.guid.toLong(), action.folderName)
                .flatMapObservable(RenameFolderResult(this, action))
                .startWith(Result.Loading)
                .compose(RxLog.error(TAG_LOG, "Error while renaming folder."))
                .compose(genericErrorHandling())
        is Action.ShowFolder ->
            retrieveItems(action.folderPath)
                .map(ShowFolderResult(action))
                .startWith(Result.Loading)
                .compose(RxLog.error(TAG_LOG, "Error while showing folder."))
                .compose(genericErrorHandling())
        is Action.ShowFolderWithoutLoading ->
            retrieveItems(action.folderPath)
                .map(ShowFolderWithoutLoadingResult(action))
                .compose(RxLog.error(TAG_LOG, "Error while showing folder without loading."))
                .compose(genericErrorHandling())
        is Action.RemoveFilesFromFolder -> {
            // Message key suffix: the item count, or "n" for more than two items
            val suffix = if (action.fileGuids.size <= 2) action.fileGuids.size.toString() else "n"
            // Example: one file gives the key ending __1, two files give __2, five give __n; an
            // empty set would give __0.
            val successMessageKey = "item_remove_from_folder_success_message__$suffix"
            // andThen starts the reload only after the removal completes, so the refreshed items
            // reflect the removal.
            repository.removeFilesFromFolder(action.fileGuids.map(String::toLong), action.folderGuid.toLong())
                .andThen(retrieveItems(action.folderGuid).flatMap(RemoveFilesResult(successMessageKey)))
                .startWith(Result.Loading)
                .compose(RxLog.error(TAG_LOG, "Error while removing from folder."))
                .compose(genericErrorHandling())
        }
        is Action.MoveFilesToFolder -> {
            // Same count rule as the removal branch: 0 to 2 keep the number, 3 or more become n.
            val suffix = if (action.fileGuids.size <= 2) action.fileGuids.size.toString() else "n"
            val successMessageKey = "items_move_to_folder_success_message__$suffix"
            // Reloads the target folder rather than the one being viewed, and only after the move
            // completes.
            repository.moveFilesToFolder(action.fileGuids.map(String::toLong), action.toFolderPath.guid().toLong())
                .andThen(retrieveItems(action.toFolderPath).flatMap(MoveFilesResult(action, successMessageKey)))
                .startWith(Result.Loading)
                .compose(RxLog.error(TAG_LOG, "Error while moving to folder."))
                .compose(genericErrorHandling())
        }
        is Action.DeleteFile ->
            repository.deleteFiles(setOf(action.fileGuid))
                .andThen(retrieveItems(action.folderGuid).flatMap(DeleteFileResult))
                .startWith(Result.Loading)
                .compose(RxLog.error(TAG_LOG, "Error while deleting file."))
                .compose(genericErrorHandling())
        is Action.DownloadFiles ->
            repository.downloadFiles(action.fileGuids, action.bwsForced)
                .andThen(observableOf(
                    Result.Success("common_downloading"),
                    Result.DismissAllSelections
                ))
                .compose(RxLog.error(TAG_LOG, "Error while downloading file."))
                .compose(genericErrorHandling())
        is Action.NetworkStatusChanged -> Observable.just(Result.NetworkStatusChanged(action.isConnected))
        is Action.ToggleFileSelect -> Observable.just(Result.ToggleFileSelect(action.fileGuid))
        is Action.ToggleFolderSelect -> Observable.just(Result.ToggleFolderSelect(action.folderGuid))
        is Action.DismissAllSelections -> Observable.just(Result.DismissAllSelections)
        is Action.SelectAll -> Observable.just(Result.SelectAll)
        is Action.EnterMultiselect -> Observable.just(Result.EnterMultiselect)
        is Action.DeleteFiles ->
            repository.deleteFiles(action.fileGuids)
            .andThen(retrieveItems(action.folderGuid).flatMap(DeleteFilesResult))
            .startWith(Result.Loading)
            .compose(RxLog.error(TAG_LOG, "Error while deleting files."))
            .compose(genericErrorHandling())
        is Action.ShareLink ->
            repository.getLink(action.folderGuid)
                .flatMapObservable(ShareLinkResult)
                .startWith(Result.Loading)
                .compose(RxLog.error(TAG_LOG, "Error while deleting files."))
                .compose(genericErrorHandling())
        is Action.ShareLinkCurrent ->
            repository.getLink(action.folderGuid)
                .flatMapObservable(ShareLinkCurrentResult(this, action))
                .startWith(Result.Loading)
                .compose(RxLog.error(TAG_LOG, "Error while deleting link."))
                .compose(genericErrorHandling())
        is Action.DeleteLink ->
            repository.deleteLink(action.folderGuid)
                .andThen(retrieveItems(action.fromPath).flatMap(DeleteLinkResult))
                .startWith(Result.Loading)
                .compose(RxLog.error(TAG_LOG, "Error while deleting link."))
                .compose(genericErrorHandling())
        is Action.DeleteLinkCurrent ->
            repository.deleteLink(action.folderGuid)
                .andThen(retrieveItems(action.fromPath).flatMap(DeleteLinkCurrentResult(action)))
                .startWith(Result.Loading)
                .compose(RxLog.error(TAG_LOG, "Error while deleting current link."))
                .compose(genericErrorHandling())
    }

    /**
     * Turns any upstream error into one Result.Error, after which the stream completes. HTTP 401
     * and 404 give the bare code as the error code. Other HTTP codes give a message key, so 500
     * becomes http_error_message__500. Non-HTTP errors give common_generic_error_message.
     */
    private fun genericErrorHandling() =
        ObservableTransformer<Result, Result> {
            it.onErrorReturn { error ->
                when (error) {
                    is HttpException -> {
                        when (error.code()) {
                            401 -> Result.Error("${error.code()}")
                            404 -> Result.Error("${error.code()}")
                            else -> Result.Error(
                                "http_error_message__${error.code()}"
                            )
                        }
                    }
                    else -> Result.Error("common_generic_error_message")
                }
            }
        }

    /**
     * Returns a new set with elem flipped: toggling b in {a, b} gives {a}, and toggling c gives
     * {a, b, c}; the input set is left as it is.
     */
    private fun <T> toggle(items: Set<T>, elem: T): Set<T> =
        if (items.contains(elem)) items.minus(elem)
        else items.plus(elem)

    /**
     * A reducer: each branch returns a changed copy of the given state and starts no work. A
     * branch that replaces the entries also clears both selections and turns multiselect off, so
     * selections from the old listing are not carried over. Only EnterMultiselect sets
     * isMultiselectEnabled to true, and every selection change here sets it to false. Loading only
     * raises the loading flag, while Error, Success, DisplayLink and HideLink lower it.
     */
    override fun processResult(result: Result, modelState: ModelState): ModelState = when (result) {
        is Result.Loading ->
            modelState.selectiveCopy(isLoading = true)
        is Result.ChangeFolder ->
            modelState.selectiveCopy(
                path = result.path,
                entries = result.entries,
                isLoading = false,
                selectedFolderGuids = emptySet(),
                selectedFilesGuids = emptySet(),
                isMultiselectEnabled = false
            )
        is Result.DisplayItems ->
            modelState.selectiveCopy(
                entries = result.entries,
                isLoading = false,
                selectedFolderGuids = emptySet(),
                selectedFilesGuids = emptySet(),
                isMultiselectEnabled = false
            )
        is Result.NetworkStatusChanged ->
            modelState.selectiveCopy(isConnected = result.isConnected)
        is Result.Error ->
            modelState.selectiveCopy(isLoading = false).withErrorCode(result.errorCode)
        is Result.Success ->
            modelState.selectiveCopy(isLoading = false).withSuccessMessageKey(result.messageKey)
        is Result.ToggleFolderSelect ->
            modelState.selectiveCopy(
                selectedFolderGuids = toggle(modelState.selectedFolderGuids, result.folderGuid),
                isMultiselectEnabled = false
            )
        is Result.ToggleFileSelect ->
            modelState.selectiveCopy(
                selectedFilesGuids = toggle(modelState.selectedFilesGuids, result.fileGuid),
                isMultiselectEnabled = false
            )
        is Result.DismissAllSelections ->
            modelState.selectiveCopy(
                selectedFilesGuids = emptySet(),
                selectedFolderGuids = emptySet(),
                isMultiselectEnabled = false
            )
        is Result.SelectAll -> {
            // Collects the guids of Item entries into the file selection; other entry types map to
            // null and are dropped, and selectedFolderGuids is left unchanged.
            val items = modelState.entries.mapNotNull {
                when (it) {
                    is FoldersViewRepository.Item -> it.guid
                    else -> null
                }
            }
            modelState.selectiveCopy(selectedFilesGuids = items.toSet(), isMultiselectEnabled = false)
        }
        is Result.EnterMultiselect ->
            modelState.selectiveCopy(isMultiselectEnabled = true)
        is Result.DisplayLink ->
            modelState.selectiveCopy(isLoading = false, link = result.link)
        is Result.HideLink ->
            modelState.selectiveCopy(isLoading = false, link = null)
    }

    /**
     * Actions carry everything processAction needs, already resolved from the model when the
     * intent arrived, since processAction receives no state. Guids stay strings and are parsed to
     * Long only at the repository calls that take numbers.
     */
    sealed class Action {
        class ShowFolder(val folderPath: FolderPath) : Action()
        class ShowFolderWithoutLoading(val folderPath: FolderPath) : Action()
        class CreateFolder(val fromPath: FolderPath, val folderName: String) : Action()
        /**
         * fromPath is the folder that was open when the delete was requested; the whole action is
         * handed to DeleteFolderResult.
         */
        class DeleteFolder(val guid: String, val fromPath: FolderPath) : Action()
        class RenameFolder(val guid: String, val fromPath: FolderPath, val folderName: String) : Action()
        class RemoveFilesFromFolder(val fileGuids: Set<String>, val folderGuid: String) : Action()
        class MoveFilesToFolder(val fileGuids: Set<String>, val toFolderPath: FolderPath) : Action()
        class DeleteFile(val fileGuid: String, val folderGuid: String) : Action()
        /**
         * bwsForced is passed through unchanged to repository.downloadFiles.
         */
        class DownloadFiles(val fileGuids: Set<String>, val bwsForced: Boolean) : Action()
        class NetworkStatusChanged(val isConnected: Boolean) : Action()
        class ToggleFileSelect(val fileGuid: String) : Action()
        class ToggleFolderSelect(val folderGuid: String) : Action()
        object DismissAllSelections : Action()
        object SelectAll : Action()
        object EnterMultiselect : Action()
        class DeleteFiles(val fileGuids: Set<String>, val folderGuid: String) : Action()
        class ShareLink(val folderGuid: String) : Action()
        class ShareLinkCurrent(val fromPath: FolderPath, val folderGuid: String) : Action()
        class DeleteLink(val fromPath: FolderPath, val folderGuid: String) : Action()
        class DeleteLinkCurrent(val fromPath: FolderPath, val folderGuid: String) : Action()
    }

    /**
     * Results are the only input to processResult; the object variants carry no data, and the
     * others carry the values to copy into the state.
     */
    sealed class Result {
        /**
         * ChangeFolder also moves the current path, while DisplayItems keeps the path and only
         * swaps the listing.
         */
        class ChangeFolder(val path: FolderPath, val entries: List<FoldersViewRepository.Entry>) : Result()
        class DisplayItems(val entries: List<FoldersViewRepository.Entry>) : Result()
        /**
         * Success and Error hold message keys or codes rather than display text, and processResult
         * passes them to the state unchanged.
         */
        class Success(val messageKey: String) : Result()
        class Error(val errorCode: String) : Result()
        object Loading : Result()
        class NetworkStatusChanged(val isConnected: Boolean) : Result()
        class ToggleFileSelect(val fileGuid: String) : Result()
        class ToggleFolderSelect(val folderGuid: String) : Result()
        object DismissAllSelections : Result()
        object SelectAll : Result()
        object EnterMultiselect : Result()
        class DisplayLink(val link: String) : Result()
        object HideLink : Result()
    }
}
