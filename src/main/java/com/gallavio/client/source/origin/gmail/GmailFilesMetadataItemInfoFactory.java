/*
 * Builds the info list for a Gmail file item. The file name and origin entries come first. The
 * email date, sender and subject follow only when a Gmail metadata row exists for the item's key.
 * Published-to is always last.
 */
package com.gallavio.client.source.origin.gmail;

import com.gallavio.client.localization.Localization;
import com.gallavio.client.source.origin.OriginMetadata;
import com.gallavio.storage.Tuple;
import com.gallavio.util.TupleUtils;

import java.util.ArrayList;
import java.util.List;

public class GmailFilesMetadataItemInfoFactory extends GmailBaseMetadataItemInfoFactory {
    
    public GmailFilesMetadataItemInfoFactory(OriginMetadata gmailMetadata) {
        super(gmailMetadata);
    }

    public List<MetadataInfo> getMetadataInfo(Tuple item, String tableName, Localization lang) {
        ArrayList<MetadataInfo> infos = new ArrayList<MetadataInfo>();
        TupleUtils.addFileNameInfo(item, infos, lang);
        TupleUtils.addOriginInfo(item, infos, lang);

        // The item's key must be a Long; any other key type throws a ClassCastException here,
        // which is not caught.
        Tuple gmailItem = gmailMetadata.getItemWithMetadataId((Long) item.getKey());
        
        // With no Gmail row, the email entries are left out, but the other entries are still
        // listed.
        if (gmailItem != null) {
            addEmailDate(gmailItem, infos, lang);
            addEmailSender(gmailItem, infos, lang);
            addEmailSubject(gmailItem, infos, lang);
        }

        TupleUtils.addPublishedToInfo(item, infos, lang);
        return infos;
    }

    
}
