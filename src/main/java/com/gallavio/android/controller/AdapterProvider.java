/*
 * Contract for building a LabelsRVAdapter for a screen, a labels controller and a source, with a
 * flag choosing the personal cache by default.
 */
package com.gallavio.android.controller;

import com.gallavio.android.activities.adapter.LabelsRVAdapter;
import com.gallavio.client.controller.LabelsViewController;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.ui.Screen;

public interface AdapterProvider {

    LabelsRVAdapter createAdapter(Screen screen, LabelsViewController labelsController, SourcePlugin source, boolean usePersonalCacheByDefault);
}
