/*
 * Mutable holder of a data store URI, written by DataStore.toXml and filled from SourceRef text by
 * DevInf.fromElement.
 */
package com.gallavio.contacts.syncml.protocol;

/**
 * The URI of a data store, as named in a SyncML DevInf.
 */
public class SourceRef {

    private String value;

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
