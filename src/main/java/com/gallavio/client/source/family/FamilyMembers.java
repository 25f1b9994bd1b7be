/*
 * Stores the family member list in a family_members table that each instance builds in its
 * constructor from COL_NAMES and COL_TYPES. Member objects are filled into tuples by FamilyHelper,
 * and the whole list is replaced by clearing the table and then bulk inserting. Lookups by row id
 * or by user id go through MediaMetadataUtils.
 */
package com.gallavio.client.source.family;

import com.gallavio.client.controller.FamilyHelper;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.SQLTable;
import com.gallavio.storage.Table;
import com.gallavio.storage.TableUtils;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import java.io.IOException;
import java.util.Vector;

public class FamilyMembers {

    private static final String TAG_LOG = "FamilyMembers";

    public static final String MEMBER_ID           = "member_id";
    public static final String MEMBER_USER_ID      = "member_user_id";
    public static final String MEMBER_FIRSTNAME    = "member_firstname";
    public static final String MEMBER_LASTNAME     = "member_lastname";
    public static final String MEMBER_PHONE_NUMBER = "member_phone_number";
    public static final String MEMBER_EMAIL_ADDRESS= "member_email_sddress";
    public static final String MEMBER_IS_OWNER     = "member_is_owner";
    public static final String MEMBER_FAMILY_ID    = "member_family_id";

    /**
     * Order must match COL_TYPES entry for entry. These strings are the stored column names, so
     * changing one changes the schema and every lookup by name.
     */
    private static final String[] COL_NAMES = new String[] {
        MEMBER_ID,           // 0
        MEMBER_USER_ID,      // 1
        MEMBER_FIRSTNAME,    // 2
        MEMBER_LASTNAME,     // 3
        MEMBER_PHONE_NUMBER, // 4
        MEMBER_EMAIL_ADDRESS,// 5
        MEMBER_IS_OWNER,     // 6
        MEMBER_FAMILY_ID     // 7
    };

    private static final int[] COL_TYPES = new int[] {
        1, // 0
        0, // 1
        0, // 2
        0, // 3
        0, // 4
        0, // 5
        1, // 6
        1 // 7
    };

    private final SQLTable table;

    public FamilyMembers() {
        this.table = (SQLTable)PlatformFactory.createTable("family_members", COL_NAMES, COL_TYPES, 0, true);
    }

    public int getAllMembersCount() {
        return MediaMetadataUtils.getTotalItemsCount(table);
    }

    public Tuple getMemberWithId(Long id) {
        return MediaMetadataUtils.retrieveItemTuple(id, table);
    }

    public Tuple getMemberWithUserId(String ownerId) {
        // Matches on member_user_id, the same column FamilyOrderedView joins against an item's
        // owner.
        return MediaMetadataUtils.findItemWithValue(MEMBER_USER_ID, ownerId, table);
    }

    public void setMembers(Vector<FamilyModel.FamilyMember> members) {
        Vector<Tuple> tuples = new Vector<>();
        for(FamilyModel.FamilyMember member : members) {
            final Tuple memberTuple = createEmptyTuple();
            FamilyHelper.fillMemberTuple(memberTuple, member);
            tuples.add(memberTuple);
        }
        setMemberTuples(tuples);
    }

    /**
     *
     * Sets a new set of members (clear table and reinserts the members)
     * This is used when we decide to atomically replace the old members with the new ones
     *
     */
    public void setMemberTuples(Vector<Tuple> members) {
        // clean the table
        reset();
        // reset runs first and closes the table, so clearing and inserting are separate steps. If
        // the bulk insert then fails, the error is only logged and the table is left empty.
        try{
            table.open();

            // insert all the members
            Vector<Table.BulkOperation> bulkInsert = new Vector<Table.BulkOperation>(members.size());
            for (Tuple memberTuple : members) {
                // Builds one BulkOperation per tuple, all with code 0, and submits them in a
                // single bulkOperations call. An empty vector just leaves the table cleared.
                bulkInsert.add(table.new BulkOperation(0, memberTuple));
            }
            table.bulkOperations(bulkInsert);
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to set new members", e);
        } finally {
            try {
                table.close();
            } catch (Exception e) {}
        }
    }

    public static String formatMemberDisplayName(Tuple memberTuple) {
       return FamilyHelper.getMemberDisplayName(memberTuple);
    }

    /**
     * Reset all items
     */
    public void reset() {
        try {
            table.open();
            table.reset();
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to reset family members table", e);
        } finally {
            try {
                table.close();
            } catch (Exception ex) {}
        }
    }

    public SQLTable getTable() {
        return table;
    }


    /**
     * Creates an empty Tuple, which is not added to the database.
     */
    public Tuple createEmptyTuple() {
        return table.createNewRow();
    }

    public boolean isEmpty() {
        try {
            // Any IOException is treated as empty, so callers see true whenever the table cannot
            // be read.
            return TableUtils.isEmpty(table);
        } catch (IOException e) {
            Log.error(TAG_LOG, ()->"Error accessing table " + table + " returning true");
            return true;
        }
    }
}
