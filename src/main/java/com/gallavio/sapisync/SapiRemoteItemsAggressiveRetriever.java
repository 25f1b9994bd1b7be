/*
 * Subclass that fixes the source to "media", hands an empty Vector and null to its base
 * constructor as the last two arguments, and replaces the field list with one that includes
 * status; the rest of the retrieval comes from GenericMediaRemoteItemsRetriever.
 */
package com.gallavio.sapisync;

import com.gallavio.client.source.GenericMediaRemoteItemsRetriever;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Retriever of the items of one media type that asks for them whatever their origin, with the
 * validation status among the fields: used for items whose content validation is still pending.
 */
public class SapiRemoteItemsAggressiveRetriever extends GenericMediaRemoteItemsRetriever {

    private static final String MEDIA_SOURCE = "media";

    public SapiRemoteItemsAggressiveRetriever(SapiSyncHandler sapiSyncHandler, String mediaType,
            String mediaTypeMultiple) {
        super(sapiSyncHandler, MEDIA_SOURCE, mediaType, mediaType, new Vector<String>(), null);
    }

    @Override
    public List<String> getFields() {
        // A new list is built on every call, so a caller may change it without affecting later
        // calls; "status" carries the validation state of the item.
        List<String> fields = new ArrayList<>();
        fields.add("name");
        fields.add("url");
        fields.add("creationdate");
        fields.add("modificationdate");
        fields.add("size");
        fields.add("etag");
        fields.add("thumbnails");
        fields.add("playbackurl");
        fields.add("folderid");
        fields.add("status");
        return fields;
    }
}
