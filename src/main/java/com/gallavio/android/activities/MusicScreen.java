package com.gallavio.android.activities;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.refreshable.RefreshablePluginManager;

/**
 * Pager screen for music (from the side menu of the home screen).
 */
public class MusicScreen extends SourcePagerScreen {

    @Override
    protected int getSourcePluginId() {
        return RefreshablePluginManager.MUSIC_ID;
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.MUSIC_SCREEN;
    }
}
