/*
 * Base fragment that shows a source's folders and media items together in one RecyclerView, driven
 * by a FullSourceViewController. onCreate fetches the app-wide controller, and onCreateView builds
 * the pulsing "searching" animation and turns fragment arguments into controller filters.
 * createRVAdapter wraps a folders adapter ahead of a metadata adapter, and both start inactive.
 * The controller then switches them on with setFoldersActive and setMetadataActive, pushes folder
 * cursors through updateFolders, and emits states that onResume subscribes to. render applies each
 * state's items cursor, searching flag and message. Adapter changes are posted to the UI thread,
 * and onDestroy nulls the adapters so runnables that are still pending do nothing.
 */
package com.gallavio.android.activities;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.RecyclerView;

import be.basecompany.basecloud.R;

import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.android.AppInitializer;
import com.gallavio.android.activities.adapter.CursorRVAdapter;
import com.gallavio.android.activities.adapter.FoldersRVAdapter;
import com.gallavio.android.activities.adapter.GridMediaMetadataRVAdapter;
import com.gallavio.android.activities.adapter.ListMediaMetadataRVAdapter;
import com.gallavio.android.activities.adapter.MediaMetadataRVAdapter;
import com.gallavio.android.activities.adapter.MosaicMediaMetadataRVAdapter;
import com.gallavio.android.activities.adapter.MultipleRVAdapterWrapper;
import com.gallavio.android.activities.adapter.SectionItem;
import com.gallavio.android.activities.adapter.TimelineSection;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ExtensionsFilter;
import com.gallavio.client.controller.FullSourceViewController;
import com.gallavio.client.engine.DateRange;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.refreshable.RefreshablePluginExtensionsKt;
import com.gallavio.client.source.FoldersPlugin;
import com.gallavio.client.source.filters.ViewFilter;
import com.gallavio.client.source.order.MediaOrderedView;
import com.gallavio.client.ui.MainScreen;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.ThumbnailsGridView;
import com.gallavio.client.ui.view.FullSourceView;
import com.gallavio.storage.Tuple;
import com.gallavio.ui.fullsourceview.FullSourceViewState;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;
import com.gallavio.util.RxLog;
import com.gallavio.util.StringUtil;

/**
 * The full source view displays the list of items/folders contained by a container or media source.
 */
public abstract class AndroidFullSourceView extends AndroidThumbnailsGridView implements FullSourceView {

    /**
     * Argument keys read by handleExtras; each key present in the fragment arguments applies one
     * filter to the view controller when the view is created.
     */
    public static final String EXTRA_FILTER_BY_LABEL = "EXTRA_FILTER_BY_LABEL";
    public static final String EXTRA_FILTER_BY_MAGIC_FOLDER = "EXTRA_FILTER_BY_MAGIC_FOLDER";
    public static final String EXTRA_FILTER_BY_SERVICE = "EXTRA_FILTER_BY_SERVICE";
    public static final String EXTRA_FILTER_BY_MEDIA_TYPE = "EXTRA_FILTER_BY_MEDIA_TYPE";
    public static final String EXTRA_FILTER_BY_FAVORITE = "EXTRA_FILTER_BY_FAVORITE";
    public static final String EXTRA_FILTER_BY_SHARED = "EXTRA_FILTER_BY_SHARED";
    public static final String EXTRA_FILTER_BY_SEARCH = "EXTRA_FILTER_BY_SEARCH";
    public static final String EXTRA_FILTER_BY_ARTIST = "EXTRA_FILTER_BY_ARTIST";
    public static final String EXTRA_FILTER_BY_LOCAL_ONLY = "EXTRA_FILTER_BY_LOCAL_ONLY";
    public static final String EXTRA_FILTER_BY_DATERANGE = "EXTRA_FILTER_BY_DATERANGE";
    public static final String EXTRA_FILTER_BY_UPLOADED = "EXTRA_FILTER_BY_UPLOADED";
    /**
     * Read with getSerializable and cast to ExtensionsFilter, so the stored value must be of that
     * type.
     */
    public static final String FILTER_BY_EXTENSION = "FILTER_BY_EXTENSION";

    private static final String TAG_LOG = AndroidFullSourceView.class.getSimpleName();

    /**
     * Set in onCreate by casting the host activity; used only to reach the support action bar.
     */
    private AppCompatActivity appCompatActivity;
    /**
     * App-wide controller from AppInitializer. It is not the same object as getController(), which
     * returns the superclass's view controller cast to FullSourceViewController. Used here for
     * labels, services, the refresh trigger and the display manager.
     */
    protected Controller controller;

    /**
     * The adapter managing the metadata.
     */
    protected CursorRVAdapter metadataRVAdapter;

    /**
     * The folders adapter.
     */
    protected CursorRVAdapter foldersRVAdapter;

    /**
     * The adapter including the metadata and the folders.
     */
    protected MultipleRVAdapterWrapper fulldataAdapter;

    /**
     * A dummy tag used for selecting the empty view for selecting the files in
     * the root folder.
     */
    private final Object ROOT_FOLDER_EMPTY_VIEW_TAG = new Object();

    protected final Object lock = new Object();

    /**
     * Both are assigned in onCreateView and used by render, which runs from the subscription made
     * in onResume, after the view exists.
     */
    private View searchingView;
    private ObjectAnimator pulsatingAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set here, before onCreateView, because handleExtras looks up labels and services
        // through this field.
        controller = AppInitializer.i(getActivity()).getController();
        appCompatActivity = ((AppCompatActivity) getActivity());
        // Shows the up arrow; selecting it arrives as android.R.id.home in onOptionsItemSelected
        // and is routed to the controller's back handling.
        setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This local shadows the field: it is the view controller, which may be null, and only
        // then is the result forwarded.
        final FullSourceViewController controller = getController();
        if (controller != null) {
            controller.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Enables/disables displaying the home as up on the toolbar
     */
    public void setDisplayHomeAsUpEnabled(boolean status) {
        // Does nothing before onCreate has set the activity, or when the activity has no support
        // action bar.
        if (appCompatActivity != null) {
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(status);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View superLayout = super.onCreateView(inflater, container, savedInstanceState);
        searchingView = superLayout.findViewById(R.id.fullsource_searching);
        ImageView searchingOnnIcon = superLayout.findViewById(R.id.fullsource_searching_image);
        // Scales the icon from its current scale to 1.5 on both axes over 1000 ms. With infinite
        // repeats in REVERSE mode it then goes back, so a 1.0 icon pulses 1.0→1.5→1.0 every two
        // seconds until render cancels it.
        PropertyValuesHolder scaleXAnimation = PropertyValuesHolder.ofFloat("scaleX", 1.5f);
        PropertyValuesHolder scaleYAnimation = PropertyValuesHolder.ofFloat("scaleY", 1.5f);
        pulsatingAnimation = ObjectAnimator.ofPropertyValuesHolder(searchingOnnIcon, scaleXAnimation, scaleYAnimation);
        pulsatingAnimation.setDuration(1000);
        pulsatingAnimation.setInterpolator(new FastOutSlowInInterpolator());
        pulsatingAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        pulsatingAnimation.setRepeatMode(ObjectAnimator.REVERSE);
        // Filters are applied here, before onResume subscribes to the controller's states, so the
        // first rendered state already reflects them.
        handleExtras();
        return superLayout;
    }

    private void handleExtras() {

        final Bundle arguments = getArguments();

        // Without arguments no filter is applied. Several keys may be present at once, and each is
        // applied in the order below.
        if (arguments != null) {
            if (arguments.containsKey(EXTRA_FILTER_BY_LABEL)) {
                // The label id is read as a long and resolved through the app controller's labels
                // before being passed to the filter overload.
                getController().filter(controller.getLabels().getLabel(arguments.getLong(EXTRA_FILTER_BY_LABEL)));
            }

            // Checked by value, so a key stored as false behaves like an absent key.
            if (arguments.getBoolean(EXTRA_FILTER_BY_MAGIC_FOLDER, false)) {
                getController().filterFromMagicFolder();
            }

            if (arguments.containsKey(EXTRA_FILTER_BY_SERVICE)) {
                getController().filter(controller.getExternalServices().getService(
                        arguments.getString(EXTRA_FILTER_BY_SERVICE)));
            }

            if (arguments.containsKey(EXTRA_FILTER_BY_MEDIA_TYPE)) {
                getController().filterByMediaType(arguments.getString(EXTRA_FILTER_BY_MEDIA_TYPE));
            }

            // Tested after service and media type, so an extension filter is applied on top of
            // those.
            if (arguments.containsKey(FILTER_BY_EXTENSION)) {
                getController().filter((ExtensionsFilter) arguments.getSerializable(FILTER_BY_EXTENSION));
            }

            // Favorite, shared and local-only require the key to be present and true; false or
            // missing leaves that filter untouched.
            if (arguments.containsKey(EXTRA_FILTER_BY_FAVORITE)
                    && arguments.getBoolean(EXTRA_FILTER_BY_FAVORITE)) {
                getController().filterByFavorite(true);
            }

            if (arguments.containsKey(EXTRA_FILTER_BY_SHARED)
                    && arguments.getBoolean(EXTRA_FILTER_BY_SHARED)) {
                getController().filterByShared(true);
            }

            if (arguments.containsKey(EXTRA_FILTER_BY_ARTIST)) {
                getController().filterByArtist(arguments.getString(EXTRA_FILTER_BY_ARTIST));
            }

            if (arguments.containsKey(EXTRA_FILTER_BY_LOCAL_ONLY)
                    && arguments.getBoolean(EXTRA_FILTER_BY_LOCAL_ONLY)) {
                getController().filterByLocalOnly(true);
            }

            if (arguments.containsKey(EXTRA_FILTER_BY_SEARCH)) {
                // The search text goes to the String overload of filter.
                getController().filter(arguments.getString(EXTRA_FILTER_BY_SEARCH));
            }

            if (arguments.containsKey(EXTRA_FILTER_BY_DATERANGE)) {
                // Like the extension filter, the value is cast, here to DateRange.
                getController().filterByDateRange((DateRange) arguments.getSerializable(EXTRA_FILTER_BY_DATERANGE));
            }

            // Only the presence of the key is checked; its boolean value is not read.
            if (arguments.containsKey(EXTRA_FILTER_BY_UPLOADED)) {
                getController().filterByRemoteOnly();
            }

        }
    }

    @Override
    public void reportSessionToMonitor() {
        AppCompatActivity activity = getContainerActivity();
        // The session is reported only when the host activity is a MainScreen; otherwise the call
        // does nothing.
        if (activity instanceof MainScreen) {
            ((MainScreen) activity).reportSessionToMonitor();
        }
    }

    @Override
    public void reportToMonitor(Event event, AnalyticsExtras extras) {
        // Both overloads forward to the superclass's monitor.
        getMonitor().sendEvent(event, extras);
    }

    @Override
    public void reportToMonitor(Event event) {
        getMonitor().sendEvent(event);
    }

    /**
     * Returns the metadata adapter alone, not the wrapper. It is null before createRVAdapter runs
     * and after onDestroy.
     */
    public RecyclerView.Adapter getMetadataAdapter() {
        return metadataRVAdapter;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Super runs first so the base items are prepared; without a view controller the method
        // stops and leaves the items as super left them.
        super.onPrepareOptionsMenu(menu);

        if (getController() == null) {
            return;
        }

        // True only when none of these five filters is set. Search, media type, favorite and the
        // other filters are not counted here, so the upload item stays visible under them.
        boolean unfiltered = !getController().isFilteredByLabel() &&
                !getController().isFilteredByFolder() &&
                !getController().isFilteredByRootFolder() &&
                !getController().isFilteredByService() &&
                !getController().isFilteredByDateRange();

        // The upload menu is hidden when the view is filtered
        MenuItem uploadCompat = menu.findItem(R.id.menuid_fullsource_upload);
        if (uploadCompat != null) {
            // The upload item is only ever hidden here; when unfiltered it keeps the visibility it
            // already had.
            if (!unfiltered) {
                uploadCompat.setVisible(false);
            }
        }

        boolean notFilteredByRootFolder = !getController().isFilteredByRootFolder();

        // The multiselect menu is disabled and not visible if we have no items.
        MenuItem enterMultiselect = menu.findItem(R.id.menuid_enter_multiselect);
        if (enterMultiselect != null) {
            // The title is wrapped in a SpannableString so it can be greyed. Example: filtered by
            // root folder, or getMetadataSize() is 0, means the item is disabled, hidden and its
            // title greyed over its full length.
            SpannableString enterMultiselectTitle = new SpannableString(enterMultiselect.getTitle());
            if (!notFilteredByRootFolder || getController().getMetadataSize() == 0) {
                enterMultiselect.setEnabled(false);
                enterMultiselect.setVisible(false);
                enterMultiselectTitle.setSpan(new ForegroundColorSpan(Color.GRAY), 0, enterMultiselectTitle.length(), 0);
            }
            // The title is set in both branches, greyed or not.
            enterMultiselect.setTitle(enterMultiselectTitle);
        }

        // The view connection menu is visible only if we are filtered by service and not by root folder
        MenuItem viewServiceConn = menu.findItem(R.id.menuid_viewconnection);
        if (viewServiceConn != null) {
            // Example: filtered by service and not by root folder shows the item; any other
            // combination hides it.
            if (!getController().isFilteredByRootFolder() && getController().isFilteredByService()) {
                viewServiceConn.setVisible(true);
            } else {
                viewServiceConn.setVisible(false);
            }
        }

        MenuItem chromecast = menu.findItem(R.id.media_route_menu_item_chromecast);
        if (chromecast != null) {
            // The cast item follows the refreshable plugin's supportsItemCast flag.
            chromecast.setVisible(getRefreshablePlugin().supportsItemCast());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, " Selected menu item " + item.getTitle());
        }
        // Each handled item returns true so the event is consumed; other ids fall through to
        // super.
        switch (item.getItemId()) {
            // The up arrow goes through the controller's back handling; onBackPressed's result is
            // ignored and the event is always consumed.
            case android.R.id.home:
                //we're handling the back press next line
                onBackPressed();
                return true;
            case R.id.menuid_enter_multiselect: {
                getController().setMultiSelectEnabled(true);
                return true;
            }
            case R.id.menuid_view_order: {
                getController().showOrderViewByDialog();
                return true;
            }
            case R.id.menuid_layout: {
                // Passes the RecyclerView's current span count to the controller's layout dialog.
                getController().showLayoutDialog(getCurrentRecyclerViewSpansCount());
                return true;
            }
            case R.id.menuid_viewconnection: {
                getController().viewConnectionServiceMenuOptionSelected();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void invalidateSectionFactory() {
        // Rebuilds the section factory, for example after the ordering changes. It is skipped
        // while no adapter exists, and the factory set may be null when the ordering has no
        // criterion.
        if (metadataRVAdapter != null) {
            ((MediaMetadataRVAdapter) metadataRVAdapter).setMetadataSectionFactory(createMetadataSectionFactory());
        }
    }

    @Override
    protected RecyclerView.Adapter createRVAdapter() {

        // The layout type picks the adapter class. Any value other than Mosaic or Grid, including
        // null, gets the list adapter. Only the mosaic adapter takes the extra argument 2.
        if (ThumbnailsGridView.LayoutType.Mosaic.equals(getLayoutType())) {
            metadataRVAdapter = new MosaicMediaMetadataRVAdapter(
                    MediaTypePluginManager.createThumbnailViewFactoryProvider((Screen) getContainerUiScreen()),
                    getController(), createMetadataSectionFactory(),
                    this.getRefreshablePlugin().getUseAsyncMetadataAdapter(), 2);

        } else if (ThumbnailsGridView.LayoutType.Grid.equals(getLayoutType())) {
            metadataRVAdapter = new GridMediaMetadataRVAdapter(
                    MediaTypePluginManager.createThumbnailViewFactoryProvider((Screen) getContainerUiScreen()),
                    getController(), createMetadataSectionFactory(),
                    this.getRefreshablePlugin().getUseAsyncMetadataAdapter());

        } else {
            metadataRVAdapter = new ListMediaMetadataRVAdapter(
                    MediaTypePluginManager.createThumbnailViewFactoryProvider((Screen) getContainerUiScreen()),
                    getController(), createMetadataSectionFactory(),
                    this.getRefreshablePlugin().getUseAsyncMetadataAdapter());
        }

        ((MediaMetadataRVAdapter) metadataRVAdapter).setMetadataTable(getController().getDataTable());

        // The folders table comes from the app-wide folders source, not from the view controller.
        foldersRVAdapter = new FoldersRVAdapter(getController(), getController(), getFoldersPlugin().getFoldersTable());

        fulldataAdapter = new MultipleRVAdapterWrapper();

        // Add the folder adapter before metadata one, because
        // folders view should be placed before items.
        // IMPORTANT: the order of adding adapters shouldn't be changed
        fulldataAdapter.addAdapter(foldersRVAdapter);
        fulldataAdapter.addAdapter(metadataRVAdapter);

        // Both parts start inactive, so the list shows nothing until the controller calls
        // setFoldersActive or setMetadataActive.
        fulldataAdapter.setActive(foldersRVAdapter, false);
        fulldataAdapter.setActive(metadataRVAdapter, false);

        return fulldataAdapter;
    }

    protected MediaMetadataRVAdapter.MetadataSectionFactory createMetadataSectionFactory() {
        // Section headings exist only when the ordering has a criterion; otherwise null is
        // returned and items are not sectioned.
        MediaOrderedView mediaOrderedView = getController().createMediaOrderedView();
        if (mediaOrderedView.getMediaOrderingCriterion() != null) {
            return createMetadataSectionFactory(mediaOrderedView.getMediaOrderingCriterion().getOrderColumn());
        }
        return null;
    }

    private MediaMetadataRVAdapter.MetadataSectionFactory createMetadataSectionFactory(String column) {
        // Groups each row into a TimelineSection keyed by the timestamp in the ordering column.
        // getColIndexOrThrow throws if the row lacks that column. A null value in the "uploaded"
        // column becomes 0L, so such items still get a section for timestamp 0. A null in any
        // other column yields no section.
        return new MediaMetadataRVAdapter.MetadataSectionFactory() {
            @Override
            public SectionItem.Section createSectionForItem(Tuple data) {
                SectionItem.Section section = null;
                Long timestamp = data.getLongFieldOrNullIfUndefined(data.getColIndexOrThrow(column));
                if (timestamp == null && "uploaded".equals(column)) {
                    timestamp = 0L;
                }
                if (timestamp != null) {
                    section = new TimelineSection(AndroidFullSourceView.this.localization, timestamp);
                }
                return section;
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The animator repeats forever, so it is cancelled explicitly; the null check covers the
        // case where onCreateView never ran.
        if (pulsatingAnimation != null) {
            pulsatingAnimation.cancel();
        }
        // Clearing the adapters makes runnables already posted by updateMetadata, updateFolders
        // and setMetadataActive skip their work.
        metadataRVAdapter = null;
        foldersRVAdapter = null;
        fulldataAdapter = null;
    }

    @Override
    public boolean onBackPressed() {
        // Back handling belongs entirely to the view controller, and its result is returned as is.
        return getController().backPressed();
    }

    @Override
    public FullSourceViewController getController() {
        // The superclass's controller must be a FullSourceViewController, or this cast throws
        // ClassCastException.
        return (FullSourceViewController) super.getController();
    }

    protected FoldersPlugin getFoldersPlugin() {
        // Reads the folders source through the app-wide controller from AppInitializer rather than
        // through the view controller.
        final AppInitializer appInitializer = AppInitializer.i(getContext());
        return appInitializer.getController().getRefreshablePluginManager().getFoldersSource();
    }

    @Override
    public void runOnUIThread(Runnable r) {
        // When the fragment has no container activity, the runnable is dropped and the update it
        // carries is lost.
        if (getContainerActivity() != null) {
            getContainerActivity().runOnUiThread(r);
        }
    }

    @Override
    protected Object getExpectedEmptyViewTag() {
        // Precedence is search, then root folder, then the active view filter's own tag; with no
        // active filter, or a filter that is null, the normal tag is returned.
        Object tag = NORMAL_EMPTY_VIEW_TAG;
        if (getController().isFilteredBySearch()) {
            tag = SEARCH_EMPTY_VIEW_TAG;
        } else if (getController().isFilteredByRootFolder()) {
            tag = ROOT_FOLDER_EMPTY_VIEW_TAG;
        } else if (getController().isFiltered()) {
            ViewFilter viewFilter = getController().getActiveViewFilter();
            if (viewFilter != null) {
                tag = viewFilter.getViewTag();
            }
        }
        return tag;
    }

    @Override
    protected void inflateEmptyView(ViewGroup emptyContainer) {
        if (getController().isFilteredBySearch()) {
            inflateSearchEmptyView(emptyContainer);
        } else {
            String title = getDefaultEmptyViewTitle();
            String description = getDefaultDescription();
            Object tag = getDefaultEmptyTag();
            int resourceId = getDefaultResourceId();
            // Syncing becomes true only on the unfiltered path, when a refresh is running or the
            // plugin has never synced.
            boolean syncing = false;

            if (getController().isFiltered()) {
                if (getController().isFilteredByRootFolder()) {
                    // The device placeholder's description has ${PORTAL_URL} replaced by the
                    // address part of the customization's portal URL, extracted using that URL's
                    // protocol; the icon stays the default.
                    title = localization.getLanguage("source_placeholder_fullview_device_title");
                    description = StringUtil.replaceAll(
                            localization.getLanguage("source_placeholder_fullview_device_text"),
                            "${PORTAL_URL}",
                            StringUtil.extractAddressFromUrl(customization.getPortalURL(),
                                    StringUtil.getProtocolFromUrl(customization.getPortalURL())));
                    tag = ROOT_FOLDER_EMPTY_VIEW_TAG;

                } else {
                    ViewFilter viewFilter = getController().getActiveViewFilter();
                    // When no view filter is active, the default title, description, icon and tag
                    // remain.
                    if (viewFilter != null) {
                        title = viewFilter.getTitle(localization);
                        description = viewFilter.getDescription(localization);
                        resourceId = viewFilter.getResource();
                        tag = viewFilter.getViewTag();
                    }
                }
            } else {
                // Don't show empty message if there is a refresh in progress
                if (controller.getRefreshTrigger().isRefreshInProgress() ||
                        !RefreshablePluginExtensionsKt.hasSyncedAtLeastOnce(getRefreshablePlugin())) {
                    // Only the title changes; the loading view takes no description.
                    title = localization.getLanguage("loading_string");
                    syncing = true;
                }
            }

            // The container tag is set only for the simple placeholder; the loading view leaves
            // the tag unchanged.
            if (syncing) {
                inflateLoadingEmptyView(title, resourceId, emptyContainer);
            } else {
                emptyContainer.setTag(tag);
                inflateSimpleEmptyView(title, description, resourceId, emptyContainer);
            }
        }
    }

    protected int getDefaultResourceId() {
        // The placeholder icon is looked up by plugin id, and its content is cast to Integer and
        // used as an image resource id.
        return (Integer) customization.getSourcePlaceHolderIcon(getRefreshablePlugin().getId()).getContent();
    }

    protected String getDefaultEmptyViewTitle() {
        // Title and description are localized with the plugin's tag as the source.
        return localization.getLanguageWithSource(
                "source_placeholder_fullview_title", getRefreshablePlugin().getTag());
    }

    protected String getDefaultDescription() {
        return localization.getLanguageWithSource(
                "source_placeholder_fullview_text", getRefreshablePlugin().getTag());
    }

    private Object getDefaultEmptyTag() {
        return NORMAL_EMPTY_VIEW_TAG;
    }

    protected void inflateSimpleEmptyView(String title, String description, int resourceId, ViewGroup emptyContainer) {
        AppCompatActivity activity = getContainerActivity();
        // Inflates the placeholder into the container, then looks up its title, description and
        // image inside the container without null checks.
        View.inflate(activity, R.layout.vwsourceviewplaceholderbig, emptyContainer);

        TextView titleView = (TextView) emptyContainer.findViewById(R.id.sourceviewplaceholder_lblTitle);
        titleView.setText(title);

        TextView descrView = (TextView) emptyContainer.findViewById(R.id.sourceviewplaceholder_lblPlaceholder);
        descrView.setText(description);

        ImageView imagePlaceholder =
                (ImageView) emptyContainer.findViewById(R.id.sourceviewplaceholder_imgPlaceholder);
        imagePlaceholder.setImageResource(resourceId);
    }

    protected void inflateLoadingEmptyView(String title, int resourceId, ViewGroup emptyContainer) {
        AppCompatActivity activity = getContainerActivity();
        View.inflate(activity, R.layout.vwsourceviewloadingplaceholder, emptyContainer);

        TextView titleTextView = (TextView) emptyContainer.findViewById(R.id.sourceviewloadingplaceholder_lblTitle);
        // Missing views are skipped here, so a layout without a title or image does not fail.
        if (titleTextView != null) {
            titleTextView.setText(title);
        }

        ImageView imagePlaceholder = (ImageView) emptyContainer.findViewById(R.id.sourceviewloadingplaceholder_imgPlaceholder);
        if (imagePlaceholder != null) {
            imagePlaceholder.setImageResource(resourceId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes again on every resume and adds the disposable to the superclass's cd(). Each
        // emitted state is logged and rendered, and errors go to RXUtils.LOG_ERROR.
        cd().add(getController().states()
                .compose(RxLog.log(TAG_LOG))
                .subscribe(this::render, RXUtils.LOG_ERROR));
    }

    private void render(FullSourceViewState state) {
        // A state without an items cursor leaves the metadata list as it is.
        if (state.getItemsCursor() != null) {
            updateMetadata(state.getItemsCursor());
        }

        // The animation is started when searching and cancelled when the view is hidden.
        if (state.getSearching()) {
            searchingView.setVisibility(View.VISIBLE);
            pulsatingAnimation.start();
        } else {
            pulsatingAnimation.cancel();
            searchingView.setVisibility(View.GONE);
        }

        // The message is shown for every state that carries a non-empty one, so repeated states
        // repeat it.
        if (StringUtil.isNotNullNorEmpty(state.getMessage())) {
            controller.getDisplayManager().showMessage(state.getMessage());
        }
    }

    private void updateMetadata(final Cursor data) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "updateMetadata");
        }

        // Only a closed cursor is rejected before posting; a null cursor is passed on to the
        // adapter.
        if (data != null && data.isClosed()) {
            Log.error(TAG_LOG, "Metadata cursor is closed, view will not be updated");
            return;
        }

        // Update the adapters on UI thread for thread safety reasons
        runOnUIThread(new Runnable() {
            public void run() {
                if (metadataRVAdapter != null) {
                    try {
                        // Compares by reference. The same cursor instance only triggers
                        // notifyDataSetChanged, while a different instance, including null, is
                        // swapped in with changeCursor.
                        boolean cursorChanged = (metadataRVAdapter.getCursor() != data);
                        if (cursorChanged) {
                            metadataRVAdapter.changeCursor(data);
                        } else {
                            metadataRVAdapter.notifyDataSetChanged();
                        }
                    } catch (Throwable t) {
                        Log.error(TAG_LOG, "Error while updating metadata", t);
                    }
                }
            }
        });
    }

    // FullSourceView

    @Override
    public void updateFolders(Object folders) {
        // The interface passes Object; anything that is not a Cursor, null included, is logged and
        // ignored.
        if (!(folders instanceof Cursor)) {
            Log.error(TAG_LOG, "Invalid folders: " + folders);
            return;
        }
        updateFolders((Cursor) folders);
    }

    private void updateFolders(final Cursor data) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "updateFolders");
        }

        if (data != null && data.isClosed()) {
            Log.error(TAG_LOG, "Folders data cursor is closed, view will not be updated");
            return;
        }

        // Update the adapters on UI thread for thread safety reasons
        runOnUIThread(new Runnable() {
            public void run() {
                if (foldersRVAdapter != null) {
                    // Notify the folders adapter of the changes in the data
                    try {
                        // The cursor is always swapped, but the refresh is sent only while the
                        // folders part is active in the wrapper.
                        foldersRVAdapter.changeCursor(data);
                        if (fulldataAdapter.isActive(foldersRVAdapter)) {
                            foldersRVAdapter.notifyDataSetChanged();
                        }
                    } catch (Throwable t) {
                        Log.error(TAG_LOG, "Error while updating folders", t);
                    }
                }
            }
        });
    }

    @Override
    public void setMetadataActive(final boolean active) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "setMetadataActive: " + active);
        }
        // Update the adapters on UI thread for thread safety reasons
        runOnUIThread(new Runnable() {
            public void run() {
                if (fulldataAdapter != null) {
                    // Unlike setFoldersActive, this sets the state even when it is already the
                    // requested one.
                    fulldataAdapter.setActive(metadataRVAdapter, active);
                }
            }
        });
    }

    @Override
    public void setFoldersActive(final boolean active) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "setFoldersActive: " + active);
        }
        // The runnable compares the state on the UI thread, so the last request always wins. It
        // re-checks for null because onDestroy may clear the field before it runs.
        if (fulldataAdapter != null) {
            // Update the adapters on UI thread for thread safety reasons
            runOnUIThread(new Runnable() {
                public void run() {
                    if (fulldataAdapter != null && fulldataAdapter.isActive(foldersRVAdapter) != active) {
                        fulldataAdapter.setActive(foldersRVAdapter, active);
                    }
                }
            });
        }
    }
}
