package com.gallavio.android.activities;

import com.gallavio.android.activities.view.FamilySourcePagerView;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.refreshable.RefreshablePluginManager;

/**
 * The family hub: the family source in its own pager (FamilySourcePagerView).
 */
public class FamilyScreen extends SourcePagerScreen {

    @Override
    protected int getSourcePluginId() {
        return RefreshablePluginManager.FAMILY_ID;
    }

    @Override
    protected AndroidSourcePagerView createPager() {
        return new FamilySourcePagerView();
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.FAMILY_SCREEN;
    }
}
