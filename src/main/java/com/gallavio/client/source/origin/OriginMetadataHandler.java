/*
 * Holds the OriginMetadata for each supported external origin of a source plugin and answers
 * lookups by origin type or by metadata id. At construction, an instance is created for every
 * origin known to OriginMetadataFactory. A deletion proxy is then registered on the plugin's
 * metadata table, so later metadata deletes remove the linked origin rows.
 */
package com.gallavio.client.source.origin;

import com.gallavio.client.source.SourcePlugin;
import com.gallavio.storage.Tuple;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class OriginMetadataHandler implements OriginMetadataProvider {

    private final SourcePlugin sourcePlugin;
    private final Map<String, OriginMetadata> originMetadatas = new HashMap<String, OriginMetadata>();

    public OriginMetadataHandler(SourcePlugin sourcePlugin, Vector<String> externalOrigins) {
        this.sourcePlugin = sourcePlugin;
        for (String origin : externalOrigins) {
            OriginMetadata originMetadata = OriginMetadataFactory.createOriginMetadata(origin, sourcePlugin);
            // Origin names the factory does not support come back as null and are skipped.
            if (originMetadata != null) {
                originMetadatas.put(origin, originMetadata);
                registerMetadataDeletionProxy(originMetadata);
            }
        }
    }

    private void registerMetadataDeletionProxy(OriginMetadata originMetadata) {
        // we want to keep metadataTable and originMetadataTable in sync. Add a deletion proxy
        // to have deleted item from metadata propagated to originMetadata.
        OriginMetadataDeletionProxy deletionProxy = new OriginMetadataDeletionProxy(originMetadata);
        // Without a metadata table no proxy is registered, so origin rows are not removed when
        // metadata items are deleted.
        if (sourcePlugin.getMetadataTable() != null) {
            sourcePlugin.getMetadataTable().registerObserver(deletionProxy);
        }
    }

    /**
     * {@inheritDoc}
     */
    public Vector<String> getSupportedOrigins() {
        // Returns a new Vector on each call; its order follows the HashMap and is not fixed.
        return new Vector<String>(originMetadatas.keySet());
    }

    public OriginMetadata getMetadataOrigin(String originType) {
        return originMetadatas.get(originType);
    }

    public OriginMetadata getMetadataOriginForItem(Long metadataId) {
        // Checks each origin table in turn and returns the first one that holds the id. If several
        // match, the HashMap iteration order decides which one is returned, and null means none
        // matched.
        for (OriginMetadata om : originMetadatas.values()) {
            Tuple originItem = om.getItemWithMetadataId(metadataId);
            if (originItem != null) {
                return om;
            }
        }
        return null;
    }
}
