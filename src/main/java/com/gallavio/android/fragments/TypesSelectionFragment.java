/*
 * Shows a non-scrolling vertical list of type items for one source plugin. The plugin id comes
 * from the REFRESHABLE_PLUGIN_ID_PARAM argument. A lazily created
 * AndroidTypeSelectionViewController turns that plugin into ListItems, and
 * SearchSuggestionsListAdapter renders them.
 */
package com.gallavio.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.BasicFragment;
import com.gallavio.android.controller.AndroidTypeSelectionViewController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ListItem;
import com.gallavio.client.controller.TypeSelectionViewController;
import com.gallavio.client.source.SourcePlugin;

import java.util.List;

public class TypesSelectionFragment extends BasicFragment {
    private static final String TAG_LOG = TypesSelectionFragment.class.getSimpleName();

    private RecyclerView recyclerGridView;

    private TypeSelectionViewController typeSelectionViewController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layunscrollablelist, container, false);
        recyclerGridView = (RecyclerView) root.findViewById(R.id.unscrollablelist_recyclerview);

        // container.getContext() requires a non-null container, so this fragment must be added
        // into a view container.
        recyclerGridView.setLayoutManager(new LinearLayoutManager(container.getContext()));
        RecyclerView.Adapter adapter = createAdapter();
        recyclerGridView.setAdapter(adapter);

        return root;
    }

    protected RecyclerView.Adapter createAdapter() {
        // The items are read once, when the view is created; a later change appears only after the
        // view is rebuilt.
        List<ListItem> graphicListItems = getController().getGraphicListItems(getSourcePlugin());
        return new SearchSuggestionsListAdapter(getContext(), graphicListItems);
    }

    private TypeSelectionViewController getController() {
        // Created on first use and reused for later calls.
        if (typeSelectionViewController == null) {
            typeSelectionViewController = new AndroidTypeSelectionViewController();
        }

        return typeSelectionViewController;
    }

    protected SourcePlugin getSourcePlugin() {
        // Same argument key that the parent suggestion fragment sets when it creates this
        // fragment.
        int pluginId = getArguments().getInt("REFRESHABLE_PLUGIN_ID_PARAM");
        return Controller.getInstance().getRefreshablePluginManager().getSourcePlugin(pluginId);
    }

    public static class GraphicListItemViewHolder extends RecyclerView.ViewHolder {

        public GraphicListItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
