/*
 * Reads and changes whether labels are collaborative. Listing comes from a local query over the
 * labels table together with the label membership table, while changes go to the server first and
 * then to the local row. Both rely on the Labels store and the label SAPI manager passed at
 * construction; getNewInstance wires the application-wide ones. Read errors are logged and give
 * null, while write errors are logged and rethrown.
 */
package com.gallavio.client.source;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.FeaturesHelper;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.sapisync.sapi.ILabelSapiManager;
import com.gallavio.sapisync.sapi.LabelSapiManager;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

public class CollaborativeLabelsManager implements ICollaborativeLabelsManager {

    private static String TAG_LOG = "CollaborativeLabelsManager";

    private Labels labels;
    private ILabelSapiManager labelSapiManager;

    public static CollaborativeLabelsManager getNewInstance() {
        return new CollaborativeLabelsManager(Controller.getInstance().getLabels(), LabelSapiManager.createNew());
    }

    public CollaborativeLabelsManager(Labels labels, ILabelSapiManager labelSapiManager) {
        this.labels = labels;
        this.labelSapiManager = labelSapiManager;
    }

    /**
     * Feature gate from the server capabilities; neither method in this class checks it.
     */
    public static boolean isCollaborativeLabelEnabled() {
        return FeaturesHelper.isFeatureSupported(ServerCaps.Feature.COLLABORATIVE_LABEL);
    }

    @Override
    public QueryResult getCollaborativeLabels(String sortField, boolean ascending) {
        Log.debug(TAG_LOG, () -> "Loading the collaborative labels from DB");
        QueryResult result = null;
        try {
            Table table = labels.getTable();
            Table labelsMemberShipTable = labels.getLabelsMemberShipTable();
            String tableName = table.getName();
            String selection = labels.createSelectionForCollaborativeLabels();

            table.open();
            labelsMemberShipTable.open();

            String sortBy = null;
            if (sortField != null) {
                sortBy = Labels.computeSortOrder(tableName, sortField, ascending);
            }

            result = table.query(
                null,
                null,
                selection,
                null,
                table.getName() + ", " + labelsMemberShipTable.getName(),
                labelsMemberShipTable.getName() + ".label_id",
                null,
                sortBy,
                null,
                true);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error reading the collaborative labels from DB", e);
        }
        return result;
    }

    @Override
    public void setLabelCollaboration(Label label, boolean isCollaborative) throws Exception {
        try {
            Log.debug(TAG_LOG, () -> String.format("Settings collaborative flag for label with guid %s, new value %s", label.getGuid(), String.valueOf(isCollaborative)));
            labelSapiManager.setLabelCollaboration(label.getGuid(), isCollaborative);
            Log.debug(TAG_LOG, () -> "SAPI called with success. Going to update the DB");
            //Update the collaborative flag on DB
            label.setIsCollaborative(isCollaborative);
            Table labelTable = labels.getTable();
            Tuple labelTuple = labels.getLabelWithLabelId(label.getId());
            int isCollaborativeField = labelTuple.getColIndexOrThrow("collaborative");
            labelTuple.setField(isCollaborativeField, isCollaborative?1L:0L);
            MediaMetadataUtils.updateItem(labelTuple, labelTable);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error setting label collaboration for label: "+label.getGuid(), e);
            throw e;
        }
    }
}
