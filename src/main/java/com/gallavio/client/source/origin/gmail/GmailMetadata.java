package com.gallavio.client.source.origin.gmail;

import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.source.origin.OriginMetadata;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapisync.source.MediaJSONObject;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.SQLTable;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * A place to store all the Gmail related metadata associated with synced items.
 */
public class GmailMetadata implements OriginMetadata {

    /** The db column name where we store the email date, in milliseconds */
    public static final String GMAIL_EMAIL_DATE = "gmail_email_date";
    /** The db column name where we store the email sender */
    public static final String GMAIL_EMAIL_SENDER = "gmail_email_sender";
    /** The db column name where we store the email subject */
    public static final String GMAIL_EMAIL_SUBJECT = "gmail_email_subject";

    // Metadata cols
    private final static String[] METADATA_COL_NAMES = {"_id", "metadata_item_id", GMAIL_EMAIL_SENDER, GMAIL_EMAIL_SUBJECT, GMAIL_EMAIL_DATE};
    /**
     * Types follow METADATA_COL_NAMES position by position, so both arrays must change together; 1
     * marks a long column and 0 a string one, as the column comments pair them.
     */
    private final static int[] METADATA_COL_TYPES = { 1,    // _id
            1,      // metadata_item_id
            0,      // GMAIL_EMAIL_SENDER = "gmail_email_sender";
            0,      // GMAIL_EMAIL_SUBJECT = "gmail_email_subject";
            1 };    // GMAIL_EMAIL_DATE = "gmail_email_date";

    private final String TAG_LOG = GmailMetadata.class.getSimpleName();
    private SQLTable table;

    public GmailMetadata(String tag) {
        // One table per source tag, for example tag "pictures" gives "pictures_gmail_metadata".
        // Column 0, "_id", is passed as the key index.
        this.table = (SQLTable) PlatformFactory.createTable(tag + "_gmail_metadata", METADATA_COL_NAMES, METADATA_COL_TYPES,
                0, true);
    }
    
    public GmailMetadata(SourcePlugin plugin){
        this(plugin.getTag());
    }

    @Override
    public SQLTable getTable() {
        return table;
    }
    
    @Override
    public void fillTupleWithJSONOrigin(Tuple t, MediaJSONObject.JSONOrigin origin, Long metadataItemId) {
        // Only origin is checked, and it is checked twice; a null t or metadataItemId is not
        // guarded here.
        if (origin == null || origin == null) {
            return;
        }
        // Column names must match METADATA_COL_NAMES, otherwise getColIndexOrThrow throws.
        t.setField(t.getColIndexOrThrow("metadata_item_id"), metadataItemId);
        t.setField(t.getColIndexOrThrow(GMAIL_EMAIL_SENDER), origin.getEmailSender());
        t.setField(t.getColIndexOrThrow(GMAIL_EMAIL_SUBJECT), origin.getEmailSubject());
        // The posting date is stored in GMAIL_EMAIL_DATE, the column read back as the email date
        // in milliseconds.
        t.setField(t.getColIndexOrThrow(GMAIL_EMAIL_DATE), origin.getPostingDate());
    }
    
    @Override
    public Tuple getItemWithMetadataId(Long id) {
        return MediaMetadataUtils.findItemWithValue("metadata_item_id", id, getTable());
    }
    

    /**
     * @param filter
     * @return a list of metadata ids that match the given filter on the gmail email sender and email subject.
     */
    public List<Long> getMetadataIdsFromList(String filter) {
        // Returns an empty list, never null, when there is no table or the query fails.
        List<Long> result = new ArrayList<Long>();
        if (table == null) {
            return result;
        }
        // Open the database
        QueryResult res = null;
        try {
            table.open();
            // Wraps the filter for a substring match; "bob" becomes "%bob%". Wildcards typed by
            // the caller are not escaped here, so a "%" or "_" in the filter still acts as a
            // wildcard.
            filter = "%" + filter + "%";
            // Query the gmail metadata table
            String selection = GMAIL_EMAIL_SENDER + " LIKE ? ESCAPE '\\' OR " 
                    + GMAIL_EMAIL_SUBJECT + " LIKE ? ESCAPE '\\' ";
            // The same pattern is bound to both placeholders, so a row matches when either sender
            // or subject contains it. A row can be returned once per match, with no deduplication
            // in this method.
            res = table.query(new String[] { "metadata_item_id" }, null, selection, new String[] { filter, filter }, null, null, null, null,
                    null, true);

            while (res.hasMoreElements()) {
                Tuple t = (Tuple) res.nextElement();
                result.add(t.getLongField(t.getColIndexOrThrow("metadata_item_id")));
            }
        } catch (Exception e) {
            // Errors are logged and whatever ids were collected before the failure are still
            // returned.
            Log.error(TAG_LOG, "Failed to compute metadata ids", e);
        } finally {
            // close the database
            if (res != null) {
                try {
                    res.close();
                } catch (Exception e) {
                }
            }
            // The table is closed even when open() itself threw; close errors are ignored so they
            // cannot mask the result.
            try {
                table.close();
            } catch (Exception e2) {
            }
        }

        return result;
    }
}
