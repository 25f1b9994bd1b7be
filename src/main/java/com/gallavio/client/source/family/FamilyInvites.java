/*
 * Keeps family invitations in a local "family_invites" table with columns for id, email, status,
 * expiry date and family id. setInviteTickets replaces the whole content. It converts each invite
 * to a new row, empties the table through reset and inserts all rows in one bulk operation.
 * getInviteTickets reads every row back into invites, and getTicketsCount counts the rows. I/O and
 * storage failures are logged or printed rather than thrown, so callers may get an empty table or
 * an empty list.
 */
package com.gallavio.client.source.family;

import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.SQLTable;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class FamilyInvites {

    private final static String TAG_LOG = FamilyInvites.class.getSimpleName();

    public final static String INVITE_ID = "invite_id";
    public final static String INVITE_FAMILY_ID = "invite_family_id";
    public final static String INVITE_EMAIL = "invite_email";
    public final static String INVITE_STATUS = "invite_status";
    public final static String INVITE_EXPIREDATE = "invite_expiredate";

    /**
     * COL_NAMES and COL_TYPES are parallel arrays: the type at each position belongs to the name
     * at that position, so the two must be edited together.
     */
    private static final String[] COL_NAMES = new String[]{ INVITE_ID,
                                                            INVITE_EMAIL,
                                                            INVITE_STATUS,
                                                            INVITE_EXPIREDATE,
                                                            INVITE_FAMILY_ID};
    // 0 is a string column, 1 a long one
    private static final int[] COL_TYPES = new int[]   {1,
                                                        0,
                                                        0,
                                                        1,
                                                        1};

    private final SQLTable table;

    public FamilyInvites(){
        // The cast requires the platform factory to return an SQLTable for this table.
        table = (SQLTable) PlatformFactory.createTable("family_invites", COL_NAMES, COL_TYPES, 0, true);
    }

    /**
     * The given list fully replaces the stored invites, so an empty list leaves the table empty.
     */
    public void setInviteTickets(List<FamilyModel.Invite> inviteRequests){
        List<Tuple> tuples = new Vector<Tuple>();
        for (FamilyModel.Invite inviteRequest: inviteRequests) {
            tuples.add(inviteTicketToTuple(inviteRequest));
        }
        setTicketsTuples(tuples);
    }

    public Vector<FamilyModel.Invite> getInviteTickets() {
        Vector<FamilyModel.Invite> inviteTickets = new Vector<>();
        QueryResult queryResult;

        try {
            table.open();

            queryResult = table.query();
            try {
                while(queryResult.hasMoreElements()) {
                    inviteTickets.add(tupleToInviteTicket(queryResult.nextElement()));
                }
            } finally {
                queryResult.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return inviteTickets;
    }

    /**
     * The table must be open before reset. Any failure is logged, and an error from close is
     * ignored, so this method never throws.
     */
    public void reset() {
        try {
            table.open();
            table.reset();
        } catch(Exception e) {
            Log.error(TAG_LOG, "Failed to reset family invites table", e);
        } finally {
            try {
                table.close();
            } catch(Exception e) {}
        }
    }

    public int getTicketsCount(){
        return MediaMetadataUtils.getTotalItemsCount(table);
    }

    private void setTicketsTuples(List<Tuple> tuples) {
        // reset opens and closes the table itself, so the table is opened again here for the
        // inserts. If reset failed, the inserts still run.
        reset();

        try {
            table.open();

            Vector<Table.BulkOperation> operations = new Vector<Table.BulkOperation>(tuples.size());
            for (Tuple tuple: tuples) {
                // 0 is the insert bulk operation
                operations.add(table.new BulkOperation(0, tuple));
            }

            // All inserts go in one bulk call, and any failure is logged rather than thrown.
            table.bulkOperations(operations);
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to set new invites", e);
        } finally {
            try {
                table.close();
            } catch (Exception e) {}
        }
    }

    private FamilyModel.Invite tupleToInviteTicket(Tuple tuple) {
        int colIndex;

        colIndex = tuple.getColIndexOrThrow(INVITE_FAMILY_ID);
        // The family id is read as a nullable Long but unboxed with longValue below, so a row
        // without a family id throws a NullPointerException.
        Long familyid = tuple.getLongFieldOrNullIfUndefined(colIndex);

        colIndex = tuple.getColIndexOrThrow(INVITE_EMAIL);
        String email = tuple.getStringField(colIndex);

        colIndex = tuple.getColIndexOrThrow(INVITE_STATUS);
        String status = tuple.getStringField(colIndex);

        colIndex = tuple.getColIndexOrThrow(INVITE_EXPIREDATE);
        long expireDate = tuple.getLongField(colIndex);

        return new FamilyModel.Invite(email, status, expireDate, familyid.longValue());
    }

    private Tuple inviteTicketToTuple(FamilyModel.Invite invite) {
        // Only four columns are set. INVITE_ID is written neither here nor read back in
        // tupleToInviteTicket.
        Tuple tuple = table.createNewRow();
        int colIndex;

        colIndex = tuple.getColIndexOrThrow(INVITE_FAMILY_ID);
        tuple.setField(colIndex, invite.getFamilyid());

        colIndex = tuple.getColIndexOrThrow(INVITE_EMAIL);
        tuple.setField(colIndex, invite.getEmail());

        colIndex = tuple.getColIndexOrThrow(INVITE_STATUS);
        tuple.setField(colIndex, invite.getStatus());

        colIndex = tuple.getColIndexOrThrow(INVITE_EXPIREDATE);
        tuple.setField(colIndex, invite.getExpireDate());

        return tuple;
    }

    public Table getTable() {
        return table;
    }
}
