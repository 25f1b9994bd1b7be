/*
 * Drives a folder picker as a one-way pipeline. processIntent turns each user intent into an
 * action, reading the current ViewState where needed. processAction turns each action into a
 * stream of results through the repository. processResult folds each result into a new immutable
 * ViewState. Opening the root, opening a subfolder and going back all become a ShowFolder action
 * for the target path. Creating a folder queries that folder again after the create call.
 */
package com.gallavio.folders.picker

import com.gallavio.folders.FolderPath
import com.gallavio.folders.FolderPathEntry
import com.gallavio.folders.FoldersViewRepository
import com.gallavio.folders.FoldersViewRepository.FolderEntry
import com.gallavio.util.observableOf
import com.gallavio.util.viewmodel.ConcreteBaseViewModel

import io.reactivex.Observable

class FoldersPickerViewModel(val repository: FoldersViewRepository) : ConcreteBaseViewModel<FoldersPickerViewModel.Intent, FoldersPickerViewModel.ViewState, FoldersPickerViewModel.Action, FoldersPickerViewModel.Result>() {

    sealed class Intent {
        object OpenRootFolder : Intent()
        class OpenSubFolder(val folder: FolderPathEntry) : Intent()
        object Back : Intent()
        class CreateFolder(val folderName: String) : Intent()
    }

    /**
     * Subfolder and Back build the target path from currentModel.currentPath, so they rely on the
     * state already holding the folder on screen. Only OpenRootFolder calls the repository here.
     */
    override fun processIntent(intent: Intent, currentModel: ViewState): Observable<Action> {
        return when (intent) {
            is Intent.OpenRootFolder -> repository.getRootFolder().toObservable()
                .map { rootFolder ->
                    val rootPath = FolderPath.Companion.from(FolderPathEntry(rootFolder.name, rootFolder.folderId, rootFolder.isShared))
                    // The root path starts from a single entry made of the root folder's name, id
                    // and shared flag.
                    Action.ShowFolder(rootPath)
                }

            is Intent.OpenSubFolder -> Observable.just(Action.ShowFolder(currentModel.currentPath.pathToChildFolder(intent.folder)))
            is Intent.Back -> Observable.just(Action.ShowFolder(currentModel.currentPath.pathToParent()))
            is Intent.CreateFolder -> Observable.just(Action.CreateFolder(currentModel.currentPath, intent.folderName))
        }
    }

    sealed class Action {
        class ShowFolder(val folderPath: FolderPath) : Action()
        class CreateFolder(val currentPath: FolderPath, val folderName: String) : Action()
    }

    /**
     * Each action stream emits Loading first, then DisplayItems on success. On any error it emits
     * Error and then at once ErrorDismiss, so the message is set in one state and cleared in the
     * next. CreateFolder queries the same folder again so the new folder shows up in the list.
     */
    override fun processAction(action: Action): Observable<Result> {
        return when (action) {
            is Action.ShowFolder -> repository.performOnlineQueryForFolders(action.folderPath.guid())
                .map<Result> { result -> Result.DisplayItems(action.folderPath, result) }
                .toObservable()
                .onErrorResumeNext(observableOf(Result.Error("common_something_went_wrong_please_try_again"),
                        Result.ErrorDismiss))
                .startWith(Result.Loading)

            is Action.CreateFolder -> repository.createFolder(action.folderName, action.currentPath.guid().toLong())
                .flatMap { repository.performOnlineQueryForFolders(action.currentPath.guid()) }
                .map<Result> { result -> Result.DisplayItems(action.currentPath, result) }
                .toObservable()
                .onErrorResumeNext(observableOf(Result.Error("common_something_went_wrong_please_try_again"),
                        Result.ErrorDismiss))
                .startWith(Result.Loading)
        }
    }

    sealed class Result {
        class DisplayItems(val currentPath: FolderPath, val entries: List<FolderEntry>) : Result()
        object Loading : Result()
        class Error(val message: String) : Result()
        object ErrorDismiss : Result()
    }

    /**
     * DisplayItems replaces the path and the entries together. Loading and Error keep the previous
     * entries and path, so the old list stays visible while loading or after a failure.
     */
    override fun processResult(result: Result, model: ViewState): ViewState {
        return when (result) {
            is Result.DisplayItems -> model.copy(currentPath = result.currentPath, entries = result.entries, isLoading = false)
            is Result.Loading -> model.copy(isLoading = true)
            is Result.Error -> model.copy(isLoading = false, errorMessage = result.message)
            is Result.ErrorDismiss -> model.copy(errorMessage = null)
        }
    }

    /**
     * The default state has an empty path and no entries, and is marked as loading until the first
     * result arrives.
     */
    data class ViewState(val currentPath: FolderPath = FolderPath.EMPTY,
                         val entries: List<FolderEntry> = listOf(),
                         val isLoading: Boolean = true,
                         val errorMessage: String? = null)

    override fun defaultState(): ViewState {
        return ViewState()
    }
}
