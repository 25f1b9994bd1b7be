/*
 * Lists collaborative labels from a cursor, giving "gallery" labels the album view type (1) and
 * all others the set type (2). getItemViewType and onBindViewHolder each move mCursor to the
 * position and parse the label there. onCreateViewHolder builds the cover view from the source
 * plugin that matches the view type and places it in an inflated rowlabel layout. Binding fills
 * the title and counter, sets up the row menu and click handler, and hands the cover load to an
 * AlbumBindLocalTask keyed by a bind token for the label id.
 */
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
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.LabelsViewController;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.client.ui.view.ThumbnailView.BindToken;
import com.gallavio.client.ui.view.ThumbnailViewFactory;
import com.gallavio.client.ui.view.ThumbnailViewFactoryProvider;
import com.gallavio.platform.util.AndroidDataUtils;

import java.util.HashMap;
import java.util.Map;

public class CollaborativeLabelsRVAdapter extends LabelsRVAdapter<CollaborativeLabelsRVAdapter.LabelListViewHolder> {

    private static String LABEL_VIEW_TYPE_ALBUM = "label_album";
    private static String LABEL_VIEW_TYPE_SET = "label_set";

    /**
     * Shared static mapping from label view-type names to RecyclerView view types;
     * getViewTypeCount reports its size, 2.
     */
    private static final Map<String, Integer> LABELS_TO_VIEW_TYPE_MAP = new HashMap<>();
    private static final int ALBUM_VIEW_TYPE = 1;
    private static final int SET_VIEW_TYPE = 2;

    private Controller controller = Controller.getInstance();

    static {
        LABELS_TO_VIEW_TYPE_MAP.put(LABEL_VIEW_TYPE_ALBUM, ALBUM_VIEW_TYPE);
        LABELS_TO_VIEW_TYPE_MAP.put(LABEL_VIEW_TYPE_SET, SET_VIEW_TYPE);
    }

    public CollaborativeLabelsRVAdapter(Screen containerScreen,
                                        LabelsViewController labelsViewController) {
        super(null, containerScreen, labelsViewController);
    }

    @Override
    public MultipleRVAdapterWrapper.ViewTypeMap getViewTypeMap() {
        return new MultipleRVAdapterWrapper.ViewTypeMap(LABELS_TO_VIEW_TYPE_MAP);
    }

    @Override
    public int getViewTypeCount() {
        return LABELS_TO_VIEW_TYPE_MAP.size();
    }

    @Override
    public LabelListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        SourcePlugin sourcePlugin;
        // Album rows take their cover media type from the gallery source plugin; set rows, and any
        // other view type, take it from the files plugin.
        if (viewType == LABELS_TO_VIEW_TYPE_MAP.get(LABEL_VIEW_TYPE_ALBUM)) {
            sourcePlugin = controller.getRefreshablePluginManager().getSourcePlugin(RefreshablePluginManager.GALLERY_ID);
        } else {
            sourcePlugin = controller.getRefreshablePluginManager().getSourcePlugin(RefreshablePluginManager.FILES_ID);
        }

        ThumbnailViewFactoryProvider factoryProvider = MediaTypePluginManager
                .createThumbnailViewFactoryProvider(containerScreen);

        ThumbnailViewFactory factory = factoryProvider
                .getThumbnailViewFactoryForType(sourcePlugin.getLabelCoverMediaType());

        ThumbnailView thumbnailView = factory.createCollaborativeLabelThumbnailView();
        View mediaView = (View) thumbnailView.getThumbnailView();

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View layout = inflater.inflate(R.layout.rowlabel, viewGroup, false);

        LinearLayout coverContainer = (LinearLayout)layout.findViewById(R.id.rowlabel_cover);
        // The layout's cover container is emptied first, so it holds only the new thumbnail view.
        coverContainer.removeAllViews();
        coverContainer.addView(mediaView);

        return makeViewHolder(thumbnailView, layout);
    }

    @Override
    public void onBindViewHolder(LabelListViewHolder viewHolder, int position) {
        // Moves mCursor to position and reads the label from that row.
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        Label label = AndroidDataUtils.parseLabel(mCursor);

        viewHolder.titleView.setText(label.getName());
        viewHolder.countView.setText(labelsViewController.getCounterText(label));
        setupLabelRowMenu(label, viewHolder, true);

        // The cover task is built with a bind token taken from the cover view for this label's id,
        // plus the row position, and abortExistingAndExecuteThisTask runs it.
        BindToken bindToken = viewHolder.coverView.getBindToken(label.getId());
        abortExistingAndExecuteThisTask(getBindLocalTask(viewHolder, label, bindToken, position));

        // The listener captures this row's label, so each rebind replaces it with one for the new
        // label.
        viewHolder.itemView.setOnClickListener(view -> {
            labelsViewController.onLabelClick(label);
        });
    }

    @Override
    public int getItemViewType(int position) {
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        Label label = AndroidDataUtils.parseLabel(mCursor);
        // Only a label type of exactly "gallery" selects the album type; any other value,
        // including null, selects the set type.
        if("gallery".equals(label.getLabelType())) {
            return LABELS_TO_VIEW_TYPE_MAP.get(LABEL_VIEW_TYPE_ALBUM);
        } else {
            return LABELS_TO_VIEW_TYPE_MAP.get(LABEL_VIEW_TYPE_SET);
        }
    }

    @NonNull
    private LabelListViewHolder makeViewHolder(ThumbnailView thumbnailView, View layout) {
        LabelListViewHolder labelViewHolder = new LabelListViewHolder(layout);
        labelViewHolder.titleView = (TextView)layout.findViewById(R.id.rowlabel_lbldescription);
        labelViewHolder.countView = (TextView)layout.findViewById(R.id.rowlabel_lblcount);
        labelViewHolder.coverView = thumbnailView;
        labelViewHolder.menuView = (ActionMenuView) layout.findViewById(R.id.rowlabel_menu);
        // The holder is also kept as the layout's tag, so code holding only the row view can reach
        // it.
        layout.setTag(labelViewHolder);
        return labelViewHolder;
    }

    /**
     * Returns an AlbumBindLocalTask for every label, whether album or set.
     */
    protected LabelsRVAdapter<LabelListViewHolder>.BindLocalTask getBindLocalTask(LabelViewHolder viewHolder, Label label, BindToken bindToken, int position) {
        return new AlbumBindLocalTask(viewHolder.coverView, label, bindToken, position);
    }

    @Override
    protected Runnable getNewBindRemoteLabelCoverTask(Label label, ThumbnailView coverView, BindToken token) {
        // The cover view must be an AndroidThumbnailView, or this cast throws ClassCastException.
        return new BindRemoteLabelCoverForRemoteItem(label, (AndroidThumbnailView) coverView, token);
    }

    /**
     * View holder to use within the adapter.
     */
    public static class LabelListViewHolder extends LabelViewHolder {

        /**
         * Shows the counter text that labelsViewController computes for the label.
         */
        TextView countView;

        public LabelListViewHolder(View itemView) {
            super(itemView);
        }
    }
}
