/*
 * A base screen that shows media thumbnails in a RecyclerView as a list, a grid or a staggered
 * mosaic; the layout is picked from the default layout type of the refreshable plugin whose id a
 * subclass supplies. onCreate creates the controller and subscribes to its column stream;
 * onCreateView inflates the layout, installs the layout manager, adapter, fast scroller and empty
 * view, then calls the controller's initView. The column count is derived from the measured width
 * in dip and cached in currentRecyclerViewSpansCount. Pinch gestures, the column stream and
 * configuration changes all change that cache, and updateRecyclerViewSpansCount pushes it to the
 * adapter and layout manager.
 */
package com.gallavio.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import be.basecompany.basecloud.R;

import com.gallavio.android.AndroidUtils;
import com.gallavio.android.AppInitializer;
import com.gallavio.android.activities.adapter.MosaicMediaMetadataRVAdapter;
import com.gallavio.android.activities.adapter.MultipleRVAdapterWrapper;
import com.gallavio.android.activities.adapter.SectionItem;
import com.gallavio.android.cast.CastControllerFactory;
import com.gallavio.android.cast.MenuCastController;
import com.gallavio.android.source.media.gallery.CustomSectionTitleIndicator;
import com.gallavio.android.source.media.gallery.CustomVerticalRecyclerViewFastScroller;
import com.gallavio.android.source.media.gallery.GridSpaceItemDecoration;
import com.gallavio.android.source.media.gallery.ListDividerItemDecoration;
import com.gallavio.android.source.media.gallery.MosaicSpaceItemDecoration;
import com.gallavio.android.source.media.gallery.TimelineFastScroller;
import com.gallavio.client.controller.Cast;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ThumbnailsGridViewController;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.ui.ThumbnailsGridView;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

/**
 * Subclasses supply the plugin id, the controller and the adapter, and may override the empty
 * view, menu and section-indicator hooks.
 */
public abstract class AndroidThumbnailsGridView extends BasicFragment implements ThumbnailsGridView {

    private static final String TAG_LOG = "AndroidThumbnailsGridView";

    /**
     * Created lazily by getController and set to null in onDestroy; some methods read the field
     * directly, so they rely on onCreate having already called getController.
     */
    protected ThumbnailsGridViewController thumbnailsGridViewController;
    protected Controller globalController;
    protected Customization customization;
    protected Localization localization;

    /**
     * RecyclerView widget reference
     */
    protected RecyclerView recyclerGridView;
    /**
     * Fullsource view by date group by month textview.
     */
    protected TextView bucketView;
    /**
     * Container for the empty view
     */
    protected RelativeLayout emptyView;

    protected MenuItem layoutMenuItem;
    protected MenuItem mViewByMenuItem;

    /**
     * RecyclerView spans count. Dynamically changed in updateRecyclerViewSpansCount().
     */
    private int currentRecyclerViewSpansCount = -1;

    /**
     * Unique identifier associated to the empty view in normal state.
     */
    protected final Object NORMAL_EMPTY_VIEW_TAG = new Object();
    /**
     * Unique identifier associated to the empty view when the user has typed something
     * in the search edit text field. The empty view in this case informs the user
     * no results were found.
     */
    protected final Object SEARCH_EMPTY_VIEW_TAG = new Object();
    /**
     * Unique identifier associated to the empty view shown when picking an item from a source.
     */
    protected final Object PICK_FROM_SOURCE_EMPTY_VIEW_TAG = new Object();
    /**
     * Key used to store the controller state in the bundle of this view.
     */
    public static final String CONTROLLER_STATE = "controller_state";

    /**
     * Used to indicate whether the enter multiselect mode menu item should be visible or hidden.
     */
    private boolean isMultiSelectMenuVisible = true;

    /**
     * Used to indicate whether the cast menu item should be visible or hidden.
     */
    private boolean isMenuCastVisible = true;

    /**
     * Used to indicate whether or not the user is picking a single item.
     */
    private boolean isSingleItemSelected = false;

    //Customization vars
    /**
     * Default size of recyclerview item (measured in dip).
     * The size is converted in a number of columns in the recyclerView.<br/>
     * {@link #getRecyclerViewSpansCount()}
     * <ul>
     * <li>Used by {@link GridLayoutManager}</li>
     * </ul>
     */
    public static final int RECYCLER_VIEW_THUMB_DEFAULT_SIZE_DIP = 160;

    /**
     * Lowest span count for the grid layout unless getDefaultGridViewColumns is overridden; it is
     * also the grid's span count before the first measured layout.
     */
    public static final int GRID_VIEW_COLUMNS_COUNT_DEFAULT = 3;

    /**
     * Lowest span count for the staggered mosaic layout when the count is derived from width.
     */
    public static final int MOSAIC_VIEW_COLUMNS_COUNT_DEFAULT = 2;

    /**
     * Minimum allowed  size of recyclerview item (dip).
     * The size is converted in a number of columns in the recyclerView.<br/>
     * {@link #getRecyclerViewSpansCount()}
     * <ul>
     * <li>Used by {@link GridLayoutManager}</li>
     * </ul>
     */
    public static final int RECYCLER_VIEW_THUMB_MIN_SIZE_DIP = 80;

    /**
     * Assigned each time the options menu is created; null before that.
     */
    protected MenuItem enterMultiselectMenuItem;
    protected Drawable icon_action_search;

    /**
     * Argument key; only an explicit true value stops the fragment from being retained across
     * configuration changes.
     */
    public static final String EXTRA_NOT_RETAIN_INSTANCE = "EXTRA_NOT_RETAIN_INSTANCE";

    /**
     * Built in onCreateView according to the layout type; scroll events from the RecyclerView are
     * forwarded to it.
     */
    private CustomVerticalRecyclerViewFastScroller fastScroller;
    /**
     * Subscription to the controller's column stream, opened in onCreate and disposed in
     * onDestroy.
     */
    private Disposable disposable;

    /**
     * Obtained in onCreate and used to decide whether the cast menu item is shown.
     */
    private Cast castController;

    /**
     * Returns -1 until the first computation, and again after invalidateRecyclerViewSpansCount.
     */
    public int getCurrentRecyclerViewSpansCount() {
        return currentRecyclerViewSpansCount;
    }

    /**
     * Reads the plugin on each call; onCreateView and attachFastScroller each call it separately.
     */
    public ThumbnailsGridView.LayoutType getLayoutType() {
        return getRefreshablePlugin().getLayoutTypeDefault();
    }


    /**
     * Order matters here: the global controller objects are cached first, then getController in
     * the subscription below creates the subclass controller before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globalController  = Controller.getInstance();
        customization     = globalController.getCustomization();
        localization      = globalController.getLocalization();

        // Register for the onCreateOptionsMenu events
        setHasOptionsMenu(true);

        castController = CastControllerFactory.getFactory().getCastByFactory(getActivity());

        Bundle args = getArguments();

        // With no arguments or no key the fragment is retained; the key set to true turns
        // retention off, and set to false leaves it on.
        boolean argDetected = (args != null && args.containsKey(EXTRA_NOT_RETAIN_INSTANCE));
        boolean notRetainInstance = argDetected ? args.getBoolean(EXTRA_NOT_RETAIN_INSTANCE, false) : false;
        setRetainInstance(!notRetainInstance);

        // Each emitted column value is applied through setColumns on the main thread; errors are
        // handed to RXUtils.LOG_ERROR instead of ending the app.
        disposable = getController().getColumObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(this::setColumns, RXUtils.LOG_ERROR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views found below are stored in fields that later callbacks use, so they must be set
        // before the controller's initView runs at the end.
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(getMainViewId(), container, false);

        recyclerGridView = (RecyclerView) v.findViewById(R.id.fullsource_gridview);
        bucketView = (TextView)v.findViewById(R.id.timeframebucket_lbltitle);
        emptyView = (RelativeLayout)v.findViewById(R.id.fullsource_emptyview);

        // The bucket label starts hidden; the section indicator created below is given it to show
        // when needed.
        bucketView.setVisibility(View.GONE);

        // The single-item flag is handed to the controller only here, so setIsSingleItemSelected
        // must be called before the view is created to take effect.
        getController().setSingleItemSelected(isSingleItemSelected);

        // Width is unknown until the first layout pass, so the span count is set then; the
        // listener removes itself so this runs once, and passes false so a count cached in a
        // retained instance is kept.
        recyclerGridView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        recyclerGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        //set the default number N of columns for recyclerView
                        updateRecyclerViewSpansCount(false);
                    }
                }
        );

        // The layout manager is installed before the adapter so the span logic can check its type.
        switch (getLayoutType()){
            case List:
                configureListLayout();
                break;
            case Grid:
                configureGridLayout();
                break;
            case Mosaic:
                configureMosaicLayout();
                break;
        }

        // The observer reacts only to onChanged, i.e. full data set notifications; item-range
        // notifications do not refresh the empty view.
        RecyclerView.Adapter adapter = createRVAdapter();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateEmptyView();
            }
        });
        recyclerGridView.setAdapter(adapter);

        RelativeLayout fastScrollParent = v.findViewById(R.id.fullsource_scrollbar_place_holder);
        fastScroller = attachFastScroller(fastScrollParent);
        fastScroller.setRecyclerView(recyclerGridView);

        // The section indicator is attached only for adapters implementing SectionItem, and is
        // shown only when showTimeFrameBucket returns true.
        if (adapter instanceof SectionItem){
            CustomSectionTitleIndicator indicator = new CustomSectionTitleIndicator(getActivity(), bucketView);

            fastScroller.setSectionIndicator(indicator);
            invalidateSectionIndicator();
        }

        // Both scroll state changes and scroll offsets go to the fast scroller so its thumb tracks
        // the list.
        recyclerGridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                fastScroller.onSimpleScroll(newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                fastScroller.getOnScrollListener().onScrolled(recyclerView, dx, dy);
            }
        });

        getActivity().closeOptionsMenu();

        // Called last, once the adapter, layout manager and fast scroller are in place.
        thumbnailsGridViewController.initView();
        return v;
    }

    /**
     * Needs fastScroller, so it can only be called after onCreateView.
     */
    public void invalidateSectionIndicator(){
        fastScroller.setSectionIndicatorShown(showTimeFrameBucket());
    }

    private CustomVerticalRecyclerViewFastScroller createTimelineFastScroller(){
        TimelineFastScroller fastScroller = new TimelineFastScroller(getContext());

        return fastScroller;
    }

    private CustomVerticalRecyclerViewFastScroller createStandardFastScroller(){
        CustomVerticalRecyclerViewFastScroller fastScroller = new CustomVerticalRecyclerViewFastScroller(getContext());

        // Standard scroller gets 10 px right padding; the timeline scroller gets none.
        fastScroller.setPadding(0, 0, 10, 0);

        return fastScroller;
    }

    /**
     * Mosaic gets the timeline scroller, any other type the standard one; it is anchored to the
     * right edge at full height inside the placeholder, and linked to the container screen only
     * when that screen implements FastScrollerContainer.
     */
    private CustomVerticalRecyclerViewFastScroller attachFastScroller(RelativeLayout layout){
        CustomVerticalRecyclerViewFastScroller fastScroller;

        switch (getLayoutType()) {
            case Mosaic:
                fastScroller = createTimelineFastScroller();
                break;
            case Grid:
            case List:
            default:
                fastScroller = createStandardFastScroller();
        }

        RelativeLayout.LayoutParams params = new RelativeLayout
                .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        fastScroller.setLayoutParams(params);
        layout.addView(fastScroller);

        if (getContainerUiScreen() instanceof CustomVerticalRecyclerViewFastScroller.FastScrollerContainer){
            fastScroller.setFastScrollerContainer((CustomVerticalRecyclerViewFastScroller.FastScrollerContainer) getContainerUiScreen());
        }

        return fastScroller;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the open-item screen with a position of zero or more
        // scrolls the grid; the -1 default means the extra held no usable value.
        if(requestCode == Controller.ScreenID.OPEN_ITEM_SCREEN_ID.ordinal()) {
            if(resultCode == Activity.RESULT_OK) {
                if(data.hasExtra("RESULT_POSITION")) {
                    int pos = data.getIntExtra("RESULT_POSITION", -1);
                    if(pos >= 0) {
                        recyclerGridView.smoothScrollToPosition(pos);
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The controller writes its state into a fresh map, stored under CONTROLLER_STATE and read
        // back in onActivityCreated.
        HashMap<String,Object> controllerState = new HashMap<String,Object>();
        getController().saveState(controllerState);
        outState.putSerializable(CONTROLLER_STATE, controllerState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Nothing is restored on a first start or when the key is absent.
        if(savedInstanceState != null) {
            HashMap<String,Object> controllerState =
                (HashMap<String,Object>) savedInstanceState.getSerializable(CONTROLLER_STATE);
            if(controllerState != null) {
                getController().restoreState(controllerState);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "onDestroy");
        }
        // Detaching the adapter and scroll listener releases the views' hold on them before the
        // fields are cleared.
        if (recyclerGridView != null){
            recyclerGridView.setAdapter(null);
            recyclerGridView.setOnScrollListener(null);
        }

        recyclerGridView = null;
        // After this, a getController call would create a new controller.
        thumbnailsGridViewController.onDestroy();
        thumbnailsGridViewController = null;
        AndroidUtils.clearIconColorFilter(icon_action_search);

        // Ends the column subscription so setColumns is not called after destruction.
        disposable.dispose();

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "onConfigurationChanged");
        }

        // After a rotation the width changes, so the cached count is cleared (true) and recomputed
        // after the next layout; e.g. 360 dip wide in portrait gives 3 grid columns, 640 dip in
        // landscape gives 640/160 = 4.
        recyclerGridView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        recyclerGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        //set the default number N of columns for recyclerView
                        updateRecyclerViewSpansCount(true);
                    }
                }
        );

        getActivity().closeOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        Activity context = getContainerActivity();
        // The menu is built only while a container activity exists.
        if(context == null) {
            // We are not visible anymore
            return;
        }

        inflater.inflate(R.menu.menu_fullsource, menu);
        // The cast route item is shown only when the flag allows it and a route item is returned;
        // otherwise the cast item is removed from the menu.
        if (isMenuCastVisible) {
            MenuItem mediaRouteMenuItem = MenuCastController.changeMenuVisibility(menu, castController);
            if (null != mediaRouteMenuItem){
                mediaRouteMenuItem.setVisible(true);
            }
        } else {
            MenuCastController.removeCastMenuItem(menu);
        }
        // cached so that its color filter can be cleared on destroy.
        icon_action_search = context.getApplicationContext()
                .getResources().getDrawable(R.drawable.toolbar_search);
        // Tinted here and cleared in onDestroy, which is why the drawable is kept in a field.
        AndroidUtils.setIconColorFilter(icon_action_search);
        enterMultiselectMenuItem = menu.findItem(R.id.menuid_enter_multiselect);
        // Visibility follows the flag read at menu creation time.
        enterMultiselectMenuItem.setVisible(isMultiSelectMenuVisible);
        layoutMenuItem = menu.findItem(R.id.menuid_layout);
        mViewByMenuItem = menu.findItem(R.id.menuid_view_order);

        // Hook for subclasses; the base always shows the layout item.
        setVisibilityForLayoutItem();
    }

    /**
     * Override to hide the layout menu item.
     */
    protected void setVisibilityForLayoutItem() {
        layoutMenuItem.setVisible(true);
    }

    /**
     * Override to show the view-order item; the base hides it when present.
     */
    protected void setVisibilityForViewByItem() {

        if (mViewByMenuItem != null) mViewByMenuItem.setVisible(false);

    }

    @Override
    public ThumbnailsGridViewController getController() {
        // Lazy creation lets onCreate and any later caller share one controller until onDestroy.
        if (thumbnailsGridViewController == null) {
            thumbnailsGridViewController = createController();
        }
        return thumbnailsGridViewController;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Decides whether multiselect can be entered: e.g. an empty adapter with no search text
        // disables it and greys the title, while an empty result for the search "abc" with the
        // empty view gone leaves it enabled.
        if (menu.findItem(R.id.menuid_enter_multiselect) != null) {
            MenuItem item = menu.findItem(R.id.menuid_enter_multiselect);

            // The title is rebuilt from plain text each time, so a grey span from an earlier call
            // does not stay once data appears.
            SpannableString s = new SpannableString(item.getTitle().toString());
            if (recyclerGridView.getAdapter() != null && recyclerGridView.getAdapter().getItemCount() != 0) {
                // there is data to display
                item.setEnabled(true);
            } else if ((getController() != null
                    && (getController().getSearchFilter() == null || getController().getSearchFilter().isEmpty()))
                    || emptyView.getVisibility() != View.GONE) {
                // no data is displayed in the gallery -> disable multiselect
                item.setEnabled(false);
                // Make the title grey, to disable the item.
                s.setSpan(new ForegroundColorSpan(Color.GRAY), 0, s.length(), 0);
            } else {
                item.setEnabled(true);
            }
            item.setTitle(s);
        }

        setVisibilityForViewByItem();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.debug(TAG_LOG, " Selected menu item " +item.getTitle());

        // Only the home button is handled; returning false lets other handlers process any other
        // item.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return false;
    }

    @Override
    public void runOnUIThread(Runnable r) {
        // The runnable is dropped when no container activity exists.
        Activity c = getContainerActivity();
        if(c != null) {
            c.runOnUiThread(r);
        }
    }

    protected void updateEmptyView() {
        updateEmptyView(false);
    }

    @Override
    public void updateEmptyView(final boolean forceUpdate) {
        // Runs on the UI thread; returns early once onDestroy has cleared the RecyclerView.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if(recyclerGridView == null) {
                    return;
                }
                if(recyclerGridView.getAdapter().getItemCount() != 0) {
                    // There are items to show
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    Object expectedTag = getExpectedEmptyViewTag();
                    // The empty view is rebuilt only when the wanted tag differs from the current
                    // one or a rebuild is forced, so repeated data changes do not re-inflate it.
                    if(expectedTag != emptyView.getTag() || forceUpdate) {
                        // The current inflated view is not the one we want.
                        emptyView.removeAllViews();
                        inflateEmptyView(emptyView);
                    }
                }
            }});
    }

    /**
     * Returns the tag of the empty view to be shown based on the current state
     * of the application and in particular based on the ui filter.
     */
    protected Object getExpectedEmptyViewTag() {
        // Subclasses may return other tags; the base picks the search tag only while the
        // controller reports a search filter.
        if(thumbnailsGridViewController.isFilteredBySearch()) {
            return SEARCH_EMPTY_VIEW_TAG;
        }
        return NORMAL_EMPTY_VIEW_TAG;
    }

    /**
     * Inflates the appropriate view that will be used as a container, the it will be added to
     * the emptyView RelativeLayout that fills the whole layout, according to its state.
     */
    protected void inflateEmptyView(ViewGroup emptyView) {
        // In the normal state the base adds nothing, so the empty container stays blank unless a
        // subclass overrides this.
        if(thumbnailsGridViewController.isFilteredBySearch()) {
            inflateSearchEmptyView(this.emptyView);
        }
    }

    /**
     * Inflates the empty view to be shown when the user's search has no results.
     */
    protected void inflateSearchEmptyView(ViewGroup emptyView) {
        // The layout is attached to the group, and the tag is set so the next update sees it
        // already matches.
        View.inflate(getContainerActivity(),
                R.layout.vwemptysearch,
                emptyView);

        emptyView.setTag(SEARCH_EMPTY_VIEW_TAG);
    }

    @Override
    public String getSearchFromFilter() {
        // Always reports the same fixed filter value.
        return "ALL";
    }

    /**
     * Default hides the section indicator; subclasses return true to show it.
     */
    public boolean showTimeFrameBucket() {
        return false;
    }

    /**
     * Read only in onCreateView.
     */
    public void setIsSingleItemSelected(boolean isSingleItemSelected){
        this.isSingleItemSelected = isSingleItemSelected;
    }

    /**
     * Read only when the options menu is created.
     */
    public void setMultiSelectMenuVisibility(boolean isMultiSelectMenuVisible){
        this.isMultiSelectMenuVisible = isMultiSelectMenuVisible;
    }

    /**
     * Read only when the options menu is created.
     */
    public void setMenuCastVisibility(boolean isMenuCastVisible){
        this.isMenuCastVisible = isMenuCastVisible;
    }

    public RefreshablePlugin getRefreshablePlugin() {
        // The plugin is looked up by the subclass id through the app controller's plugin manager
        // on every call.
        AppInitializer app = AppInitializer
                .i(this.getContext());

        return app.getController().getRefreshablePluginManager()
                .getRefreshablePlugin(getRefreshablePluginId());
    }

    protected abstract int getRefreshablePluginId();

    /**
     * Factory method to create the controller used by the view.
     */
    protected abstract ThumbnailsGridViewController createController();

    protected abstract RecyclerView.Adapter createRVAdapter();

    /**
     * Overridable; used as the grid's initial span count and as its lowest width-derived count.
     */
    protected int getDefaultGridViewColumns() {
        return GRID_VIEW_COLUMNS_COUNT_DEFAULT;
    }

    protected int getMainViewId() {
        return R.layout.frafullsource;
    }

    /**
     * The list layout uses a plain linear manager, so span changes only reach the adapter, never
     * the layout manager.
     */
    private void configureListLayout(){
        ListDividerItemDecoration itemDecoration = new ListDividerItemDecoration(getActivity());

        recyclerGridView.addItemDecoration(itemDecoration);
        recyclerGridView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void configureMosaicLayout(){
        int offset =
                getResources().getDimensionPixelSize(R.dimen.thumbnail_padding_in_mosiac_page);
        MosaicSpaceItemDecoration itemDecoration = new MosaicSpaceItemDecoration(offset);

        recyclerGridView.addItemDecoration(itemDecoration);
        // Starts with 2 staggered vertical columns; the count is replaced after the first layout.
        CustomStaggeredViewLayoutManager layoutManager =
                new CustomStaggeredViewLayoutManager(2, RecyclerView.VERTICAL);

        recyclerGridView.setLayoutManager(layoutManager);

        ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());

        // The listener returns false, so scrolling and clicks still reach the RecyclerView while
        // the detector watches for pinches.
        recyclerGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                scaleDetector.onTouchEvent(motionEvent);

                return false;
            }
        });
    }

    private void configureGridLayout(){
        int offset = getResources().getDimensionPixelSize(R.dimen.thumbnail_padding_in_detailed_page);
        GridSpaceItemDecoration itemDecoration = new GridSpaceItemDecoration(offset);

        recyclerGridView.addItemDecoration(itemDecoration);
        // Spacing comes from a dimension resource; columns start at the default until the first
        // layout.
        recyclerGridView.setLayoutManager(new GridLayoutManager(getActivity(), getDefaultGridViewColumns()));
    }

    private void animateRecyclerLayoutChange() {
        // Fades to half opacity for 100 ms, applies the new span count at the end of that fade,
        // then fades back for 100 ms, so the relayout happens while the grid is dimmed.
        final Animation animationFadeOut = new AlphaAnimation(1f, 0.5f);
        animationFadeOut.setInterpolator(new DecelerateInterpolator());
        animationFadeOut.setDuration(100l);

        animationFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                updateRecyclerViewSpansCount(false); // update RecyclerView N columns after the fade-out animation.

                final Animation animationFadeIn = new AlphaAnimation(0.5f, 1f);
                animationFadeIn.setInterpolator(new AccelerateInterpolator());
                animationFadeIn.setDuration(100l);
                recyclerGridView.startAnimation(animationFadeIn);
            }
        });

        recyclerGridView.startAnimation(animationFadeOut);
    }

    /**
     * Set the RecyclerView number N columns according to the number of spans.<br/>
     * {@link #getRecyclerViewSpansCount()}
     * @param clearSpansCount if true, recalculate the number of spans, based on the current recycler width.
     */
    protected void updateRecyclerViewSpansCount(boolean clearSpansCount) {
        // Passing true discards the cached count so it is recomputed from the current width.
        if (clearSpansCount){
            invalidateRecyclerViewSpansCount();
        }

        RecyclerView.Adapter adapter = recyclerGridView.getAdapter();

        // Wrapper and mosaic adapters receive the count too, presumably so they can size their
        // items to match the layout manager.
        if (adapter instanceof MultipleRVAdapterWrapper){
            MultipleRVAdapterWrapper adapterWrapper = ((MultipleRVAdapterWrapper) adapter);
            adapterWrapper.setSpanCount(getRecyclerViewSpansCount());
        }

        if (adapter instanceof MosaicMediaMetadataRVAdapter){
            MosaicMediaMetadataRVAdapter adapterWrapper = ((MosaicMediaMetadataRVAdapter) adapter);
            adapterWrapper.setSpanCount(getRecyclerViewSpansCount());
        }


        RecyclerView.LayoutManager layoutManager = recyclerGridView.getLayoutManager();
        // Only grid and staggered managers have spans; each gets the count and a full refresh to
        // relayout the items.
        if (layoutManager instanceof GridLayoutManager){
            GridLayoutManager layoutManager1 = (GridLayoutManager) layoutManager;
            layoutManager1.setSpanCount(getRecyclerViewSpansCount());
            recyclerGridView.getAdapter().notifyDataSetChanged();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager1 = (StaggeredGridLayoutManager) layoutManager;
            layoutManager1.setSpanCount(this.getRecyclerViewSpansCount());
            recyclerGridView.getAdapter().notifyDataSetChanged();
        }
    }

    protected int getRecyclerViewSpansCount() {
        // Computed once and cached: e.g. 1080 px at density 3.0 is 360 dip, 360/160 = 2, raised to
        // the grid default 3; at 800 dip, 800/160 = 5 is kept. A width of 0 before measuring gives
        // the default.
        if (currentRecyclerViewSpansCount == -1){
            currentRecyclerViewSpansCount = getRecyclerViewWidthDip() / getThumbDefaultSizeDip();
            int recyclerViewSpansCountDefault = getRecyclerViewSpansCountDefault();
            currentRecyclerViewSpansCount = Math.max(currentRecyclerViewSpansCount, recyclerViewSpansCountDefault);
        }

        return currentRecyclerViewSpansCount;
    }

    protected int incrementRecyclerViewSpansCount(){
        // check if item widths still between min/max size after increment
        if (getRecyclerViewWidthDip() / (currentRecyclerViewSpansCount + 1) > getThumbMinSizeDip()){
            currentRecyclerViewSpansCount++;
        }

        return currentRecyclerViewSpansCount;
    }

    public void setColumns(int columns) {
        // Stored value is one more than the stream value, so 0 gives 1 column and 2 gives 3.
        currentRecyclerViewSpansCount = columns + 1; // adding 1 to delete 0 column

        // The animation applies the new count without clearing it, so the value stored above is
        // used as is.
        runOnUIThread(AndroidThumbnailsGridView.this::animateRecyclerLayoutChange);
    }

    protected int decrementRecyclerViewSpansCount(){
        // Never drops below one column.
        if (currentRecyclerViewSpansCount > 1){
            currentRecyclerViewSpansCount--;
        }

        return currentRecyclerViewSpansCount;
    }

    private int getRecyclerViewWidthDip(){
        // Converts pixels to dip, truncated: 1000 px at density 2.75 gives 363.
        return (int) (recyclerGridView.getMeasuredWidth() / getResources().getDisplayMetrics().density);
    }

    private int getRecyclerViewSpansCountDefault(){
        // Linear layouts fall through to 1; grid uses the overridable default and the staggered
        // mosaic its own default.
        int spanCount = 1;

        RecyclerView.LayoutManager layoutManager = recyclerGridView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager){
            spanCount = getDefaultGridViewColumns();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = MOSAIC_VIEW_COLUMNS_COUNT_DEFAULT;
        }

        return spanCount;
    }

    protected void invalidateRecyclerViewSpansCount(){
        // -1 is the sentinel that makes getRecyclerViewSpansCount recompute from width.
        currentRecyclerViewSpansCount = -1;
    }

    private int getThumbDefaultSizeDip(){
        return RECYCLER_VIEW_THUMB_DEFAULT_SIZE_DIP;
    }

    private int getThumbMinSizeDip(){
        return RECYCLER_VIEW_THUMB_MIN_SIZE_DIP;
    }

    @Override
    public void updateRecyclerView(){
        // Full refresh; does nothing before the view exists or after destruction.
        if (recyclerGridView != null && recyclerGridView.getAdapter() != null){
            recyclerGridView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void scrollToTop() {
        // Does nothing once the view has been destroyed.
        if (recyclerGridView != null) {
            recyclerGridView.scrollToPosition(0);
        }
    }

    @Override
    public void scrollToItem( long id){
        // Linear search by adapter item id; if no item matches, pos stays 0 and the list scrolls
        // to the top.
        if (recyclerGridView != null && recyclerGridView.getAdapter() != null) {
            int pos = 0;
            RecyclerView.Adapter adapter = recyclerGridView.getAdapter();
            int count = adapter.getItemCount();
            for (int i = 0 ; i < count; i++) {
                if (adapter.getItemId(i) == id) {
                    pos = i;
                    break;
                }
            }
            recyclerGridView.scrollToPosition(pos);
        }
    }

    /**
     * At the end of a pinch, spreading the fingers (factor above 1) removes a column so thumbnails
     * grow; pinching in (below 1) adds one, bounded by the minimum width.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // A zero factor is ignored; a factor of exactly 1 changes nothing but still replays
            // the fade animation.
            if (detector.getScaleFactor() == 0){
                return;
            }

            if (detector.getScaleFactor() > 1){
                decrementRecyclerViewSpansCount();
            } else if (detector.getScaleFactor() < 1){
                incrementRecyclerViewSpansCount();
            }

            animateRecyclerLayoutChange();
        }
    }
}
