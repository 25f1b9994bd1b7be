package com.gallavio.android.activities.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.view.AndroidThumbnailView;
import com.gallavio.client.controller.LabelsViewController;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.client.ui.view.ThumbnailViewFactory;
import com.gallavio.platform.util.AndroidDataUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows labels as square covers with their name, count and row menu; the cover is bound
 * off the main thread like in the other label adapters.
 */
public class SquareLabelRVAdapter extends LabelsRVAdapter<LabelViewHolder> {

    private static final Map<String, Integer> PLUGIN_TO_VIEW_TYPE_MAP = new HashMap<>();
    private static final int SQUARE_LABEL_VIEW_TYPE = 95;

    static {
        PLUGIN_TO_VIEW_TYPE_MAP.put("label_square_view", SQUARE_LABEL_VIEW_TYPE);
    }

    public SquareLabelRVAdapter(Screen labelsScreen, LabelsViewController labelsViewController, SourcePlugin sourcePlugin) {
        super(sourcePlugin, labelsScreen, labelsViewController);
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
    public int getItemViewType(int position) {
        return SQUARE_LABEL_VIEW_TYPE;
    }

    @Override
    public LabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ThumbnailViewFactory thumbnailViewFactory = MediaTypePluginManager.createThumbnailViewFactoryProvider(containerScreen)
                .getThumbnailViewFactoryForType(sourcePlugin.getLabelCoverMediaType());
        ThumbnailView labelCoverView = thumbnailViewFactory.createCoverThumbnailView();

        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowlabel, parent, false);
        LinearLayout coverHolder = row.findViewById(R.id.rowlabel_cover);
        coverHolder.removeAllViews();
        coverHolder.addView((View) labelCoverView.getThumbnailView());

        LabelViewHolder holder = new LabelViewHolder(row);
        holder.titleView = row.findViewById(R.id.rowlabel_lbldescription);
        holder.coverView = labelCoverView;
        holder.menuView = row.findViewById(R.id.rowlabel_menu);
        row.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(LabelViewHolder holder, int position) {
        final Label label = AndroidDataUtils.parseLabel(mCursor);
        holder.titleView.setText(label.getName());
        holder.labelId = label.getId();
        setupLabelRowMenu(label, holder, true);
        abortExistingAndExecuteThisTask(getBindLocalTask(holder, label, holder.coverView.getBindToken(label.getId()), position));
        setItemViewClickListener(holder.itemView, label);
    }

    protected BindLocalTask getBindLocalTask(LabelViewHolder holder, Label label, ThumbnailView.BindToken bindToken, int position) {
        return new AlbumBindLocalTask(holder.coverView, label, bindToken, position);
    }

    @Override
    protected Runnable getNewBindRemoteLabelCoverTask(Label label, ThumbnailView coverView, ThumbnailView.BindToken bindToken) {
        return new BindRemoteLabelCoverForRemoteItem(label, (AndroidThumbnailView) coverView, bindToken);
    }

    protected void setItemViewClickListener(View itemView, final Label label) {
        itemView.setOnClickListener(v -> labelsViewController.onLabelClick(label));
        itemView.setOnLongClickListener(v -> labelsViewController.onLabelLongClick(label));
    }
}
