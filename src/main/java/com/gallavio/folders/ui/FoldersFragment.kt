/*
 * Shows a browsable list of cloud folders and files, and turns every user action into a
 * FolderIntent sent on the intents subject. onStart builds that subject and hands it to the
 * FoldersViewModelProxy. It subscribes render to the distinct view states on the main thread, and
 * routes network changes, breadcrumb taps and any queued pendingIntents into the subject; onStop
 * completes it. Each ModelState is drawn in full: all content views are hidden, the one that fits
 * is shown, the adapter is rebound or rebuilt, and the options menu is recomputed. Server actions
 * first check the connection through hasNetwork, and destructive ones confirm with a dialog before
 * emitting.
 */
package com.gallavio.folders.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import be.basecompany.basecloud.R

import com.gallavio.analytics.Analytics
import com.gallavio.analytics.constants.ActivityName
import com.gallavio.analytics.constants.Event
import com.gallavio.analytics.monitor.Monitorable
import com.gallavio.android.activities.BasicFragment
import com.gallavio.client.controller.BandwidthSaverController
import com.gallavio.client.controller.Controller
import com.gallavio.client.controller.FeaturesHelper
import com.gallavio.client.controller.PreviewerOption
import com.gallavio.client.controller.ServerCaps
import com.gallavio.client.controller.ToastUtils
import com.gallavio.client.customization.Customization
import com.gallavio.client.localization.Localization
import com.gallavio.client.network.NetworkStatus
import com.gallavio.client.network.NetworkStatusObserver
import com.gallavio.client.share.intent.OnlineShareVia
import com.gallavio.client.ui.DisplayManager
import com.gallavio.client.ui.Screen
import com.gallavio.client.ui.TopScrollable
import com.gallavio.client.ui.view.BackPressHandler
import com.gallavio.folders.BackFolder
import com.gallavio.folders.CreateFolder
import com.gallavio.folders.DeleteCurrentFolder
import com.gallavio.folders.DeleteFile
import com.gallavio.folders.DeleteFolder
import com.gallavio.folders.DeleteLinkCurrent
import com.gallavio.folders.DeleteLinkFolder
import com.gallavio.folders.DeleteSelected
import com.gallavio.folders.DownloadFiles
import com.gallavio.folders.EnterMultiselect
import com.gallavio.folders.FolderIntent
import com.gallavio.folders.FolderPath
import com.gallavio.folders.FolderPathEntry
import com.gallavio.folders.FoldersViewRepository
import com.gallavio.folders.InitializeWithFolder
import com.gallavio.folders.InitializeWithRoot
import com.gallavio.folders.LocalFileDeleteHandler
import com.gallavio.folders.LocalFileDownloadHandler
import com.gallavio.folders.LocalFoldersSearchProvider
import com.gallavio.folders.MoveFilesToFolder
import com.gallavio.folders.NetworkStateChanged
import com.gallavio.folders.OpenSubFolder
import com.gallavio.folders.RemoveFilesFromFolder
import com.gallavio.folders.RenameCurrentFolder
import com.gallavio.folders.RenameFolder
import com.gallavio.folders.ScreenVisible
import com.gallavio.folders.ShareLinkCurrent
import com.gallavio.folders.ShareLinkFolder
import com.gallavio.folders.ToggleFileSelect
import com.gallavio.folders.ToggleFolderSelect
import com.gallavio.folders.share.FolderShareHelper
import com.gallavio.folders.ui.helpers.CreateFolderHelper
import com.gallavio.platform.DialogManager
import com.gallavio.platform.PlatformFactory
import com.gallavio.ui.CompositionRoot
import com.jakewharton.rxrelay2.ReplayRelay
import com.petarmarijanovic.rxactivityresult.RxActivityResult

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

import java.io.Serializable

import moe.feng.common.view.breadcrumbs.BreadcrumbsView

class FoldersFragment : BasicFragment(), Monitorable, TopScrollable, BackPressHandler {

    /**
     * Shared status observer; in onStart its stream is mapped to NetworkStateChanged intents.
     */
    private val networkStatus: NetworkStatusObserver = NetworkStatusObserver.getInstance()

    /**
     * Menu visibilities last applied. A newly computed state is compared with it so that
     * invalidateOptionsMenu runs only on a real change. It holds the default constructor values
     * until the first state is rendered.
     */
    private var currentMenuState: FragmentFragmentMenuState = FragmentFragmentMenuState()

    /**
     * Replaced in every onStart and completed in every onStop. Because it is lateinit, any
     * emission before the first onStart throws UninitializedPropertyAccessException.
     */
    lateinit var intents: PublishSubject<FolderIntent>
    /**
     * Intents produced while the screen is stopped. The next onStart subscribes the fresh intents
     * subject to them and then sets this back to null.
     */
    var pendingIntents: ReplayRelay<FolderIntent>? = null

    private val itemPlayer = CompositionRoot.getItemPlayer()

    /**
     * Created on first use, then given every rendered state so the action mode follows
     * multiselect.
     */
    private val actionModeManager: FoldersActionModeManager by lazy {
        FoldersActionModeManager(
            this
        )
    }

    /**
     * Assigned in onStart from ViewModelProviders, so it is scoped to this fragment. Click
     * handlers read its latestState to decide what a tap means.
     */
    lateinit var viewModelProxy: FoldersViewModelProxy

    private val featuresHelper: FeaturesHelper by lazy { CompositionRoot.getFeaturesHelper() }
    private val customization: Customization by lazy {
        Controller.getInstance().customization
    }
    internal val localization: Localization by lazy {
        com.gallavio.ui.CompositionRoot.getLocalization()
    }
    /**
     * Renaming the JVM getter avoids a signature clash with the inherited getDisplayManager().
     */
    @get:JvmName("fragmentDisplayManager") // BasicFragment has a getDisplayManager() of the same meaning
    private val displayManager: DisplayManager by lazy {
        Controller.getInstance()
            .displayManager
    }
    private val bws: BandwidthSaverController by lazy {
        Controller.getInstance().bandwidthSaverController
    }
    /**
     * Starts as a placeholder with no-op click handlers. bindRecyclerView replaces it whenever the
     * rendered entries change.
     */
    lateinit var currentAdapter: SelectableFoldersAdapter
    /**
     * Built in onStart from the breadcrumbs view. Rename reads its path name, and render pushes
     * path and multiselect state into it.
     */
    internal var folderBreadcrumbsViewAdapter: FolderBreadcrumbsViewAdapter? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Without this call, the menu callbacks below are never invoked for this fragment.
        setHasOptionsMenu(true)
        val root = inflater.inflate(R.layout.fra_folders, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager must be set before any adapter is attached, or the list cannot lay
        // out its rows.
        val recyclerView = requireView().findViewById<RecyclerView>(com.gallavio.androidsync.R.id.folders_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(context)
        initEmptyViews()
        initRecyclerViewAdapter()
        // Everything stays hidden until the first state arrives from the view model.
        renderDefaultState()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first keeps repeated inflations from duplicating the items.
        menu.clear()
        inflater.inflate(R.menu.menu_folders, menu)
        // When the server lacks the folder-share capability, the item is removed outright.
        // findItem then returns null in onPrepareOptionsMenu, and the safe call skips it.
        if (!isShareFolderFeatureSupported()) {
            menu.removeItem(R.id.menuid_share_link_folder)
        }

    }

    private fun isShareFolderFeatureSupported(): Boolean {
        return featuresHelper.isSupported(ServerCaps.Feature.FOLDERS_SHARE)
    }

    /**
     * Runs after each invalidateOptionsMenu and copies currentMenuState onto the items. A missing
     * item is skipped by the safe calls.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.menuid_search)?.isVisible =
            currentMenuState.searchFolder
        menu.findItem(R.id.menuid_create_folder)?.isVisible =
            currentMenuState.createFolder
        menu.findItem(R.id.menuid_delete_folder)?.isVisible =
            currentMenuState.deleteFolder
        menu.findItem(R.id.menuid_rename_folder)?.isVisible =
            currentMenuState.renameFolder
        menu.findItem(R.id.menuid_enter_multiselect)?.isVisible =
            currentMenuState.enterMultiselect
        menu.findItem(R.id.menuid_share_link_folder)?.isVisible =
            currentMenuState.shareLinkFolder
        menu.findItem(R.id.menuid_delete_link_folder)?.isVisible =
            currentMenuState.deleteLinkFolder
    }


    override fun resume() {
        super.resume()
        // Each resume emits ScreenVisible so the model can react to the screen showing again.
        intents.onNext(ScreenVisible)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handled items return true to consume the selection; any other id goes to the superclass.
        return when (item.itemId) {
            R.id.menuid_search -> { handleSearchFolder(); true }
            R.id.menuid_create_folder -> { handleCreateFolder(); true }
            R.id.menuid_delete_folder -> { handleDeleteFolder(); true }
            R.id.menuid_rename_folder -> { handleRenameFolder(); true }
            R.id.menuid_share_link_folder -> { handleShareLink(); true }
            R.id.menuid_delete_link_folder -> { handleDeleteLinkFolder(); true }
            R.id.menuid_enter_multiselect -> { handleEnterMultiselect(); true }
            else -> super.onOptionsItemSelected(item)
        }
    }

    internal fun handleMultiselectDownload() {
        // A null selection, which means no state yet, leads to nothing.
        getSelectedFiles()?.let { selectedFiles -> handleItemsDownload(selectedFiles) }
    }

    internal fun handleMultiselectRemove() {
        getSelectedFiles()?.let { selectedFiles ->
            handleRemoveFromFolder(selectedFiles)
        }
    }

    /**
     * Sharing needs both a context and a selection; if either is missing, nothing happens.
     */
    internal fun handleMultiselectShare() {
        context?.let {
            getSelectedFiles()?.let { selectedFiles ->
                OnlineShareVia(it, Controller.getInstance()).shareVia(selectedFiles.toList())
            }
        }
    }

    internal fun handleMultiselectDelete() {
        if (!hasNetwork()) {
            return
        }

        // The count picks the plural form of the question. It is 0 when no state exists yet.
        val numberOfItems = getSelectedFiles()?.size ?: 0
        PlatformFactory.getDialogManager().showAlertDialog(
            activity,
            null, localization.getLanguageWithNumber("open_item_trash_question", numberOfItems),
            localization.getLanguage("open_item_trash_confirm"),
            Runnable {
                // DeleteSelected carries no guids, so the model acts on the selection it holds
                // itself.
                intents.onNext(DeleteSelected)
            },
            localization.getLanguage("open_item_trash_cancel"), null
        )
    }

    internal fun handleMultiselectMove() {
        getSelectedFiles()?.let { selectedFiles ->
            handleMoveToFolder(selectedFiles)
        }
    }

    /**
     * Only file guids are returned; selected folders are not part of this set.
     */
    private fun getSelectedFiles(): Set<String>? = getLatestState()?.selectedFilesGuids

    private fun hasBack(): Boolean {
        val currentState = getLatestState()
        // With no state yet, this yields false, so back presses go to the host.
        return currentState?.hasParent() ?: false
    }

    private fun initRecyclerViewAdapter() {
        // Empty placeholder so the list has an adapter before any state; its menu callbacks are
        // the real ones.
        currentAdapter =
            SelectableFoldersAdapter(entries = emptyList(),
                context = requireContext(),
                itemClickHandler = { },
                folderClickHandler = { },
                folderEntryMenuCallback = folderEntryMenuCallback, fileEntryMenuCallback = fileEntryMenuCallback,
                imageLoader = com.gallavio.ui.CompositionRoot.getImageLoader(requireContext().applicationContext),
                imageUrlProvider = com.gallavio.ui.CompositionRoot.getImageUrlProvider(),
                customization = customization)
    }

    private fun initEmptyViews() {
        requireView().findViewById<TextView>(com.gallavio.androidsync.R.id.sourceviewplaceholder_lblTitle)
            .setText(localization.getLanguage("root_folder_view_empty_page_title"))
        requireView().findViewById<TextView>(com.gallavio.androidsync.R.id.sourceviewplaceholder_lblPlaceholder)
            .setText(localization.getLanguage("root_folder_view_empty_page_text"))
        requireView().findViewById<ImageView>(com.gallavio.androidsync.R.id.sourceviewplaceholder_imgPlaceholder)
            .setImageResource(R.drawable.empty_folders)
    }


    override fun onStart() {
        super.onStart()
        // A completed PublishSubject drops later emissions, so every start needs a fresh subject.
        intents = PublishSubject.create()

        viewModelProxy = ViewModelProviders.of(this).get(FoldersViewModelProxy::class.java)

        // The proxy must be listening before the initialize intent below is emitted, or that
        // intent would be lost.
        viewModelProxy.processIntents(intents)

        // distinctUntilChanged skips re-rendering an equal state. Errors are swallowed by the
        // empty handler, which ends the subscription.
        cd().add(
            viewModelProxy.viewStates
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ::render,
                    { }
                )
        )


        // The starting-folder intent is sent only when init returns true; otherwise the proxy's
        // existing state is left as it is.
        if(viewModelProxy.init { createFoldersViewModel() })
            initializeFoldersViewModel()

        val networkStateChangedObservable =
            networkStatus.asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .map { newState -> NetworkStateChanged(newState != NetworkStatus.DISCONNECTED) }
        networkStateChangedObservable.subscribe(intents)
        folderBreadcrumbsViewAdapter =
            FolderBreadcrumbsViewAdapter(requireView().findViewById<BreadcrumbsView>(com.gallavio.androidsync.R.id.breadcrumbs_view))
        // Breadcrumb taps arrive as intents through the same subject.
        folderBreadcrumbsViewAdapter?.intents()?.subscribe(intents)
        // A ReplayRelay hands every queued intent to the new subscriber. Clearing it afterwards
        // keeps a later onStart from replaying the same moves again.
        pendingIntents?.subscribe(intents)
        pendingIntents = null
    }

    private fun initializeFoldersViewModel() {
        // Set by newInstance; when it is absent, the screen opens at the root.
        val rootFolderId = arguments?.getString(EXTRA_ROOT_FOLDER_ID)
        if (rootFolderId != null)
            intents.onNext(InitializeWithFolder(rootFolderId))
        else
            intents.onNext(InitializeWithRoot)
    }

    private fun createFoldersViewModel(): FoldersViewModel {
        // Wires the local search, delete and download handlers together with the media and folder
        // clients into a new model.
        return FoldersViewModel(
            FoldersViewRepository(
                searchProvider = LocalFoldersSearchProvider(),
                fileDeleteHandler = LocalFileDeleteHandler(),
                fileDownloadHandler = LocalFileDownloadHandler(),
                mediaClient = CompositionRoot.getMediaClient(),
                folderClient = CompositionRoot.getFolderClient()
            )
        )
    }

    /**
     * Null until the proxy has produced a state, and every caller checks for that.
     */
    private fun getLatestState() = viewModelProxy.latestState

    override fun onStop() {
        super.onStop()
        // From here on, emissions into this subject are dropped until onStart replaces it.
        intents.onComplete()
    }

    /**
     * Every call starts from the hidden default, so a view stays visible only if this state shows
     * it again.
     */
    fun render(state: ModelState) {
        renderDefaultState()

        // The share sheet opens for every rendered state that holds a link. distinctUntilChanged
        // keeps an equal state from opening it twice.
        state.shareLink?.let { shareLink ->
            FolderShareHelper().shareLink(activity, shareLink)
        }

        actionModeManager.render(activity, state)

        handleMenuStateUpdate(state)

        // Branch order matters: disconnected wins over loading, and loading wins over empty. For
        // example, connected, not loading, no entries and at root shows the empty-root view plus
        // the empty list.
        when {
            !state.isConnected -> {
                requireView().findViewById<View>(com.gallavio.androidsync.R.id.folders_no_connection_view)
                    .setVisibility(true.getVisibility())
                // Returning here skips breadcrumbs, success toasts and error messages for a
                // disconnected state.
                return
            }
            state.isLoading ->
                requireView().findViewById<ProgressBar>(com.gallavio.androidsync.R.id.folders_spinner)
                    .setVisibility(true.getVisibility())
            state.entries.isEmpty() -> {
                if (state.currentPath.isRootFolder())
                    requireView().findViewById<View>(com.gallavio.androidsync.R.id.folders_empty_root_view)
                        .setVisibility(true.getVisibility())
                else
                    requireView().findViewById<LinearLayout>(com.gallavio.androidsync.R.id.folders_empty_subfolder_view)
                        .setVisibility(true.getVisibility())

                bindRecyclerView(state)
                // isLoading is false in this branch, so the list is always made visible here.
                requireView().findViewById<RecyclerView>(com.gallavio.androidsync.R.id.folders_recyclerview)
                    .setVisibility((!state.isLoading).getVisibility())
            }
            else -> {
                bindRecyclerView(state)
                requireView().findViewById<RecyclerView>(com.gallavio.androidsync.R.id.folders_recyclerview)
                    .setVisibility((!state.isLoading).getVisibility())
            }
        }

        // Reached only while connected; a disconnected state leaves the breadcrumbs as they were.
        folderBreadcrumbsViewAdapter?.updateState(state.currentPath, state.isMultiselectActive)

        // A toast is shown for each rendered state that carries a message key.
        state.successMessageKey?.let {
            ToastUtils.showToastMessageForLocalizationKey(it)
        }

        // An error code is reported only when the state carries one.
        state.errorCode?.let {
            handleErrorCode(it)
        }

    }

    private fun handleMenuStateUpdate(state: ModelState) {
        val newMenuState =
            computeNewMenuState(state)
        // The states are compared with equals. The activity menu is invalidated only on a
        // difference, which triggers onPrepareOptionsMenu.
        if (newMenuState != currentMenuState) {
            currentMenuState = newMenuState
            activity?.invalidateOptionsMenu()
        }
    }

    /**
     * Example: connected, not loading, inside a shared subfolder and not in multiselect turns
     * every item on. At root, delete, rename and share are off, and delete-link depends on
     * isShared. enterMultiselect ignores loading and is hidden only when offline or already
     * selecting.
     */
    private fun computeNewMenuState(state: ModelState): FragmentFragmentMenuState =
        FragmentFragmentMenuState(
            searchFolder = state.isConnected && !state.isLoading,
            createFolder = state.isConnected && !state.isLoading,
            deleteFolder = state.isConnected && !state.currentPath.isRootFolder() && !state.isLoading,
            renameFolder = state.isConnected && !state.currentPath.isRootFolder() && !state.isLoading,
            shareLinkFolder = state.isConnected && !state.isLoading && !state.currentPath.isRootFolder(),
            deleteLinkFolder = state.isConnected && !state.isLoading && state.currentPath.isShared(),
            enterMultiselect = state.isConnected && !state.isMultiselectActive
        )

    /**
     * All five content views go GONE, so render can show exactly one set.
     */
    private fun renderDefaultState() {
        requireView().findViewById<RecyclerView>(com.gallavio.androidsync.R.id.folders_recyclerview)
            .setVisibility(false.getVisibility())
        requireView().findViewById<ProgressBar>(com.gallavio.androidsync.R.id.folders_spinner)
            .setVisibility(false.getVisibility())
        requireView().findViewById<LinearLayout>(com.gallavio.androidsync.R.id.folders_empty_subfolder_view)
            .setVisibility(false.getVisibility())
        requireView().findViewById<View>(com.gallavio.androidsync.R.id.folders_empty_root_view)
            .setVisibility(false.getVisibility())
        requireView().findViewById<View>(com.gallavio.androidsync.R.id.folders_no_connection_view)
            .setVisibility(false.getVisibility())
    }

    private fun bindRecyclerView(state: ModelState) {
        // Compares the entry lists with equals. An unchanged list only refreshes selection marks
        // with fresh predicates, while a changed list builds a new adapter.
        if (currentAdapter.entries() != state.entries) {
            recreateAdapterWithNewItems(state)
        } else {
            currentAdapter.updateSelections(
                state.isMultiselectActive,
                filesSelection = { item: FoldersViewRepository.Item ->
                    state.selectedFilesGuids.contains(item.guid)
                },
                foldersSelection = { folder: FoldersViewRepository.FolderEntry ->
                    state.selectedFolderGuids.contains(folder.folderId)
                }
            )
            currentAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The click lambdas capture this state; for example, file taps pass its current folder guid as
     * the parent id. Later states with equal entries reuse this adapter and only update
     * selections.
     */
    private fun recreateAdapterWithNewItems(state: ModelState) {
        val newEntries = state.entries
        currentAdapter = SelectableFoldersAdapter(
            entries = newEntries,
            context = requireContext(),
            itemClickHandler = { item ->
                onFileClick(
                    item.guid,
                    item.mediaType,
                    state.currentPath.guid().toLong()
                )
            },
            folderClickHandler = { folder ->
                onFolderClick(
                    FolderPathEntry(
                        folder.name,
                        folder.folderId,
                        folder.isShared
                    )
                )
            },
            folderEntryMenuCallback = if (!state.isMultiselectActive) folderEntryMenuCallback else null,
            fileEntryMenuCallback = if (!state.isMultiselectActive) fileEntryMenuCallback else null,
            imageLoader = com.gallavio.ui.CompositionRoot.getImageLoader(requireContext().applicationContext),
            imageUrlProvider = com.gallavio.ui.CompositionRoot.getImageUrlProvider(),
            customization = customization,
            itemLongClickHandler = { item: FoldersViewRepository.Item ->
                onItemLongClicked(
                    item
                )
            },
            folderLongClickHandler = { },
            isFolderSelected = { folder: FoldersViewRepository.FolderEntry ->
                state.selectedFolderGuids.contains(
                    folder.folderId
                )
            },
            isFileSelected = { item: FoldersViewRepository.Item ->
                state.selectedFilesGuids.contains(
                    item.guid
                )

            }
        )
        // Attaching the new adapter replaces the old one on the list.
        requireView().findViewById<RecyclerView>(com.gallavio.androidsync.R.id.folders_recyclerview)
            .adapter = currentAdapter
    }

    private fun onFolderClick(folder: FolderPathEntry) {
        val latestState = getLatestState()
        // With no state yet, the tap counts as outside multiselect and opens the folder.
        if (latestState == null || !latestState.isMultiselectActive) {
            intents.onNext(OpenSubFolder(folder))
        }
    }


    private fun onFileClick(itemGuid: String, mediaType: String, parentFolderId: Long) {
        val latestState = getLatestState()
        // In multiselect a tap toggles the file's selection; otherwise it opens the player and
        // logs an analytics event.
        if (latestState != null && latestState.isMultiselectActive) {
            intents.onNext(ToggleFileSelect(itemGuid))
        } else {
            itemPlayer.playItem(
                itemGuid, mediaType,
                PreviewerOption(true, parentFolderId),
                this
            )
            Analytics.monitor.sendEvent(Event.FOLDERS_ITEM_OPEN)
        }
    }

    private fun onItemLongClicked(item: FoldersViewRepository.Item) {
        // A long press always toggles selection, whether or not multiselect is active.
        intents.onNext(ToggleFileSelect(item.guid))
    }

    private fun onFolderLongClicked(folder: FoldersViewRepository.FolderEntry) {
        intents.onNext(ToggleFolderSelect(folder.folderId))
    }


    private fun handleSearchFolder() {
        // Without a state or path, nothing happens. Otherwise the search screen gets the current
        // folder id under EXTRA_FOLDER_ID.
        getLatestState()?.currentPath?.guid()?.let { folderId ->
            val extras = Bundle()
            extras.putString(
                "EXTRA_FOLDER_ID",
                folderId
            )
            Controller.getInstance().displayManager.showScreen(
                Controller.ScreenID.FOLDERS_SEARCH_SCREEN,
                extras
            )
        }
    }

    private fun handleCreateFolder() {
        activity?.let { activity ->
            CreateFolderHelper().createFolderWithNameSelection(activity) {
                intents.onNext(CreateFolder(it))
            }
        }
    }

    private fun handleDeleteFolder() {
        if (!hasNetwork()) {
            return
        }

        PlatformFactory.getDialogManager().showAlertDialog(
            activity,
            null, localization.getLanguage("delete_folder_dialog_confirm_message"),
            localization.getLanguage("delete_folder_dialog_ok"),
            Runnable {
                // The current folder is implied; the intent carries no id.
                intents.onNext(DeleteCurrentFolder)
            },
            localization.getLanguage("delete_folder_dialog_cancel"), null
        )
    }

    private fun handleShareLink() {
        if (!hasNetwork()) {
            return
        }

        // The resulting link comes back in a later state's shareLink and is shared from render.
        intents.onNext(ShareLinkCurrent)
    }

    private fun handleEnterMultiselect() {
        intents.onNext(EnterMultiselect)
    }

    private fun handleRenameFolder() {
        if (!hasNetwork()) {
            return
        }

        val dialogManager = PlatformFactory.getDialogManager()

        // The dialog is prefilled with the name of the path the breadcrumbs show.
        dialogManager.showEditTextDialog(
            activity,
            localization.getLanguage("rename_folder_dialog_title"),
            folderBreadcrumbsViewAdapter?.path?.name(), false,
            localization.getLanguage("rename_folder_dialog_ok"),
            object : DialogManager.EditTextCallback {
                override fun onCallback(value: String) {
                    // Only a zero-length name is rejected; a name of spaces is passed on.
                    if (value.isEmpty()) {
                        displayManager.showMessage(localization.getLanguage("rename_folder_dialog_empty_name"))
                    } else {
                        intents.onNext(RenameCurrentFolder(value))
                    }
                }
            },
            localization.getLanguage("rename_folder_dialog_cancel"), null
        )
    }

    /**
     * The activity is passed as a lambda, so it is read when a menu action runs. Passing
     * displayManager here forces its lazy value when the fragment object is constructed. Each
     * confirmed action emits one intent carrying the folder id.
     */
    private val folderEntryMenuCallback = object : FolderEntryBaseMenuCallback(
        { activity }, displayManager, localization
    ) {

        override fun onDeleteConfirmed(folderId: String) {
            intents.onNext(DeleteFolder(folderId))
        }

        override fun onRenameConfirmed(folderId: String, name: String) {
            intents.onNext(RenameFolder(folderId, name))
        }

        override fun onShareLinkConfirmed(folderId: String) {
            intents.onNext(ShareLinkFolder(folderId))
        }

        override fun onDeleteLinkConfirmed(folderId: String) {
            intents.onNext(DeleteLinkFolder(folderId))
        }

    }

    private fun handleDeleteLinkFolder() {
        getLatestState()?.let {
            // A name is needed to fill the confirmation message; without a state or path, nothing
            // is shown.
            it.currentPath?.name()?.let { name ->
                showDeleteLinkMessage(name,
                    action = { intents.onNext(DeleteLinkCurrent) }
                )
            }
        }
    }

    private fun showDeleteLinkMessage(folderName: String, action: () -> Unit) {
        if (!hasNetwork()) {
            return
        }

        // The literal FOLDER_NAME placeholder, case-sensitive, is replaced with the folder name.
        // For a folder named Photos, the message shows Photos in its place.
        val message = localization.getLanguage("delete_folder_link_dialog_confirm_message")
            .replace("\${FOLDER_NAME}", folderName, ignoreCase = false)

        PlatformFactory.getDialogManager().showAlertDialog(
            activity,
            null,
            message,
            localization.getLanguage("delete_folder_link_dialog_ok"),
            action,
            localization.getLanguage("delete_folder_link_dialog_cancel"),
            null
        )
    }


    /**
     * Each action wraps the single item's guid in a set so it shares the multiselect handlers,
     * then returns true to mark the choice handled.
     */
    private val fileEntryMenuCallback = object : FileEntryMenuCallback {
        override fun onMoveToFolderSelected(item: FoldersViewRepository.Item): Boolean {
            handleMoveToFolder(setOf(item.guid))
            return true
        }

        override fun onRemoveFromFolderSelected(item: FoldersViewRepository.Item): Boolean {
            handleRemoveFromFolder(setOf(item.guid))
            return true
        }

        override fun onDownloadSelected(item: FoldersViewRepository.Item): Boolean {
            handleItemsDownload(setOf(item.guid))
            return true
        }

        override fun onDeleteSelected(item: FoldersViewRepository.Item): Boolean {
            handleItemDelete(item)
            return true
        }

    }

    private fun handleRemoveFromFolder(items: Set<String>) {
        if (!hasNetwork()) {
            return
        }

        // The whole set goes in one intent, so a multiselect removal is a single request.
        intents.onNext(RemoveFilesFromFolder(items))
    }

    private fun handleItemsDownload(items: Set<String>) {
        if (!hasNetwork()) {
            return
        }

        // Largest file size among the currently listed items, taken before the bandwidth check
        val maxItemSize = getLatestState()?.entries
            ?.filterIsInstance<FoldersViewRepository.Item>()
            ?.map { it.size }
            ?.max()
            ?: 0L

        // The activity is cast to Screen, so a host that is not a Screen throws ClassCastException
        // here.
        bws.performTaskUnderBandwidthSaverControl(
            activity as Screen,
            object : BandwidthSaverController.ContinueTask {
                override fun run(bwsCheckWasNeeded: Boolean) {
                    // The flag is inverted: DownloadFiles gets true when no bandwidth check was
                    // needed.
                    intents.onNext(DownloadFiles(items, !bwsCheckWasNeeded))
                }

                override fun transfersItemsBiggerThan(sizeBytes: Long): Boolean {
                    // Example: a largest item of 50 MB against a 20 MB threshold returns true.
                    // With no state, maxItemSize is 0 and this is false for any non-negative
                    // threshold.
                    return maxItemSize > sizeBytes
                }
            },
            true,
            false,
            false
        )
    }

    private fun handleItemDelete(
        item: FoldersViewRepository.Item
    ) {
        if (!hasNetwork()) {
            return
        }
        // Same confirmation as multiselect delete, with the count fixed at 1.
        PlatformFactory.getDialogManager().showAlertDialog(
            activity,
            null, localization.getLanguageWithNumber("open_item_trash_question", 1),
            localization.getLanguage("open_item_trash_confirm"),
            Runnable {
                intents.onNext(DeleteFile(item.guid))
            },
            localization.getLanguage("open_item_trash_cancel"), null
        )
    }

    /**
     * The picker result can arrive after onStop has completed intents, or after onStart has made new
     * ones. A started screen takes the move at once; a stopped one queues it through
     * enqueuePendingIntent for the next onStart. A result other than RESULT_OK is filtered out, so
     * a cancelled pick does nothing.
     */
    @SuppressLint("CheckResult")
    private fun handleMoveToFolder(items: Set<String>) {
        if (!hasNetwork()) {
            return
        }

        // activity!! throws if the fragment is detached when the move is chosen.
        val rxActivityResult = RxActivityResult(activity!!)
        rxActivityResult.start(moveToFolderPickerIntent(activity!!))
            .filter { result -> result.resultCode() == Activity.RESULT_OK }
            .map { result -> result.data()?.getSerializableExtra("RESULT_PATH") as FolderPath }
            .subscribe(
                { path ->
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
                        // Started: the move goes straight into the live subject.
                        intents.onNext(MoveFilesToFolder(items, path))
                    else
                        enqueuePendingIntent(MoveFilesToFolder(items, path))
                },
                { }
            )
    }

    /**
     * The relay is created on first need, and queued intents build up until the next onStart
     * subscribes to it.
     */
    private fun enqueuePendingIntent(intent: FolderIntent) {
        if (pendingIntents == null) {
            pendingIntents = ReplayRelay.create()
        }
        pendingIntents?.accept(intent)
    }

    /**
     * False maps to GONE rather than INVISIBLE, so hidden views take up no layout space.
     */
    fun Boolean.getVisibility(): Int =
        if (this)
            View.VISIBLE
        else
            View.GONE

    private fun moveToFolderPickerIntent(activity: Activity): Intent {
        // The two values are localization keys for the picker title and its action button.
        val configuration =
            FoldersPickerScreen.FolderPickerConfiguration("folder_picker_title_move", "folder_picker_action_move")
        return Intent(activity, FoldersPickerScreen::class.java).putExtra(
            "EXTRA_CONFIGURATION",
            configuration as Serializable
        )
    }

    /**
     * Returns true when online. Otherwise a toast is shown and false is returned, and every caller
     * stops there.
     */
    private fun hasNetwork(): Boolean {
        return displayManager.isConnectionAvailableOrDisplayMessage(
            activity,
            localization.getLanguage("no_connection_toast")
        )
    }

    private fun handleErrorCode(errorCode: String) {
        // Two codes get their own message keys; any other code falls back to the generic retry
        // message.
        val message = when (errorCode) {
            "FOL-1015" -> "folder_max_depth_error_message"
            "FOL-1035" -> "folder_max_number_error_message"
            else -> "folder_something_went_wrong_please_try_again"
        }
        displayManager.showMessage(localization.getLanguage(message))
    }

    override fun scrollToTop() {
        // Scrolling to top here means navigating back to the root folder.
        intents.onNext(InitializeWithRoot)
    }

    override fun onBackPressed(): Boolean {
        // When the current path has a parent, the press is consumed and the model steps up one
        // folder; otherwise the host handles it.
        if (hasBack()) {
            intents.onNext(BackFolder)
            return true
        } else {
            return false
        }
    }

    override fun reportSessionToMonitor() {
        // Reports this screen as resumed to the analytics monitor.
        Analytics.monitor.onActivityResumed(this.containerActivity, ActivityName.FoldersScreen, null)
    }

    companion object {

        private const val EXTRA_ROOT_FOLDER_ID = "EXTRA_ROOT_FOLDER_ID"

        /**
         * The folder id travels in the arguments, so initializeFoldersViewModel can read it after
         * the fragment is recreated.
         */
        fun newInstance(rootFolderId: String): FoldersFragment {
            return FoldersFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_ROOT_FOLDER_ID, rootFolderId)
                }
            }
        }


        val TAG_LOG: String = FoldersFragment::class.java.simpleName
    }


}
