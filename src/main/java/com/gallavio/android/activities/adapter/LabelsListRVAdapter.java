package com.gallavio.android.activities.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ActionMenuView;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.view.AndroidThumbnailView;
import com.gallavio.client.controller.LabelsViewController;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.client.ui.view.ThumbnailViewFactory;
import com.gallavio.client.ui.view.ThumbnailViewFactoryProvider;
import com.gallavio.platform.util.AndroidDataUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapter that populates recycle views with a cursor with label information
 */
public class LabelsListRVAdapter extends LabelsRVAdapter<LabelsListRVAdapter.LabelListViewHolder> {

    /**
     * Map to associate a view type name to a view type.
     */
    private static final Map<String, Integer> PLUGIN_TO_VIEW_TYPE_MAP = new HashMap<>();

    /**
     * View type 94 is kept apart from the values used by the family and folder adapters.
     */
    private static final int ALBUM_VIEW_TYPE = 94;
    private static final String ALBUM_VIEW_TYPE_STRING = "label_list_view";

    protected boolean withMenu = true;
    protected boolean isLabelSharingAvailable;

    /**
     * Initializes the  mapping of views associated to item types
     */
    static {
        PLUGIN_TO_VIEW_TYPE_MAP.put(ALBUM_VIEW_TYPE_STRING, ALBUM_VIEW_TYPE);
    }

    /**
     * Initializes a cursor adapter to display {@link Label} items
     * @param labelsScreen the Screen where the labels are shown
     * @param labelsViewController the labels view controller that manages the event on the labels
     * @param sourcePlugin the source plugin
     * @param isLabelSharingAvailable defines the sharing of label features are available
     * @param withMenu if it shows menu options
     */
    public LabelsListRVAdapter(Screen labelsScreen, LabelsViewController labelsViewController, SourcePlugin sourcePlugin, boolean isLabelSharingAvailable, boolean withMenu) {
        super(sourcePlugin, labelsScreen, labelsViewController);
        this.isLabelSharingAvailable = isLabelSharingAvailable;
        this.withMenu = withMenu;
    }

    /**
     * Initializes a cursor adapter to display {@link Label} items with the menu options enabled
     * @param labelsScreen the Screen where the labels are shown
     * @param labelsViewController the labels view controller that manages the event on the labels
     * @param sourcePlugin the source plugin
     * @param isLabelSharingAvailable defines the sharing of label features are available
     */
    public LabelsListRVAdapter(Screen labelsScreen, LabelsViewController labelsViewController, SourcePlugin sourcePlugin, boolean isLabelSharingAvailable) {
        this(labelsScreen, labelsViewController, sourcePlugin, isLabelSharingAvailable, true);
    }

    @Override
    public MultipleRVAdapterWrapper.ViewTypeMap getViewTypeMap() {
        return new MultipleRVAdapterWrapper.ViewTypeMap(PLUGIN_TO_VIEW_TYPE_MAP);
    }

    @Override
    public int getViewTypeCount() {
        return PLUGIN_TO_VIEW_TYPE_MAP.size();
    }

    @Override
    public LabelListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /*
         * The album row and the corresponding view are built in reverse order here: the cover is created first and then the album row is built and it also places
         * the cover into it.
         */
        ThumbnailViewFactoryProvider thumbnailViewFactoryProvider = MediaTypePluginManager.createThumbnailViewFactoryProvider(containerScreen);
        ThumbnailViewFactory thumbnailViewFactory = thumbnailViewFactoryProvider.getThumbnailViewFactoryForType(sourcePlugin.getLabelCoverMediaType());
        ThumbnailView labelCoverView = thumbnailViewFactory.createLabelThumbnailView();
        // Unlike the detailed adapter, the cover is added directly, with no frame and no fill
        // colour.
        View albumCover = (View)labelCoverView.getThumbnailView();

        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowlabel, parent, false);

        LinearLayout rowlabelCoverHolder = row.findViewById(R.id.rowlabel_cover);
        rowlabelCoverHolder.removeAllViews();
        rowlabelCoverHolder.addView(albumCover);

        return makeViewHolder(labelCoverView, row);
    }

    @NonNull
    private LabelListViewHolder makeViewHolder(ThumbnailView labelCoverView, View row) {
        LabelListViewHolder labelViewHolder = new LabelListViewHolder(row);
        labelViewHolder.titleView = row.findViewById(R.id.rowlabel_lbldescription);
        labelViewHolder.countView = row.findViewById(R.id.rowlabel_lblcount);
        labelViewHolder.coverView = labelCoverView;
        labelViewHolder.menuView = row.findViewById(R.id.rowlabel_menu);

        row.setTag(labelViewHolder);
        return labelViewHolder;
    }

    @Override
    public void onBindViewHolder(LabelListViewHolder holder, int position) {
        // The label comes from the cursor's current row, so the cursor must already be positioned
        // before this bind.
        final Label label = AndroidDataUtils.parseLabel(mCursor);

        holder.titleView.setText(label.getName());
        holder.countView.setText(labelsViewController.getCounterText(label));
        // Without a menu, a recycled row keeps whatever menu items its previous bind set.
        if(withMenu) {
            setupLabelRowMenu(label, holder, isLabelSharingAvailable);
        }

        //bind album cover
        abortExistingAndExecuteThisTask(getBindLocalTask(holder, label, holder.coverView.getBindToken(label.getId()), position));

        holder.itemView.setOnClickListener(v -> labelsViewController.onLabelClick(label));
    }

    /**
     * Represents the view holder of a label cover in the list view
     */
    public static class LabelListViewHolder extends LabelViewHolder {

        /**
         * This field hides any countView declared in parent classes, and it is reachable only
         * inside this package.
         */
        TextView countView;

        public LabelListViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Creates task to bind local cover thumbnail to a specific cell view
     *
     * @param labelListViewHolder view holder
     * @param label label that will be represented by the row cell
     * @param bindToken token created by the view that must be bound
     * @param position cell position in a collection's view
     */
    private BindLocalTask getBindLocalTask(LabelViewHolder labelListViewHolder, Label label, ThumbnailView.BindToken bindToken, int position) {
        return new AlbumBindLocalTask(labelListViewHolder.coverView, label, bindToken, position);
    }

    /**
     * Creates task to fetch last available cover thumbnail from server and add it to
     * specified cover view
     * @param label label whose cover must be fetched
     * @param coverView cover view that will host fetched thumbnail
     * @param bindToken bind token representing this bind operation
     */
    @Override
    protected Runnable getNewBindRemoteLabelCoverTask(Label label, ThumbnailView coverView, ThumbnailView.BindToken bindToken) {
        return new BindRemoteLabelCoverForRemoteItem(label, ((AndroidThumbnailView)coverView), bindToken);
    }

    @Override
    public int getItemViewType(int position) {
        return ALBUM_VIEW_TYPE;
    }
}
