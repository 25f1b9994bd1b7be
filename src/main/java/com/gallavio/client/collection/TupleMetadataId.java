/*
 * Derives an item's ids from a storage tuple and the plugin it belongs to: the tuple key serves as
 * collection id, that key joined with the plugin tag forms the global id, and the guid column is
 * parsed into the sapi id.
 */
package com.gallavio.client.collection;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.storage.Tuple;
import com.gallavio.util.StringUtil;

public class TupleMetadataId implements MetadataId {

    private final Tuple tuple;
    private final RefreshablePlugin refreshablePlugin;

    public TupleMetadataId(Tuple tuple, RefreshablePlugin refreshablePlugin) {
        this.tuple = tuple;
        this.refreshablePlugin = refreshablePlugin;
    }

    /**
     * The tuple key
     */
    @Override
    public long getCollectionId() {
        // Expects the key to be a Long: any other key type fails the cast with ClassCastException,
        // and a null key fails when unboxed.
        return (Long) tuple.getKey();
    }

    /**
     * collection id followed by the plugin tag
     */
    @Override
    public String getGlobalId() {
        // Plain string concatenation: key 42 with tag T gives "42T".
        return tuple.getKey() + refreshablePlugin.getTag();
    }

    @Override
    public long getSapiId() {
        long result = MetadataId.ID_UNDEFINED;

        int guidCol = tuple.getColIndexOrThrow("guid");
        String guidValue = tuple.getStringFieldOrNullIfUndefined(guidCol);

        if (StringUtil.isNotNullNorEmpty(guidValue)) {
            // A null or empty guid leaves ID_UNDEFINED; a non-numeric guid makes Long.valueOf
            // throw NumberFormatException.
            result = Long.valueOf(guidValue);
        }

        return result;
    }

}
