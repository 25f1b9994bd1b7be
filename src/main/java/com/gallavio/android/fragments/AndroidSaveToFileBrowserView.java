/*
 * A file browser whose controller is a save-to controller. It passes that controller the source
 * plugin id taken from the fragment arguments.
 */
package com.gallavio.android.fragments;

import android.os.Bundle;

import com.gallavio.android.controller.AndroidFileBrowserViewController;
import com.gallavio.android.controller.AndroidSaveToFileBrowserViewController;
import com.gallavio.client.controller.Controller;
import com.gallavio.util.Log;

/**
 * Android UI implementation for the corresponding
 * {@link FileBrowserView} it serves.
 */
public class AndroidSaveToFileBrowserView extends AndroidFileBrowserView {

    private static final String TAG_LOG = "AndroidSaveToFileBrowserView";
    
    /**
     * Android lifecycle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments or the id key, an error is logged and the controller keeps no source
        // plugin id.
        if (arguments == null || !arguments.containsKey("REFRESHABLE_PLUGIN_ID_PARAM")) {
            Log.error(TAG_LOG, "Source plugin id param not found");
            return;
        }
        ((AndroidSaveToFileBrowserViewController)getFileBrowserViewController()).setSourcePluginId(arguments.getInt("REFRESHABLE_PLUGIN_ID_PARAM"));

    }

    @Override
    protected AndroidFileBrowserViewController createFileBrowserViewController(Controller controller) {
        return new AndroidSaveToFileBrowserViewController(this, controller);
    }


}
