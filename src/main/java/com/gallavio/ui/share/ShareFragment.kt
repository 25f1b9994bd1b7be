/*
 * Builds the Share screen as a vertical list of cards, one per sharing section, each holding an
 * icon, localized texts, a click action that opens a screen and a lambda that reports whether the
 * section is active. The card list is assembled when the view is created and again in resume().
 * Blog and shared-folder cards appear only when the server supports those features. onResume
 * refreshes blog existence and linked-folder availability in the background, records the results
 * in BlogAvailabilityRepository and the controller store, and then tells the adapter to redraw.
 * The active lambdas of the blog and folder cards read exactly those recorded values. All
 * subscriptions are added to cd().
 */
package com.gallavio.ui.share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallavio.android.activities.BasicFragment
import com.gallavio.client.controller.Controller
import com.gallavio.client.controller.FamilyHelper
import com.gallavio.client.controller.ServerCaps
import com.gallavio.client.source.CollaborativeLabelsManager
import com.gallavio.dal.BlogAvailabilityRepository
import com.gallavio.folders.FoldersSearchProvider
import com.gallavio.folders.FoldersViewRepository
import com.gallavio.folders.LocalFileDeleteHandler
import com.gallavio.folders.LocalFileDownloadHandler
import com.gallavio.ui.CompositionRoot
import com.gallavio.util.Log
import com.gallavio.util.StoreProperty
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ShareFragment : BasicFragment() {

    @get:JvmName("fragmentLocalization") // BasicFragment has a getLocalization() of the same meaning
    private val localization by lazy { CompositionRoot.getLocalization() }
    @get:JvmName("fragmentDisplayManager") // BasicFragment has a getDisplayManager() of the same meaning
    private val displayManager by lazy { CompositionRoot.getDisplayManager() }
    private val featuresHelper by lazy { CompositionRoot.getFeaturesHelper() }
    private val blogDomain by lazy { CompositionRoot.getBlogDomain() }
    /**
     * Store key for the shared-folders availability flag: onResume writes it through
     * setSharedFolderSectionActive, and the folder card's active lambda reads it back through
     * isSharedFolderSectionActive.
     */
    private val isSharedFolderSectionActiveProperty =
        StoreProperty("ShareFragment.isSharedFolderSectionActive")

    companion object {
        // Tag passed to Log.error when the folder availability request fails.
        val TAG_LOG: String = ShareFragment::class.java.getSimpleName()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(be.basecompany.basecloud.R.layout.fra_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // View setup
        requireView().findViewById<RecyclerView>(com.gallavio.androidsync.R.id.share_recyclerview).run {
            layoutManager = LinearLayoutManager(this@ShareFragment.context)
            // The card list reflects the feature support known at this moment. context!! throws if
            // the fragment is not attached.
            adapter = ShareAdapter(getShareCardModel(), this@ShareFragment.context!!)
        }

    }

    /**
     * The family card counts as active when FamilyHelper reports that a family exists. Its action
     * opens the family screen.
     */
    private fun getFamilyShareCard(): ShareEntry {
        return ShareEntry(
            be.basecompany.basecloud.R.drawable.shared_family,
            localization.getLanguage("share_entry_family_title"),
            localization.getLanguage("share_entry_family_subtitle"),
            localization.getLanguage("share_entry_start_action"),
            { displayManager.showScreen(Controller.ScreenID.FAMILY_SCREEN) },
            { FamilyHelper.getInstance().familyExists() }
        )
    }

    private fun getSharedShareCard(): ShareEntry {
        return ShareEntry(
            be.basecompany.basecloud.R.drawable.shared_albums_sets,
            localization.getLanguage("share_entry_shared_title"),
            localization.getLanguage("share_entry_shared_subtitle"),
            localization.getLanguage("share_entry_view_action"),
            { displayManager.showScreen(Controller.ScreenID.SHARED_SCREEN_ID) },
            {
                // The query runs again each time the active lambda is invoked, so the result is
                // never cached.
                val collaborativeLabels = CollaborativeLabelsManager.getNewInstance()
                    .getCollaborativeLabels("name", true)
                // Active only if the result is non-null and has at least one row. The result is
                // closed before returning so it is released even when it is empty.
                val active = collaborativeLabels != null && collaborativeLabels.count > 0
                collaborativeLabels?.close()
                active
            }
        )
    }

    /**
     * A flag that was never stored, or was stored as null, counts as inactive through the ?: false
     * fallback.
     */
    private fun getSharedFoldersCard(): ShareEntry {
        return ShareEntry(
            be.basecompany.basecloud.R.drawable.shared_folders,
            localization.getLanguage("share_entry_folders_title"),
            localization.getLanguage("share_entry_folders_subtitle"),
            localization.getLanguage("share_entry_view_action"),
            { displayManager.showScreen(Controller.ScreenID.FOLDER_LINKS_SCREEN_ID) },
            { isSharedFolderSectionActive() ?: false }
        )
    }

    private fun getBlogShareCard(): ShareEntry {
        return ShareEntry(
            be.basecompany.basecloud.R.drawable.shared_blog,
            localization.getLanguage("share_entry_blog_title"),
            localization.getLanguage("share_entry_blog_subtitle"),
            localization.getLanguage("share_entry_start_action"),
            { displayManager.showScreen(Controller.ScreenID.BLOG_SCREEN) },
            {
                // The active state is whatever handleBlogResponse last wrote into this repository.
                val instance = BlogAvailabilityRepository.getInstance()
                instance.isBlogExists()
            }
        )
    }

    private fun getShareCardModel(): List<ShareEntry> {
        // Cards always come in this order: family, blog if BLOGPOST is supported, shared, then
        // folders if FOLDERS_SHARE is supported. For example, with neither feature supported the
        // list is just family, shared.
        return listOf(getFamilyShareCard())
            .plus(getBlogAsListIfAvailable())
            .plus(listOf(getSharedShareCard()))
            .plus(getSharedFolderListIfAvailable())
    }

    private fun getSharedFolderListIfAvailable(): List<ShareEntry> {
        return if (featuresHelper.isSupported(ServerCaps.Feature.FOLDERS_SHARE)) {
            listOf(getSharedFoldersCard())
        } else {
            emptyList()
        }
    }

    private fun getBlogAsListIfAvailable(): List<ShareEntry> {
        return if (featuresHelper.isSupported(ServerCaps.Feature.BLOGPOST)) {
            listOf(getBlogShareCard())
        } else {
            emptyList()
        }
    }

    override fun onResume() {
        super.onResume()

        // Check if blog is supported
        if (featuresHelper.isSupported(ServerCaps.Feature.BLOGPOST)) {
            // Any successful emission marks the blog as existing, whatever value was emitted. On
            // error only a redraw happens, and the repository keeps its previous value.
            cd().add(
                blogDomain.blog
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        handleBlogResponse(true)
                    }, {
                        // Ignore the error and just update the view
                        requireView().findViewById<RecyclerView>(com.gallavio.androidsync.R.id.share_recyclerview).adapter?.notifyDataSetChanged()
                    })
            )
        } else {
            // Just update the view
            requireView().findViewById<RecyclerView>(com.gallavio.androidsync.R.id.share_recyclerview).adapter?.notifyDataSetChanged()
        }

        // Runs on every onResume even when FOLDERS_SHARE is unsupported. On failure it only logs,
        // so the stored flag and the list stay as they were.
        cd().add(
            retrieveUpdatedFoldersAvailability()
                .subscribe({
                    setSharedFolderSectionActive(it)
                    requireView().findViewById<RecyclerView>(com.gallavio.androidsync.R.id.share_recyclerview).adapter?.notifyDataSetChanged()
                }, {
                    Log.error(TAG_LOG, "Error while updating folders availability.", it)
                })
        )
    }

    /**
     * Builds a new repository for each call and maps the linked-folder list to true when it is
     * non-empty. For example, an empty list gives false, and the folder card then shows as
     * inactive. The work runs on the io scheduler, and the result arrives on the main thread so
     * that subscribers can touch views.
     */
    private fun retrieveUpdatedFoldersAvailability(): Single<Boolean> {
        return FoldersViewRepository(
            FoldersSearchProvider.NoSearchProvider,
            LocalFileDeleteHandler(),
            LocalFileDownloadHandler(),
            CompositionRoot.getMediaClient(),
            CompositionRoot.getFolderClient()
        )
            .getLinkedFolders()
            .map { it.isNotEmpty() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unlike onResume, this replaces the whole adapter with a freshly built card list, so a change
     * in feature support adds or removes cards instead of only redrawing the existing ones.
     */
    override fun resume() {
        super.resume()
        requireView().findViewById<RecyclerView>(com.gallavio.androidsync.R.id.share_recyclerview).run {
            adapter = ShareAdapter(getShareCardModel(), this@ShareFragment.context!!)
            adapter?.notifyDataSetChanged()
        }
    }

    // -- Private functions

    private fun handleBlogResponse(exists: Boolean) {
        // The flag goes into the shared repository instance, which is where the blog card's active
        // lambda reads it.
        val instance = BlogAvailabilityRepository.getInstance()
        instance.setBlogExists(exists)
        requireView().findViewById<RecyclerView>(com.gallavio.androidsync.R.id.share_recyclerview).adapter?.notifyDataSetChanged()
    }

    /**
     * Returns null when nothing is stored under the key. The boxed Boolean class is used because
     * the store is read through a Java-typed lookup.
     */
    private fun isSharedFolderSectionActive(): Boolean? =
        Controller.getInstance().store.getOptional<Boolean>(isSharedFolderSectionActiveProperty.key, Boolean::class.javaObjectType)
            .orElse(null)

    private fun setSharedFolderSectionActive(state: Boolean?) {
        // A null state is passed to the store unchanged. The reader treats it the same as an
        // absent value.
        Controller.getInstance().store.put(isSharedFolderSectionActiveProperty.key, state)
    }
}
