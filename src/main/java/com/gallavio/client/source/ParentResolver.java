/*
 * Finds child rows whose parent folder column holds -2L, meaning the parent is not known locally,
 * and asks a remote retriever for their metadata in batches. It then rewrites the parent column
 * for each child whose remote parent guid now maps to a local folder id.
 * resolveUnknownParentsForChildren scans the children table described by FolderChildren and groups
 * guid-to-id pairs. resolveUnknownParentForItems resolves one batch through Folders and writes
 * bulk updates, using getRemoteItems to turn the retriever's JSON answer back into id, guid and
 * parent-guid triples.
 */
package com.gallavio.client.source;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.SapiException;
import com.gallavio.sapisync.SapiRemoteItemsRetriever;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

public class ParentResolver {

    /**
     * The upper bound on guids sent per remote request.
     */
    private static final int METADATA_DOWNLOAD_LIMIT = 100;

    private static final String TAG_LOG = "ParentResolver";

    /**
     * Maps parent guids to local folder ids, returning -2L when the guid has no local folder yet.
     */
    private final Folders folders;

    public ParentResolver(Folders folders) {
        this.folders = folders;
    }

    /**
     * Holds the names of the JSON fields for an item's guid and its parent's guid in the
     * retriever's response, so one resolver can serve item types with different field names.
     */
    public static class ResolverInfo {

        public String jsonGuidField;
        public String jsonParentGuidField;
        public SapiRemoteItemsRetriever sapiRemoteItemsRetriever;

        public ResolverInfo(String jsonGuidField,
                            String jsonParentGuidField,
                            SapiRemoteItemsRetriever sapiRemoteItemsRetriever) {
            this.jsonGuidField = jsonGuidField;
            this.jsonParentGuidField = jsonParentGuidField;
            this.sapiRemoteItemsRetriever = sapiRemoteItemsRetriever;
        }

    }

    /**
     * Errors are logged, never thrown. A failure in any batch, including a SapiException from the
     * remote call, stops the scan and skips the remaining batches, while updates from earlier
     * batches stay. The table stays open across the scan and all batch updates, and is closed once
     * at the end.
     */
    public void resolveUnknownParentsForChildren(FolderChildren folderChildren, ResolverInfo resolverInfo) {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Resolving unknown parents");
        }
        Table table = folderChildren.getChildrenTable();
        QueryResult targetChildren = null;
        try {
            table.open();
            int childIdColumnIndex = table.getColIndexOrThrow(folderChildren.getChildIdColumn());
            int guidColumnIndex = table.getColIndexOrThrow(folderChildren.getGuidColumn());
            int parentFolderIdColumnIndex = table.getColIndexOrThrow(folderChildren.getParentFolderIdColumn());
            // Retrieve items with unknown parent
            QueryFilter targetChildrenFilter = new QueryFilter();
            targetChildrenFilter.addValueFilter(
                    parentFolderIdColumnIndex,
                    true,
                    0,
                    -2L);
            targetChildren = table.query(targetChildrenFilter);
            // The remote metadata of the items is fetched in batches of at most
            // METADATA_DOWNLOAD_LIMIT items to get their parent guids, which are
            // then resolved locally to parent ids.
            HashMap<String, Long> itemsToLimit = new HashMap<>();
            while (targetChildren.hasMoreElements()) {
                Tuple nextElement = targetChildren.nextElement();
                Long itemId = nextElement.getLongFieldOrNullIfUndefined(childIdColumnIndex);
                String itemGuid = nextElement.getStringFieldOrNullIfUndefined(guidColumnIndex);
                // Rows lacking an id or a guid are skipped, but the size check below still runs
                // for them.
                if (itemId != null && itemGuid != null) {
                    itemsToLimit.put(itemGuid, itemId);
                }
                // Flushes as soon as 100 pairs are collected; for example, 250 eligible rows give
                // batches of 100 and 100, and the final 50 are sent after the loop.
                if (itemsToLimit.size() >= METADATA_DOWNLOAD_LIMIT) {
                    resolveUnknownParentForItems(itemsToLimit, table, parentFolderIdColumnIndex, resolverInfo);
                    itemsToLimit.clear();
                }
            }
            if (!itemsToLimit.isEmpty()) {
                resolveUnknownParentForItems(itemsToLimit, table, parentFolderIdColumnIndex, resolverInfo);
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Error while resolving unknown parents", e);
        } finally {
            if (targetChildren != null) {
                targetChildren.close();
            }
            try {
                table.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Children whose parent guid still maps to -2L keep their row unchanged, so a later run can
     * try again. A bulk update failure is logged, and that batch's updates are dropped.
     */
    private void resolveUnknownParentForItems(HashMap<String, Long> itemsToLimit,
                                              Table table,
                                              int parentFolderIdColumnIndex,
                                              ResolverInfo resolverInfo) throws SapiException {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Resolving unknown parent for items: " + itemsToLimit.size());
        }
        Vector<RemoteItemInfo> itemsList = getRemoteItems(itemsToLimit, resolverInfo);
        Vector<Table.BulkOperation> operations = new Vector<Table.BulkOperation>();
        for (RemoteItemInfo remoteItemInfo : itemsList) {
            String itemParentGuid = remoteItemInfo.itemParentGuid;
            long itemParentId = folders.retrieveFolderIdFromGuid(itemParentGuid);
            if (itemParentId != -2L) {
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "Found parent id: " + itemParentId);
                }
                // Found the parent id
                Tuple updatedTuple = table.createNewRow(remoteItemInfo.itemId);
                updatedTuple.setField(parentFolderIdColumnIndex, itemParentId);
                operations.add(table.new BulkOperation(1, updatedTuple));
            } else {
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "Parent is still unknown");
                }
            }
        }
        if (!operations.isEmpty()) {
            try {
                // Update items
                table.bulkOperations(operations);
            } catch (Exception e) {
                Log.error(TAG_LOG, "Failed to apply bulk operations", e);
            }
        }
    }

    /**
     * Sends all guids of the batch in one request and keeps only response objects whose guid field
     * matches a requested guid. Non-object entries and unrequested guids are dropped, so the
     * result may be shorter than the request.
     */
    private Vector<RemoteItemInfo> getRemoteItems(HashMap<String, Long> itemsToFetch, ResolverInfo resolverInfo)
            throws SapiException {
        JSONArray jsonArray = new JSONArray();
        Set<String> guids = itemsToFetch.keySet();
        for (String guid : guids) {
            jsonArray.put(guid);
        }
        SapiRemoteItemsRetriever.RemoteItemsInfo remoteItems =
                resolverInfo.sapiRemoteItemsRetriever.getItems(jsonArray);
        Vector<RemoteItemInfo> itemsList = new Vector<>();
        JSONArray items = remoteItems.dataSet.items;
        for (int i = 0; i < items.length(); i++) {
            JSONObject jsonObject = items.optJSONObject(i);
            if (jsonObject != null) {
                String itemGuid = jsonObject.optString(resolverInfo.jsonGuidField);
                Long itemId = itemsToFetch.get(itemGuid);
                if (itemId != null) {
                    String itemParentGuid = jsonObject.optString(resolverInfo.jsonParentGuidField);
                    itemsList.add(new RemoteItemInfo(itemId, itemGuid, itemParentGuid));
                }
            }
        }
        return itemsList;
    }

    /**
     * Pairs a local row id with the guids read from the response for that item.
     */
    private class RemoteItemInfo {

        public Long itemId;
        public String itemGuid;
        public String itemParentGuid;

        RemoteItemInfo(Long itemId, String itemGuid, String itemParentGuid) {
            this.itemId = itemId;
            this.itemGuid = itemGuid;
            this.itemParentGuid = itemParentGuid;
        }

    }

}
