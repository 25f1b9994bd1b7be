/*
 * Stores links between item guids and label ids in a labels_membership table and answers lookups
 * over it: guids for a label id or a label-name pattern, label ids for a guid, and a row count per
 * label. The constructor builds the table handle before its indexes, so every method can rely on
 * the handle. The three list methods open the table, query it, walk the tuples while skipping
 * values already collected, and close table and result in a finally block. On an IOException they
 * return whatever was gathered so far, often an empty list.
 */
package com.gallavio.client.source;

import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.SQLTable;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LabelsMembership {


    public static final String MEMBER_ID = "_id";
    public static final String MEMBER_ITEM_GUID = "item_guid";
    public static final String MEMBER_LABEL_ID = "label_id";
    /**
     * The selection built by createSelectionFromMembershipAndMetadataTables refers to the
     * membership table by this name, so any query using it must give the table this alias.
     */
    public final static String LABEL_MEMBERSHIP_ALIAS = "membership";

    private final static String TAG_LOG = "LabelsMembership";
    /**
     * Order must match COL_TYPES entry by entry; index 0, _id, is the column passed as primary
     * when the table is created.
     */
    protected final static String[] COL_NAMES = new String[] {
            MEMBER_ID,
            MEMBER_ITEM_GUID,
            MEMBER_LABEL_ID
    };

    protected final static int[] COL_TYPES = new int[] {
            // column type codes for _id, item_guid and label_id
            1,
            0,
            1
    };

    /**
     * Set once in the constructor and shared by every query method, each of which opens and closes
     * it around its own query.
     */
    private SQLTable table;

    /**
     * createTable must run first because createIndexes uses the table handle it assigns.
     */
    public LabelsMembership() {
        createTable();
        createIndexes();
    }

    /**
     * Create table instance but it doesn't create actual table
     */
    private void createTable() {
        // The cast assumes the platform factory returns an SQLTable, which execSQL and the
        // multi-table query below need.
        table = (SQLTable)PlatformFactory.createTable("labels_membership", COL_NAMES, COL_TYPES, 0 /*primary*/, true);
    }

    /**
     * The (item_guid,label_id) index serves lookups by guid and the label_id index serves lookups
     * by label; IF NOT EXISTS lets this run on every construction.
     */
    private void createIndexes() {
        try {
            table.open();
            table.execSQL("CREATE INDEX IF NOT EXISTS membership_item_guid_index ON " +table.getName()+ "(item_guid,label_id);");
            table.execSQL("CREATE INDEX IF NOT EXISTS membership_label_id_index ON " +table.getName()+ "(label_id);");
        } catch (Exception e) {
            // Failure is only logged, so the object stays usable and queries still run without the
            // indexes.
            Log.error(TAG_LOG, "Failed to create item guid index on table: " +table.getName());
        }
    }

    public Table getTable() {
        return table;
    }

    /**
     * Builds only a join condition, e.g. a metadata table named "metadata" gives
     * "membership.item_guid = metadata.guid"; the caller supplies the FROM clause.
     */
    public static String createSelectionFromMembershipAndMetadataTables(Table metadataTable) {
        String metadataTableName = metadataTable.getName();
        StringBuffer selection = new StringBuffer();
        selection.append(LabelsMembership.LABEL_MEMBERSHIP_ALIAS)
                .append(".")
                .append(LabelsMembership.MEMBER_ITEM_GUID)
                .append(" = ")
                .append(metadataTableName)
                .append(".")
                .append("guid");
        return selection.toString();
    }

    public List<String> getMetadataGuidsFromList(Labels labelsObj, String addLabel) {
        // Filters by the default origin's string form; if that string is empty, no origin filter
        // is applied.
        return getMetadataGuidsFromList(labelsObj, addLabel, Labels.Origin.DEFAULT.toString());
    }

    public List<String> getMetadataGuidsFromList(Labels labelsObj, String addLabel, String origin) {
        List<String> guids = new ArrayList<String>();
        // Wraps the text for a substring match, e.g. "trip" becomes "%trip%" and matches any label
        // name containing it.
        addLabel = "%" +addLabel+ "%";

        // A null or empty origin drops both the origin clause and its bind argument, keeping the ?
        // count equal to the argument count.
        boolean filterByOrigin = StringUtil.isNotNullNorEmpty(origin);
        String[] selectionArgs = null;
        if(filterByOrigin){
            selectionArgs = new String[]{addLabel, origin};
        } else {
            selectionArgs = new String[]{addLabel};
        }

        QueryResult result = null;
        try {
            table.open();

            Table labelTable = labelsObj.getTable();
            String labelTableName = labelTable.getName();

            String[] colums = {MEMBER_ITEM_GUID};
            // Joins the label table to this table by label _id equal to label_id, matching the
            // name with LIKE and backslash as escape character.
            String selection = labelTableName + ".name" + " LIKE ?" + " ESCAPE '\\'" + " AND " + labelTableName + "._id" + " = " + LabelsMembership.MEMBER_LABEL_ID;

            if(filterByOrigin){
                selection = selection + " AND " + "origin" + " LIKE ?" + " ESCAPE '\\'" +" ";
            }

            // The comma-separated table list forms a join that the selection above constrains.
            String tablesName = table.getName() + ", " + labelTableName;

            result = table.query(colums, null, selection, selectionArgs, tablesName, null, null, null, null, true);
            while (result.hasMoreElements()) {
                Tuple tuple = (Tuple)result.nextElement();
                int colIndex = tuple.getColIndexOrThrow(MEMBER_ITEM_GUID);
                String gid = tuple.getStringField(colIndex);
                // A guid can belong to several matching labels, so repeats are skipped; contains
                // makes this linear per row.
                if(!guids.contains(gid)) {
                    guids.add(gid);
                }
            }
        } catch (IOException e) {
            //DO nothing
        } finally {
            try {
                table.close();
            } catch (IOException e) {
                //DO nothing
            }
            try {
                // result stays null if the query never ran; the catch of Exception also covers
                // that case.
                result.close();
            } catch (Exception e) {
                //DO nothing
            }
        }

        return guids;
    }


    public List<String> getItemsGuidsAssociatedToLabelId(Long labelId) {
        List<String> guidList = new ArrayList<String>();

        QueryResult result = null;
        try {
            table.open();
            String[] columns = {MEMBER_ITEM_GUID};
            // The id is concatenated into the selection, so the query matches rows whose label_id
            // equals it exactly.
            String selection = MEMBER_LABEL_ID + "=" + labelId;
            result = table.query(columns, null, selection, null, null, null, null, null, null, true);
            while (result.hasMoreElements()) {
                Tuple tuple = (Tuple)result.nextElement();
                int colIndex = tuple.getColIndexOrThrow(MEMBER_ITEM_GUID);
                final String metadataGuid = tuple.getStringFieldOrNullIfUndefined(colIndex);
                // Fields that are undefined come back null and are skipped, as are guids already
                // collected.
                if(metadataGuid != null && !guidList.contains(metadataGuid)) {
                    guidList.add(metadataGuid);
                }
            }

        } catch (IOException e) {

        } finally {
            try {
                table.close();
            } catch (IOException e) {
            }

            try {
                result.close();
            } catch (Exception e) {
            }
        }
        return guidList;
    }

    /**
     * Select the label ids associated to the given item guid.
     * @param metadataGuid the item guid
     * @return A list of label id associated to the metadata guid passed. If no label,
     *              empty list
     */
    public List<Long> getAllLabelsIdsFromItemGuid(String metadataGuid){

        List<Long> labelIds = new ArrayList<Long>();
        QueryResult result = null;
        try {
            table.open();
            // quotes are doubled so the guid stays a single SQL string literal
            String selection = MEMBER_ITEM_GUID + " = '" + String.valueOf(metadataGuid).replace("'", "''") + "'";
            String[] tableColum = {LabelsMembership.MEMBER_LABEL_ID};
            result = table.query(tableColum, null, selection, null, null, null, null, null, null, true);

            Tuple tuple = null;
            int columnIndex = -1;
            Long labelId = null;
            while (result.hasMoreElements()) {
                tuple = (Tuple)result.nextElement();
                columnIndex = tuple.getColIndexOrThrow(MEMBER_LABEL_ID);
                labelId = tuple.getLongField(columnIndex);
                // Repeated links between the same guid and label would otherwise add the same id
                // twice.
                if(!labelIds.contains(labelId)){
                    labelIds.add(labelId);
                }
            }
        } catch (IOException e) {
        } finally {
            try {
                table.close();
            } catch (IOException e) {
            }

            try {
                result.close();
            } catch (Exception e) {
            }
        }
        return labelIds;
    }


    /*
     * Count the number of items in the specific label
     */
    public int countItemsForLabel(long lid){
        //time to filter our query with the label id we want
        QueryFilter filter = table.createQueryFilter();
        //we only need to know how many items do we have and that the labels_membership have the labelid we asked for

        filter.setProjection(new String[] {MEMBER_LABEL_ID,MEMBER_ITEM_GUID});
        //add the value filter to match the label id
        filter.addValueFilter(table.getColIndexOrThrow(MEMBER_LABEL_ID), true, 0, lid);
        QueryResult result = null;
        // Stays 0 when the query throws, so a failure reads as an empty label.
        int totalItems = 0;

        try {
            table.open();
            result = table.query(filter, true);
            // Counts matching rows, so a guid linked twice to the same label counts twice.
            totalItems = result.getCount();    //get the amount of items that matches the selection (label id)
            table.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // result is still null when open or query threw before it was assigned.
            if (result != null) {
                result.close();
            }
        }

        return totalItems;
    }
}
