/*
 * Builds the info list for a Gmail picture. The entries are origin, file name, resolution, size,
 * date taken, device, the email fields and published-to. The Gmail row and both dates are read
 * first, so the date-taken entry can be left out when it repeats the email date.
 */
package com.gallavio.client.source.origin.gmail;

import com.gallavio.client.localization.Localization;
import com.gallavio.client.source.origin.OriginMetadata;
import com.gallavio.storage.Tuple;
import com.gallavio.util.TupleUtils;

import java.util.ArrayList;
import java.util.List;

public class GmailPicturesMetadataItemInfoFactory extends GmailBaseMetadataItemInfoFactory {

    public GmailPicturesMetadataItemInfoFactory(OriginMetadata gmailMetadata) {
        super(gmailMetadata);
    }

    @Override
    public List<MetadataInfo> getMetadataInfo(Tuple item, String tableName, Localization lang) {
        ArrayList<MetadataInfo> infos = new ArrayList<MetadataInfo>();

        TupleUtils.addOriginInfo(item, infos, lang);

        Tuple gmailItem = gmailMetadata.getItemWithMetadataId((Long) item.getKey());

        // Throws, uncaught, when the item has no creation_date column.
        int creationDateColIndex = item.getColIndexOrThrow("creation_date");
        Long creationDate;
        creationDate = (Long) item.getLongFieldOrNullIfUndefined(creationDateColIndex);

        Long emailDate = null;
        if (gmailItem != null) {
            // The email date is read here only for the comparison below; addEmailDate reads it
            // again to display it.
            int colIndexOfDate = gmailItem.getColIndexOrThrow(GmailMetadata.GMAIL_EMAIL_DATE);
            emailDate = (Long) gmailItem.getLongFieldOrNullIfUndefined(colIndexOfDate);
        }

        TupleUtils.addFileNameInfo(item, infos, lang);
        TupleUtils.addResolutionInfo(item, infos, lang);
        TupleUtils.addFileSizeInfo(item, infos, lang);
        // For example, creation 1000 and email 1000 skips date taken, since the email date shows
        // the same value. With no Gmail row, emailDate stays null and equals fails, so date taken
        // is shown. If both are 0, neither date appears, because addEmailDate also skips 0.
        if (creationDate != null && !creationDate.equals(emailDate)) {
            TupleUtils.addDateTakenInfo(item, infos, lang);
        }
        TupleUtils.addDeviceInfo(item, infos, lang);

        // Email entries come after the device entry, so they appear below the picture's own
        // details.
        if (gmailItem != null) {
            addEmailDate(gmailItem, infos, lang);
            addEmailSender(gmailItem, infos, lang);
            addEmailSubject(gmailItem, infos, lang);
        }
        TupleUtils.addPublishedToInfo(item, infos, lang);

        return infos;
    }

}
