/*
 * Builds the ordered, optionally filtered query over the family items table, newest posting date
 * first. A search text is applied only when a members table was supplied. In that case items are
 * left-joined to members on owner and matched on item name or on the member's first or last name;
 * otherwise the text is ignored. Subclasses narrow the rows by overriding computeTabItemSelection.
 */
package com.gallavio.client.source.family;

import com.gallavio.storage.QueryResult;
import com.gallavio.storage.SQLTable;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.IOException;

public class FamilyOrderedView {

    private static final String TAG_LOG = "FamilyOrderedView";

    private final SQLTable familyMetadata;
    private final SQLTable familyMembers;

    /**
     * Creates a new View for the family items
     * @param familyItemMetadata
     */
    public FamilyOrderedView(FamilyItemsMetadata familyItemMetadata) {
        // With no members table, any search constraint passed to getItems is ignored.
        this(familyItemMetadata, null);
    }

     /**
     * Creates a new view for the family items
     * @param familyItemsMetadata
     * @param familyMembers
     */
    public FamilyOrderedView(FamilyItemsMetadata familyItemsMetadata, FamilyMembers familyMembers) {
        this.familyMetadata = familyItemsMetadata.getMetadataTable();
        if (familyMembers != null) {
            this.familyMembers = familyMembers.getTable();
        } else {
            this.familyMembers = null;
        }
    }

    /**
     * Get all items ordered and filtered
     */
    public QueryResult getItems() {
        return getItems(null, null);
    }

    public QueryResult getItems(String[] projection) {
        return getItems(projection, null);
    }

    public QueryResult getItems(String constraint) {
        return getItems(null, constraint);
    }

    public QueryResult getItems(String[] projection, String constraint) {
        try {
            familyMetadata.open();
            if (familyMembers != null) {
                familyMembers.open();
            }
            String selection = computeTabItemSelection();
            String[] selectionArgs = null;
            String tables = null;
            // The filter needs the joined member columns, so it applies only when the constraint
            // is non-empty and a members table exists.
            if(StringUtil.isNotNullNorEmpty(constraint) && familyMembers != null) {
                selection = computeSelection(selection);
                selectionArgs = computeSelectionArgs(constraint);
                tables = computeTables();
            }
            String sortOrder = computeSortOrder();
            return familyMetadata.query(projection, null, selection, selectionArgs, tables, null, null, sortOrder, null, false);
        } catch (IOException e) {
            Log.error(TAG_LOG, "Failed to query all items from family table", e);
            // Returns null on an IOException, so callers must handle a missing result.
            return null;
        } finally {
            try {
                familyMetadata.close();
            } catch (Exception e) {}
            try {
                if (familyMembers != null) {
                    familyMembers.close();
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Compute the selection sql given an optional initial selection and a search constraint
     */
    private String computeSelection(String initialSelection) {
        StringBuffer selection = new StringBuffer();
        if (initialSelection != null) {
            // The parentheses keep the three ORs inside the AND. With an initial selection X the
            // result is X AND (name LIKE ? OR member_firstname LIKE ? OR member_lastname LIKE ?);
            // without one, the ORs stand alone.
            selection.append(initialSelection).append(" AND ").append("(");
        }
        selection
                .append("name").append(" LIKE ?")
                .append(" OR ")
                .append(FamilyMembers.MEMBER_FIRSTNAME).append(" LIKE ?")
                .append(" OR ")
                .append(FamilyMembers.MEMBER_LASTNAME).append(" LIKE ?");
        if (initialSelection != null) {
            selection.append(")");
        }
        return selection.toString();
    }

    /**
     * Compute the selection arguments for the search filter
     */
    private String[] computeSelectionArgs(String constraint) {
        // One argument for each placeholder in computeSelection, in the same order. The constraint
        // ab becomes %ab% three times, which matches ab anywhere in the value.
        return new String[]{"%" + constraint + "%", "%" + constraint + "%", "%" + constraint + "%"};
    }

    /**
     * Compute the list of tables for the query
     */
    private String computeTables() {
        // A left outer join keeps items whose owner has no matching member row; for those items
        // the member columns are null.
        return new StringBuffer()
                .append(familyMetadata.getName())
                .append(" LEFT OUTER JOIN ")
                .append(familyMembers.getName())
                .append(" ON ")
                .append("owner")
                .append("=")
                .append(FamilyMembers.MEMBER_USER_ID).toString();
    }

    /**
     * Computes the sort order
     */
    private String computeSortOrder() {
        // guid breaks ties between items with the same posting date, so their order is stable.
        return new StringBuffer()
                .append(FamilyItemsMetadata.METADATA_POSTING_DATE).append(" DESC,")
                .append("guid").append(" DESC")
                .toString();
    }

    /**
     * This is meant to be overridden by subclasses if a filter on the tabs items
     * is needed
     */
    protected String computeTabItemSelection() {
        // Null means no base filter, so every row of the items table is returned.
        return null;
    }
}
