/*
 * Adds the email date, sender and subject of a Gmail metadata row to an item's info list, for the
 * concrete Gmail info factories to share. A subclass finds the row through gmailMetadata and
 * passes it with its own list to each helper. Each helper reads one column and appends a localized
 * label and value only when a value is present. Any exception is logged rather than thrown, so one
 * bad field never stops the others, and entries appear in the order the helpers are called.
 */
package com.gallavio.client.source.origin.gmail;

import com.gallavio.client.localization.Localization;
import com.gallavio.client.source.metadata.MetadataItemInfoFactory;
import com.gallavio.client.source.origin.OriginMetadata;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import java.util.List;

/**
 * GmailBaseMetadataItemInfoFactory. This is a support class, that has utility methods to add to the info list Gmail items.
 *
 */
public abstract class GmailBaseMetadataItemInfoFactory implements MetadataItemInfoFactory {

    private static final String TAG_LOG = GmailPicturesMetadataItemInfoFactory.class.getSimpleName();
    /**
     * Shared with subclasses, which use it to look up the Gmail row for the item's key before
     * calling the helpers below.
     */
    protected final OriginMetadata gmailMetadata;

    public GmailBaseMetadataItemInfoFactory(OriginMetadata gmailMetadata) {
        this.gmailMetadata = gmailMetadata;
    }

    protected void addEmailDate(Tuple originItem, List<MetadataInfo> infos, Localization lang) {
        try {
            // Throws when the column is absent; the catch below then logs it and nothing is added.
            int colIndexOfDate = originItem.getColIndexOrThrow(GmailMetadata.GMAIL_EMAIL_DATE);
            Long dateInMill = (Long) originItem.getLongFieldOrNullIfUndefined(colIndexOfDate);
            // A null, zero or negative value counts as no date, so no entry is added; a positive
            // value is read as milliseconds and formatted the way the OS settings would.
            if (dateInMill != null && dateInMill > 0) {
                infos.add(new MetadataItemInfoFactory.MetadataInfo(GmailMetadata.GMAIL_EMAIL_DATE,
                        lang.getLanguage("open_item_info_gmail_email_date"),
                        lang.getDateFormattedLikeOSSettings(dateInMill)));
            }
        } catch (Exception e) {
            // The list keeps whatever earlier helpers already added.
            Log.error(TAG_LOG, "Failed to add gmail email date info", e);
        }
    }

    protected void addEmailSender(Tuple originItem, List<MetadataInfo> infos, Localization lang) {
        try {
            int colIndexOfEmailSender = originItem.getColIndexOrThrow(GmailMetadata.GMAIL_EMAIL_SENDER);
            String senderEmail = originItem.getStringFieldOrNullIfUndefined(colIndexOfEmailSender);
            // Only null is skipped, so an empty sender string still produces an entry.
            if (senderEmail != null) {
                infos.add(new MetadataItemInfoFactory.MetadataInfo(GmailMetadata.GMAIL_EMAIL_SENDER,
                        lang.getLanguage("open_item_info_gmail_email_sender"), senderEmail));
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to add gmail email sender info", e);
        }
    }

    protected void addEmailSubject(Tuple originItem, List<MetadataInfo> infos, Localization lang) {
        try {
            int colIndexOfEmailSubject = originItem.getColIndexOrThrow(GmailMetadata.GMAIL_EMAIL_SUBJECT);
            String senderSubject = originItem.getStringFieldOrNullIfUndefined(colIndexOfEmailSubject);
            // As with the sender, only null is skipped and an empty subject is still listed.
            if (senderSubject != null) {
                infos.add(new MetadataItemInfoFactory.MetadataInfo(GmailMetadata.GMAIL_EMAIL_SUBJECT,
                        lang.getLanguage("open_item_info_gmail_email_subject"), senderSubject));
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to add gmail email subject info", e);
        }
    }

}
