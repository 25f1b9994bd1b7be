package com.gallavio.android.activities;

import android.database.Cursor;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gallavio.android.activities.adapter.CursorRVAdapter;
import com.gallavio.android.activities.adapter.FamilyRVAdapter;
import com.gallavio.android.activities.adapter.ListFamilyRVAdapter;
import com.gallavio.android.activities.adapter.MosaicFamilyRVAdapter;
import com.gallavio.client.controller.FamilyViewController;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.ui.MainScreen;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.ThumbnailsGridView;
import com.gallavio.client.ui.view.ThumbnailViewFactoryProvider;

/**
 * A tab of the family hub: the grid of the items shared in the family (plugin 1024). Its
 * controller computes the family items and hands them over through updateMetadata.
 */
public abstract class AndroidFamilyView extends AndroidThumbnailsGridView {

    private static final int FAMILY_PLUGIN_ID = 1024;
    private static final int MOSAIC_COLUMNS = 2;

    private CursorRVAdapter<?> adapter;

    @Override
    protected int getRefreshablePluginId() {
        return FAMILY_PLUGIN_ID;
    }

    @Override
    protected RecyclerView.Adapter createRVAdapter() {
        ThumbnailViewFactoryProvider provider =
                MediaTypePluginManager.createThumbnailViewFactoryProvider((Screen) getContainerUiScreen());
        ThumbnailsGridView.LayoutType layoutType = getLayoutType();
        if (ThumbnailsGridView.LayoutType.Mosaic.equals(layoutType)) {
            adapter = new MosaicFamilyRVAdapter(provider, getController(), null, MOSAIC_COLUMNS);
        } else if (ThumbnailsGridView.LayoutType.List.equals(layoutType)) {
            adapter = new ListFamilyRVAdapter(provider, getController(), null);
        } else {
            adapter = new FamilyRVAdapter(provider, getController(), null, false);
        }
        return adapter;
    }

    /**
     * Shows the given family items.
     */
    public void updateMetadata(final Cursor familyMetadata) {
        runOnUIThread(() -> {
            if (adapter != null) {
                adapter.changeCursor(familyMetadata);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        return ((FamilyViewController) getController()).backPressed();
    }

    @Override
    public void reportSessionToMonitor() {
        AppCompatActivity activity = getContainerActivity();
        if (activity instanceof MainScreen) {
            ((MainScreen) activity).reportSessionToMonitor();
        }
    }
}
