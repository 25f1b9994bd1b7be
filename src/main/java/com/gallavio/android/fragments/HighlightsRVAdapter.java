/*
 * Binds the rows of the highlights list from the base adapter's cursor. Each row gets a cover
 * thumbnail view made for the source's label cover media type, the label's name, a popup menu
 * wired to the highlights controller, and a click that clears the label's new mark and opens it.
 * Every row has the same view type, kept under one plugin key in a static map that getViewTypeMap
 * and getViewTypeCount expose. Covers load through an AlbumBindLocalTask, handed to
 * abortExistingAndExecuteThisTask with a bind token for the label id.
 */
package com.gallavio.android.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.adapter.LabelViewHolder;
import com.gallavio.android.activities.adapter.LabelsRVAdapter;
import com.gallavio.android.activities.adapter.MultipleRVAdapterWrapper;
import com.gallavio.client.controller.HighlightsViewController;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.dal.NewHighlightsRepository;
import com.gallavio.platform.util.AndroidDataUtils;
import com.gallavio.util.RXUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The highlights of the highlights tab, one row each with its cover and its menu (save as album,
 * share, get link). Opening a highlight makes it no longer new.
 */
public class HighlightsRVAdapter extends LabelsRVAdapter<LabelViewHolder> {

    /**
     * Shared by all instances and holding a single entry, so the view type count is 1.
     */
    private static final Map<String, Integer> PLUGIN_TO_VIEW_TYPE_MAP = new HashMap<>();
    /** HighlightsFragment finds the highlight rows by this type, to let them be swiped away. */
    private static final int HIGHLIGHT_VIEW_TYPE = 89;

    static {
        PLUGIN_TO_VIEW_TYPE_MAP.put("highlight_view", HIGHLIGHT_VIEW_TYPE);
    }

    private final NewHighlightsRepository newHighlightsRepository;
    private final HighlightsViewController highlightsViewController;

    public HighlightsRVAdapter(Screen screen, HighlightsViewController labelsViewController, SourcePlugin sourcePlugin,
                               NewHighlightsRepository newHighlightsRepository) {
        super(sourcePlugin, screen, labelsViewController);
        this.newHighlightsRepository = newHighlightsRepository;
        // The same controller object as the base class's labelsViewController, kept here under its
        // highlights type for the save, share and link actions.
        this.highlightsViewController = labelsViewController;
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
        // The same type for every position.
        return HIGHLIGHT_VIEW_TYPE;
    }

    @Override
    public LabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A new cover view is built for each holder from the media type factories, for the
        // source's cover type.
        ThumbnailView coverView = MediaTypePluginManager.createThumbnailViewFactoryProvider(containerScreen)
                .getThumbnailViewFactoryForType(sourcePlugin.getLabelCoverMediaType()).createCoverThumbnailView();

        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowlabel, parent, false);
        LinearLayout coverHolder = row.findViewById(R.id.rowlabel_cover);
        // Cleared first so the cover is the holder's only child.
        coverHolder.removeAllViews();
        coverHolder.addView((View) coverView.getThumbnailView());

        LabelViewHolder holder = new LabelViewHolder(row);
        holder.titleView = row.findViewById(R.id.rowlabel_lbldescription);
        holder.coverView = coverView;
        holder.menuView = row.findViewById(R.id.rowlabel_menu);
        // The tag lets the holder be found from the row view.
        row.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(LabelViewHolder holder, int position) {
        // Reads whatever row mCursor is on; position is used only for the cover task.
        final Label label = AndroidDataUtils.parseLabel(mCursor);
        holder.titleView.setText(label.getName());
        holder.labelId = label.getId();
        setupHighlightMenu(label, holder);
        abortExistingAndExecuteThisTask(new AlbumBindLocalTask(holder.coverView, label,
                holder.coverView.getBindToken(label.getId()), position));
        holder.itemView.setOnClickListener(v -> {
            // Runs without waiting, with errors logged, and tracked in the composite disposable;
            // the label opens at once.
            getCompositeDisposable().add(newHighlightsRepository.removeFromNewHighlight(label)
                    .subscribe(() -> { }, RXUtils.LOG_ERROR));
            labelsViewController.onLabelClick(label);
        });
    }

    private void setupHighlightMenu(Label label, LabelViewHolder holder) {
        Menu menu = holder.menuView.getMenu();
        // Cleared before inflating, so rebinding a recycled holder does not duplicate the items.
        menu.clear();
        new SupportMenuInflater(getStyledContext()).inflate(R.menu.menu_highlight_row, menu);
        MenuBuilder menuBuilder = holder.menuView.peekMenu();
        // Without a MenuBuilder no callback can be attached, and the items stay without actions.
        if (menuBuilder == null) {
            return;
        }
        menuBuilder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menuid_highlight_save:
                        highlightsViewController.handleSaveAction(label);
                        return true;
                    case R.id.menuid_highlight_share:
                        // Requires the container screen to be a Context.
                        highlightsViewController.handleShareAction(label, (Context) containerScreen);
                        return true;
                    case R.id.menuid_highlight_get_link:
                        highlightsViewController.handleGetLinkAction(label);
                        return true;
                    default:
                        // Returning false leaves other ids unhandled here.
                        return false;
                }
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {
            }
        });
    }
}
