/*
 * Supplies the square-cell variant of the labels RecyclerView adapter, built from the given
 * screen, labels controller and source plugin.
 */
package com.gallavio.android.controller;

import com.gallavio.android.activities.adapter.LabelsRVAdapter;
import com.gallavio.android.activities.adapter.SquareLabelRVAdapter;
import com.gallavio.client.controller.LabelsViewController;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.ui.Screen;

public class SquareLabelRVAdapterProvider implements AdapterProvider{
    @Override
    public LabelsRVAdapter createAdapter(
            Screen screen,
            LabelsViewController controller,
            SourcePlugin source,
            boolean allowDiffUtil
    ) {
        return new SquareLabelRVAdapter(screen, controller, source);
    }
}
