/*
 * Keeps the local labels table, label memberships, label users, covers and item metadata in step
 * with the server's label service. sync() checks connectivity and runs any pending
 * collaborative-label refresh and per-origin refetches. It then runs either a paged full download,
 * when the stored anchor is zero, or an incremental pass driven by the profile/changes endpoint,
 * and saves the resulting anchor in every case. Finally it schedules deletion tasks for labels
 * flagged as deleted. Server label JSON flows through fetchAndUpdateLabels into
 * handleLabelsAddOrUpdate, which inserts or updates each label and queues membership rows as bulk
 * operations written once per batch. Two fields carry state between these steps:
 * shouldHandleNotifications, which sync sets and which gates new-item and new-user notifications,
 * and newHighlightNotifications, which collects inserted highlights until the batch ends.
 */
package com.gallavio.client.source;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.FeaturesHelper;
import com.gallavio.client.controller.HighlightsNotificationHandler;
import com.gallavio.client.controller.ILabelsNotificationHandler;
import com.gallavio.client.controller.LabelsNotificationHandler;
import com.gallavio.client.controller.NotificationController;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.client.engine.LabelDeleteTask;
import com.gallavio.client.entity.Member;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.concurrent.TaskType;
import com.gallavio.dal.CoverRepository;
import com.gallavio.dal.LabelUsersRepository;
import com.gallavio.dal.NewHighlightsRepository;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapi.models.label.Cover;
import com.gallavio.sapisync.SapiSyncHandler;
import com.gallavio.sapisync.sapi.ILabelSapiManager;
import com.gallavio.sapisync.sapi.LabelSapiManager;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.JsonParserImpl;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;
import com.gallavio.util.StringUtil;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Per-run state lives in plain, unsynchronized fields: the in-progress flag, the notification
 * switch and the pending highlight list. One instance therefore carries the state of whichever
 * sync or fetch it is currently running.
 */
public class LabelsSyncManager {

    private final static String TAG_LOG = "LabelsSyncManager";
    /**
     * Set to true only while fetchAndUpdateLabels runs, and cleared in its finally block, so a
     * failed request never leaves it set; read through isLabelSyncInProgress.
     */
    private boolean labelSyncInProgress;
    /**
     * Created lazily by getLabelsNotificationHandler and kept for the life of the instance, so the
     * items and users queued during a sync are shown by the same handler's notifyLabels.
     */
    private ILabelsNotificationHandler labelsNotificationHandler;


    /**
     * Overridable factory called each time item metadata must be fetched: once per label with
     * items to resolve, and again when checking shared-label items for notifications.
     */
    protected ILabelSapiManager createLabelSapiManager() {
        return LabelSapiManager.createNew();
    }

    /**
     * Configuration key under which the last server responsetime is stored; a stored value of 0
     * (the default when the key is absent) makes the next sync a full download.
     */
    private final String CONF_KEY_LABELS_SYNC_ANCHOR = "CONF_KEY_LABELS_SYNC_ANCHOR";

    /**
     * Both tables come from the Labels controller and are never left open: each method opens and
     * closes them around its own work.
     */
    private Table labelsTable;
    private Table labelsMembershipTable;
    /**
     * False during a full download and during the pending refreshes, and true only on the
     * incremental path, so a first full download raises no new-item or new-user notifications.
     */
    private boolean shouldHandleNotifications;
    /**
     * Highlight labels inserted during the current batch; processNewHighlightNotifications drains
     * the list at the end of each handleLabelsAddOrUpdate call.
     */
    private List<Label> newHighlightNotifications;

    /**
     * No args constructor. In this case the local storage is not opened
     */
    @Deprecated
    public LabelsSyncManager() {
        // The tables are only looked up here, not opened; every method that touches them opens and
        // closes them itself.
        this.labelsTable = Controller.getInstance().getLabels().getTable();
        this.labelsMembershipTable = Controller.getInstance().getLabels().getLabelsMemberShipTable();
        shouldHandleNotifications = false;
        this.newHighlightNotifications = new ArrayList<>();
    }
    
    /**
     * Offline, returns at once without touching the anchor or running pending operations;
     * otherwise runs the steps in a fixed order and saves the anchor whatever the outcome of the
     * sync.
     */
    public void sync() {
        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, () -> "Starting labels sync");
        }
        if (!PlatformFactory.createNetworkStatus().isConnected()) {
            if (Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, () -> "No connection, cancelling sync");
            }
            return;
        }
        // Cleared before the pending refreshes so that label updates made by those refreshes queue
        // no notifications.
        shouldHandleNotifications = false;
        if (Controller.getInstance().getConfiguration().isRefreshCollaborativeLabelPending()) {
            handlePendingRefreshCollaborativeLabels();
        }

        // Runs before the anchor is read; a failure for one origin is logged inside and does not
        // stop the sync.
        performPendingOriginsRefetch();

        long previousAnchor = getSyncAnchor();
        // If either sync path throws, anchor keeps previousAnchor and the finally block writes the
        // old value back, so the next run retries from the same point; a failed full download
        // therefore leaves the anchor at 0.
        long anchor = previousAnchor;

        try {
            // A zero anchor means no completed sync, so everything is fetched; the returned value
            // is the responsetime of the first page, or 0 when the server sent none.
            if (previousAnchor == 0L) {
                anchor = performSlowSync();
            } else {
                shouldHandleNotifications = true;
                anchor = performIncrementalSync(previousAnchor);
                // A zero result would reset the next run to a full download, so the previous
                // anchor is kept instead. For example, previous 1500 and result 0 saves 1500
                // again.
                if (anchor == 0L) {
                    anchor = previousAnchor;
                }
                try {
                    // Runs only when the server supports collaborative labels. A failure here is
                    // caught on its own, so the anchor still advances and the sync is not treated
                    // as failed.
                    if (FeaturesHelper.isFeatureSupported(ServerCaps.Feature.COLLABORATIVE_LABEL)) {
                        getLabelsNotificationHandler().notifyLabels();
                    }
                } catch (Exception e) {
                    Log.error(TAG_LOG, () -> "Error showing the label notifications", e);
                }
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Something went wrong during labels sync", e);
        } finally {
            if (Log.isLoggable(Log.INFO)) {
                long theAnchor = anchor;
                Log.info(TAG_LOG, () -> "Labels sync completed, updating sync anchor: " + theAnchor);
            }
            // In any case always save the anchor
            saveSyncAnchor(anchor);
        }

        // Reached on every connected run, because exceptions from the sync are caught above; it
        // runs after the anchor has been saved.
        performPendingOperations();
    }

    /**
     * An origin is removed from the pending set only after its fetch succeeds, so a failed origin
     * stays pending, keeps isSyncNeeded true, and is retried on the next sync.
     */
    protected void performPendingOriginsRefetch() {
        for(Labels.Origin origin: getPendingLabelsOriginRefetch()) {
            try {
                Log.debug(TAG_LOG, "refreshing all labels with origin " + origin);
                retrieveAllLabelsOfGivenOrigin(origin);
                Controller.getInstance().getConfiguration().removePendingLabelsOriginRefetch(origin);
            } catch (Exception e) {
                Log.error(TAG_LOG, "unable to rerfesh labels with origin " + origin);
            }
        }
    }

    private HashSet<Labels.Origin> getPendingLabelsOriginRefetch() {
        return Controller.getInstance().getConfiguration().getPendingLabelsOriginRefetch();
    }

    /**
     * Refetches every local collaborative label for both the default and shared origins. The
     * pending flag is cleared and saved only if that succeeds, so a failure is retried next sync.
     * With no collaborative labels no request is made, but the flag is still cleared.
     */
    private void handlePendingRefreshCollaborativeLabels() {
        QueryResult result = null;
        try {
            // Each row read from the result must carry a guid column, which getColIndexOrThrow
            // enforces; the result is closed in the finally block.
            result = CollaborativeLabelsManager.getNewInstance().getCollaborativeLabels(null, false);
            List<String> collabLabelsGuids = new ArrayList<>();
            while (result.hasMoreElements()) {
                Tuple tuple = result.nextElement();
                collabLabelsGuids.add(tuple.getStringField(tuple.getColIndexOrThrow("guid")));
            }
            List<String> origins = new ArrayList<>();
            origins.add(Labels.Origin.DEFAULT.toString());
            origins.add(Labels.Origin.SHARED.toString());
            fetchAndUpdateSpecificLabels(collabLabelsGuids, origins);
            Controller.getInstance().getConfiguration().setRefreshCollaborativeLabelPendig(false);
            Controller.getInstance().getConfiguration().save();
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error refreshing from scratch the CollaborativeLabel", e);
        } finally {
            if (result != null) {
                result.close();
            }
        }
    }

    /**
     * Walks every label row and schedules server deletions for rows flagged as deleted. An error
     * on one label is logged and the walk continues with the rest.
     */
    protected void performPendingOperations() {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG,"Perform pending operations on labels");
        }

        QueryResult result = null;
        try {
            labelsTable.open();
            QueryFilter filter = new QueryFilter();
            // Only _id is projected to keep the scan light; each full row is reloaded below
            // because the deleted column is needed.
            filter.setProjection(new String[] {"_id"});
            result = labelsTable.query(filter);
            while (result.hasMoreElements()) {
                Tuple tuple = MediaMetadataUtils.retrieveItemTuple(result.nextElement().getKey(), labelsTable);
               
                try {
                    performPendingOperationsForLabel(tuple);
                } catch (Exception e) {
                    Log.error(TAG_LOG, "Error while performing pending operation for label: "+tuple.getKey(), e);
                }
            }         
        } catch (Exception e) {
            Log.error(TAG_LOG, "Error while performing pending operations", e);
        } finally {
            if (result != null ) {
                result.close();
            }
            try {
                labelsTable.close();
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    /**
     * Does not remove anything locally. It hands a LabelDeleteTask to the network executor with
     * priority 90 and TYPE_REMOVE_FROM_LABEL, and that task does the work later, off this call.
     */
    private void performPendingOperationsForLabel(Tuple tuple) throws Exception {
        Long id = tuple.getLongField(labelsTable.getColIndexOrThrow("_id"));
        if (isLabelDeleted(tuple)) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG,"Pending delete found for label with id: "+id);
            }
            Controller controller = Controller.getInstance();
            Label label = controller.getLabels().getLabel(id);
            final LabelDeleteTask task = new LabelDeleteTask(label, controller);
            controller.getNetworkTaskExecutor().scheduleTaskWithPriority(task, 90, TaskType.TYPE_REMOVE_FROM_LABEL);
        }
    }

    /**
     * Any non-zero value in the deleted column counts as a pending delete.
     */
    private boolean isLabelDeleted(Tuple tuple) {
        return tuple.getLongField(tuple.getColIndexOrThrow("deleted")) != 0L;
    }

    /**
     * A zero anchor makes the next sync a full download and makes isSyncNeeded return true.
     */
    public void reset() {
        saveSyncAnchor(0);
    }

    public long getSyncAnchor() {
        Configuration configuration = Controller.getInstance().getConfiguration();
        return configuration.loadLongKey(CONF_KEY_LABELS_SYNC_ANCHOR, 0L);
    }

    /**
     * Persists the configuration at once, so the anchor survives a restart even if later steps
     * fail.
     */
    public void saveSyncAnchor(long anchor) {
        Configuration configuration = Controller.getInstance().getConfiguration();
        configuration.saveLongKey(CONF_KEY_LABELS_SYNC_ANCHOR, anchor);
        configuration.save();
    }

    /**
     * Requests all origins with no labelids, so the server returns every label, page by page,
     * through the offset header.
     */
    private long performSlowSync() throws Exception {
        
        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Performing slow labels sync");
        }
        JSONObject request = new JSONObject();
        request.put("data", new JSONObject()
                .put("origin", new JSONArray (new Vector(Labels.Origin.getAllOrigins()))));
        return fetchAndUpdateLabels(request, true);

    }

    /**
     * Fetches the label information from the server according to the passed request.
     * Once returned it parses the result and update the labels data in the local storage
     *
     * @param request the request to fetch label information
     * @param isSlowSync set true to fetch all the pages of labels using an offset,
     *                   false to perform a single request
     * @throws Exception
     * @return the responsetime retrieved by the server or zero
     */
    private long fetchAndUpdateLabels(JSONObject request, boolean isSlowSync) throws Exception {
        // The flag is set inside the try, so the finally block clears it even when a request or
        // parse throws.
        try {
            labelSyncInProgress = true;
            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, () -> "Retrieving labels information with request: " + request.toString());
            }
            // Built once per call from the local table, mapping guid to local _id; it decides
            // insert versus update for each returned label.
            Map<String, Long> labelsUuidsMap = computeLabelsMap();
            JSONObject response = null;
            long responseTimeFromServer = 0;
            int dataReturned = 0;

            do {
                // A fresh handler is built for every page request.
                SapiHandler sapiHandler = createSapiHandler();
                Vector<String> headers = new Vector<String>();
                headers.add(String.format("%s=true", "shared_items"));
                if (isSlowSync) {
                    // The offset is the count of labels received so far. For example, pages of 50,
                    // 50 and 20 are requested with offsets 0, 50 and 100.
                    headers.add("offset=" + dataReturned);
                }
                response = sapiHandler.query("label", "get", headers, null, request, "POST");
                if (response != null && response.has("data")) {
                    // Only the first page's responsetime is kept, so the anchor reflects when the
                    // paged download began.
                    if (responseTimeFromServer == 0) {
                        responseTimeFromServer = response.optLong("responsetime", 0);
                    }
                    JSONObject data = response.getJSONObject("data");
                    if (data.has("labels")) {
                        JSONArray labels = data.getJSONArray("labels");
                        handleLabelsAddOrUpdate(labels, labelsUuidsMap);
                        dataReturned += labels.length();
                    }
                } else {
                    // For a null response or one without data, the error helper is called. If it
                    // returns instead of throwing, hasMorePages is false for such a response, so
                    // the loop ends and the responsetime collected so far is returned.
                    SapiSyncHandler.checkForCommonSapiErrorCodesAndThrowSapiException(response, "get labels failed", true);
                }
            } while (isSlowSync && hasMorePages(response));
            return responseTimeFromServer;

        } finally {
            labelSyncInProgress = false;
        }
    }

    /**
     * Returns the local ids of labels that were inserted or updated, leaving out those where
     * handleAddOrUpdate yielded null. All membership changes are applied in a single open/close
     * after every label is processed, then the highlight list is drained.
     */
    private List<Long> handleLabelsAddOrUpdate(JSONArray labels, Map<String, Long> labelsUuidsMap) throws Exception {
        List<Long> labelIds = new ArrayList<>();
        Vector<Table.BulkOperation> bulkMembershipAction = new Vector<>();
        for (int i = 0; i < labels.length(); ++i) {
            JSONObject labelsInfo = labels.optJSONObject(i);
            Long labelIdLong = handleAddOrUpdate(labelsInfo, labelsUuidsMap, bulkMembershipAction);
            if (labelIdLong != null) {
                labelIds.add(labelIdLong);
            }
        }
        try {
            labelsMembershipTable.open();
            // For an updated label, delete operations are queued before insert operations in this
            // vector, so the label's old memberships are replaced by the server's list.
            labelsMembershipTable.bulkOperations(bulkMembershipAction);
        } finally {
            labelsMembershipTable.close();
        }
        // Runs after the membership writes, once per batch, so highlights collected from the whole
        // batch are notified together.
        processNewHighlightNotifications();
        return labelIds;
    }

    private void processNewHighlightNotifications() {
        // Drops highlights with no items, clears the list once iteration completes, and calls
        // onNewHighlights only when at least one label remains. With no schedulers involved, this
        // runs on the calling thread. Labels dropped for having zero items are not kept for a
        // later batch.
        Observable.fromIterable(newHighlightNotifications)
                .filter(label -> label.getItemsCount() > 0)
                .doOnComplete(() -> {
                    newHighlightNotifications.clear();
                })
                .toList()
                .filter (labels -> labels.size() > 0)
                .subscribe(labels -> { onNewHighlights(labels); }, RXUtils.LOG_ERROR);
    }

    /**
     * Each label is first recorded as a new highlight in the repository, and then one notification
     * is raised for the whole list.
     */
    private void onNewHighlights(List<Label> labels) {
        for (Label label : labels) {
            NewHighlightsRepository.getInstance().addAsNewHighlight(label);
        }
        createHighlightNotificationHandler().notifyNewHighlights(labels);
    }

    /**
     * Processes a single label JSON against a freshly computed guid map. Returns the stored Label,
     * or null when handleAddOrUpdate yielded null. It does not set labelSyncInProgress, and it
     * uses whatever value shouldHandleNotifications currently holds.
     */
    public Label handleLabelAddOrUpdate(JSONObject labelsInfo) throws Exception {
        List<Long> modifiedOrAdded = handleLabelsAddOrUpdate(new JSONArray().put(labelsInfo), computeLabelsMap());
        return modifiedOrAdded.size() > 0 ? Controller.getInstance().getLabels().getLabel(modifiedOrAdded.get(0)) : null;
    }

    /**
     * Fetches the guids of the labels changed since the last sync and
     * updates the local labels accordingly
     *
     * @param anchor the anchor of the last sync
     * @return the responsetime retrieved by the server or zero
     * @throws Exception
     */
    private long performIncrementalSync(long anchor) throws Exception {
        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, () -> "Performing incremental labels sync with anchor: " + anchor);
        }
        // Asks for label changes since the anchor; the from and type headers select the time
        // window and the entity type.
        SapiHandler sapiHandler = createSapiHandler();
        Vector<String> headers = new Vector<String>();
        headers.add("from=" + anchor);
        headers.add("type=label");
        JSONObject response = sapiHandler.query("profile/changes", "get", headers, null, null, "GET");
        if (response != null && Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, () -> "Incremental changes response: " + response.toString());
        }
        if (response != null && response.has("data")) {
            long responseTimeFromServer = response.optLong("responsetime", 0);
            // A user-activity event is sent for every changes response that carries data, even
            // when it lists no label changes.
            Analytics.monitor.sendEvent(Event.USER_ACTIVITY);
            JSONObject data = response.getJSONObject("data");
            if (data.has("label")) {
                JSONObject labels = data.getJSONObject("label");
                if (labels != null) {
                    // New and updated guids are merged into a single refetch, while deleted guids
                    // are handled immediately, one at a time, before that refetch runs.
                    Vector<String> changes = new Vector<String>();
                    //new
                    if (labels.has("N")) {
                        JSONArray lablesNew = labels.getJSONArray("N");
                        for (int i=0; i< lablesNew.length(); i++) {
                            changes.add(lablesNew.getString(i));
                        }
                    }
                    //updated
                    if (labels.has("U")) {
                        JSONArray labelsUpdated = labels.getJSONArray("U");
                        for (int i=0; i< labelsUpdated.length(); i++) {
                            changes.add(labelsUpdated.getString(i));
                        }
                    }
                    //deleted
                    if (labels.has("D")) {
                        JSONArray labelsDeleted = labels.getJSONArray("D");
                        for (int i=0; i< labelsDeleted.length(); i++) {
                            handleLabelDelete(labelsDeleted.getString(i));
                        }
                    }
                    // The refetch's own responsetime is ignored; the anchor comes from the changes
                    // response.
                    if (!changes.isEmpty()) {
                        JSONObject request = new JSONObject();
                        JSONArray labelIds = new JSONArray();
                        for(String id: changes) {
                            labelIds.put(id);
                        }
                        JSONArray origins = new JSONArray(new Vector(Labels.Origin.getAllOrigins()));
                        request.put("data", new JSONObject()
                                .put("labelids", labelIds)
                                .put("origin", origins));
                        fetchAndUpdateLabels(request, false);
                    }
                }
            }
            // Returned even when no label changed, so the anchor still advances to the server
            // time.
            return responseTimeFromServer;
        } else {
            SapiSyncHandler.checkForCommonSapiErrorCodesAndThrowSapiException(response, "get labels changes failed", true);
        }
        // Reached only if the error helper returns without throwing; sync then keeps the previous
        // anchor.
        return 0;
    }

    /**
     * An empty guid list returns without sending any request.
     */
    private void fetchAndUpdateSpecificLabels(List<String> labelIds, List<String> origins) throws Exception {
        if (labelIds.isEmpty()) {
            return;
        }
        JSONObject request = new JSONObject();
        JSONArray labelsIdArray = new JSONArray();
        for (String id: labelIds) {
            labelsIdArray.put(id);
        }
        JSONArray originsToFetch = new JSONArray(new Vector(origins));
        request.put("data", new JSONObject()
                .put("labelids", labelsIdArray)
                .put("origin", originsToFetch));
        fetchAndUpdateLabels(request, false);
    }

    /**
     * Fetches the server create or updated label and creates a record in the local storage
     * for each labels
     *
     * @param elementToCheck the JSON element describing the label and its items as returned by the server
     * @param labelsUuidsMap the map <labelGuid, labelLocalId> with the list of all the labels currently in the local storage
     * @return the key of the label
     * @throws Exception
     */
    private Long handleAddOrUpdate(JSONObject elementToCheck, Map<String, Long> labelsUuidsMap, Vector<Table.BulkOperation> bulkMembershipAction) throws Exception {
        // The server guid is the key into labelsUuidsMap, so its presence there decides update
        // versus insert.
        final String labelGuid =  elementToCheck.optString("labelid");
        if (labelGuid == null) {
            return null;
        }
        Long labelIdLong;
        // Filled only for default-origin labels. The first list gets shared items already stored
        // in the local metadata; the second gets shared items not stored yet.
        List<String> itemsGuidsToFetchMetadata = new ArrayList<String>(), sharedItemsGuidsToFetchMetadata = new ArrayList();
        if (labelsUuidsMap.containsKey(labelGuid)) {
            // label already exists
            Long labelIdToUpdate = labelsUuidsMap.get(labelGuid);
            labelIdLong = handleLabelUpdate(elementToCheck, labelIdToUpdate, bulkMembershipAction, itemsGuidsToFetchMetadata, sharedItemsGuidsToFetchMetadata);
        } else {
            // new label
            labelIdLong = handleLabelInsert(elementToCheck, bulkMembershipAction, itemsGuidsToFetchMetadata, sharedItemsGuidsToFetchMetadata);
        }
        // Stores the label covers
        String coversJson = elementToCheck.optString("cover");
        if (StringUtil.isNotNullNorEmpty(coversJson)) {
            Cover cover = JsonParserImpl.getNewInstance().fromJson(coversJson, Cover.class);
            CoverRepository.getInstance().updateCover(labelIdLong, cover);
        }
        // When neither list has guids, the label needs no item metadata, so no server call is
        // made.
        if (itemsGuidsToFetchMetadata.isEmpty() && sharedItemsGuidsToFetchMetadata.isEmpty()) {
            //no items to fetch: we should stop here
            return labelIdLong;
        }
        ILabelSapiManager labelSapiManager = createLabelSapiManager();
        // A set merges the two lists, so each guid is requested only once in the single metadata
        // request below.
        Set<String> allGuids = new HashSet<>(itemsGuidsToFetchMetadata);
        allGuids.addAll(sharedItemsGuidsToFetchMetadata);
        List<Tuple> tuples = labelSapiManager.getFullMetadataItemsByLabel(new ArrayList<String>(allGuids), elementToCheck.getString("labelid"), getSourcePluginForLabel(elementToCheck));
        Vector<Table.BulkOperation> mediaItemsbulkOperations = new Vector<>();
        Table metadataTable = getMetadataTableFromMediaTypes(elementToCheck);
        for (Tuple tuple : tuples) {
            String tupleGuid = tuple.getStringField(tuple.getColIndexOrThrow("guid"));
            // Guids not stored locally are queued with bulk code 0 as fetched. For stored guids,
            // the local id is copied into the fetched tuple first, and the tuple is then queued
            // with code 1.
            if (sharedItemsGuidsToFetchMetadata.contains(tupleGuid)) {
                mediaItemsbulkOperations.add(metadataTable.new BulkOperation(0, tuple));
            } else {
                // The column index taken from the fetched tuple is reused on the local tuple, so
                // both must follow the metadata table's column layout.
                int columnIndex = tuple.getColIndexOrThrow("id");
                Tuple fromwhichCopyId = MediaMetadataUtils.getItemFromGuid(tupleGuid, metadataTable);
                // If the local row is no longer found, that guid is skipped.
                if (fromwhichCopyId != null) {
                    Long idToUse = fromwhichCopyId.getLongField(columnIndex);
                    tuple.setField(columnIndex, idToUse);
                    mediaItemsbulkOperations.add(metadataTable.new BulkOperation(1, tuple));
                }
            }
        }
        metadataTable.bulkOperations(mediaItemsbulkOperations);
        return labelIdLong;
    }

    /**
     * Rebuilds the label row under its existing key from the server JSON. Any exception is logged
     * and swallowed, and the id is still returned, so the caller proceeds as if the update
     * happened.
     */
    private Long handleLabelUpdate(JSONObject elementToCheck, Long labelIdToUpdate, Vector<Table.BulkOperation> bulkMembershipAction, List<String> existingItemsToFetchInfoGuids, List<String> newItemsToFetchGuid){
        Tuple updated;
        try {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, () -> "updating label " + labelIdToUpdate);
            }
            labelsTable.open();
            updated = labelsTable.createNewRow(labelIdToUpdate);
            labelsTable.update(LabelUtils.fillLabelTuple(updated, elementToCheck));
            // The origin is read from the refilled row, so it reflects the value the server just
            // sent.
            String origin = updated.getStringFieldOrNullIfUndefined(updated.getColIndexOrThrow("origin"));

            if (Labels.Origin.DEFAULT.toString().equals(origin)) {
                // Runs while this label's stored memberships are still the old ones; the
                // membership replacement below is only queued and is written later in the batch.
                handleItemOfOtherUsers(elementToCheck, labelIdToUpdate, existingItemsToFetchInfoGuids, newItemsToFetchGuid);
            }
            addNotificationsForNewItems(elementToCheck, labelIdToUpdate, newItemsToFetchGuid, origin);

            // Queues deletion of all existing memberships for this label, then queues the server's
            // item and shared-item list as new rows; both take effect in the batch write.
            deleteMembershipForLabelId(labelIdToUpdate, bulkMembershipAction);
            addLabelMemberhip(elementToCheck, labelIdToUpdate, bulkMembershipAction);
            // Must run before deleteUsersForLabel, because it compares the server's users against
            // the stored ones, and those are removed immediately.
            addNotificationsForNewUsers(elementToCheck, labelIdToUpdate);

            deleteUsersForLabel(labelIdToUpdate);
            addLabelUsers(elementToCheck, labelIdToUpdate);
        } catch (Exception ex) {
            Log.error(TAG_LOG, () -> "Failed add new label", ex);
        } finally {
            try {
                labelsTable.close();
            } catch (IOException exc) {
            }
        }
        return labelIdToUpdate;
    }

    /**
     * For default-origin labels, every shared guid not yet stored locally is reported as a new
     * item. For shared-origin labels, server items missing from the stored memberships are looked
     * up, and only those owned by other users are reported. Any exception is logged and ends the
     * remaining work.
     */
    private void addNotificationsForNewItems(JSONObject elementToCheck, Long labelId, List<String> newItemsToFetchGuid, String origin) {
        try {
            if (!shouldHandleNotifications) {
                return;
            }
            Label label = Controller.getInstance().getLabels().getLabel(labelId);

            if (Labels.Origin.DEFAULT.toString().equals(origin)) {
                //manage my notifications
                for (String newItem : newItemsToFetchGuid) {
                    getLabelsNotificationHandler().addNewItemForLabel(label, newItem);
                }
            } else if (Labels.Origin.SHARED.toString().equals(origin)) {
                //manage other users notifications
                List<String> itemsAssociatedToLabelId = Controller.getInstance().getLabels().getLabelsMemberShip().getItemsGuidsAssociatedToLabelId(labelId);
                List<String> itemsArrayList = convertJsonArrayToList(elementToCheck.optJSONArray("items"));
                List<Long> newItems = new ArrayList<>();
                for (String newItem : itemsArrayList) {
                    if (!itemsAssociatedToLabelId.contains(newItem)) {
                        // Guids are parsed as numbers here; a non-numeric guid throws, the
                        // exception is caught below, and the remaining items are skipped.
                        newItems.add(Long.valueOf(newItem));
                    }
                }
                ILabelSapiManager labelSapiManager = createLabelSapiManager();
                JSONArray names = new JSONArray();
                names.put("name");
                JSONArray itemsMetadataJson = labelSapiManager.getItemsMetadata(newItems, names, elementToCheck.getString("labelid"));
                if (itemsMetadataJson != null) {
                    String currentUserId = getCurrentUserId();
                    for (int i = 0; i < itemsMetadataJson.length(); ++i) {
                        JSONObject json = itemsMetadataJson.optJSONObject(i);
                        // Example: stored memberships [10, 11] and server items [10, 11, 12] give
                        // newItems [12]. If item 12's userid matches the current user, no
                        // notification is added for it.
                        if (json != null && !json.optString("userid", "").equals(currentUserId)) {
                            getLabelsNotificationHandler().addNewItemForLabel(label, json.optString("id"));
                        }
                    }
                }

            }
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error handling the notifications for new items during the label sync", e);
        }
    }

    /**
     * Compares the server's users with those stored before the replacement and reports each user
     * id that is not stored yet. A user entry without userid makes getString throw, which is
     * logged and ends the loop.
     */
    private void addNotificationsForNewUsers(JSONObject elementToCheck, Long labelId) {
        try {
            if (!shouldHandleNotifications) {
                return;
            }
            Label label = Controller.getInstance().getLabels().getLabel(labelId);

            List<Member> storedUsers = LabelUsersRepository.getInstance().getAllByLabelId(labelId);
            JSONArray newUsers = elementToCheck.optJSONArray("users");
            if (newUsers == null || newUsers.length() == 0) {
                return;
            }
            for (int i=0; i< newUsers.length(); i++) {
                JSONObject memberJson = newUsers.getJSONObject(i);
                String userId = memberJson.getString("userid");
                if (!isMemberExist(userId, storedUsers)) {
                    getLabelsNotificationHandler().addNewUserForLabel(label, userId);
                }
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error handling the notifications for new users during the label sync", e);
        }
    }

    /**
     * Linear scan comparing against each stored member's user id; returns false for an empty list.
     */
    private boolean isMemberExist(String newMember, List<Member> storedMembers) {
        for (Member member : storedMembers) {
            if (newMember.equals(member.getUserId())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Used for newly inserted default-origin labels: each shared item guid is sorted into the
     * stored or not-stored list, and no deletions happen.
     */
    private void handleNewItemOfOtherUsers(JSONObject elementToCheck, List<String> existingItemsToFetchInfoGuids, List<String> newItemsToFetchGuid) throws Exception {
        JSONArray sharedItems = elementToCheck.optJSONArray("shareditems");
        if (sharedItems == null) {
            return;
        }
        for (int i=0; i< sharedItems.length(); i++) {
            String itemGuid = sharedItems.optString(i);
            if (itemGuid != null) {
                handleInsertOrUpdateOthersItem(elementToCheck, itemGuid, existingItemsToFetchInfoGuids, newItemsToFetchGuid);
            }
        }
    }

    /**
     * Called when a default-origin label is removed, before its memberships are deleted. That
     * order lets the membership lookup still find the label's items and count this label in
     * handleItemDelete.
     */
    private void handleDeleteItemsOfOtherUsers(Label label) {
        List<String> itemsAssociatedToLabelId = Controller.getInstance().getLabels().getLabelsMemberShip().getItemsGuidsAssociatedToLabelId(label.getId());
        SourcePlugin plugin = Controller.getInstance().getLabels().getSourcePluginForLabel(Controller.getInstance().getRefreshablePluginManager(), label);
        // Without a plugin for the label there is no metadata table, so no items are touched.
        if (plugin == null) {
            return;
        }
        Table metadataTable = plugin.getMetadataTable();
        for (String guid :itemsAssociatedToLabelId) {
            handleItemDelete(metadataTable, guid);
        }
    }

    /**
     * Items owned by the current user are always kept. Another user's item is removed only when
     * exactly one label still references it; for example, an item in labels 5 and 8 gives a count
     * of 2 and stays.
     */
    private void handleItemDelete(Table metadataTable, String guid) {
        Tuple item = MediaMetadataUtils.getItemFromGuid(guid, metadataTable);

        if (item != null) {
            //If existsItem
            //  if ItemBelongsToMe
            //    do nothing
            //  else Remove item
            if (!MediaMetadataUtils.isCurrentUserTheOwner(item)) {
                //otherwise we should delete the item from the metadata table if no other label contains it
                final List<Long> allLabelsIdsFromItemGuid = Controller.getInstance().getLabels().getLabelsMemberShip().getAllLabelsIdsFromItemGuid(guid);
                if (allLabelsIdsFromItemGuid.size() == 1) {
                    MediaMetadataUtils.removeItem(item.getKey(), metadataTable);
                }
            }

        }
    }

    /**
     * For an existing default-origin label, stored items that appear in neither the items nor the
     * shareditems list go through handleItemDelete. Each server shared guid is then sorted by
     * whether it is stored locally.
     */
    private void handleItemOfOtherUsers(JSONObject elementToCheck, Long labelId, List<String> existingItemsToFetchGuid, List<String> newItemsToFetch) throws Exception {
        JSONArray userItems = elementToCheck.optJSONArray("items");
        JSONArray sharedItems = elementToCheck.optJSONArray("shareditems");

        List<String> itemsAssociatedToLabelId = Controller.getInstance().getLabels().getLabelsMemberShip().getItemsGuidsAssociatedToLabelId(labelId);
        List<String> items = convertJsonArrayToList(userItems);
        List<String> sharedItemsArrayList = convertJsonArrayToList(sharedItems);

        Table metadataTable = getMetadataTableFromMediaTypes(elementToCheck);
        for (String guid :itemsAssociatedToLabelId) {
            if (sharedItemsArrayList.contains(guid) || items.contains(guid)) {
                continue;
            }
            handleItemDelete(metadataTable, guid);
        }

        for (String guid: sharedItemsArrayList) {
            handleInsertOrUpdateOthersItem(elementToCheck, guid, existingItemsToFetchGuid, newItemsToFetch);
        }
    }

    /**
     * Each guid goes into exactly one of the two lists, depending on whether the label's metadata
     * table already holds it.
     */
    private void handleInsertOrUpdateOthersItem(JSONObject elementToCheck, String itemGuid, List<String> existingItemsToFetch, List<String> newItemsToFetch) throws Exception{
        Tuple tuple = MediaMetadataUtils.getItemFromGuid(itemGuid, getMetadataTableFromMediaTypes(elementToCheck));
        if (tuple != null) {
            existingItemsToFetch.add(itemGuid);
        }
        if(tuple == null) {
            newItemsToFetch.add(itemGuid);
        }
    }

    /**
     * Resolves the plugin from the label JSON on every call; a missing "types" array throws
     * JSONException.
     */
    private Table getMetadataTableFromMediaTypes(JSONObject newLabel) throws Exception {
        SourcePlugin sourcePlugin = getSourcePluginForLabel(newLabel);
        return sourcePlugin.getMetadataTable();
    }

    /**
     * Collects the label's media type strings, maps them to a label type, and then asks Labels for
     * the matching plugin.
     */
    private SourcePlugin getSourcePluginForLabel(JSONObject newLabel) throws JSONException {
        JSONArray typesJson = newLabel.getJSONArray("types");
        Vector<String> types = new Vector<>();
        for (int i=0; i < typesJson.length(); i++) {
            types.add(typesJson.optString(i));
        }
        String labelType = Labels.getLabelTypeFromMediaTypes(types);

        return  Controller.getInstance().getLabels().getSourcePluginForLabel(Controller.getInstance().getRefreshablePluginManager(), labelType);
    }

    /**
     * A null array becomes an empty list, so callers can use contains and loops without null
     * checks.
     */
    private List<String> convertJsonArrayToList(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return new ArrayList<>();
        }
        List<String> list = new ArrayList<>();
        for (int i=0; i< jsonArray.length(); i++) {
            list.add(jsonArray.getString(i));
        }
        return list;
    }

    /**
     * Inserts the label, queues its memberships and writes its users right away. New labels raise
     * no new-item notifications here, only highlight ones. Any exception returns null, so the
     * label is left out of the batch's id list.
     */
    private Long handleLabelInsert(JSONObject elementToCheck, Vector<Table.BulkOperation> bulkMembershipAction, List<String> existingItemsToFetchGuid, List<String> newItemsToFetchGuid) {
        Tuple newRow;
        Long key;
        try {
            labelsTable.open();
            newRow = LabelUtils.fillLabelTuple(labelsTable.createNewRow(), elementToCheck);
            labelsTable.insert(newRow);
            // The key is read after insert, because the insert gives the row its key.
            key = (Long) newRow.getKey();

            //create membership
            addLabelMemberhip(elementToCheck, key, bulkMembershipAction);

            //create label users
            addLabelUsers(elementToCheck, key);
            String origin = newRow.getStringFieldOrNullIfUndefined(newRow.getColIndexOrThrow("origin"));

            if (Labels.Origin.DEFAULT.toString().equals(origin)) {
                handleNewItemOfOtherUsers(elementToCheck, existingItemsToFetchGuid, newItemsToFetchGuid);
            }
            Label label = Labels.getLabel(newRow);
            // A zero anchor means a first full download is running, so highlights found then are
            // not notified.
            if (label.isHighlight() && getSyncAnchor() > 0) {
                addHighlightNotification(label);
            }
        } catch (Exception ex) {
            Log.error(TAG_LOG, "Failed add new label", ex);
            return null;
        } finally {
            try {
                labelsTable.close();
            } catch (IOException exc) {
            }
        }
        return key;
    }

    private void addHighlightNotification(Label label) {
        newHighlightNotifications.add(label);
    }

    /**
     * Deletes the local label with the given guid together with its memberships and users
     *
     * @param labelGuid the element to be deleted
     */
    private void handleLabelDelete(String labelGuid) {
        // An unknown guid is ignored. Memberships and users are deleted immediately, not batched,
        // because this runs outside handleLabelsAddOrUpdate.
        Long labelToBeRemovedId;
        try {
            labelsTable.open();
            labelToBeRemovedId = getLabelIdFromGuid(labelGuid);
            if (labelToBeRemovedId != null) {
                // The Label is loaded before its row is deleted, and its origin decides whether
                // other users' items are cleaned up.
                Label label = Controller.getInstance().getLabels().getLabel(labelToBeRemovedId);
                labelsTable.delete(labelToBeRemovedId);
                if (label.getOrigin().equals(Labels.Origin.DEFAULT.toString())) {
                    handleDeleteItemsOfOtherUsers(label);
                }
                deleteMembershipForLabelId(labelToBeRemovedId);
                deleteUsersForLabel(labelToBeRemovedId);
            }
        } catch (Exception ex) {
            Log.error(TAG_LOG, "Failed add new label", ex);
        } finally {
            try {
                labelsTable.close();
            } catch (IOException exc) {
            }
        }
    }

    /**
     * Both the user's own items and shared items become membership rows for the same local label
     * key.
     */
    private void addLabelMemberhip(JSONObject elementToCheck, Long key, Vector<Table.BulkOperation> bulkMembershipAction) {
        //get all items for the label
        JSONArray userItems = elementToCheck.optJSONArray("items");
        innerAddLabelMembership(userItems, key, bulkMembershipAction);
        JSONArray sharedItems = elementToCheck.optJSONArray("shareditems");
        innerAddLabelMembership(sharedItems, key, bulkMembershipAction);
    }

    /**
     * Each entry is cast to Number and stored as its decimal string, so 12345 becomes "12345".
     * Null entries are skipped; a non-numeric entry throws ClassCastException to the caller.
     */
    private void innerAddLabelMembership(JSONArray userItems,  Long key, Vector<Table.BulkOperation> bulkMembershipAction) {
        if (userItems == null) {
            return;
        }
        for (int i = 0; i < userItems.length(); ++i) {
            Number itemKey = (Number) userItems.opt(i);
            if (itemKey == null) {
                continue;
            }
            Tuple rowToSave = fillLabelMemberhipTuple(labelsMembershipTable.createNewRow(), key, itemKey.longValue());
            bulkMembershipAction.add(labelsMembershipTable.new BulkOperation(0, rowToSave));
        }
    }

    /**
     * Deletes this label's membership rows at once; the overload below only queues the equivalent
     * delete operations.
     */
    private void deleteMembershipForLabelId(Long labelToBeRemovedId) {
        try {
            labelsMembershipTable.open();
            QueryFilter deleteFilter = new QueryFilter();
            deleteFilter.addValueFilter(labelsMembershipTable.getColIndexOrThrow("label_id"), false, 0, labelToBeRemovedId);
            labelsMembershipTable.deleteMatching(deleteFilter);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Delete from labels membership failed", e);
        } finally {
            try {
                labelsMembershipTable.close();
            } catch (IOException exc) {
            }
        }
    }

    /**
     * Adds delete operations to the shared vector instead of deleting, so they are applied
     * together with the queued inserts in the batch write.
     */
    private void deleteMembershipForLabelId(Long labelToBeRemovedId, Vector<Table.BulkOperation> bulkMembershipAction) {
        try {
            labelsMembershipTable.open();
            QueryFilter deleteFilter = new QueryFilter();
            deleteFilter.addValueFilter(labelsMembershipTable.getColIndexOrThrow("label_id"), false, 0, labelToBeRemovedId);
            bulkMembershipAction.addAll(labelsMembershipTable.getDeleteOperations(deleteFilter));
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Delete from labels membership failed", e);
        } finally {
            try {
                labelsMembershipTable.close();
            } catch (IOException exc) {
            }
        }
    }

    /**
     * Failures are only logged, so the label update or delete carries on.
     */
    private void deleteUsersForLabel(Long labelId) {
        try {
            LabelUsersRepository.getInstance().deleteAllByLabelId(labelId);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Delete from labels users failed", e);
        }
    }

    /**
     * labelid is read outside the try, so a missing labelid throws JSONException to the caller.
     * Other parse or store errors are logged, and then no users are inserted for the label.
     */
    private void addLabelUsers(JSONObject elementToCheck, Long key) throws JSONException {
        // Parse and save members  data
        String labelGuid =  elementToCheck.getString("labelid");
        try {
            JSONArray users = elementToCheck.optJSONArray("users");
            if (users == null || users.length() == 0) {
                return;
            }
            List<Member> users1 = new ArrayList<>();
            for (int i=0; i< users.length(); i++) {
                JSONObject member = users.getJSONObject(i);
                String userid = member.optString("userid");
                if (userid == null) {
                    Log.info(TAG_LOG, () -> "UserId in server response is null: cannot create the user");
                    continue;
                }
                // Missing names default to empty strings and a missing owner flag to false; all
                // members are inserted in a single call after the loop.
                Member memberToBeStored = new Member(userid, key);
                memberToBeStored.setFirstName(member.optString("firstname", ""));
                memberToBeStored.setLastName(member.optString("lastname", ""));
                memberToBeStored.setIsLabelOwner(member.optBoolean("owner", false));

                users1.add(memberToBeStored);
            }
            LabelUsersRepository.getInstance().insert(users1);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error parsing or storing users of label with guid " + labelGuid , e);
        }
    }

    /**
     * item_guid holds the numeric item id as a string, and label_id holds the local label key.
     */
    private Tuple fillLabelMemberhipTuple(Tuple tupleMembership, Long key, Long value) {
        tupleMembership.setField(tupleMembership.getColIndexOrThrow("item_guid"), String.valueOf(value));
        tupleMembership.setField(tupleMembership.getColIndexOrThrow("label_id"), key);
        return tupleMembership;
    }

    /**
     * Rows with a null or empty guid are left out, so server labels matching them would be treated
     * as new inserts.
     */
    private Map<String, Long> computeLabelsMap() throws IOException {
        Map<String, Long> result = new HashMap<>();
        QueryResult queryResult = null;
        try {
            labelsTable.open();
            QueryFilter filter = labelsTable.createQueryFilter();
            filter.setProjection(new String[] {"guid", "_id"});
            queryResult = labelsTable.query(filter);
            while (queryResult.hasMoreElements()) {
                Tuple tuple = queryResult.nextElement();
                String guid = tuple.getStringFieldOrNullIfUndefined(tuple.getColIndexOrThrow("guid"));
                if (StringUtil.isNotNullNorEmpty(guid)) {
                    result.put(guid, tuple.getLongField(tuple.getColIndexOrThrow("_id")));
                }
            }
        } finally {
            try {
                queryResult.close();
            } catch (Exception e){
            }
            try {
                labelsTable.close();
            } catch (Exception e){
            }
        }
        return result;
    }

    /**
     * Returns the _id of the first row whose guid matches, or null when none does.
     */
    private Long getLabelIdFromGuid(String labelToBeRemovedGuid) throws IOException {
        QueryResult queryResult = null;
        try {
            labelsTable.open();
            QueryFilter filterLabelUuid = labelsTable.createQueryFilter();
            filterLabelUuid.addValueFilter(labelsTable.getColIndexOrThrow("guid"), false, 0, labelToBeRemovedGuid);
            filterLabelUuid.setProjection(new String[] {"guid", "_id"});
            queryResult = labelsTable.query(filterLabelUuid);
            if (!queryResult.hasMoreElements()) {
                return null;
            }
            Tuple labelItem = queryResult.nextElement();
            return labelItem.getLongField(labelItem.getColIndexOrThrow("_id"));
        } finally {
            try {
                queryResult.close();
            } catch (Exception e){
            }
            try {
                labelsTable.close();
            } catch (Exception e){
            }
        }
    }

    /**
     * Only an explicit data.more of true continues paging; a null response, missing data or
     * missing flag all yield false.
     */
    private boolean hasMorePages(JSONObject response) {
        if (response != null) {
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                return data.optBoolean("more", false);
            }
        }
        return false;
    }

    /**
     * Each call builds a handler from the current configuration and its credentials provider.
     */
    protected SapiHandler createSapiHandler() {
        Configuration configuration = Controller.getInstance().getConfiguration();
        return new SapiHandler(configuration, configuration.getCredentialsProvider());
    }

    public boolean isLabelSyncInProgress() {
        return labelSyncInProgress;
    }

    /**
     * Reports whether any label row matches the dirty-column filter; any exception, including a
     * failure to open, is reported as false.
     */
    public boolean hasLocalChanges() {
        QueryResult queryResult = null;
        try {
            labelsTable.open();
            QueryFilter filter = labelsTable.createQueryFilter();
            filter.addValueFilter(labelsTable.getColIndexOrThrow("dirty"), true, 0, 1);
            filter.setProjection(new String[] {"_id"});
            queryResult = labelsTable.query(filter);
            return queryResult.hasMoreElements();
        } catch (Exception e) {
            return false;
        } finally {
            try {
                queryResult.close();
            } catch (Exception ignored){
            }
            try {
                labelsTable.close();
            } catch (Exception ignored){
            }
        }
    }

    /**
     * Overridable factory; called only through getLabelsNotificationHandler.
     */
    protected ILabelsNotificationHandler createLabelsNotificationHandler() {
        return LabelsNotificationHandler.getNewInstance();
    }

    protected HighlightsNotificationHandler createHighlightNotificationHandler() {
        return new HighlightsNotificationHandler(new NotificationController(Controller.getInstance()));
    }

    /**
     * Lazily creates the handler on first use and reuses it afterwards.
     */
    private ILabelsNotificationHandler getLabelsNotificationHandler() {
        if (labelsNotificationHandler == null) {
            labelsNotificationHandler = createLabelsNotificationHandler();
        }
        return labelsNotificationHandler;
    }

    /**
     * The current user's id, compared with the userid in item metadata to skip the user's own
     * items.
     */
    private String getCurrentUserId() {
        return  Controller.getInstance().getConfiguration().getProfileModel().getUserid();
    }

    /**
     * A paged full fetch restricted to one origin. It neither changes the anchor nor sets the
     * notification switch, so notifications follow whatever value sync last left.
     */
    public void retrieveAllLabelsOfGivenOrigin(Labels.Origin origin) throws Exception {
        JSONObject request = new JSONObject();
        request.put("data", new JSONObject()
                .put("origin", new JSONArray(new Vector(Arrays.asList(origin)))));
        fetchAndUpdateLabels(request, true);
    }

    /**
     * True when there has never been a completed sync, a dirty label exists, an origin refetch is
     * pending, or a collaborative refresh is pending; server-side changes are not checked.
     */
    public boolean isSyncNeeded() {
        return (getSyncAnchor() == 0L) || hasLocalChanges() || !getPendingLabelsOriginRefetch().isEmpty() || Controller.getInstance().getConfiguration().isRefreshCollaborativeLabelPending();
    }
}
