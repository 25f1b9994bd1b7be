package com.gallavio.client.source.origin.gmail;

import com.gallavio.client.localization.Localization;
import com.gallavio.client.source.origin.OriginMetadata;
import com.gallavio.storage.Tuple;
import com.gallavio.util.TupleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Item info factory for Gmail videos tuples.
 * 
 */
public class GmailVideosMetadataItemInfoFactory extends GmailBaseMetadataItemInfoFactory {

    
    public GmailVideosMetadataItemInfoFactory(OriginMetadata gmailMetadata) {
        super(gmailMetadata);
    }

    /**
     * Builds the video info list in the same order as for pictures, with duration in place of
     * resolution and no device entry. The creation date is compared with the Gmail email date to
     * decide whether a date-taken entry is needed.
     */
    public List<MetadataInfo> getMetadataInfo(Tuple item, String tableName, Localization lang) {
        ArrayList<MetadataInfo> infos = new ArrayList<MetadataInfo>();

        TupleUtils.addOriginInfo(item, infos, lang);

        Tuple gmailItem = gmailMetadata.getItemWithMetadataId((Long) item.getKey());
        // Throws, uncaught, when the item lacks a creation_date column; a non-Long key in the
        // lookup above throws the same way.
        int creationDateColIndex = item.getColIndexOrThrow("creation_date");
        Long creationDate;
        creationDate = (Long) item.getLongFieldOrNullIfUndefined(creationDateColIndex);

        // Stays null when no Gmail row exists, which lets the date-taken entry through below.
        Long emailDate = null;
        if (gmailItem != null) {
            int colIndexOfDate = gmailItem.getColIndexOrThrow(GmailMetadata.GMAIL_EMAIL_DATE);
            emailDate = (Long) gmailItem.getLongFieldOrNullIfUndefined(colIndexOfDate);
        }

        TupleUtils.addFileNameInfo(item, infos, lang);
        TupleUtils.addDurationInfo(item, infos, lang);
        TupleUtils.addFileSizeInfo(item, infos, lang);
        // For example, creation 5000 and email 5000 skips date taken as a duplicate of the email
        // date. Creation 5000 and email 6000 lists both dates.
        if (creationDate != null && !creationDate.equals(emailDate)) {
            TupleUtils.addDateTakenInfo(item, infos, lang);
        }
        // Without a Gmail row, only the item's own entries and published-to are listed.
        if (gmailItem != null) {
            addEmailDate(gmailItem, infos, lang);
            addEmailSender(gmailItem, infos, lang);
            addEmailSubject(gmailItem, infos, lang);
        }
        TupleUtils.addPublishedToInfo(item, infos, lang);
        return infos;
    }
}
