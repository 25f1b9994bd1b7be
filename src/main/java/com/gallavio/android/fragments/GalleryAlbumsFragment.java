/*
 * Shows the gallery's albums as a grid. The create method packs arguments that configure the
 * inherited labels view: the gallery plugin, default and shared origins, the detailed album
 * provider, a grid layout and a minimum cell size. The fragment also adds a search menu item that
 * opens the search screen for that same plugin.
 */
package com.gallavio.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.LabelsFragment;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.Labels;

public class GalleryAlbumsFragment extends LabelsFragment {

    public static GalleryAlbumsFragment create(Context context) {
        GalleryAlbumsFragment fragment = new GalleryAlbumsFragment();

        Bundle labelsFragmentArgs = new Bundle();
        labelsFragmentArgs.putInt("REFRESHABLE_PLUGIN_ID_PARAM", RefreshablePluginManager.GALLERY_ID);
        labelsFragmentArgs.putStringArray("EXTRA_LABELS_VIEW_ORIGINS", new String[]{Labels.Origin.DEFAULT.toString(), Labels.Origin.SHARED.toString()});
        labelsFragmentArgs.putString("EXTRA_LABELS_PROVIDER_TYPE", "ALBUMS_DETAILED");
        labelsFragmentArgs.putString("EXTRA_LAYOUT_TYPE", "GRID");
        // The preview width dimension, converted to whole pixels for the current display, sets the
        // smallest allowed grid cell.
        labelsFragmentArgs.putInt("EXTRA_LAYOUT_MIN_CELL_SIZE", context.getResources().getDimensionPixelSize(R.dimen.common_preview_pixel_width));

        fragment.setArguments(labelsFragmentArgs);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The search menu is inflated after the parent's items, so it is added alongside them.
        inflater.inflate(R.menu.menu_search, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menuid_new_search) {
            // The plugin is looked up with the same gallery id passed in create, so the search
            // targets the content shown here; other items fall through to the parent.
            RefreshablePlugin plugin = Controller.getInstance().getRefreshablePluginManager().getRefreshablePlugin(RefreshablePluginManager.GALLERY_ID);
            Controller.getInstance().getDisplayManager().showSearchScreen(plugin);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
