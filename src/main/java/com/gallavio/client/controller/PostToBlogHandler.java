/*
 * Sends selected items to a blog post, or queues them for upload if any are still only on the
 * device. postItemsToBlog stops early on null or empty input or when no connection is available
 * (the display manager then shows its own message). It then calls retrieveLocalItems to find the
 * items whose metadata says they are not on the cloud. If there are none, the first id's guid
 * opens DetailBlogPostActivity for a result. Otherwise each local item becomes a manual pending
 * upload and a localized message is shown.
 */
package com.gallavio.client.controller;

import android.app.Activity;
import android.content.Intent;

import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.transfer.upload.ItemIsOversizeException;
import com.gallavio.client.transfer.upload.PendingUpload;
import com.gallavio.client.transfer.upload.PendingUploadFactory;
import com.gallavio.client.transfer.upload.PendingUploadRepository;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.storage.Tuple;
import com.gallavio.ui.blog.detailpost.DetailBlogPostActivity;
import com.gallavio.util.CollectionsUtils;
import com.gallavio.util.Log;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PostToBlogHandler {
    /**
     * Uses the runtime class's simple name, so a subclass logs under its own name.
     */
    private final String TAG_LOG = getClass().getSimpleName();
    private Localization localization;
    private DisplayManager displayManager;

    public PostToBlogHandler(DisplayManager displayManager, Localization localization) {
        this.localization = localization;
        this.displayManager = displayManager;
    }

    /**
     * The empty check comes before the connection check, so an empty selection never triggers the
     * display manager's no-connection message.
     */
    public void postItemsToBlog(Collection<Long> itemIds, RefreshablePlugin refreshablePlugin, Activity activity) {
        if (CollectionsUtils.isNullOrEmpty(itemIds)) {
            return;
        }
        if (!displayManager.isConnectionAvailableOrDisplayMessage()) {
            return;
        }
        List<Long> localItems = retrieveLocalItems(itemIds, refreshablePlugin);
        if (CollectionsUtils.isNullOrEmpty(localItems)) {
            handleRemoteItems(itemIds, refreshablePlugin, activity);
        } else {
            handleHasLocalItems(localItems, refreshablePlugin, activity);
        }
    }

    private void handleRemoteItems(Collection<Long> itemIds, RefreshablePlugin refreshablePlugin, Activity activity) {
        // Only the first id, in the collection's iteration order, is used. For example, ids [7, 9]
        // open the post whose guid belongs to item 7.
        String blogPostGuid = MediaMetadataUtils.getGuidFromLuid(new ArrayList<>(itemIds).get(0), refreshablePlugin.getMetadataTable());
        // The value 2000 is passed both in the activity config and as the request code, so the
        // result arrives with that code.
        Intent newIntent = DetailBlogPostActivity.newIntent(activity, new DetailBlogPostActivity.Config(blogPostGuid, 2000));
        activity.startActivityForResult(newIntent, 2000);
    }

    private void handleHasLocalItems(List<Long> localItems, RefreshablePlugin refreshablePlugin, Activity activity) {
        // Each local item is looked up again and queued as a manual upload under this plugin's id.
        // An oversize item is logged and skipped, and the message is shown on every pass,
        // including after a skip.
        for (Long itemId : localItems) {
            Tuple item = MediaMetadataUtils.retrieveItemTuple(itemId, refreshablePlugin.getMetadataTable());
            try {
                PendingUpload upload = PendingUploadFactory.createManualUpload(item, refreshablePlugin.getId(), false);
                PendingUploadRepository.getInstance(activity).insert(upload);
            } catch (ItemIsOversizeException e) {
                Log.error(TAG_LOG, () -> "Item will be skipped due to it's size");
            }
            displayErrorMessage("cannot_share_local_items");
        }
    }

    private void displayErrorMessage(String key) {
        String message = localization.getLanguage(key);
        displayManager.showMessage(message);
    }

    private List<Long> retrieveLocalItems(Collection<Long> itemIds, RefreshablePlugin refreshablePlugin) {
            // Runs synchronously through blockingGet, keeps the input order, and returns the keys
            // of the tuples whose isOnCloud check is false.
            return Observable.fromIterable(itemIds)
                .map(id -> MediaMetadataUtils.retrieveItemTuple(id, refreshablePlugin.getMetadataTable()))
                .filter(item -> !MediaMetadataUtils.isOnCloud(item))
                .map(item -> (Long) item.getKey())
                .toList()
                .blockingGet();
    }
}
