/*
 * Retrieves remote family items through the generic media retriever. It passes the family source
 * and data type, the requested media types and the family members' user ids, and it narrows the
 * requested item fields to the fixed list in getFields.
 */
package com.gallavio.client.source.family;

import androidx.annotation.NonNull;

import com.gallavio.client.source.GenericMediaRemoteItemsRetriever;
import com.gallavio.sapisync.SapiSyncHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * An implementation of {@link com.gallavio.sapisync.SapiRemoteItemsRetriever} for the family source, which only requires fields
 * defined for the family source
 */
public class FamilyRemoteItemsRetriever extends GenericMediaRemoteItemsRetriever {

    private static final String FAMILY_SOURCE = "family";

    public FamilyRemoteItemsRetriever(SapiSyncHandler sapiSyncHandler, Vector<String> mediaTypes, List<String> familyMembersUserIds) {
        // Both the source name and the data type passed up are "family".
        super(sapiSyncHandler, FAMILY_SOURCE, null, "family", mediaTypes, familyMembersUserIds);
    }

    @NonNull
    @Override
    public List<String> getFields() {
        // A new list is built on each call, so a caller may modify it without affecting later
        // calls.
        List<String> fields = new ArrayList<>();
        fields.add("name");
        fields.add("url");
        fields.add("creationdate");
        fields.add("modificationdate");
        fields.add("postingdate");
        fields.add("size");
        fields.add("exif");
        fields.add("playbackurl");
        fields.add("etag");
        fields.add("thumbnails");
        fields.add("videometadata");
        fields.add("audiometadata");
        fields.add("origin");
        return fields;
    }
}
