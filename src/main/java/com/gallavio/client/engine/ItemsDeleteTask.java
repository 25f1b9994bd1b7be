package com.gallavio.client.engine;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.client.controller.UnknownSapiVersionException;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.source.metadata.MediaMetadata;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.NotAuthorizedCallException;
import com.gallavio.sapisync.NotSupportedCallException;
import com.gallavio.sapisync.PaymentRequiredException;
import com.gallavio.sapisync.SapiException;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.gallavio.util.bus.Bus;

import java.io.IOException;
import java.util.Vector;

/**
 * This task deletes one or more items from the server. This is done 
 * synchronously. The task is successful only when all items are deleted
 * from the server.
 * 
 * The rules to delete items are slightly different from a traditional sync:
 * 
 * - if we get a NO OBJECT error from the server we simply delete the local item
 *   since we are not interested in updating metadata from other clients
 * - items that have content_upload_status == 0 are not sent to the server
 * 
 * The task selects all items that need to be deleted without
 * remote GUID and removes them locally
 */
public class ItemsDeleteTask extends BasicTask {
    
    private static final String TAG_LOG = "ItemsDeleteTask";

    /**
     * We normally try 3 times
     */
    private static final int MAX_RETRIES = 2;

    /**
     * The RescheduleStrategy provider used in case of a reschedule is needed 
     */
    private final RescheduleStrategyProvider rescheduleStrategyProvider;

    /**
     * The list of item ids to be deleted
     */
    protected Vector<Long> ids;
    
    /**
     * The handler object encapsulating the calls to the server
     */
    private SapiHandler sapiHandler;

    /**
     * Table used to determine item existence and get guid
     */
    protected Table metadata;

    /**
     * Passed with metadata to removeFromDigitalLife whenever an item is removed locally.
     */
    protected Table excludedMetadata;
    
    /**
     * Process result
     */
    protected boolean success;

    /**
     * Keeps track of the last error's code in case something went wrong
     */
    private int lastErrorCode = 1000;

    /**
     * Configuration
     */
    protected Configuration configuration;
    
    /**
     * The SapiHandler is built from the controller's configuration; setSapiHandler can replace it
     * before run.
     */
    public ItemsDeleteTask(Vector<Long> ids,
                           Table metadata,
                           Table excludedMetadata,
                           Controller controller) {
        this.ids = ids;
        this.metadata = metadata;
        this.excludedMetadata = excludedMetadata;
        this.configuration = controller.getConfiguration();
        rescheduleStrategyProvider = new DefaultRescheduleStrategyProvider();
        setSapiHandler(new SapiHandler(configuration, configuration.getCredentialsProvider()));
    }
    
    /** The main execution method that schedules the work to be done */
    public void run() {
        try {
            delete();
        } finally {
            // Only the success event is sent here; the failure event is sent from
            // getNextSuggestedRescheduleTime once no reschedule is suggested.
            if (success) {
                generateSuccessEvent();
            }
        }
    }

    public boolean getSuccess() {
        return success;
    }

    /**
     * This method actually perform the work, i.e. perform the server call.
     */
    public void delete() {
        
        // Reset on every call, so a rerun counts as failed with the unknown code 1000 until it
        // gets through.
        this.success = false;
        this.lastErrorCode = 1000;

        Vector<ItemToDelete> itemsToDelete = new Vector<ItemToDelete>();
        // Returning here leaves success false and lastErrorCode 1000, so no reschedule is
        // suggested.
        if (configuration.isCredentialsCheckPending()) {
            if (Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "User is not logged in, giving up");
            }
            return;
        }

        QueryFilter filter;
        QueryResult    qr = null;
        try {
            metadata.open();
            // All ids are checked before any server call; a single item not marked as deleted
            // aborts the whole task.
            for(Long id : ids) {
                filter = metadata.createQueryFilter(id);
                if (qr != null) {
                    qr.close();
                    qr = null;
                }
                qr = metadata.query(filter);
                if (qr.hasMoreElements()) {
                    Tuple item = (Tuple)qr.nextElement();

                    int colIdx = item.getColIndexOrThrow("guid");
                    String guid = item.getStringFieldOrNullIfUndefined(colIdx);

                    String mediaType = MediaTypePluginManager.getMediaTypePluginForItem(item).getMediaType();

                    // Without a guid there is nothing to name on the server, so the item is
                    // removed locally only and left out of the server calls.
                    if (StringUtil.isNullOrEmpty(guid)) {
                        Log.error(TAG_LOG, "No GUID defined, deletion is impossible");
                        MediaMetadataUtils.removeFromDigitalLife(id, metadata, excludedMetadata);
                        continue;
                    }

                    // Only items marked as deleted locally may be deleted on the server
                    if (item.getLongField(metadata.getColIndexOrThrow("deleted")).longValue() == 1L) {
                        Long uploadStatus = item.getLongField(metadata.getColIndexOrThrow("upload_content_status"));
                        ItemToDelete itemToDelete = new ItemToDelete(mediaType, guid, id, uploadStatus);
                        itemsToDelete.add(itemToDelete);
                    } else {
                        // Caught below, which ends the task with success false and no server call.
                        throw new DeleteException("Item " + id + " is not marked as deleted on the DB");
                    }
                } else {
                    // There is nothing to delete
                    Log.error(TAG_LOG, "Cannot find item to delete " + id);
                }
            }
        } catch (DeleteException e) {
            Log.error(TAG_LOG, "Invalid delete task", e);
            return;
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot query metadata table", e);
            return;
        } finally {
            if (qr != null) {
                qr.close();
            }
            try {
                metadata.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        // i counts attempts. With MAX_RETRIES 2, a DeleteException is retried after 1 s and then 2
        // s, giving three attempts before giving up.
        int i = 0;
        boolean retry    = true;
        boolean finished = false;
        int sleepTime = 1;
        while (!finished) {
            finished = !retry;

            // items with upload status 0 are not sent to the server
            Vector<ItemToDelete> itemsToSkip = new Vector<>();
            // Items with upload status 0 are left out of every pass and are not removed locally;
            // if none remain, the pass ends the loop as a success.
            for (ItemToDelete item : itemsToDelete) {
                if (item.getUploadStatus().longValue() == MediaMetadata.ITEM_NOT_UPLOADED) {
                    itemsToSkip.add(item);
                }
            }
            if(itemsToSkip.size() > 0) {
                itemsToDelete.removeAll(itemsToSkip);
            }

            if (itemsToDelete.size() == 0){
                finished = true;
            }
            // make a call for each media type
            try {
                // One server call per media type, since the request body groups the guids under
                // that type's plural name.
                for (String mediaType : getMediaTypesFromItems(itemsToDelete)) {
                    Vector<String> itemsGuids = new Vector<String>();
                    for (int index = 0; index < itemsToDelete.size(); index++) {
                        if (itemsToDelete.get(index).getMediaType().equals(mediaType)) {
                            itemsGuids.add(itemsToDelete.get(index).getGuid());
                        }
                    }
                    deleteItems(itemsGuids, mediaType, sapiHandler);
                    Vector<ItemToDelete> itemsToRemove = new Vector<ItemToDelete>();

                    // Items confirmed for one type are dropped from the list at once, so a retry
                    // after a later type fails does not send them again.
                    for (ItemToDelete item : itemsToDelete) {
                        if (itemsGuids.contains(item.getGuid())) {
                            // the item was deleted on the server, remove it locally too
                            itemsToRemove.add(item);
                            MediaMetadataUtils.removeFromDigitalLife(item.getId(), metadata, excludedMetadata);
                        }
                    }

                    if(itemsToRemove.size() > 0) {
                        itemsToDelete.removeAll(itemsToRemove);
                    }
                }
                finished = true;
            } catch (DeleteException e) {
                Log.error(TAG_LOG, "Cannot delete item", e);
                retry = i < MAX_RETRIES;
                if (!retry) {
                    // Max number of retries reached, giving up.
                    Log.error(TAG_LOG, "Cannot delete item, giving up", e);
                    return;
                } else {
                    // leave some time to pass before trying again
                    try {
                        Thread.sleep(sleepTime * 1000);
                    } catch (Exception exception) {
                        // this should never happen, but in any case we just prefer to retry
                    }
                }
                // double the sleep time for next retry
                sleepTime *= 2;
            } catch (Exception e) {
                // Any other exception ends the task at once without a retry. lastErrorCode becomes
                // 1003 for payment required, 1001 for an IOException or a NO_CONNECTION or
                // HTTP-400 SapiException, and otherwise stays 1000.
                Log.error(TAG_LOG, "Cannot delete item, giving up", e);
                if (e instanceof PaymentRequiredException) {
                    lastErrorCode = 1003;
                } else if (e instanceof IOException) {
                    lastErrorCode = 1001;
                } else if (e instanceof SapiException) {
                    SapiException se = (SapiException)e;
                    if ("NO_CONNECTION".equals(se.getCode()) ||
                        "HTTP-400".equals(se.getCode()))
                    {
                        lastErrorCode = 1001;
                    }
                }

                // In all other cases we just give up
                return;
            }

            // increase the loop counter
            i++;
        }
        // Reached only when a pass finished without an exception.
        this.success = true;
    }
    
    protected void setSapiHandler(SapiHandler sapiHandler) {
        this.sapiHandler = sapiHandler;
    }

    /**
     * Ids are appended with no separator, so ids 12 and 3 show as "123".
     */
    public String getId() {
        StringBuffer buf = new StringBuffer("ItemsDeleteTask for id ");
        for(Long id : ids) {
            buf.append(id);
        }
        buf.append(" in ")
           .append(metadata.getName());
        return buf.toString();
    }

    public String toString() {
        return getId();
    }
    
    /**
     * Only a failed run whose last error is 1001 gets a reschedule time; any other failure returns
     * -1 and posts the failure event.
     */
    public long getNextSuggestedRescheduleTime(int numberOfAttempts, Throwable t) {
        long suggestedTime = -1;
        // 1001 is the network error code
        if(rescheduleStrategyProvider != null && !success && lastErrorCode == 1001) {            
            suggestedTime = rescheduleStrategyProvider.computeNextRescheduleTime(numberOfAttempts);
            if (Log.isLoggable(Log.INFO)) {
                Log.info(TAG_LOG, "The delete task completed with a network error, reschedule it at " + suggestedTime);
            }
        }
        
        if(suggestedTime == -1 && !success) {
            // We failed
            generateFailureEvent();
        }
        
        return suggestedTime;
    }

    /**
     * Perform the server call to delete the given items of one media type.
     * Items the server reports as not found are considered deleted.
     */
    private void deleteItems(Vector<String> itemsGuids, String mediaType, SapiHandler sapiHandler) throws DeleteException, IOException {
        // An empty list makes no server call and counts as success for that media type.
        if (itemsGuids.size() == 0) {
            return;
        }

        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Deleting items " + itemsGuids.toString());
        }

        sapiHandler.setSapiRequestListener(new SapiDeleteSyncListener());

        try {
            // send the request to the server
            Vector<String> params = new Vector<String>();
            // softdelete=true is sent only when the server reports trash support.
            if (ServerCaps.from(configuration).isSupported(ServerCaps.Feature.TRASH)) {
                params.addElement("softdelete=true");
            }
            final String multipleMediaType = MediaTypePluginManager.getMediaTypeMultiple(mediaType);
            JSONObject response = sapiHandler.query("media/" + mediaType,
                    "delete", params, null,
                    createDeleteRequest(itemsGuids, multipleMediaType),
                    "POST");

            if (response != null && !response.has("error")) {
                sapiHandler.setSapiRequestListener(null);
            } else {
                if (response != null && response.has("error")) {
                    // Delete operation can be considered partially
                    // successful if the requested items are not found or they
                    // don't exist anymore. In this case we just override the
                    // local changes with what is on the server.
                    final JSONObject jsonObject = response.getJSONObject("error");
                    final String errorCode = jsonObject.optString("code");
                    if ("MED-1016".equals(errorCode) ||
                            "MED-1017".equals(errorCode) ||
                            "PIC-1000".equals(errorCode)) {
                        return;
                    }
                }
                // Any other error, or a null response, becomes a DeleteException, which the caller
                // retries.
                throw new DeleteException("SAPI error while deleting item");
            }
        } catch (NotSupportedCallException e) {
            Log.error(TAG_LOG, "Server doesn't support the SAPI call", e);
            throw new DeleteException("Unsupported SAPI call");
        } catch (NotAuthorizedCallException e) {
            Log.error(TAG_LOG, "Server authentication failure, try to login again", e);
            // Rethrown unchanged so the caller gives up at once instead of retrying.
            throw e;
        } catch (JSONException e) {
            Log.error(TAG_LOG, "JSON error", e);
            throw new DeleteException("JSON error");
        } catch (UnknownSapiVersionException e) {
            Log.error(TAG_LOG, "Unknown SAPI version", e);
            throw new DeleteException("Unknown SAPI version");
        }
    }

    /**
     * Builds {"data": {<plural media type>: [guid, ...]}} for one media type.
     */
    private JSONObject createDeleteRequest(Vector<String> itemsGuids, String multipleMediaType) throws JSONException {
        JSONObject deleteRequest = new JSONObject();
        JSONObject requestData = new JSONObject();
        JSONArray guids = new JSONArray();
        for (String itemGuid : itemsGuids) {
            guids.put(itemGuid);
        }
        requestData.put(multipleMediaType, guids);
        deleteRequest.put("data", requestData);

        return deleteRequest;
    }

    /**
     * Post one or more Messages to the Bus to notify listeners
     * that a failure occurred for this task.
     */
    protected void generateFailureEvent() {
        // Status 2 marks failure and carries lastErrorCode; the success message uses 1 and no
        // code.
        DeleteTaskMessage taskMessage = new DeleteTaskMessage(DeleteTaskMessage.MESSAGE_FAILURE);
        taskMessage.setIds(ids);
        taskMessage.setErrorCode(lastErrorCode);

        Bus.getInstance().sendMessage(taskMessage);
    }

    /**
     * Post one or more Messages to the Bus to notify listeners
     * that the task succeeded.
     */
    protected void generateSuccessEvent() {
        DeleteTaskMessage taskMessage = new DeleteTaskMessage(DeleteTaskMessage.MESSAGE_SUCCESS);
        taskMessage.setIds(ids);

        Bus.getInstance().sendMessage(taskMessage);
    }

    /**
     * Keeps first-seen order and drops duplicates, so each media type gets exactly one call per
     * pass.
     */
    private Vector<String> getMediaTypesFromItems(Vector<ItemToDelete> itemsToDelete) {
        Vector<String> mediaTypes = new Vector<String>();
        for (ItemToDelete itemToDelete: itemsToDelete) {
            if (!mediaTypes.contains(itemToDelete.getMediaType())) {
                mediaTypes.add(itemToDelete.getMediaType());
            }
        }
        return mediaTypes;
    }

    /**
     * A copy of one row's fields taken while the table is open, so the server calls can run after
     * it has been closed.
     */
    private class ItemToDelete {
        private String mediaType;
        private String guid;
        private Long id;
        private Long uploadStatus;

        public ItemToDelete(String mediaType, String guid, Long id, Long uploadStatus) {
            this.mediaType = mediaType;
            this.guid = guid;
            this.id = id;
            this.uploadStatus = uploadStatus;
        }

        public String getMediaType() {
            return mediaType;
        }

        public void setMediaType(String mediaType) {
            this.mediaType = mediaType;
        }

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public Long getUploadStatus() {
            return uploadStatus;
        }

        public void setUploadStatus(Long uploadStatus) {
            this.uploadStatus = uploadStatus;
        }
    }

    /**
     * Exception thrown while deleting an item from the server.
     */
    private class DeleteException extends Exception {
        public DeleteException(String message) {
            super(message);
        }
    }

    private class SapiDeleteSyncListener implements SapiHandler.SapiQueryListener {
        public void queryStarted(long requestLength) {
        }

        public void queryProgress(long bytesSent) {
        }

        public void queryEnded() {
        }
    }
}
