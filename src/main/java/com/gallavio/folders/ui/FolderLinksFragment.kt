/*
 * Shows the folders that have shared links, driven by a ViewModel through a stream of intents and
 * the view states it returns. Each onStart creates a fresh PublishSubject, hands it to the proxy,
 * subscribes to states on the main thread and sends Initialize when the proxy's init returns true.
 * onResume sends ScreenVisible and onStop completes the subject. Menu actions confirmed on a
 * folder row become intents on that same subject. Each state is rendered by hiding all three views
 * and then showing progress, the empty placeholder or the list.
 */
package com.gallavio.folders.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import be.basecompany.basecloud.R

import com.gallavio.android.activities.BasicFragment
import com.gallavio.client.controller.Controller
import com.gallavio.client.localization.Localization
import com.gallavio.client.ui.DisplayManager
import com.gallavio.folders.FoldersSearchProvider
import com.gallavio.folders.FoldersViewRepository
import com.gallavio.folders.LocalFileDeleteHandler
import com.gallavio.folders.LocalFileDownloadHandler
import com.gallavio.folders.links.FolderLinksViewModel
import com.gallavio.folders.links.FolderLinksViewModel.Intent
import com.gallavio.folders.links.FolderLinksViewModel.ViewState
import com.gallavio.folders.share.FolderShareHelper
import com.gallavio.ui.CompositionRoot

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

/**
 * Each accessor looks the view up on every call and throws if the id is not in the inflated
 * layout.
 */
private val View.folder_links_recyclerview get() = findViewById<RecyclerView>(R.id.folder_links_recyclerview)!!
private val View.folder_links_empty get() = findViewById<View>(R.id.folder_links_empty)!!
private val View.folder_links_progress get() = findViewById<View>(R.id.folder_links_progress)!!

class FolderLinksFragment : BasicFragment() {

    /**
     * The JvmName keeps this private getter from clashing on the JVM with the inherited getter of
     * the same name.
     */
    @get:JvmName("fragmentDisplayManager") // BasicFragment has a getDisplayManager() of the same meaning
    private val displayManager: DisplayManager by lazy {
        Controller.getInstance().displayManager
    }

    @get:JvmName("fragmentLocalization") // BasicFragment has a getLocalization() of the same meaning
    private val localization: Localization by lazy {
        Controller.getInstance().localization
    }

    /**
     * Passing displayManager here resolves its lazy value while the fragment is being constructed.
     * The callback reads subject only when an action is confirmed, after onStart has set it, and
     * the lambda defers activity!! until a menu needs the activity.
     */
    private val folderLinkEntryCallback = object :
        FolderEntryBaseMenuCallback({ activity!! }, displayManager, localization) {

        override fun onDeleteConfirmed(folderId: String) {
            subject.onNext(Intent.DeleteFolder(folderId))
        }

        override fun onRenameConfirmed(folderId: String, name: String) {
            subject.onNext(Intent.RenameFolder(folderId, name))
        }

        override fun onShareLinkConfirmed(folderId: String) {
            subject.onNext(Intent.ShareLinkFolder(folderId))
        }

        override fun onDeleteLinkConfirmed(folderId: String) {
            subject.onNext(Intent.DeleteLinkFolder(folderId))
        }

    }

    companion object {
        val TAG_LOG: String = FolderLinksFragment::class.java.simpleName
    }

    /**
     * Replaced on every onStart and completed on every onStop, so intents can only be sent between
     * those two calls.
     */
    lateinit var subject: PublishSubject<Intent>
    lateinit var viewModelProxy: FolderLinksModelProxy

    /**
     * Kept so that bindRecyclerView can tell whether the entries have changed since the last bind.
     */
    var currentAdapter: FoldersAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fra_folder_links, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().folder_links_recyclerview.layoutManager = LinearLayoutManager(context)
        initializeEmptyView()
    }

    private fun initializeEmptyView() {
        val localization = Controller.getInstance().localization
        requireView().folder_links_empty.findViewById<ImageView>(R.id.sourceviewplaceholder_imgPlaceholder)
            .setImageResource(R.drawable.search_nocontent_shared)
        requireView().folder_links_empty.findViewById<TextView>(R.id.sourceviewplaceholder_lblTitle).text =
            localization.getLanguage("shared_folders_empty_view_title")
        requireView().folder_links_empty.findViewById<TextView>(R.id.sourceviewplaceholder_lblPlaceholder).text =
            localization.getLanguage("shared_folders_empty_view_description")
    }

    override fun onStart() {
        super.onStart()
        // This is our source of truth. Using intents, we feed information to the ViewModel and it
        // gives us new states to render.
        subject = PublishSubject.create<Intent>()
        // Instantiate ViewModelProxy
        viewModelProxy = ViewModelProviders.of(this).get(FolderLinksModelProxy::class.java)
        // The proxy takes the subject before any intent is emitted, because a PublishSubject does
        // not replay earlier items to later subscribers.
        viewModelProxy.processIntents(subject)
        val last = viewModelProxy.latestState
        // distinctUntilChanged drops a state equal to the previous one, so an unchanged state does
        // not re-render or reopen a share link.
        cd().add(viewModelProxy.viewStates
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state -> render(state) })
        // Initialize is sent only when init returns true; otherwise this start requests no load.
        if (viewModelProxy.init { createFolderLinksViewModel() }) {
            // Trigger the initial load
            subject.onNext(Intent.Initialize)
        }
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, including straight after the Initialize of the first start.
        subject.onNext(Intent.ScreenVisible)
    }

    override fun onStop() {
        super.onStop()
        subject.onComplete() // When the screen is stopped the intent stream is completed
    }

    /**
     * The repository is built without search, with local delete and download handlers and the
     * media and folder clients from CompositionRoot.
     */
    private fun createFolderLinksViewModel(): FolderLinksViewModel {
        val searchProvider = FoldersSearchProvider.NoSearchProvider
        val deleteHandler = LocalFileDeleteHandler()
        val downloadHandler = LocalFileDownloadHandler()
        val mediaClient = CompositionRoot.getMediaClient()
        val folderClient = CompositionRoot.getFolderClient()
        val folderViewRepository =
            FoldersViewRepository(searchProvider, deleteHandler, downloadHandler, mediaClient, folderClient)
        return FolderLinksViewModel(folderViewRepository)
    }

    fun render(viewState: ViewState) {
        // All views are hidden first, so only the ones chosen below end up visible.
        renderDefaultState()

        // A state that carries a link opens the share flow each time that state is rendered.
        viewState.shareLink?.let {
            FolderShareHelper().shareLink(activity = activity, link = it)
        }

        viewState.errorCode?.let {
            handleErrorCode(it)
        }
        // While loading, only the progress view is shown. For example, isLoading true with an
        // empty list shows progress and not the placeholder, because of the return below.
        requireView().folder_links_progress.visibility = if (viewState.isLoading) View.VISIBLE else View.GONE
        if (viewState.isLoading) {
            return
        }

        // Once loading ends, an empty list shows the placeholder and a non-empty one shows the
        // list.
        if (viewState.sharedFolders.isEmpty()) requireView().folder_links_empty.visibility = View.VISIBLE
        else {
            bindRecyclerView(viewState.sharedFolders)
            requireView().folder_links_recyclerview.visibility = View.VISIBLE
        }

    }

    /**
     * Every error code produces the same localized generic message.
     */
    private fun handleErrorCode(errorCode: String) {
        displayManager.showMessage(localization.getLanguage("folder_something_went_wrong_please_try_again"))
    }

    private fun bindRecyclerView(items: List<FoldersViewRepository.Entry>) {
        // When the list equals the one already bound, the method returns early, so a new adapter
        // is created only when the entries differ.
        if (currentAdapter?.entries == items) {
            return
        }

        // Item clicks do nothing, folder taps open the folder screen, and row menus go through
        // folderLinkEntryCallback; no file menu is supplied.
        currentAdapter = FoldersAdapter(
            entries = items,
            context = context!!,
            itemClickHandler = {},
            folderClickHandler = { displayFolder(it) },
            folderEntryMenuCallback = folderLinkEntryCallback,
            fileEntryMenuCallback = null,
            imageLoader = CompositionRoot.getImageLoader(context!!.applicationContext),
            imageUrlProvider = CompositionRoot.getImageUrlProvider(),
            customization = Controller.getInstance().customization
        )
        requireView().folder_links_recyclerview.adapter = currentAdapter
    }

    private fun displayFolder(it: FoldersViewRepository.FolderEntry) {
        // The folder screen receives the folder id under the EXTRA_FOLDER_ID key.
        val arguments = Bundle().apply { putString("EXTRA_FOLDER_ID", it.folderId) }
        Controller.getInstance().displayManager.showScreen(Controller.ScreenID.FOLDER_SCREEN_ID, arguments)
    }

    private fun renderDefaultState() {
        requireView().folder_links_empty.visibility = View.GONE
        requireView().folder_links_recyclerview.visibility = View.GONE
        requireView().folder_links_progress.visibility = View.GONE
    }

}
