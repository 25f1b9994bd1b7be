/*
 * Android highlights controller that supplies drawable resource ids for the empty and loading
 * states to the shared HighlightsViewController.
 */
package com.gallavio.client.controller;

import be.basecompany.basecloud.R;

import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.view.LabelsView;

public class AndroidHighlightsViewController extends HighlightsViewController {
    public AndroidHighlightsViewController(LabelsView view, Screen screen, IMontagePlayer player) {
        super(view, screen, player);
    }

    @Override
    public int getEmptyViewResourceId() {
        return R.drawable.highlights_empty;
    }

    @Override
    public int getLoadingViewImage() {
        return R.drawable.highlights_loading;
    }
}
