/*
 * Source pager screen tied to the documents screen ID, whose content comes from the files
 * refreshable plugin; the base class does the rest.
 */
package com.gallavio.android.activities;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.refreshable.RefreshablePluginManager;

public class DocsScreen extends SourcePagerScreen {
    /**
     * This method returns the Controller.ScreenID associated with this screen.
     */
    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.DOCS_SCREEN;
    }

    @Override
    protected int getSourcePluginId() {
        return RefreshablePluginManager.FILES_ID;
    }
}
