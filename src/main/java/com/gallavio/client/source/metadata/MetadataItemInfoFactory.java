/*
 * Declares a factory that turns a loaded metadata tuple, its full path and a Localization into a
 * list of MetadataInfo entries, each holding a column, a key and a value.
 */
package com.gallavio.client.source.metadata;

import com.gallavio.client.localization.Localization;
import com.gallavio.storage.Tuple;

import java.util.List;

public interface MetadataItemInfoFactory {

    class MetadataInfo {
        public String column;
        public String key;
        public String value;

        public MetadataInfo(String column, String key, String value) {
            this.column = column;
            this.key = key;
            this.value = value;
        }
    }

    public List<MetadataInfo> getMetadataInfo(Tuple loadedTuple, String fullPath, Localization l);
}
