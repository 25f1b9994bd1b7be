/*
 * Turns folder-search intents into view states in three stages: processIntent maps each intent to
 * an action, processAction turns actions into results by querying the repository for non-empty
 * queries, and processResult folds each result into a copy of the immutable ViewState. Initialize
 * should run before Search, because searches read the folder id from the current state, which is
 * an empty string until InitializeResult stores one.
 */
package com.gallavio.folders.search

import com.gallavio.folders.FoldersViewRepository
import com.gallavio.util.observableOf
import com.gallavio.util.viewmodel.ConcreteBaseViewModel
import io.reactivex.Observable

class FoldersSearchViewModel(
    private val repository: FoldersViewRepository
) : ConcreteBaseViewModel<FoldersSearchViewModel.Intent, FoldersSearchViewModel.ViewState, FoldersSearchViewModel.Action, FoldersSearchViewModel.Result>() {

    override fun defaultState(): ViewState = ViewState()

    override fun processIntent(
        intent: Intent,
        currentModel: ViewState
    ): Observable<Action> =
        when (intent) {
            is Intent.Search -> {
                // An empty query clears the results without calling the repository. A query equal
                // to the stored one emits nothing. The stored query changes only when a
                // DisplaySearch result arrives, so repeating "abc" while its first search is still
                // running starts a second search.
                when {
                    intent.searchQuery.isEmpty() -> Observable.just(Action.ShowEmptySearch)
                    intent.searchQuery != currentModel.searchQuery -> Observable.just(Action.ShowSearch(currentModel.folderId, intent.searchQuery))
                    else -> Observable.empty()
                }
            }
            is Intent.Initialize -> {
                Observable.just(Action.Initialize(intent.folderId))
            }
        }

    override fun processAction(action: Action): Observable<Result> =
        when (action) {
            is Action.Initialize -> Observable.just(Result.InitializeResult(action.folderId))
            is Action.ShowEmptySearch -> Observable.just(Result.DisplaySearch("", emptyList()))
            is Action.ShowSearch -> {
                // The stream emits Loading first, then DisplaySearch. On failure it emits Error
                // and then ErrorDismiss, so exactly one state carries the message and the next
                // state clears it.
                repository.searchRecursiveFolderItems(action.searchQuery, action.folderId)
                    .map<Result> { Result.DisplaySearch(action.searchQuery, it) }
                    .toObservable()
                    .onErrorResumeNext(observableOf(Result.Error("common_something_went_wrong_please_try_again"), Result.ErrorDismiss))
                    .startWith(Result.Loading)
            }
        }

    override fun processResult(result: Result, modelState: ViewState): ViewState =
        when (result) {
            is Result.InitializeResult -> modelState.copy(folderId = result.folderId, isLoading = false)
            is Result.DisplaySearch -> modelState.copy(searchQuery = result.searchQuery, entries = result.entries, isLoading = false)
            is Result.Loading -> modelState.copy(isLoading = true)
            is Result.Error -> modelState.copy(isLoading = false, errorMessage = result.message)
            is Result.ErrorDismiss -> modelState.copy(errorMessage = null)
        }

    sealed class Intent {
        class Initialize(val folderId: String) : Intent()
        class Search(val searchQuery: String) : Intent()
    }

    sealed class Action {
        class Initialize(val folderId: String) : Action()
        class ShowSearch(val folderId: String, val searchQuery: String) : Action()
        object ShowEmptySearch : Action()
    }

    sealed class Result {
        class InitializeResult(val folderId: String) : Result()
        class DisplaySearch(val searchQuery: String, val entries: List<FoldersViewRepository.Item>) : Result()
        class Error(val message: String) : Result()
        object ErrorDismiss : Result()
        object Loading : Result()
    }

    /**
     * isLoading starts true, so the view shows loading until the first InitializeResult or
     * DisplaySearch result sets it to false.
     */
    data class ViewState(
        val folderId: String = "",
        val searchQuery: String = "",
        val entries: List<FoldersViewRepository.Item> = emptyList(),
        val isLoading: Boolean = true,
        val errorMessage: String? = null
    )
}
