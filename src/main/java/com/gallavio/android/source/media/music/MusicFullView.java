/*
 * Full-screen source view for the music source. It builds an AndroidMusicFullViewController, keeps
 * the layout menu item hidden, and adds the menu from getMenuRes only when the controller is not
 * filtered. Subclasses such as MusicSelectiveUploadView swap in their own menu by overriding
 * getMenuRes.
 */
package com.gallavio.android.source.media.music;

import android.view.Menu;
import android.view.MenuInflater;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.AndroidFullSourceView;
import com.gallavio.android.activities.AndroidMusicFullViewController;
import com.gallavio.client.controller.FullSourceViewController;
import com.gallavio.client.refreshable.RefreshablePluginManager;

public class MusicFullView extends AndroidFullSourceView {
    @Override
    protected FullSourceViewController createController() {
        return new AndroidMusicFullViewController(this, globalController);
    }

    @Override
    protected void setVisibilityForLayoutItem() {
        layoutMenuItem.setVisible(false);
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // This runs after super so the layout item ends up hidden, whatever visibility the base
        // class gave it while preparing the menu.
        setVisibilityForLayoutItem();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        
        // A filtered view gets no extra menu entries; only the unfiltered view inflates
        // getMenuRes.
        if(!getController().isFiltered()) {
            // Create the menu from the menu resource
            inflater.inflate(getMenuRes(), menu);
        }
    }

    /**
     * This is an override hook: the menu chosen here is the one onCreateOptionsMenu inflates.
     */
    protected int getMenuRes() {
    	return R.menu.fullsource_upload;
    }
    
    /**
     * Override the getRefreshablePluginId since we need to override the source id.
     * @return the source id for music
     */
    @Override
    protected int getRefreshablePluginId() {
        return RefreshablePluginManager.MUSIC_ID;
    }
}
