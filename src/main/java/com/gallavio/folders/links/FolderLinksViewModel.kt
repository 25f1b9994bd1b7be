/*
 * Drives a folder-links screen as a one-way loop: processIntent turns each Intent into Actions,
 * processAction runs them against FoldersViewRepository to produce Results, and processResult
 * folds each Result into an immutable ViewState. Mutating actions always end with a fresh load of
 * the linked folders, so the list reflects the change. A share link and an error code are each
 * followed at once by a Result that clears them, so each shows up in a single state. isLoading in
 * the current state decides whether ScreenVisible fetches again.
 */
package com.gallavio.folders.links

import com.gallavio.folders.FoldersViewRepository
import com.gallavio.folders.FoldersViewRepository.FolderEntry
import com.gallavio.sapi.SAPIException
import com.gallavio.util.observableOf
import com.gallavio.util.viewmodel.ConcreteBaseViewModel

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

class FolderLinksViewModel(
        private val repository: FoldersViewRepository
) : ConcreteBaseViewModel<FolderLinksViewModel.Intent, FolderLinksViewModel.ViewState, FolderLinksViewModel.Action, FolderLinksViewModel.Result>() {

    /**
     * Starting state: no folders, not loading, and no pending link or error.
     */
    override fun defaultState() = ViewState(
            sharedFolders = emptyList(),
            isLoading = false,
            shareLink = null,
            errorCode = null
    )

    /**
     * ScreenVisible refreshes only while nothing is loading. If isLoading is true it maps to no
     * action, so no second request is queued. The other intents map one-to-one onto actions.
     */
    override fun processIntent(intent: Intent, currentModel: ViewState): Observable<Action> = when (intent) {
        Intent.Initialize -> Observable.just(Action.GetSharedFolders)
        Intent.ScreenVisible -> if(!currentModel.isLoading) {
            Observable.just<Action>(Action.SilentGetFolderShare)
        } else {
            Observable.empty<Action>()
        }
        is Intent.DeleteFolder -> Observable.just(Action.DeleteFolder(intent.folderId))
        is Intent.RenameFolder -> Observable.just(Action.RenameFolder(intent.folderId, intent.folderName))
        is Intent.ShareLinkFolder -> Observable.just(Action.ShareLinkFolder(intent.folderId))
        is Intent.DeleteLinkFolder -> Observable.just(Action.DeleteLinkFolder(intent.folderId))
    }

    /**
     * Every branch ends in genericErrorHandling, so a failed repository call yields Error and
     * DismissError results instead of ending the stream.
     */
    override fun processAction(action: Action): Observable<Result> =
            when (action) {
                // GetSharedFolders and SilentGetFolderShare run the same refresh here, so both
                // emit Loading before the items.
                Action.GetSharedFolders -> refreshItems()
                        .compose(genericErrorHandling())

                Action.SilentGetFolderShare -> refreshItems()
                        .compose(genericErrorHandling())

                is Action.DeleteFolder -> repository.deleteFolder(action.folderId.toLong())
                        .toObservable()
                        .flatMap { refreshItems() }
                        .compose(genericErrorHandling())

                is Action.RenameFolder -> repository.renameFolder(action.folderId.toLong(), action.folderName)
                        .toObservable()
                        .flatMap { refreshItems() }
                        .compose(genericErrorHandling())

                is Action.DeleteLinkFolder -> repository.deleteLink(action.folderId)
                        .andThen(refreshItems())
                        .compose(genericErrorHandling())

                is Action.ShareLinkFolder -> repository.getLink(action.folderId)
                        .flatMapObservable { link -> observableOf<Result>(
                                Result.ShareLink(link),
                                Result.AfterShareLink
                        )}
                        .compose(genericErrorHandling())
            }

    /**
     * Builds a fresh transformer per action, so error recovery is scoped to that action's stream
     * alone.
     */
    private fun genericErrorHandling():
            ObservableTransformer<Result, Result> =
            ObservableTransformer {
                it.onErrorResumeNext { throwable: Throwable ->
                    val errorCode = if (throwable is SAPIException) {
                        // Only a SAPIException supplies a code. Any other failure yields an Error
                        // with an empty code.
                        throwable.code
                    } else {
                        ""
                    }
                    // Error is followed immediately by DismissError, so errorCode is non-null in
                    // exactly one reduced state.
                    observableOf<Result>(
                            Result.Error(errorCode),
                            Result.DismissError
                    )
                }
            }

    /**
     * Emits Loading first, then DisplayItems once the repository returns. A refresh therefore
     * passes isLoading true then false.
     */
    private fun refreshItems(): Observable<Result> = repository.getLinkedFolders()
            .map<Result>(Result::DisplayItems)
            .toObservable()
            .startWith(Result.Loading)

    /**
     * Only DisplayItems, ShareLink and Error clear isLoading.
     */
    override fun processResult(result: Result, modelState: ViewState): ViewState =
            when (result) {
                is Result.DisplayItems -> modelState.copy(
                        sharedFolders = result.folders,
                        isLoading = false
                )

                // ShareLinkFolder emits no Loading. Its isLoading = false only matters if an
                // earlier refresh left the state loading.
                Result.Loading -> modelState.copy(
                        isLoading = true
                )

                is Result.ShareLink -> modelState.copy(
                        isLoading = false,
                        shareLink = result.link
                )

                // Runs right after ShareLink, so the link is non-null in exactly one reduced
                // state.
                Result.AfterShareLink -> modelState.copy(
                        shareLink = null
                )

                is Result.Error -> modelState.copy(
                        isLoading = false,
                        errorCode = result.errorCode
                )

                Result.DismissError -> modelState.copy(
                        errorCode = null
                )
            }

    /**
     * Holds everything the screen renders. shareLink and errorCode are non-null only for a single
     * emission each.
     */
    data class ViewState(
            val sharedFolders: List<FolderEntry>,
            val isLoading: Boolean,
            val shareLink: String?,
            val errorCode: String?
    )

    /**
     * Folder ids arrive as strings. For delete and rename they must parse as Long, because
     * toLong() runs while the action stream is being built, before error handling applies.
     */
    sealed class Intent {
        object Initialize : Intent()
        object ScreenVisible : Intent()
        class DeleteFolder(val folderId: String) : Intent()
        class RenameFolder(val folderId: String, val folderName: String) : Intent()
        class ShareLinkFolder(val folderId: String) : Intent()
        class DeleteLinkFolder(val folderId: String) : Intent()
    }

    sealed class Action {
        object GetSharedFolders : Action()
        object SilentGetFolderShare : Action()
        class DeleteFolder(val folderId: String) : Action()
        class RenameFolder(val folderId: String, val folderName: String) : Action()
        class ShareLinkFolder(val folderId: String) : Action()
        class DeleteLinkFolder(val folderId: String) : Action()
    }

    /**
     * Results are the only inputs to processResult. Loading, AfterShareLink and DismissError each
     * change a single field.
     */
    sealed class Result {
        object Loading : Result()
        class DisplayItems(val folders: List<FolderEntry>) : Result()
        class ShareLink(val link: String) : Result()
        object AfterShareLink : Result()
        class Error(val errorCode: String) : Result()
        object DismissError : Result()
    }
}
