/*
 * Describes an item for display as a title plus an ordered list of rows, each pairing a label key
 * text with its value text.
 */
package com.gallavio.client.collection;

import java.util.List;

public interface MetadataItemInfo {

    public String getTitle();

    public List<MetadataInfo> getInfo();

    /**
     * One display row: key is the label shown, value the formatted content.
     */
    public class MetadataInfo {

        public final String key;
        public final String value;

        public MetadataInfo(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

}
