/*
 * Sets up a file browser for picking a destination folder. setSourcePluginId looks up the media
 * source plugin by id and preselects either its last remembered save location or its default store
 * directory. Either path is used only if it is an existing directory. The storage roots filled by
 * the base controller lose any root whose canonical path contains /extSdCard, and no file can be
 * selected.
 */
package com.gallavio.android.controller;

import com.gallavio.android.fragments.AndroidFileBrowserView;
import com.gallavio.android.source.media.MediaSourcePlugin;
import com.gallavio.android.source.media.MediaSourcePluginConfig;
import com.gallavio.client.controller.Controller;
import com.gallavio.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Controls the navigation and selection in the Android file browser view.
 */
public class AndroidSaveToFileBrowserViewController extends AndroidFileBrowserViewController {

    private static final String TAG_LOG = "AndroidSaveToFileBrowserViewController";

    public AndroidSaveToFileBrowserViewController(AndroidFileBrowserView screen, Controller controller) {
        super(screen, controller);
    }

    public void setSourcePluginId(int sourcePluginId) {
        // The casts assume the plugin under this id is a MediaSourcePlugin with a
        // MediaSourcePluginConfig; any other type throws ClassCastException.
        MediaSourcePlugin mediaSourcePlugin = (MediaSourcePlugin) controller.getRefreshablePluginManager().getSourcePlugin(sourcePluginId);
        MediaSourcePluginConfig mediaSourcePluginConfig = (MediaSourcePluginConfig) mediaSourcePlugin.getConfig();
        String lastSaveToLocation = mediaSourcePluginConfig.getLastSaveToLocation();
        // A stored last location wins even if it no longer exists: setDefaultSavetoLocation then
        // skips it, and the default store directory is not tried as a fallback.
        if (lastSaveToLocation != null) {
            setDefaultSavetoLocation(lastSaveToLocation);
        } else {
            setDefaultSavetoLocation(mediaSourcePlugin.getDefaultStoreToDirectory());
        }
    }

    private void setDefaultSavetoLocation(final String path) {
        File defaultSideloadingFolder = new File(path);
        // A missing path, or one that points to a plain file, leaves the default folder unchanged.
        if (defaultSideloadingFolder.exists() && defaultSideloadingFolder.isDirectory()) {
            setDefaultFolder(defaultSideloadingFolder);
        }
    }

    @Override
    protected void fillSDCardRoots(List<File> sdCards) {
        super.fillSDCardRoots(sdCards);

        // Runs after the base class has filled the list, so it edits the final set of roots in
        // place.
        removeSecondaryExternalSdCard(sdCards);
    }

    /**
     * Removes the secondary external sd card (extSdCard) from the save options.
     */
    private void removeSecondaryExternalSdCard(List<File> sdCards) {
        File secondarySdCard = null;

        // If several roots match, only the last one found is removed.
        for (File sdCard : sdCards) {
            try {
                String canonicalPath = sdCard.getCanonicalPath();
                if (canonicalPath.contains("/extSdCard")) {
                    secondarySdCard = sdCard;
                }
            } catch (IOException e) {
                // A root whose canonical path cannot be resolved stays in the list.
                Log.error(TAG_LOG, "Failed to check for secondary external storage on Android KITKAT");
            }
        }

        if (secondarySdCard != null) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Found secondary external sd card on " +
                        "Android KITKAT. Excluding it from save options");
            }
            sdCards.remove(secondarySdCard);
        }
    }

    @Override
    protected boolean isFileSelectable(File file) {
        // Every file reports as not selectable, so a selection made in this browser cannot be a
        // file.
        return false;
    }
}
