/*
 * Builds the display info for a transfer item from its metadata row and, when possible, a
 * thumbnail path. It looks up the item's metadata tuple and asks a ThumbnailsProvider for
 * thumbnails. It then combines the two into a stream that emits either one TransferItemInfo or
 * two, with the thumbnail-less one first.
 */
package com.gallavio.client.ui.transfer;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ItemInfo;
import com.gallavio.client.source.ThumbnailsProvider;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.Tuple;
import com.gallavio.util.StringUtil;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class TransferItemInfoFactory {

    /**
     * Emits nothing for NO_ITEM_INFO. If a non-empty thumbnail path arrives within 300 ms, emits
     * one info that includes it. If the provider finishes sooner with none, or with an empty path,
     * emits one info without a thumbnail.
     */
    public static Observable<TransferItemInfo> transferItemInfo(ItemInfo itemInfo) {
        if (ItemInfo.NO_ITEM_INFO.equals(itemInfo)) {
            return Observable.empty();
        }

        Tuple item = getItem(itemInfo);
        ThumbnailsProvider thumbnailsProvider = geThumbnailsProvider(itemInfo);

        // Uses only the first thumbnail result. A null or empty path is dropped, so this stream
        // can complete empty.
        Observable<TransferItemInfo> createItemInfoWithThumbnailObservable =
                thumbnailsProvider.getThumbnailsAsync(item, itemInfo.refreshablePlugin)
                        .firstElement()
                        .filter(thumbnailInfo -> StringUtil.isNotNullNorEmpty(thumbnailInfo.thumbnailPath))
                        .map(thumbnailInfo -> thumbnailInfo.thumbnailPath)
                        .map(thumbnail -> new AutoValue_TransferItemInfo.Builder()
                                .name(getFileName(item))
                                .size(getFileSize(item))
                                .mediatype(getMediaType(item))
                                .thumbnailPath(thumbnail)
                                .build())
                        .toObservable();

        // The same timer is used for the wait before the first item and for the gap after it.
        // Since at most one item comes from the thumbnail stream, only the first wait matters in
        // practice.
        Observable<Long> waitForThumbnailTimer = Observable.timer(300, TimeUnit.MILLISECONDS);

        // Built eagerly, so the metadata fields are read once here, whichever branch is used.
        Observable<TransferItemInfo> createItemWithoutThumbnailInfo =
                Observable.just(new AutoValue_TransferItemInfo.Builder()
                        .name(getFileName(item))
                        .size(getFileSize(item))
                        .mediatype(getMediaType(item))
                        .build());

        // If no thumbnail arrives in time, emit the item without thumbnail first and keep waiting for it
        return createItemInfoWithThumbnailObservable
                .timeout(waitForThumbnailTimer,
                        elem -> waitForThumbnailTimer,
                        createItemInfoWithThumbnailObservable.startWith(createItemWithoutThumbnailInfo))
                .switchIfEmpty(createItemWithoutThumbnailInfo);
    }

    /**
     * A new provider is created on every call, tied to the item's plugin and the Controller
     * singleton.
     */
    private static ThumbnailsProvider geThumbnailsProvider(ItemInfo itemInfo) {
        return new ThumbnailsProvider(itemInfo.refreshablePlugin, Controller.getInstance());
    }

    /**
     * Returns null when no tuple was found. getColIndexOrThrow fails if the tuple lacks a "name"
     * column, while an undefined value yields null. The two helpers below follow the same pattern.
     */
    private static String getFileName(Tuple item) {
        if (item != null) {
            return item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("name"));
        }
        return null;
    }

    private static Long getFileSize(Tuple item) {
        if (item != null) {
            return item.getLongFieldOrNullIfUndefined(item.getColIndexOrThrow("size"));
        }
        return null;
    }

    private static String getMediaType(Tuple item) {
        if (item != null) {
            return item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("media_type"));
        }
        return null;
    }

    /**
     * Loads the item's metadata row by id from its plugin's metadata table. The null checks in the
     * helpers above handle a missing row.
     */
    private static Tuple getItem(ItemInfo itemInfo) {
        return MediaMetadataUtils.retrieveItemTuple(itemInfo.itemId, itemInfo.refreshablePlugin.getMetadataTable());
    }
}
