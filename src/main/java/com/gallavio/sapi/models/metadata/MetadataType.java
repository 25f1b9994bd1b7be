/*
 * Each constant carries the server's lowercase name; getName and toString both return it, while
 * Enum.name() still gives PICTURE or VIDEO.
 */
package com.gallavio.sapi.models.metadata;

/**
 * Media types as the server names them (metadata "mediatype", "type" parameter of the changes
 * call).
 */
public enum MetadataType {
    PICTURE("picture"),
    VIDEO("video");

    private final String name;

    MetadataType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The server name, as a query parameter value. */
    @Override
    public String toString() {
        return name;
    }
}
