package com.gallavio.android.activities.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.ActionMenuView;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.view.AndroidThumbnailView;
import com.gallavio.android.source.media.MediaBaseThumbnailView;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.LabelsViewController;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.client.ui.view.ThumbnailViewFactory;
import com.gallavio.client.ui.view.ThumbnailViewFactoryProvider;
import com.gallavio.platform.util.AndroidDataUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows albums as detailed cards with a toolbar next to the label cover,
 * loading the date range and items count of each label asynchronously.
 */
public class DetailedAlbumRVAdapter extends SquareLabelRVAdapter {

    private static final String TAG_LOG = DetailedAlbumRVAdapter.class.getSimpleName();
    private boolean isLabelSharingAvailable;

    /**
     * Retains per-label created date representation string
     */
    private Map<Long, String> mDateStringCache;

    /**
     * Retains per-label items number representation string
     */
    private Map<Long, String> mCountStringCache;


    /**
     * The two string caches start empty, so the first bind of each label shows whatever text the
     * recycled row still holds until the background task finishes.
     */
    public DetailedAlbumRVAdapter(final Screen labelsScreen, final LabelsViewController labelsViewController, final SourcePlugin sourcePlugin, boolean isLabelSharingAvailable) {
        super(labelsScreen, labelsViewController, sourcePlugin);
        this.isLabelSharingAvailable = isLabelSharingAvailable;
        mDateStringCache = Collections.synchronizedMap(new HashMap<>());
        mCountStringCache = Collections.synchronizedMap(new HashMap<>());
    }

    @Override
    public DetailedLabelViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        /*
         * The album row and the corresponding view are built in reverse order here: the cover is created first and then the album row is built and it also places
         * the cover into it.
         */
        ThumbnailViewFactoryProvider thumbnailViewFactoryProvider = MediaTypePluginManager.createThumbnailViewFactoryProvider(containerScreen);
        // The cover type comes from the source plugin, so every row in this adapter uses the same
        // cover view kind.
        ThumbnailViewFactory thumbnailViewFactory = thumbnailViewFactoryProvider.getThumbnailViewFactoryForType(sourcePlugin.getLabelCoverMediaType());
        ThumbnailView labelCoverView = thumbnailViewFactory.createCoverThumbnailView();
        MediaBaseThumbnailView albumCover = (MediaBaseThumbnailView) labelCoverView.getThumbnailView();

        Context parentContext = parent.getContext();

        View row = LayoutInflater.from(parentContext).inflate(R.layout.layout_albums_card, parent, false);

        LinearLayout rowlabelCoverHolder = row.findViewById(R.id.rowalbum_cover);
        // The inflated layout's cover holder is emptied so that only the cover built here is shown
        // in it.
        rowlabelCoverHolder.removeAllViews();

        FrameLayout coverFrameHolder = new FrameLayout(parentContext);
        coverFrameHolder.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The cover gets a fill colour, so an unbound cover shows as a filled square rather than
        // as empty space.
        albumCover.setImageBackgroundColor(R.color.common_thumbnail_fill_color);
        coverFrameHolder.addView((View)albumCover);
        rowlabelCoverHolder.addView(coverFrameHolder);

        return makeViewHolder(labelCoverView, row);
    }

    @NonNull
    private DetailedLabelViewHolder makeViewHolder(ThumbnailView labelCoverView, View row) {
        DetailedLabelViewHolder detailedLabelViewHolder = new DetailedLabelViewHolder(row);
        detailedLabelViewHolder.titleView = row.findViewById(R.id.cover_txt_album_name);
        detailedLabelViewHolder.countView = row.findViewById(R.id.cover_txt_items_share);
        detailedLabelViewHolder.coverView = labelCoverView;
        detailedLabelViewHolder.menuView = row.findViewById(R.id.rowlabel_menu);
        detailedLabelViewHolder.itemsRangeDates = row.findViewById(R.id.cover_txt_album_date);

        // The holder is stored as the row's tag so code that only has the row view can get back to
        // its holder.
        row.setTag(detailedLabelViewHolder);
        return detailedLabelViewHolder;
    }

    @Override
    public void onBindViewHolder(LabelViewHolder holder, int position) {
        final DetailedLabelViewHolder detailedLabelViewHolder = (DetailedLabelViewHolder) holder;
        // The label is read from the cursor's current row, so the cursor must already be
        // positioned at this position before binding.
        final Label label = AndroidDataUtils.parseLabel(mCursor);

        detailedLabelViewHolder.titleView.setText(label.getName());
        // labelId must be set before the async update starts, because the background task compares
        // against it to detect that the row was recycled.
        detailedLabelViewHolder.labelId = label.getId();

        detailedLabelViewHolder.setIsSharedLabel(Labels.Origin.SHARED.toString().equals(label.getOrigin()));
        setupLabelRowMenu(label, holder, isLabelSharingAvailable);

        // The album cover view is reused during the binding, so any previous bind task is aborted before binding the cover for this album
        ThumbnailView.BindToken bindToken = detailedLabelViewHolder.coverView.getBindToken(label.getId());
        //bind album cover
        abortExistingAndExecuteThisTask(getBindLocalTask(detailedLabelViewHolder, label, bindToken, position));
        setItemViewClickListener(detailedLabelViewHolder.itemView, label);

        asyncUpdateViews(detailedLabelViewHolder, label);
    }

    /**
     * Asynchronously updating items number/date range views in detailed label view
     *
     * @param detailedLabelViewHolder view holder that describes detailed label's view structure
     * @param label label object that describes what data are shown
     */
    protected void asyncUpdateViews(DetailedLabelViewHolder detailedLabelViewHolder, Label label) {
        // Cached strings are shown at once, so a rebound row shows its last known date range and
        // count while a fresh fetch runs.
        if (mDateStringCache.containsKey(label.getId())) {
            detailedLabelViewHolder.itemsRangeDates.setText(mDateStringCache.get(label.getId()));
        }
        if (mCountStringCache.containsKey(label.getId())) {
            detailedLabelViewHolder.countView.setText(mCountStringCache.get(label.getId()));
        }

        // A new thread is started on every bind, so fast scrolling can run several fetches for the
        // same label at once, and each one rewrites the caches.
        Thread thread = new Thread(new AsyncAlbumViewPresenter(label, detailedLabelViewHolder, sourcePlugin));
        thread.start();
    }

    /**
     * Builds menu for detailed label's view
     *
     * @param label          item whose menu is rendered
     * @param viewHolder     cell view holder
     * @param isSharingLabel whether sharing is available
     */
    @Override
    protected void setupLabelRowMenu(final Label label, final LabelViewHolder viewHolder, final boolean isSharingLabel) {
        super.setupLabelRowMenu(label, viewHolder, isSharingLabel);
        // The tint runs after the parent has built the menu; tinting first would leave no items to
        // tint.
        tintLabelMenuItems(viewHolder.menuView.getMenu());
    }

    /**
     * Makes toolbar icons monochrome
     *
     * @param menu menu whose items will be tinted
     */
    protected void tintLabelMenuItems(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                // mutate() stops the white filter from leaking into other views that share the
                // same icon drawable.
                drawable.mutate();
                drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Creates task to bind local cover thumbnail to a specific cell view
     *
     * @param detailedLabelViewHolder view holder that describes album's view structure
     * @param label label to be shown in cell
     * @param bindToken bind token representing this bind operation
     * @param position cell's position in a collection's view
     * @return task to bind local cover to item view
     */
    @Override
    protected BindLocalTask getBindLocalTask(LabelViewHolder detailedLabelViewHolder, Label label, ThumbnailView.BindToken bindToken, int position) {
        return new AlbumBindLocalTask(detailedLabelViewHolder.coverView, label, bindToken, position);
    }

    /**
     * Creates task to fetch last available cover thumbnail from server and add it to
     * specified cover view
     * @param label label whose cover must be fetched
     * @param coverView cover view that will host fetched thumbnail
     * @param bindToken bind token representing this bind operation
     * @return task to bind remote label cover to a specific cover view
     */
    @Override
    protected Runnable getNewBindRemoteLabelCoverTask(Label label, ThumbnailView coverView, ThumbnailView.BindToken bindToken) {
        // The cast requires every cover view passed here to be an AndroidThumbnailView.
        return new BindRemoteLabelCoverForRemoteItem(label, ((AndroidThumbnailView)coverView), bindToken);
    }

    @Override
    protected Context getStyledContext() {
        // This themed context gives the row toolbar the white album style.
        return new ContextThemeWrapper((Context) containerScreen,R.style.album_white_toolbar);
    }

    /**
     * Number of toolbar icons to be shown
     *
     * @return hardcoded number of icons according to the amount of actions that can be executed on albums
     */
    @Override
    protected int getShownIcons() {
        return 2;
    }

    /**
     * <p>Task designed to fetch necessary data to populate views
     * of one label card</p>
     *
     * Performs all time consuming operations inside the
     * {@link AsyncAlbumViewPresenter#run()} method.
     */
    public class AsyncAlbumViewPresenter implements Runnable{

        private Label label;
        private DetailedLabelViewHolder viewHolder;
        private SourcePlugin sourcePlugin;
        /**
         * The label id is kept at construction time, so the recycling check can compare it with
         * the holder's id when the result arrives.
         */
        private long currentItemId;

        /**
         * Prepares background task that updates label card fields
         * @param label        Label representation to show in the card
         * @param viewHolder   holder of the label card views
         * @param sourcePlugin source plugin that provides data to show
         */
        public AsyncAlbumViewPresenter(Label label, DetailedLabelViewHolder viewHolder, SourcePlugin sourcePlugin) {
            this.label = label;
            this.viewHolder = viewHolder;
            this.sourcePlugin = sourcePlugin;
            this.currentItemId = label.getId();
        }

        /**
         * Performs all the required label information fetch operations
         * and triggers final view update
         */
        @Override
        public void run() {
            Localization localization = Controller.getInstance().getLocalization();
            // The label strings are built on this background thread, so the date and count getters
            // below return the freshly computed values.
            label.buildLabelItemAndShareString(sourcePlugin);

            mDateStringCache.put(currentItemId, label.getDateRepresentation());
            mCountStringCache.put(currentItemId, label.getLabelItemsAndState(localization));
            // The caches are written before posting, so a rebind that happens in between already
            // finds the new strings.
            onPostExecute();
        }

        /**
         * Updates label date range and number of items text views.
         */
        protected void onPostExecute() {
            runOnUiThread(() -> {
                // Text is set only if the holder still shows this label; a holder recycled for
                // another label keeps its own text.
                if(this.label.getId() == this.viewHolder.labelId && currentItemId == this.viewHolder.labelId) {
                    this.viewHolder.itemsRangeDates.setText(this.label.getDateRepresentation());
                    this.viewHolder.countView.setText(mCountStringCache.get(currentItemId));
                }
            });
        }

        private void runOnUiThread(Runnable runnable) {
            final Handler UIHandler = new Handler(Looper.getMainLooper());
            // UI updates must run on the main looper; a new Handler is created for each post.
            UIHandler.post(runnable);
        }
    }
}
