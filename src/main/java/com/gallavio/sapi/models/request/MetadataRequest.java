/*
 * Pairs the ids to query with the fields to return; both arrays are kept by reference.
 */
package com.gallavio.sapi.models.request;

public class MetadataRequest {
    String[] ids;
    String[] fields;

    public MetadataRequest(String[] ids, String[] fields) {
        this.ids = ids;
        this.fields = fields;
    }
}
