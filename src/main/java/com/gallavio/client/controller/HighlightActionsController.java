/*
 * Acts on highlight labels: moves a highlight's items into an existing label, turns a highlight
 * into an album through the server's label save call, and opens a share dialog with a link to its
 * items. Items are found by mapping the guids attached to the highlight label to local ids in the
 * gallery plugin's metadata table. The add path and a successful save both publish a
 * HighlightSavedMessage on the bus before running the optional success callback.
 */
package com.gallavio.client.controller;

import android.content.Context;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.share.intent.ShareVia;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.SapiResultError;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.bus.Bus;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class HighlightActionsController {

    private static final String TAG_LOG = HighlightActionsController.class.getSimpleName();

    private SapiHandler sapiHandler;

    /**
     * Same as the three-argument form without a success callback.
     */
    public void handleAddHighlightToLabel(final Label highlight,
            final Label targetLabel) {
        handleAddHighlightToLabel(highlight, targetLabel, null);
    }

    public void handleAddHighlightToLabel(final Label highlight,
            final Label targetLabel,
            final Runnable doOnSuccess) {
        RefreshablePlugin galleryPlugin = Controller.getInstance().
                getRefreshablePluginManager().
                getRefreshablePlugin(RefreshablePluginManager.GALLERY_ID);

        // Ids are read from the highlight's memberships here, before the highlight label is
        // removed below.
        Vector<Long> highlightLocalIds = getHighlightLocalIds(highlight);

        LabelActionsHandler labelActionsHandler = new LabelActionsHandler(
                Controller.getInstance(),
                galleryPlugin,
                null);
        labelActionsHandler.addToLabel(highlightLocalIds, targetLabel, false);

        // Once its items are in the target label the highlight label is dropped, and the message
        // that follows carries the target label, not the highlight.
        LabelActionsHandler.removeLabel(highlight, null, false);

        Bus.getInstance().sendMessage(new HighlightSavedMessage(targetLabel));

        if (doOnSuccess != null) {
            doOnSuccess.run();
        }
    }

    public void handleSaveHighlight(final Label highlight, final String albumName) {
        handleSaveHighlight(highlight, albumName, null);
    }

    public void handleSaveHighlight(final Label highlight,
                                    final String albumName,
                                    final Runnable doOnSuccess) {
        // Without a connection nothing is sent and doOnSuccess never runs.
        if (!Controller.getInstance().
                getDisplayManager().
                isConnectionAvailableOrDisplayMessage()) {
            return;
        }

        //spin of a new thread to convert the highlight into an album
        Thread t = new Thread() {
            // The request runs off the calling thread and its boolean result is dropped, so
            // callers see success only through doOnSuccess and the bus message.
            public void run() {
                convertHighlightIntoAlbum(highlight, albumName, doOnSuccess);
            }
        };
        t.start();
    }

    public void handleGetLinkHighlight(final Label highlight, final Context context) {
        Vector<Long> highlightLocalIds = getHighlightLocalIds(highlight);
        // A highlight with no resolvable items opens no share dialog.
        if (highlightLocalIds.size() > 0) {
            ArrayList<Long> items = new ArrayList<Long>(highlightLocalIds);
            ShareVia.from(context, Controller.getInstance()).
                    withItemsLink(items, getGalleryPlugin(), highlight.getName()).show();
        }
    }

    public void handleShareLinkHighlight(final Label highlight, final Context context) {
        // A null highlight is ignored; otherwise this does the same as handleGetLinkHighlight.
        if(highlight != null) {
            Vector<Long> highlightLocalIds = getHighlightLocalIds(highlight);
            if (highlightLocalIds.size() > 0) {
                ArrayList<Long> items = new ArrayList<Long>(highlightLocalIds);
                ShareVia.from(context, Controller.getInstance()).
                        withItemsLink(items, getGalleryPlugin(), highlight.getName()).show();
            }
        }
    }

    /**
     * Looks up the item guids attached to the highlight's label id, maps them to local ids through
     * the gallery metadata table and wraps them in a Vector for addToLabel and the share handlers.
     */
    private Vector<Long> getHighlightLocalIds(Label highlight) {
        List<String> highlightGuids = Controller.getInstance().
                getLabels().getLabelsMemberShip().getItemsGuidsAssociatedToLabelId(highlight.getId());

        List<Long> luids = MediaMetadataUtils.getLuidsFromGuids(
                highlightGuids, getGalleryPlugin().getMetadataTable());
        Vector<Long> highlightLocalIds = new Vector<Long>(luids);
        return highlightLocalIds;
    }

    private RefreshablePlugin getGalleryPlugin() {
        return Controller.getInstance().
                getRefreshablePluginManager().
                getRefreshablePlugin(RefreshablePluginManager.GALLERY_ID);
    }

    /**
     * Returns false on a null response, a response with an error key, or any exception; only a
     * response without error updates the local label, fires the bus message and runs doOnSuccess.
     */
    protected boolean convertHighlightIntoAlbum(final Label highlight,
                                                final String albumName,
                                                final Runnable doOnSuccess) {
        Log.debug(TAG_LOG, "converting highlight into album");
        SapiHandler sapiHandler = getSapiHandler();

        try {
            String apiKey = "label";
            String method = "save";

            JSONObject data = getRequest(highlight, albumName);

            String contentType = "POST";

            JSONObject response = sapiHandler.query(apiKey,
                    method,
                    null,
                    null,
                    data,
                    contentType);

            if (response == null || response.has("error")) {
                // Error details are logged only when SapiResultError recognises them; the call
                // fails either way.
                if (SapiResultError.hasError(response)) {
                    SapiResultError error = SapiResultError.extractFromSapiResponse(response);
                    Log.error(TAG_LOG, "Unable to convert highlight into album due to error: " + error);
                }

                return false;
            } else {
                handlePositiveSaveResponse(highlight, albumName, doOnSuccess);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds {"data": {"labelid": guid, "name": albumName, "origin": DEFAULT}}; the server is
     * given the label's guid, while the local update afterwards looks the label up by its id.
     */
    private JSONObject getRequest(Label highlight, String albumName) throws JSONException {
        JSONObject txt = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("labelid", highlight.getGuid());
        data.put("name", albumName);
        data.put("origin", Labels.Origin.DEFAULT.toString());
        txt.put("data", data);
        return txt;
    }

    /**
     * Created on first use from the controller's configuration and its credentials provider, then
     * reused by later conversions on this instance.
     */
    protected SapiHandler getSapiHandler() {
        if (sapiHandler == null) {
            Configuration configuration =
                    Controller.getInstance().getConfiguration();
            sapiHandler = new SapiHandler(configuration, configuration.getCredentialsProvider());
        }
        return sapiHandler;
    }

    /**
     * Mirrors the server change in the local labels table by setting the DEFAULT origin and the
     * new name, then sends the label reloaded from Labels.
     */
    private void handlePositiveSaveResponse(Label highlight, String albumName,
                                            Runnable doOnSuccess) {
        Labels labels = Controller.getInstance().getLabels();
        Table labelsTable = labels.getTable();
        Tuple tuple = labels.getLabelWithLabelId(highlight.getId());
        tuple.setField(tuple.getColIndexOrThrow("origin"),
                Labels.Origin.DEFAULT.toString());
        tuple.setField(tuple.getColIndexOrThrow("name"), albumName);
        // A failure to open or update the table is swallowed, so the bus message is still sent and
        // doOnSuccess still runs.
        try {
            labelsTable.open();
            labelsTable.update(tuple);
            labelsTable.close();
        } catch (Exception e) {}
        Bus.getInstance().sendMessage(new HighlightSavedMessage(labels.getLabel(highlight.getId())));

        if (doOnSuccess != null) {
            doOnSuccess.run();
        }
    }

}
