/*
 * Adapter provider that creates a DetailedAlbumRVAdapter, returned as a LabelsRVAdapter. It passes
 * the screen, labels controller, source plugin and temporary account flag through unchanged.
 */
package com.gallavio.android.controller;

import com.gallavio.android.activities.adapter.DetailedAlbumRVAdapter;
import com.gallavio.android.activities.adapter.LabelsRVAdapter;
import com.gallavio.client.controller.LabelsViewController;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.ui.Screen;

public class DetaileAlbumRVAdapterProvider implements AdapterProvider {

    @Override
    public LabelsRVAdapter createAdapter(Screen screen, LabelsViewController labelsViewController, SourcePlugin sourcePlugin, boolean isTmpAccount) {
        return new DetailedAlbumRVAdapter(screen, labelsViewController, sourcePlugin, isTmpAccount);
    }
}
