/*
 * Adapter provider that creates a list-style label adapter and passes through whether its items
 * get a menu.
 */
package com.gallavio.android.controller;

import com.gallavio.android.activities.adapter.LabelsListRVAdapter;
import com.gallavio.android.activities.adapter.LabelsRVAdapter;
import com.gallavio.client.controller.LabelsViewController;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.ui.Screen;

public class LabelListRvAdapterProvider implements AdapterProvider{

    /**
     * The default true is always overwritten by the only constructor.
     */
    boolean withMenu = true;

    public LabelListRvAdapterProvider( boolean withMenu ){
        this.withMenu = withMenu;
    }
    @Override
    public LabelsRVAdapter createAdapter(Screen screen, LabelsViewController controller, SourcePlugin plugin, boolean inLabelOrView) {
        return new LabelsListRVAdapter(screen, controller, plugin, inLabelOrView, withMenu);
    }
}
