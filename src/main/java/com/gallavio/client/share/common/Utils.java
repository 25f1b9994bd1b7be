/*
 * Sums the sizes of media items looked up by id in a plugin's metadata table, returning the total
 * as a Single. Both sums fold the ids with reduce starting from zero, so an empty list yields 0.
 * computeRemoteItemsSize counts only remote-only items and adds zero for the rest. Each id costs
 * one metadata lookup when the Single is subscribed.
 */
package com.gallavio.client.share.common;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.Tuple;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

/**
 * This class provides some utility methods used across the library
 */
public class Utils {

    public static Single<Long> computeTotalItemsSize(final List<Long> itemsIds,
                                                     final RefreshablePlugin refreshablePlugin) {

        return Observable
                .fromIterable(itemsIds)
                .reduce(0L, (totalSize, itemId) ->
                        totalSize + getItemSize(itemId, refreshablePlugin)
                );
    }

    public static Single<Long> computeRemoteItemsSize(final List<Long> itemsIds,
                                                      final RefreshablePlugin refreshablePlugin) {

        return Observable
                .fromIterable(itemsIds)
                .reduce(0L, (totalSize, itemId) ->
                        totalSize + getRemoteItemSize(itemId, refreshablePlugin)
                );
    }

    private static Long getItemSize(final Long itemId, final RefreshablePlugin refreshablePlugin) {
        final Tuple item = MediaMetadataUtils.retrieveItemTuple(itemId, refreshablePlugin.getMetadataTable());

        return MediaMetadataUtils.getItemSize(item);
    }

    /**
     * Example: ids 1, 2, 3 with sizes 100, 200, 300 where only 2 is remote-only give a remote
     * total of 200, while computeTotalItemsSize gives 600.
     */
    private static Long getRemoteItemSize(final Long itemId, final RefreshablePlugin refreshablePlugin) {
        final Tuple item = MediaMetadataUtils.retrieveItemTuple(itemId, refreshablePlugin.getMetadataTable());

        if (MediaMetadataUtils.isRemoteOnlyItem(item)) {
            return MediaMetadataUtils.getItemSize(item);
        }

        return 0L;
    }
}
