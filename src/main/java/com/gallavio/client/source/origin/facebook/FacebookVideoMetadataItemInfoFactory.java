/*
 * Builds the detail list for a Facebook video by reusing the picture factory's date, publisher and
 * album helpers. It leaves out place taken and resolution, and adds duration in their place.
 */
package com.gallavio.client.source.origin.facebook;

import com.gallavio.client.localization.Localization;
import com.gallavio.client.source.metadata.MetadataItemInfoFactory;
import com.gallavio.client.source.origin.OriginMetadata;
import com.gallavio.storage.Tuple;
import com.gallavio.util.TupleUtils;

import java.util.ArrayList;
import java.util.List;

public class FacebookVideoMetadataItemInfoFactory extends FacebookMetadataItemInfoFactory {

    public FacebookVideoMetadataItemInfoFactory(OriginMetadata facebookMetadata) {
        super(facebookMetadata);
    }

    /**
     * Duration is read from the item tuple itself, but it is added only when a Facebook row exists
     * for the item's key. Without that row, only the file name and origin entries are returned.
     */
    public List<MetadataInfo> getMetadataInfo(Tuple item, String localNameField,
                                              Localization localization) {
        
        ArrayList<MetadataInfo> metadataInfo = new ArrayList<MetadataInfo>();
        
        TupleUtils.addFileNameInfo(item, metadataInfo, localization);
        TupleUtils.addOriginInfo(item, metadataInfo, localization);
        
        Tuple facebookMetadataItem = facebookMetadata.getItemWithMetadataId((Long)item.getKey());
        if (facebookMetadataItem != null) {
            TupleUtils.addDurationInfo(item, metadataInfo, localization);
            addFacebookDateInfo(facebookMetadataItem, metadataInfo, localization);
            addFacebookPublisherInfo(facebookMetadataItem, metadataInfo, localization);
            addFacebookAlbumInfo(facebookMetadataItem, metadataInfo, localization);        
        }
        return metadataInfo;
    }
}
