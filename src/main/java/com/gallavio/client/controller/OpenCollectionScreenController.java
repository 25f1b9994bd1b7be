/*
 * Handles the remove-from-label action for the item shown on a collection screen. The screen
 * supplies the current item, its label filter and its refreshable plugin, and
 * RemoveFromLabelHandler performs the removal before the screen is finished.
 */
package com.gallavio.client.controller;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.Label;
import com.gallavio.client.ui.view.OpenCollectionScreen;

import java.util.Vector;

public class OpenCollectionScreenController {

    private OpenCollectionScreen openCollectionScreen;

    public OpenCollectionScreenController(OpenCollectionScreen openCollectionScreen) {
        this.openCollectionScreen = openCollectionScreen;
    }

    /**
     * Returns silently without a label, and stops when no connection is available, in which case
     * the display manager shows a message; otherwise it wraps the single id in a one-element
     * Vector.
     */
    private void removeFromLabel(Long itemId, Label label, RefreshablePlugin refreshablePlugin) {
        if (label == null) {
            return;
        }
        boolean isConnectionAvailable = Controller.getInstance().getDisplayManager().isConnectionAvailableOrDisplayMessage();
        if (!isConnectionAvailable) {
            return;
        }
        Vector<Long> list = new Vector<Long>(1);
        list.add(itemId);
        new RemoveFromLabelHandler(refreshablePlugin).handleRemoveItemsFromLabel(list, label, openCollectionScreen);
    }

    public void onRemoveFromLabelPressed() {
        removeFromLabel(openCollectionScreen.getCurrentItemId(), openCollectionScreen.getLabelFilter(), openCollectionScreen.getRefreshablePlugin());
        // The screen is finished even when the removal was skipped.
        openCollectionScreen.finish();
    }

    public boolean isInsideASharedLabel() {
        Label saveToLabelFilter = openCollectionScreen.getLabelFilter();
        // True only when a label filter is set and it has been shared.
        return saveToLabelFilter != null && saveToLabelFilter.haveBeenShared();
    }
}
