/*
 * When the item view is displayed, the item is handed to the platform cast controller: sent
 * straight to the cast session if one is active, otherwise registered with setAutoCast. Items of
 * the family plugin are skipped before the cast controller is fetched or the item tuple is loaded.
 */
package com.gallavio.client.controller;

import android.app.Activity;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.ui.view.FaceDetectionView;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.Tuple;

public class AutoCastSourceHolderFragmentController extends SourceHolderFragmentController {

    public AutoCastSourceHolderFragmentController(Activity activity, FaceDetectionView displayView, RefreshablePlugin plugin, Long itemId) {
        super(activity, displayView, plugin, itemId);
    }

    @Override
    public void onDisplayed() {
        super.onDisplayed();
        // Runs after the base display handling on every call, so each redisplay of this fragment
        // sends the item to the cast controller again.
        this.castItem();
    }

    private void castItem() {
        // Items of plugin 1024 are never cast
        if(getRefreshablePlugin().getId() == RefreshablePluginManager.FAMILY_ID) {
            return;
        }

        Cast castController = PlatformFactory.getCastController();
        // The item's row is fetched by its id from the plugin's own metadata table; the same tuple
        // feeds both branches below.
        Tuple theItem = MediaMetadataUtils.retrieveItemTuple(getItemId(), getRefreshablePlugin().getMetadataTable());
        // The live casting state picks the path: cast now while a session is active, else only
        // record the item via setAutoCast.
        if (castController.isCasting())  {
            castController.castItem(getRefreshablePlugin(), theItem);
        } else {
            castController.setAutoCast(getRefreshablePlugin(), theItem);
        }
    }
}
