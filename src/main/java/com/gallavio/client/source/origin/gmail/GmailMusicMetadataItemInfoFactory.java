/*
 * Builds the info list for a Gmail music item the same way as for files, except that origin comes
 * before the file name. The email entries are added only when a Gmail metadata row is found for
 * the item's key.
 */
package com.gallavio.client.source.origin.gmail;

import com.gallavio.client.localization.Localization;
import com.gallavio.client.source.origin.OriginMetadata;
import com.gallavio.storage.Tuple;
import com.gallavio.util.TupleUtils;

import java.util.ArrayList;
import java.util.List;

public class GmailMusicMetadataItemInfoFactory extends GmailBaseMetadataItemInfoFactory {


    public GmailMusicMetadataItemInfoFactory(OriginMetadata gmailMetadata) {
        super(gmailMetadata);
    }

    @Override
    public List<MetadataInfo> getMetadataInfo(Tuple item, String tableName, Localization lang) {
        ArrayList<MetadataInfo> infos = new ArrayList<MetadataInfo>();

        TupleUtils.addOriginInfo(item, infos, lang);
        TupleUtils.addFileNameInfo(item, infos, lang);
        // Cast of the key to Long; a non-Long key throws, uncaught.
        Tuple gmailItem = gmailMetadata.getItemWithMetadataId((Long) item.getKey());
        if (gmailItem != null) {
            addEmailDate(gmailItem, infos, lang);
            addEmailSender(gmailItem, infos, lang);
            addEmailSubject(gmailItem, infos, lang);
        }
        TupleUtils.addPublishedToInfo(item, infos, lang);
        return infos;
    }
}
