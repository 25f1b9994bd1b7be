/*
 * Shows a folder browser from which the user picks a folder, with the current path as the result.
 * User actions (menu, back, folder taps) become intents pushed into a PublishSubject. A view model
 * held by FoldersPickerViewModelProxy processes those intents and emits view states, which render
 * draws on the main thread. In onStart, the subject must exist before the proxy is given it and
 * before the root-folder intent is sent. onStop completes the subject, so every start builds a
 * fresh one.
 */
package com.gallavio.folders.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import be.basecompany.basecloud.R
import com.gallavio.androidsync.R as SyncR
import com.gallavio.android.activities.BasicFragment
import com.gallavio.client.controller.Controller
import com.gallavio.client.controller.ToastUtils
import com.gallavio.folders.FolderPath
import com.gallavio.folders.FolderPathEntry
import com.gallavio.folders.FoldersSearchProvider
import com.gallavio.folders.FoldersViewRepository
import com.gallavio.folders.LocalFileDeleteHandler
import com.gallavio.folders.LocalFileDownloadHandler
import com.gallavio.folders.picker.FoldersPickerViewModel
import com.gallavio.folders.ui.helpers.CreateFolderHelper
import com.gallavio.ui.CompositionRoot

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

class FoldersPickerFragment : BasicFragment() {

    lateinit var viewModelProxy: FoldersPickerViewModelProxy
    lateinit var subject: PublishSubject<FoldersPickerViewModel.Intent>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this flag, onCreateOptionsMenu is never called and the create-folder item does
        // not appear.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fra_folders_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager is set once per view, while adapters are replaced on each render that
        // has entries.
        val recyclerView = requireView().findViewById<RecyclerView>(SyncR.id.folders_picker_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_folder_picker_fragment, menu)
    }

    /**
     * If the fragment has no activity, nothing happens; otherwise the name the user chooses is
     * sent as a CreateFolder intent.
     */
    private fun handleCreateFolder() {
        activity?.let { activity ->
            CreateFolderHelper().createFolderWithNameSelection(activity) { folderName ->
                subject.onNext(FoldersPickerViewModel.Intent.CreateFolder(folderName))
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            R.id.menuid_create_folder -> {
                handleCreateFolder()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    override fun onStart() {
        super.onStart()
        // A new subject per start replaces the one completed in onStop, since a completed subject
        // emits nothing further.
        subject = PublishSubject.create()

        viewModelProxy = ViewModelProviders.of(this).get(FoldersPickerViewModelProxy::class.java)
        viewModelProxy.processIntents(subject)
        viewModelProxy.latestState

        // distinctUntilChanged drops a state equal to the previous one, so no redundant redraw
        // occurs. observeOn moves rendering to the main thread because render touches views.
        cd().add(
            viewModelProxy.viewStates
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { viewState ->
                    render(viewState)
                }
        )

        // The root folder is opened only when init returns true. The factory is passed as a lambda
        // rather than as a built view model.
        if(viewModelProxy.init { createFoldersPickerViewModel() }) {
            subject.onNext(FoldersPickerViewModel.Intent.OpenRootFolder)
        }
    }



    override fun onStop() {
        super.onStop()
        subject.onComplete()
    }

    /**
     * Builds the view model on a repository with no search, local delete and download handlers,
     * and clients taken from CompositionRoot.
     */
    private fun createFoldersPickerViewModel(): FoldersPickerViewModel {
        return FoldersPickerViewModel(
            repository = FoldersViewRepository(
                searchProvider = FoldersSearchProvider.NoSearchProvider,
                fileDeleteHandler = LocalFileDeleteHandler(),
                fileDownloadHandler = LocalFileDownloadHandler(),
                mediaClient = CompositionRoot.getMediaClient(),
                folderClient = CompositionRoot.getFolderClient()
            )
        )
    }

    /**
     * Hides all three views first, then shows exactly one: the spinner while loading, even if
     * entries exist; the empty text when there are no entries; otherwise the list. Any error
     * message is toasted regardless of which branch ran.
     */
    fun render(viewState: FoldersPickerViewModel.ViewState) {
        //Default state
        renderDefaultState()
        //Render View according to ViewState
        //Loading
        if (viewState.isLoading) {
            requireView().findViewById<ProgressBar>(SyncR.id.folders_picker_spinner).visibility =
                View.VISIBLE
        }
        //Success
        else if (viewState.entries.isEmpty()) {
            requireView().findViewById<TextView>(SyncR.id.folders_picker_empty_view).visibility =
                View.VISIBLE
        } else {
            bindRecyclerView(viewState.entries)
            requireView().findViewById<RecyclerView>(SyncR.id.folders_picker_recyclerview).visibility =
                View.VISIBLE
        }
        //Show error, if any
        viewState.errorMessage?.let { ToastUtils.showToastMessageForLocalizationKey(it) }
    }

    /**
     * Returns false, so the caller handles back itself, when there is no state yet or the path has
     * no parent. Otherwise it sends a Back intent and reports the press as consumed.
     */
    fun onBackPressed(): Boolean {
        val path = viewModelProxy.latestState?.currentPath
        if (path?.hasParent() != true) {
            return false
        }

        subject.onNext(FoldersPickerViewModel.Intent.Back)
        return true
    }

    /**
     * Null until the view model has emitted a state that the proxy keeps as latestState.
     */
    fun getResult(): FolderPath? {
        return viewModelProxy.latestState?.currentPath
    }

    /**
     * Builds a new adapter for each call. Taps on plain items do nothing, while a folder tap opens
     * that subfolder.
     */
    private fun bindRecyclerView(items: List<FoldersViewRepository.Entry>) {
        val foldersEntryTapPublisher: (FoldersViewRepository.Item) -> Unit = { }
        // The path entry copies the folder's name, id and shared flag so the view model can
        // descend into it.
        val folderViewPublisher: (FoldersViewRepository.FolderEntry) -> Unit = { entry ->
            subject.onNext(
                FoldersPickerViewModel.Intent.OpenSubFolder(
                    FolderPathEntry(
                        entry.name,
                        entry.folderId,
                        entry.isShared
                    )
                )
            )
        }

        val adapter = FoldersAdapter(
            items,
            context!!,
            foldersEntryTapPublisher,
            folderViewPublisher,
            null,
            null,
            CompositionRoot.getImageLoader(context!!.applicationContext),
            CompositionRoot.getImageUrlProvider(),
            Controller.getInstance().customization
        )

        //Bind viewModel entries
        requireView().findViewById<RecyclerView>(SyncR.id.folders_picker_recyclerview).adapter = adapter
    }

    /**
     * The spinner and list use INVISIBLE, so they keep their layout space, while the empty view
     * uses GONE.
     */
    private fun renderDefaultState() {
        requireView().findViewById<ProgressBar>(SyncR.id.folders_picker_spinner).visibility =
            View.INVISIBLE
        requireView().findViewById<RecyclerView>(SyncR.id.folders_picker_recyclerview).visibility =
            View.INVISIBLE
        requireView().findViewById<TextView>(SyncR.id.folders_picker_empty_view).visibility = View.GONE
    }

    companion object {
        val TAG_LOG = FoldersPickerFragment::class.java.simpleName
    }
}
