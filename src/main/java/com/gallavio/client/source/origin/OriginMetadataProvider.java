/*
 * Maps origins to their OriginMetadata handlers, looked up either by origin name or by the
 * metadata item an origin row belongs to; getSupportedOrigins lists the accepted names.
 */
package com.gallavio.client.source.origin;

import java.util.Vector;

/**
 * Gives the origin metadata handler of each origin a source supports.
 */
public interface OriginMetadataProvider {

    Vector<String> getSupportedOrigins();

    /** The handler of the given origin, or null when the origin is not supported. */
    OriginMetadata getMetadataOrigin(String originType);

    /** The handler of the origin the given metadata item comes from, or null. */
    OriginMetadata getMetadataOriginForItem(Long metadataId);
}
