/*
 * Talks to the SAPI label endpoints and turns their JSON into client objects: label details, item
 * metadata and metadata tuples. Label reads go through getLabelJSON, which asks label/get for one
 * label. getLabelsBasicInfo then pages that label's item ids in batches of 500 and sends each
 * batch through the private getItemsMetadata, which adds either a shared_labelid parameter or an
 * origin filter before calling SapiSyncHandler.getItems. Writes (join, remove-item, save) are
 * posted through SapiHandler, with their data either in query parameters or in a body wrapped in
 * data. The two injected handlers are shared by every call, and no other state is kept between
 * calls.
 */
package com.gallavio.sapisync.sapi;

import static com.gallavio.sapisync.sapi.JsonConstants.*;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.entity.LabelBasicInfo;
import com.gallavio.client.entity.MetadataBasicInfo;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.source.Labels;
import com.gallavio.client.source.MediaRemoteItemsRetriever;
import com.gallavio.client.source.MediaSyncItem;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.source.TupleFiller;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.SapiException;
import com.gallavio.sapisync.SapiRemoteItemsRetriever;
import com.gallavio.sapisync.SapiResultError;
import com.gallavio.sapisync.SapiSyncHandler;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;
import com.gallavio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class LabelSapiManager implements ILabelSapiManager {
    private static final String TAG_LOG = LabelSapiManager.class.getSimpleName();

    private final SapiHandler sapiHandler;
    private final SapiSyncHandler sapiSyncHandler;

    /**
     * Largest number of item ids sent in one metadata request; getLabelsBasicInfo splits bigger
     * labels into pages of this size.
     */
    private static final int GET_MEDIA_MAX_ITEMS_PER_REQUEST = 500;

    /**
     * Wires both handlers from the Controller singleton's configuration, including its credentials
     * provider. Use the constructor instead to supply other handlers.
     */
    public static ILabelSapiManager createNew() {
        Configuration configuration = Controller.getInstance().getConfiguration();
        SapiHandler sapiHandler = new SapiHandler(configuration, configuration.getCredentialsProvider());
        SapiSyncHandler sapiSyncHandler = new SapiSyncHandler(Controller.getInstance().getConfiguration());
        return new LabelSapiManager(sapiHandler, sapiSyncHandler);
    }

    public LabelSapiManager(SapiHandler sapiHandler, SapiSyncHandler sapiSyncHandler) {
        this.sapiHandler = sapiHandler;
        this.sapiSyncHandler = sapiSyncHandler;
    }

    /**
     * Fetches full metadata for the given item GUIDs within the shared label configListId and
     * fills one new metadata table row of sourcePlugin per returned item. The label id travels as
     * the shared_labelid request parameter, not in the body. The rows are only created from the
     * table and filled here; this method does not store them.
     */
    @Override
    public List<Tuple> getFullMetadataItemsByLabel(List<String> guidsToBeMatchedToRemoteItem,
                                                   String configListId,
                                                   SourcePlugin sourcePlugin) throws SapiException, JSONException {
        Log.debug(TAG_LOG, () -> "Going to retrieve metadata for " + guidsToBeMatchedToRemoteItem.size() + " items with shared_labelid " + configListId);
        Map<String, String> addParams = new HashMap<>();
        addParams.put("shared_labelid", configListId);
        JSONArray jsonItemIds = new JSONArray();
        for (String guid : guidsToBeMatchedToRemoteItem) {
            jsonItemIds.put(guid);
        }
        SapiRemoteItemsRetriever remoteItemsRetriever = createSapiRemoteItemsRetrieverForExternalItems(sourcePlugin);
        remoteItemsRetriever.setAdditionalParams(addParams);
        SapiRemoteItemsRetriever.RemoteItemsInfo remoteLabel = remoteItemsRetriever.getItems(jsonItemIds);

        // Any level of the result may be missing, so all four are checked before the items are
        // read. Any gap yields an empty, mutable list rather than null.
        if (remoteLabel == null
                || remoteLabel.dataSet == null
                || remoteLabel.dataSet.items == null
                || remoteLabel.dataSet.items.length() == 0) {
            Log.debug(TAG_LOG, () -> "Metadata not found for label " + configListId);
            return new ArrayList<>();
        }

        JSONArray dataItems = remoteLabel.dataSet.items;
        List<Tuple> metadataTupleListForPublicLable = new ArrayList<>();
        for (int i = 0; i < dataItems.length(); i++) {
            JSONObject jsonObject = dataItems.getJSONObject(i);
            String mediaType = jsonObject.optString("mediatype");
            // An item gets a row only when its media type is present; otherwise it is logged and
            // left out, so the result can be shorter than the input.
            if (mediaType == null) {
                Log.error(TAG_LOG, () -> "MediaType is null for item with GUID " + jsonObject.optString("id") + ": cannot fill the metadata tuple");
            } else {
                Tuple tupleForPublicLabel = sourcePlugin.getMetadataTable().createNewRow();
                // The filler is chosen per item from its media type, because items in one label
                // can be of different types.
                TupleFiller tupleFillerForMetadata = MediaTypePluginManager.createTupleFiller(mediaType, null, Controller.getInstance().getMediaUtils());
                // The id is used both as the sync item's key and, on the next line, as its GUID.
                MediaSyncItem itemForPublicLabel = new MediaSyncItem(jsonObject.getString("id"), mediaType, 'N', null, jsonObject, null);
                itemForPublicLabel.setGuid(jsonObject.getString("id"));
                tupleFillerForMetadata.populateTupleWithMetadata(tupleForPublicLabel, null, itemForPublicLabel);
                metadataTupleListForPublicLable.add(tupleForPublicLabel);
            }
        }
        return metadataTupleListForPublicLable;
    }

    /**
     * Builds a fresh retriever on every call, limited to the plugin's SAPI media types and using
     * the Controller's external services and import monitor.
     */
    private SapiRemoteItemsRetriever createSapiRemoteItemsRetrieverForExternalItems(SourcePlugin sourcePlugin) {
        return new MediaRemoteItemsRetriever(sapiSyncHandler,
                sourcePlugin.getSapiMediaTypes(),
                new Vector<>(),
                new ArrayList<>(),
                null,
                Controller.getInstance().getExternalServices(),
                Controller.getInstance().getServicesImportMonitor());
    }

    /**
     * Returns the label's id, basic metadata (thumbnails, creation and modification dates) for its
     * items, and its supported types. Returns null when labelId is null or empty or when the label
     * cannot be read. Any exception is logged and then rethrown, so callers see the original
     * error.
     */
    @Override
    public LabelBasicInfo getLabelsBasicInfo(String labelId, boolean isShared) throws Exception {
        if (StringUtil.isNullOrEmpty(labelId)) {
            return null;
        }
        try {
            JSONArray itemsMetadataFields = new JSONArray();
            itemsMetadataFields.put(JSON_FIELD_THUMBNAILS);
            itemsMetadataFields.put(JSON_FIELD_CREATIONDATE);
            itemsMetadataFields.put(JSON_FIELD_MODIFICATIONDATE);

            JSONObject jsonLabel = getLabelJSON(labelId, isShared);
            if (jsonLabel == null) {
                return null;
            }

            // A label without a types array gives an empty list, not null.
            ArrayList<String> supportedTypeList = new ArrayList<>();
            JSONArray jsonTypesArray = jsonLabel.optJSONArray(JSON_FIELD_TYPES);
            if (jsonTypesArray != null) {
                for(int k=0; k<jsonTypesArray.length(); k++) {
                    supportedTypeList.add(jsonTypesArray.getString(k));
                }
            }

            // A label with no "items" array is read as an empty label and needs no request.
            JSONArray jsonItemIdArray = jsonLabel.optJSONArray(JSON_OBJECT_ITEMS);
            if (jsonItemIdArray == null) {
                jsonItemIdArray = new JSONArray();
            }
            // Number of pages of GET_MEDIA_MAX_ITEMS_PER_REQUEST ids. For example, 1201 ids give
            // 1201 / 500 = 2.402, rounded up to 3 requests.
            int requestsCount;
            if (jsonItemIdArray.length() == 0) {
                requestsCount = 0;
            } else if (jsonItemIdArray.length() <= GET_MEDIA_MAX_ITEMS_PER_REQUEST) {
                requestsCount = 1;
            } else {
                double res = (double) jsonItemIdArray.length() / GET_MEDIA_MAX_ITEMS_PER_REQUEST;
                requestsCount =  (int)Math.ceil(res);
            }

            // Every page call appends to this vector, and the pages run one after another.
            Vector<MetadataBasicInfo> metadataItems = new Vector<MetadataBasicInfo>();
            for ( int i = 0; i < requestsCount; i++) {
                int startIndex = i * GET_MEDIA_MAX_ITEMS_PER_REQUEST;
                // Despite its name this is a count, not an end index. For 1201 ids the pages start
                // at 0, 500 and 1000 and hold 500, 500 and 201 ids.
                int endIndex = Math.min(GET_MEDIA_MAX_ITEMS_PER_REQUEST, jsonItemIdArray.length()-startIndex);
                internalGetLabelBasicInfo(startIndex, endIndex, isShared,jsonItemIdArray, itemsMetadataFields, labelId, metadataItems);
            }

            return new LabelBasicInfo(labelId, metadataItems, supportedTypeList);
        } catch (Exception e) {
            if (Log.isLoggable(Log.ERROR)) {
                Log.error(TAG_LOG, "Error in getLabelsBasicInfo", e);
            }
            throw e;
        }
    }

    /**
     * Requests basic metadata for numberOfItems ids starting at startindex and appends each parsed
     * item to metadataItems. Each id must be a numeric string because it is turned into a Long
     * before being sent; a non-numeric id throws NumberFormatException.
     */
    private void internalGetLabelBasicInfo(int startindex, int numberOfItems, boolean isLabelShared, JSONArray jsonItemIdArray, JSONArray itemsMetadataFields,
                                           String labelId, final Vector<MetadataBasicInfo> metadataItems) throws Exception {

        Vector<Long> labelItmsId = new Vector<>();
        for (int j = 0; j < numberOfItems; j++) {
            //collect the ids of the items in this page
            String itemId = jsonItemIdArray.getString(j + startindex);
            labelItmsId.add(Long.valueOf(itemId));
        }

        JSONArray metadataQueryResult = new JSONArray(labelItmsId);
        // A shared label passes its id, so the request carries shared_labelid. Otherwise the null
        // id makes getItemsMetadata filter by the supported origins instead.
        if (isLabelShared) {
            metadataQueryResult = getItemsMetadata(metadataQueryResult, itemsMetadataFields, labelId);
        } else {
            metadataQueryResult = getItemsMetadata(metadataQueryResult, itemsMetadataFields, null);
        }
        //parse the response
        MetadataBasicInfoParser parser = new MetadataBasicInfoParser();
        for (int j = 0; j < metadataQueryResult.length(); j++) {
            //convert a single item into a MetadataBasicInfo object
            JSONObject jsonMetadata = metadataQueryResult.getJSONObject(j);
            // Parsed items are appended as they are emitted. Parse errors go to RXUtils.LOG_ERROR
            // instead of being thrown, so the loop goes on and a bad item is simply absent from
            // the result.
            parser.parseMetadataBasicInfo(jsonMetadata)
                    .subscribe(metadata -> metadataItems.add(metadata), RXUtils.LOG_ERROR);
        }
    }

    /**
     * Implementation of the ILabelSapiManager.getItemMetadata method
     * @param itemId The Id of an item whose metadatas are wanted.
     * @param metadataFieldsArray The JSONArray of strings of the fields we want
     * @return the fields of the item.
     */
    @Override
    public JSONObject getItemMetadata(Long itemId, JSONArray metadataFieldsArray) {
        // Passes no label id, so the lookup is restricted by origin rather than by shared label.
        return getItemMetadata(itemId, metadataFieldsArray, null);
    }

    /**
     * Implementation of the ILabelSapiManager.getItemMetadata method
     * @param itemId The Id of an item whose metadatas are wanted.
     * @param metadataFieldsArray The JSONArray of strings of the metadata fields we want
     * @param labelId The id of the label
     * @return the fields of the item.
     */
    @Override
    public JSONObject getItemMetadata(Long itemId, JSONArray metadataFieldsArray, String labelId) {
        // Sends a request for a single id and returns its first result. Returns null when nothing
        // came back or when any exception is raised; the exception is logged, not thrown.
        try {
            JSONArray items = new JSONArray().put(itemId);
            items = getItemsMetadata(items, metadataFieldsArray, labelId);
            return items.optJSONObject(0);
        } catch (Exception e) {
            if (Log.isLoggable(Log.ERROR)) {
                Log.error(TAG_LOG, () -> "Error in getItemMetadata", e);
            }
            return null;
        }
    }

    /**
     * List form of the lookup: copies the ids into a JSON array and delegates. Returns null on any
     * exception, or when the sync handler returns no result set.
     */
    @Override
    public JSONArray getItemsMetadata(List<Long> itemIdToBeDownloadedMetadataFromSapi, JSONArray metadataFieldsArray, String labelId) {
        try {
            JSONArray items = new JSONArray();
            for (Long itemId : itemIdToBeDownloadedMetadataFromSapi){
                items.put(itemId);
            }
            return getItemsMetadata(items, metadataFieldsArray, labelId);
        } catch (Exception e) {
            if (Log.isLoggable(Log.ERROR)) {
                Log.error(TAG_LOG, () -> "Error in getItemMetadata", e);
            }
            return null;
        }
    }

    /**
     * Joins a label with the token, which is sent as a query parameter of a POST to label/join,
     * then reads the joined label as shared and returns its JSON. A null or empty token fails at
     * once with IllegalArgumentException. A response that SapiResultError reports as an error
     * becomes its SapiException, and any other response without data raises a generic exception.
     */
    @Override
    public JSONObject joinLabel(String token) throws Exception {
        if (StringUtil.isNullOrEmpty(token)) {
            throw new IllegalArgumentException("Token cannot be null or empty");
        }
        try {
            Vector<String> additionalParams = new Vector<String>();
            additionalParams.add(String.format("%s=%s", "token", token));

            JSONObject apiResponse = sapiHandler.query("label", "join",
                    additionalParams, null, null,
                    "POST");

            if (apiResponse != null && apiResponse.has(JSON_OBJECT_DATA)) {
                // The label id comes back as a number and is turned back into a string for the
                // follow-up label/get call.
                int labelId = apiResponse.getJSONObject(JSON_OBJECT_DATA).getInt(JSON_FIELD_LABELID);
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, () -> "Label id from join SAPI is: " + String.valueOf(labelId));
                }
                return getLabelJSON(String.valueOf(labelId), true);
            } else if (SapiResultError.hasError(apiResponse)) {
                SapiResultError error = SapiResultError.extractFromSapiResponse(apiResponse);
                throw error.toSapiException();
            } else {
                throw new Exception("Cannot handle SAPI response");
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Posts {data: {labelid, items: [guids]}} to label/remove-item and returns the raw response
     * without checking it, so the caller must look for errors in it.
     */
    @Override
    public JSONObject removeItemsFromLabel(String labelGuid,
                                           List<String> itemsGuidToDeleteFromSapi) throws Exception {
        JSONObject jsonData = new JSONObject();
        JSONObject data = new JSONObject();
        data.put(JSON_FIELD_LABELID, labelGuid);
        JSONArray items = new JSONArray();
        for (String itemGuid : itemsGuidToDeleteFromSapi) {
            items.put(itemGuid);
        }
        data.put(JSON_OBJECT_ITEMS, items);
        jsonData.put(JSON_OBJECT_DATA, data);

        return sapiHandler.query("label", "remove-item",
                null, null, jsonData, "POST");
    }

    /**
     * Sets the label's collaborative flag through label/save, sending it as the string true or
     * false. A response containing data counts as success. Otherwise a SapiException is thrown
     * when SapiResultError reports an error, and a generic exception when it does not.
     */
    @Override
    public void setLabelCollaboration(String labelGuid, boolean collaborative) throws Exception {
        JSONObject jsonData = new JSONObject();
        JSONObject data = new JSONObject();
        data.put(JSON_FIELD_LABELID, labelGuid);
        data.put(JSON_FIELD_COLLABORATIVE, collaborative ? "true" : "false");
        jsonData.put(JSON_OBJECT_DATA, data);
        JSONObject apiResponse = sapiHandler.query("label", "save", null, null, jsonData, "POST");
        if (apiResponse != null && apiResponse.has(JSON_OBJECT_DATA)) {
            // All is ok
            Log.trace(TAG_LOG, () -> String.format("OK SAPI save label collaboration: labelGuid %s, collaboration is now %s", labelGuid, String.valueOf(collaborative)));
        } else {
            Log.trace(TAG_LOG, () -> String.format("Error sapi save label collaboration. LabelGuid %s", labelGuid));
            if (SapiResultError.hasError(apiResponse)) {
                SapiResultError error = SapiResultError.extractFromSapiResponse(apiResponse);
                throw error.toSapiException();
            } else {
                throw new Exception("Cannot handle SAPI response");
            }
        }
    }

    /**
     * Helper method for getItemMetadata(s). Without a label id the items are
     * restricted to the supported shared label origins.
     * @param itemIds The ids of items whose metadatas are wanted.
     * @param metadataFieldsArray The JSONArray of strings of the fields we want
     * @param labelId The id of the label
     * @return the fields of all the items.
     */
    private JSONArray getItemsMetadata(JSONArray itemIds, JSONArray metadataFieldsArray, String labelId) throws Exception {
        String whereClause = null;
        Map<String, String> additionalParams = null;
        // The label id and the origin filter exclude each other: with an id only shared_labelid is
        // sent, and without one only the where clause of allowed origins.
        if (labelId != null) {
            additionalParams = new HashMap<>();
            additionalParams.put("shared_labelid", labelId);
        } else {
            whereClause = getSupportedSharedLabelOrigin();
        }
        SapiSyncHandler.FullSet fullSet = sapiSyncHandler.getItems(itemIds, metadataFieldsArray, whereClause, additionalParams);
        // Null when the handler returns no result set.
        return fullSet != null ? fullSet.items : null;
    }

    /**
     * Reads one label through label/get, asking only for shared-origin labels when isLabelShared
     * is set. Returns the first entry of data.labels, or null when the response lacks data or
     * labels.
     */
    private JSONObject getLabelJSON(String labelId, boolean isLabelShared) throws Exception{
        JSONObject jsonData = new JSONObject();
        JSONArray jsonLabelIdArray = new JSONArray();

        jsonLabelIdArray.put(labelId);
        if (isLabelShared) {
            JSONArray originsArray = new JSONArray();
            originsArray.put(Labels.Origin.SHARED.toString());
            jsonData.put(JSON_OBJECT_DATA, new JSONObject().put(JSON_LABEL_FIELD_LABELIDS, jsonLabelIdArray).put(JSON_FIELD_ORIGIN, originsArray));
        } else {
            jsonData.put(JSON_OBJECT_DATA, new JSONObject().put(JSON_LABEL_FIELD_LABELIDS, jsonLabelIdArray));
        }

        JSONObject labelData = sapiHandler.query("label", "get", null, null, jsonData, "POST");
        if (labelData != null && labelData.has(JSON_OBJECT_DATA)) {
            labelData = labelData.getJSONObject(JSON_OBJECT_DATA);
            if (labelData.has(JSON_OBJECT_LABELS)) {
                labelData = labelData.getJSONArray(JSON_OBJECT_LABELS).getJSONObject(0);
                return labelData;
            }
        }
        return null;
    }

    /**
     * Builds the where clause used when no label id is given: the five supported origins joined
     * with commas, rebuilt on every call.
     */
    private String getSupportedSharedLabelOrigin() {
        ArrayList<String> labelOriginsSupportedList = new ArrayList<String>();
        labelOriginsSupportedList.add("omh");
        labelOriginsSupportedList.add("facebook");
        labelOriginsSupportedList.add("dropbox");
        labelOriginsSupportedList.add("gmail");
        labelOriginsSupportedList.add("instagram");

        return StringUtil.join(labelOriginsSupportedList, ",");
    }
}
