/*
 * Produces a shareable link for a label by saving it as a media set on the server. When the server
 * assigns a set id, that id is stored on the label and in the local database. getLink moves the
 * work onto the io scheduler, and the request fails with NoNetworkException when offline. A failed
 * database update is only logged, so the link is still returned.
 */
package com.gallavio.client.share.link.impl;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.entity.MediaSetLandingPageResponse;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.share.common.NoNetworkException;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.functional.Optional;
import com.gallavio.platform.NetworkStatus;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapisync.sapi.IMediaSetSapiManager;
import com.gallavio.sapisync.sapi.MediaSetSapiManagerFactory;
import com.gallavio.util.Log;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class LabelLinkProvider implements ILinkProvider {
    private static final String TAG_LOG = "LabelLinkProvider";

    private final Label label;
    private final IMediaSetSapiManager mediaSetSapiManager;
    private final NetworkStatus networkStatus;
    private final Labels labels;

    /**
     * Resolves the media set manager from the plugin, and takes the labels store from the
     * Controller singleton.
     */
    public static LabelLinkProvider with(Label label, RefreshablePlugin refreshablePlugin) {
        return new LabelLinkProvider(label,
                MediaSetSapiManagerFactory.getNewInstance(refreshablePlugin).getMediaSetSapiManager(),
                PlatformFactory.createNetworkStatus(),
                Controller.getInstance().getLabels());
    }

    /**
     * Variant for callers that already hold a media set manager; labels and network status are
     * still taken from the global factories.
     */
    public static LabelLinkProvider with(Label label, IMediaSetSapiManager mediaSetSapiManager) {
        return new LabelLinkProvider(label,
                mediaSetSapiManager,
                PlatformFactory.createNetworkStatus(),
                Controller.getInstance().getLabels());
    }

    public LabelLinkProvider(Label label, IMediaSetSapiManager mediaSetSapiManager, NetworkStatus networkStatus, Labels labels) {
        this.label = label;
        this.mediaSetSapiManager = mediaSetSapiManager;
        this.networkStatus = networkStatus;
        this.labels = labels;
    }

    @Override
    public Single<Optional<String>> getLink() {
        // Runs saveMediaSet on the io scheduler once subscribed; exceptions become errors on the
        // Single.
        return Single.just(label)
                .observeOn(Schedulers.io())
                .map(this::saveMediaSet);
    }

    /**
     * The set id is stored only when the response carries one. It is parsed with Long.valueOf, so
     * a non-numeric id throws NumberFormatException and fails the Single. The label passed in is
     * changed in memory before the database write.
     */
    private Optional<String> saveMediaSet(Label label) throws NoNetworkException {
        if (!networkStatus.isConnected()) {
            throw new NoNetworkException();
        }
        MediaSetLandingPageResponse response = mediaSetSapiManager.saveMediaSetForLabel(label);
        if (response != null && response.getSetId() != null) {
            label.setSetId(Long.valueOf(response.getSetId()));
            updateLabelSetId(label);
        }
        return (response != null) ? Optional.of(response.getUrl()) : Optional.empty();
    }

    /**
     * Logs and swallows any exception, so a database failure does not discard the link already
     * obtained from the server.
     */
    private void updateLabelSetId(Label label) {
        try {
            //Update SetID on DB
            labels.updateSetIdInDB(label);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error updating the label setId", e);
        }
    }
}
