/*
 * Shows a search screen for one folder and renders results from a retained view-model proxy. Each
 * onStart builds a fresh intent subject, hands it to the proxy, and subscribes to the proxy's view
 * states, which are rendered on the main thread. Search-box text becomes Search intents after a
 * length filter and a one-second debounce. An Initialize intent carrying the folder id is sent
 * only when the proxy's init call returns true. onStop completes the subject, ending that intent
 * stream until the next onStart.
 */
package com.gallavio.folders.ui

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.ViewModelProviders
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable

import be.basecompany.basecloud.R

import com.gallavio.analytics.Analytics
import com.gallavio.analytics.constants.Event
import com.gallavio.android.activities.BasicFragment
import com.gallavio.client.controller.Controller
import com.gallavio.client.controller.PreviewerOption
import com.gallavio.client.controller.ToastUtils
import com.gallavio.folders.FoldersViewRepository
import com.gallavio.folders.LocalFileDeleteHandler
import com.gallavio.folders.LocalFileDownloadHandler
import com.gallavio.folders.LocalFoldersSearchProvider
import com.gallavio.folders.search.FoldersSearchViewModel
import com.gallavio.folders.search.FoldersSearchViewModel.Intent
import com.gallavio.folders.search.FoldersSearchViewModel.ViewState
import com.gallavio.ui.CompositionRoot

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

/**
 * Each of these lookups searches the view hierarchy again on every access and throws if the id is
 * missing from the inflated layout.
 */
private val View.folders_search_recyclerview get() = findViewById<RecyclerView>(R.id.folders_search_recyclerview)!!
private val View.folders_search_view get() = findViewById<SearchView>(R.id.folders_search_view)!!
private val View.folders_searching get() = findViewById<View>(R.id.folders_searching)!!
private val View.folders_empty_search_query get() = findViewById<View>(R.id.folders_empty_search_query)!!
private val View.folders_empty_search_view get() = findViewById<View>(R.id.folders_empty_search_view)!!

class FoldersSearchFragment : BasicFragment() {
    /**
     * Set in onViewCreated, which runs before onStart, so it exists before the first view state
     * reaches render or renderDefaultState.
     */
    lateinit var folderSearchingImage: ObjectAnimator
    /**
     * Throws if read while the fragment has no view.
     */
    private val folders_search_toolbar get() = view!!.findViewById<Toolbar>(R.id.folders_search_toolbar)
    lateinit var viewModelProxy : FoldersSearchViewModelProxy

    /**
     * Replaced on every onStart because onStop completes it, and a completed subject drops any
     * further events.
     */
    lateinit var subject : PublishSubject<Intent>


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fra_folders_search,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Create layout manager and attach the search results recycler view
        requireView().folders_search_recyclerview.layoutManager = LinearLayoutManager(context)

        attachToolbarToActivity()

        initSearchAnimation(view)
    }


    /**
     * Pulses the searching image between normal size and 1.5x scale, one second each way,
     * repeating forever; render starts it only in the loading state and renderDefaultState pauses
     * it.
     */
    private fun initSearchAnimation(view: View ) {
        folderSearchingImage =  ObjectAnimator.ofPropertyValuesHolder(
            view.findViewById<View>(R.id.folders_searching_image),
            PropertyValuesHolder.ofFloat("scaleX", 1.5f),
            PropertyValuesHolder.ofFloat("scaleY", 1.5f)
        )
        folderSearchingImage.duration = 1000
        folderSearchingImage.interpolator = FastOutSlowInInterpolator()
        folderSearchingImage.repeatCount = ObjectAnimator.INFINITE
        folderSearchingImage.repeatMode = ObjectAnimator.REVERSE
    }

    private fun attachToolbarToActivity() {
        (containerActivity)?.also { activity ->
            activity.setSupportActionBar(folders_search_toolbar)
            activity.supportActionBar?.also { actionBar ->
                actionBar.setDisplayHomeAsUpEnabled(true)
            }
        }
    }



    override fun onStart() {
        super.onStart()
        subject = PublishSubject.create<Intent>()

        viewModelProxy = ViewModelProviders.of(this).get(
            FoldersSearchViewModelProxy::class.java)

        viewModelProxy.processIntents(subject)
        viewModelProxy.latestState
        // distinctUntilChanged skips a state equal to the previous one, so the views are not reset
        // and rebuilt for a duplicate.
        cd().add(
            viewModelProxy
                .viewStates
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { render(it) })

        viewModelProxy.init { createFoldersSearchViewModel() }.also {
            if(it){
                // Throws if the fragment has no arguments or the folder id extra is absent.
                val folderId = arguments!!.getString("EXTRA_FOLDER_ID")!!
                subject.onNext(Intent.Initialize(
                    folderId
                ))
            }
        }

        requireView().folders_search_view.requestFocus()
        // Each text change in the search view is pushed into this stream; submit returns false so
        // the SearchView keeps its default submit handling.
        Observable.create<CharSequence> { emitter ->
            requireView().folders_search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String) = false
                override fun onQueryTextChange(newText: String): Boolean { emitter.onNext(newText); return true }
            })
        }
            .map {
                it.toString()
            }
            .filter {
                // Lets through a cleared box or a query of three or more characters; for example
                // "ab" is dropped while "" and "abc" pass, so a one- or two-character query leaves
                // the previous search in place.
                it.isEmpty() || it.length > 2
            }
            .map {
                Intent.Search(it)
            }
            .debounce(1, TimeUnit.SECONDS)
            .subscribe(
                subject
            )
    }

    override fun onStop() {
        super.onStop()
        // Ends the intent stream given to the proxy; onStart then creates a new subject and
        // registers it again.
        subject.onComplete()
    }

    /**
     * Called only through the proxy's init lambda, which builds the repository from local search,
     * delete and download handlers plus the media and folder clients.
     */
    private fun createFoldersSearchViewModel(): FoldersSearchViewModel {
        val foldersSearchViewRepository = FoldersViewRepository(
            LocalFoldersSearchProvider(),
            LocalFileDeleteHandler(),
            LocalFileDownloadHandler(),
            CompositionRoot.getMediaClient(),
            CompositionRoot.getFolderClient()
        )
        return FoldersSearchViewModel(foldersSearchViewRepository);
    }

    /**
     * Exactly one panel is visible after each call, and loading wins over everything else. For
     * example, loading false with no entries shows the empty-query prompt if the query is blank,
     * or the no-results view if it is "abc"; otherwise the list is bound. Any error message is
     * toasted on every render where it is non-null, whichever panel is shown.
     */
    fun render(viewState: ViewState){
        // 1. Render default UI (i.e. show/hide success view, loading view etc)
        this.renderDefaultState();

        // 2. Render specific state UI
        if(viewState.isLoading) {
            requireView().folders_searching.visibility = View.VISIBLE
            folderSearchingImage.start()
        } else if (viewState.entries.isEmpty() && viewState.searchQuery.isBlank()) {
            requireView().folders_empty_search_query.visibility = View.VISIBLE
        } else if (viewState.entries.isEmpty() && !viewState.searchQuery.isBlank()) {
            requireView().folders_empty_search_view.visibility = View.VISIBLE
        } else {
            bindRecyclerView(viewState.entries)
            requireView().folders_search_recyclerview.visibility = View.VISIBLE
        }
        
        // 3. Update UI based on non UI state changes (i.e. show toast messages directly etc)
        viewState.errorMessage?.let { ToastUtils.showToastMessageForLocalizationKey(it) }
    }


    /**
     * Builds a new adapter for each rendered result list instead of updating the previous one, so
     * scroll position is not kept between renders.
     */
    private fun bindRecyclerView(items: List<FoldersViewRepository.Entry>) {
        val adapter = FoldersAdapter(
            entries = items,
            context = context!!,
            itemClickHandler = {
                displayItem(it)
            },
            folderClickHandler = { type: FoldersViewRepository.FolderEntry ->
                       // Folder taps are ignored in search results
            },
            null,
            null,
            imageLoader = CompositionRoot.getImageLoader(context!!.applicationContext) ,
            imageUrlProvider=  CompositionRoot.getImageUrlProvider(),
            customization = Controller.getInstance().customization
        )
        requireView().folders_search_recyclerview.adapter = adapter
    }

    /**
     * Opens the item through the shared player with default previewer options, then records the
     * open event.
     */
    private fun displayItem(item: FoldersViewRepository.Item) {
        val itemPlayer = CompositionRoot.getItemPlayer()
        itemPlayer.playItem(
            item.guid,
            item.mediaType,
            PreviewerOption(),
            this
        )

        Analytics.monitor.sendEvent(Event.FOLDERS_ITEM_OPEN)
    }

    /**
     * Hides all four panels and pauses the pulse so render can reveal a single one.
     */
    private fun renderDefaultState() {
        requireView().folders_searching.visibility = View.GONE
        folderSearchingImage.pause()
        requireView().folders_search_recyclerview.visibility = View.GONE
        requireView().folders_empty_search_view.visibility = View.GONE
        requireView().folders_empty_search_query.visibility = View.GONE
    }

    companion object {
        val TAG_LOG: String = FoldersPickerFragment::class.java.simpleName
    }
}
