/*
 * Turns a list of local item ids into a shareable link. It maps the ids to server guids, checks
 * that each item is on the server, then saves a media set for those guids through the media set
 * manager. getLink chains both steps on a Single, doing the guid lookup on the computation
 * scheduler and the network call on the io scheduler. Failures surface as errors on the Single:
 * RemoteContentMismatchException when ids lack guids or are not on the cloud, and
 * NoNetworkException when offline.
 */
package com.gallavio.client.share.link.impl;

import com.gallavio.client.entity.MediaSetLandingPageResponse;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.share.common.NoNetworkException;
import com.gallavio.client.share.common.RemoteContentMismatchException;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.functional.Optional;
import com.gallavio.platform.NetworkStatus;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapisync.sapi.IMediaSetSapiManager;
import com.gallavio.sapisync.sapi.MediaSetSapiManagerFactory;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

public class ItemsLinkProvider implements ILinkProvider {

    private final List<Long> itemsIds;
    private final RefreshablePlugin refreshablePlugin;
    private final IMediaSetSapiManager mediaSetSapiManager;
    private final NetworkStatus networkStatus;
    private final String description;

    /**
     * Builds the media set manager and the network status from the platform factories; the public
     * constructor takes them directly instead.
     */
    public static ItemsLinkProvider with(List<Long> itemsIds, RefreshablePlugin refreshablePlugin, String description) {
        return new ItemsLinkProvider(itemsIds, refreshablePlugin, description, MediaSetSapiManagerFactory.getNewInstance(refreshablePlugin).getMediaSetSapiManager(), PlatformFactory.createNetworkStatus());
    }

    /**
     * Single-item convenience that wraps the id in a one-element list; Arrays.asList gives a
     * fixed-size list.
     */
    public static ItemsLinkProvider with(Long itemsIds, RefreshablePlugin refreshablePlugin, String description) {
        return with(Arrays.asList(itemsIds), refreshablePlugin, description);
    }

    public ItemsLinkProvider(List<Long> itemsIds, RefreshablePlugin refreshablePlugin, String description, IMediaSetSapiManager mediaSetSapiManager, NetworkStatus networkStatus) {
        this.itemsIds = itemsIds;
        this.refreshablePlugin = refreshablePlugin;
        this.mediaSetSapiManager = mediaSetSapiManager;
        this.networkStatus = networkStatus;
        this.description = description;
    }

    @Override
    public Single<Optional<String>> getLink() {
        // The id list is captured as passed; an exception thrown in either map step ends the
        // Single with that error rather than an empty Optional.
        return Single.just(itemsIds)
                .observeOn(Schedulers.computation())
                .map(this::computeItemsGuids)
                .observeOn(Schedulers.io())
                .map(this::saveMediaSet);
    }

    /**
     * Checks connectivity before the request, so an offline device fails at once with
     * NoNetworkException. A null response yields Optional.empty(); otherwise the response URL is
     * wrapped.
     */
    private Optional<String> saveMediaSet(List<String> guids) throws NoNetworkException {
        if (!networkStatus.isConnected()) {
            throw new NoNetworkException();
        }
        MediaSetLandingPageResponse mediaSetLandingPageResponse = mediaSetSapiManager.saveMediaSetForItems(guids, description);
        if(mediaSetLandingPageResponse != null) {
            return Optional.of(mediaSetLandingPageResponse.getUrl());
        }
        return Optional.empty();
    }

    /**
     * Fails when the lookup returns fewer guids than ids: for three ids and two guids the sizes
     * differ and the exception carries the plugin id, the ids and the guids found. The cloud check
     * then throws the same exception type.
     */
    private List<String> computeItemsGuids(List<Long> luids) throws RemoteContentMismatchException {
        List<String> guids = MediaMetadataUtils.getGuidsFromLuids(luids, refreshablePlugin.getMetadataTable());
        // Check that all the items can return a guid
        if (luids.size() != guids.size()) {
            throw new RemoteContentMismatchException(refreshablePlugin.getId(), luids, guids);
        }
        // Check that all items are loaded on the server
        boolean itemsOnCloud = MediaMetadataUtils.areOnCloud(luids, refreshablePlugin.getMetadataTable());
        if (!itemsOnCloud) {
            throw new RemoteContentMismatchException(refreshablePlugin.getId(), luids, guids);
        }
        return guids;
    }
}
