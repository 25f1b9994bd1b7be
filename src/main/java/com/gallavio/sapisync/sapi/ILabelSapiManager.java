/*
 * Declares the label operations: basic info with or without collaborators, collaboration setting,
 * item metadata lookups optionally scoped to a label, full metadata by keys, joining by code and
 * removing items. Four methods declare plain Exception, so callers must handle any checked
 * failure.
 */
package com.gallavio.sapisync.sapi;

import com.gallavio.client.entity.LabelBasicInfo;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.SapiException;
import com.gallavio.storage.Tuple;

import java.util.List;

/** @noinspection unused*/
public interface ILabelSapiManager {

    LabelBasicInfo getLabelsBasicInfo(String labelId, boolean collaborators) throws Exception;

    void setLabelCollaboration(String labelId, boolean setPrivate) throws JSONException, Exception;

    JSONObject getItemMetadata(Long itemId, JSONArray fields, String labelId);

    JSONObject getItemMetadata(Long itemId, JSONArray fields);

    JSONArray getItemsMetadata(List<Long> itemId, JSONArray fields, String labelId);

    List<Tuple> getFullMetadataItemsByLabel(
            List<String> keys, String labelId, SourcePlugin kid)
            throws SapiException, JSONException;

    JSONObject joinLabel(String labelCode) throws Exception;

    JSONObject removeItemsFromLabel(String labelId, List<String> keys) throws Exception;
}
