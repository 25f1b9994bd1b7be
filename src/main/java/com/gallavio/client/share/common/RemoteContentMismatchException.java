/*
 * Carries the plugin id with the local and remote item id lists of a media set whose content did
 * not match. The lists are stored and returned exactly as passed, and the count getters are their
 * sizes.
 */
package com.gallavio.client.share.common;

import java.util.List;

/**
 * Exception thrown when the online content and local available resources of
 * a media set don't match entirely or partially.
 */
public class RemoteContentMismatchException extends Exception {
    private int refreshablePluginId;
    private final List<Long> localItemIds;
    private final List<String> remoteItemIds;

    public RemoteContentMismatchException(final int refreshablePluginId,
                                          final List<Long> localItemIds,
                                          final List<String> remoteItemIds) {
        this.refreshablePluginId = refreshablePluginId;
        this.localItemIds = localItemIds;
        this.remoteItemIds = remoteItemIds;
    }

    public int getRefreshablePluginId() {
        return refreshablePluginId;
    }

    public List<Long> getLocalItemIds() {
        return localItemIds;
    }

    public List<String> getRemoteItemIds() {
        return remoteItemIds;
    }

    /**
     * Counts need non-null lists; a null list passed to the constructor makes this throw
     * NullPointerException.
     */
    public int getLocalItemsCount() {
        return localItemIds.size();
    }

    public int getRemoteItemsCount() {
        return remoteItemIds.size();
    }
}
