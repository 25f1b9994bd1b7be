/*
 * Stores label members in a local table and maps its rows to Member objects; each row holds the
 * label id, the user id, names and an owner flag. On reads, the row for the signed-in user is
 * replaced by a Member built from the profile, which keeps the stored owner flag. When a
 * default-origin label has no matching rows, the current user is returned as its owner. Each
 * public method opens the table before use, and query results are closed in finally blocks. One
 * shared instance is created on first use under a class lock.
 */
package com.gallavio.dal;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.entity.Member;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.domain.profile.ProfileModel;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class LabelUsersRepository implements ILabelUsersRepository {

    private static final String TAG_LOG = "LabelUsersRepository";

    public static String ID = "_id";
    public static String LABEL_ID = "label_id";
    public static String USER_FIRST_NAME = "user_first_name";
    public static String USER_ID = "user_id";
    public static String USER_IS_LABEL_OWNER = "user_is_label_owner";
    public static String USER_LAST_NAME = "user_last_name";

    private static final String LABEL_MEMBERS_TABLE_NAME = "labels_users";

    protected static final String[] COL_NAMES;
    protected static final int[] COL_TYPES;

    static {
        // COL_NAMES and COL_TYPES are parallel arrays, so a column added to one needs an entry at
        // the same position in the other.
        COL_NAMES   = new String[] {ID, LABEL_ID, USER_ID, USER_FIRST_NAME, USER_LAST_NAME, USER_IS_LABEL_OWNER};
        // 1 = long column, 0 = string column
        COL_TYPES   = new int[]    {1, 1, 0, 0, 0, 1};
    }

    private static ILabelUsersRepository instance;

    private Table table = PlatformFactory.createTable(LABEL_MEMBERS_TABLE_NAME, COL_NAMES, COL_TYPES, 0);
    private Labels labels;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static ILabelUsersRepository getInstance() {
        if (instance == null) {
            synchronized (LabelUsersRepository.class) {
                if (instance == null) {
                    instance = new LabelUsersRepository(Controller.getInstance().getLabels());
                }
            }
        }
        return instance;
    }

    protected LabelUsersRepository(Labels labels) {
        this.labels = labels;
    }

    /**
     * With no rows for the label, the list holds only the current user as owner if the label has
     * the default origin, and is otherwise empty. With rows, each row is converted, and the
     * current user's row is swapped for the profile-based Member.
     */
    @Override
    public List<Member> getAllByLabelId(long labelId) throws IOException{
        table.open();

        QueryFilter queryFilter = table.createQueryFilter();
        queryFilter.addValueFilter(table.getColIndexOrThrow(LABEL_ID), true, 0, labelId);
        List<Member> rva = new ArrayList<>();

        QueryResult results = table.query(queryFilter);
        try {
            if (results == null || results.getCount() == 0) { // no results found in database
                Member currentUserAsOwner = getCurrentUserAsOwnerIfLabelIsOmh(labelId);
                if (currentUserAsOwner != null) {
                    rva.add(currentUserAsOwner);
                }
                return rva;
            }

            // Built once before the loop and matched to rows by user id.
            Member currentUser = getCurrentUser(labelId);

            while (results.hasMoreElements()) {
                Member member = convertTupleToPOJO(results.nextElement());

                // the current user is taken from the profile, keeping the stored owner flag
                if (member.getUserId().equals(currentUser.getUserId())) {
                    rva.add(
                            currentUser.setIsLabelOwner(member.isOwner())
                    );
                } else {
                    rva.add(member);
                }
            }
        } finally {
            if (results != null) {
                results.close();
            }
        }
        return rva;
    }

    @Override
    public void insert(List<Member> items) throws IOException, Table.BulkOperationException {
        Vector<Table.BulkOperation> ops = new Vector<>();
        for (Member item : items) {
            Tuple row = table.createNewRow();
            fillTuple(row, item);
            Table.BulkOperation op = table.new BulkOperation(0, row);
            ops.addElement(op);
        }
        table.open();
        table.bulkOperations(ops);
        Log.trace(TAG_LOG, () -> String.format("Inserted %s members", String.valueOf(items.size())));
    }

    /**
     * Filters by label id and an owner flag of 1, and returns only the first match. With no match
     * it falls back to the current user as owner of a default-origin label, or null.
     */
    @Override
    public Member getLabelOwner(long labelId) throws IOException {
        table.open();

        QueryFilter queryFilter = table.createQueryFilter();
        queryFilter.addValueFilter(table.getColIndexOrThrow(LABEL_ID), true, 0, labelId);
        queryFilter.addValueFilter(table.getColIndexOrThrow(USER_IS_LABEL_OWNER), true, 0, 1);

        QueryResult results = table.query(queryFilter);
        try {
            if (results == null || results.getCount() == 0) { // no results found in database
                return getCurrentUserAsOwnerIfLabelIsOmh(labelId);
            }

            return convertTupleToPOJO(results.nextElement());
        } finally {
            if (results != null) {
                results.close();
            }
        }
    }

    /**
     * Returns the number of rows the table reports as deleted. Unlike the other queries, the
     * filter here is constructed directly rather than through the table.
     */
    @Override
    public int deleteAllByLabelId(long labelId) throws IOException {
        table.open();
        QueryFilter queryFilter = new QueryFilter();
        queryFilter.addValueFilter(table.getColIndexOrThrow(LABEL_ID), true, 0, labelId);
        return table.deleteMatching(queryFilter);
    }

    @Override
    public void reset() throws IOException {
        table.open();
        table.reset();
    }

    /**
     * A null or empty user id is taken to mean the current user, giving them as owner of a
     * default-origin label, or null. Otherwise returns the first row that matches both the label
     * id and the user id, or null.
     */
    @Override
    public Member getUserByUserIdAndLabelId(String userId, long labelId) throws IOException {
        if (StringUtil.isNullOrEmpty(userId)) {
            return getCurrentUserAsOwnerIfLabelIsOmh(labelId);
        }
        table.open();
        QueryFilter queryFilter = table.createQueryFilter();
        queryFilter.addValueFilter(
                table.getColIndexOrThrow(LABEL_ID),
                true, 0,
                labelId);
        queryFilter.addValueFilter(
                table.getColIndexOrThrow(USER_ID),
                true,
                6,
                userId
        );

        QueryResult results = table.query(queryFilter);
        try {
            if (results == null || results.getCount() == 0) { // no results found in database
                return null;
            }

            return convertTupleToPOJO(results.nextElement());
        } finally {
            if (results != null) {
                results.close();
            }
        }
    }

    protected Table getTable() {
        return table;
    }

    /**
     * Only labels whose origin string equals Labels.Origin.DEFAULT get an implicit owner; an
     * unknown label id gives null.
     */
    private Member getCurrentUserAsOwnerIfLabelIsOmh(long labelId){
        Label l = labels.getLabel(labelId);
        if (l!= null && l.getOrigin().equals(Labels.Origin.DEFAULT.toString())) {
            return getCurrentUser(labelId).setIsLabelOwner(true);
        }

        return null;
    }

    /**
     * Builds a Member for the signed-in user from the profile in the Configuration and leaves the
     * owner flag to the caller.
     */
    private Member getCurrentUser(long labelId){
        ProfileModel profileModel = Controller.getInstance()
                .getConfiguration()
                .getProfileModel();

        Member currentUser = new Member(profileModel.getUserid(), labelId);
        currentUser.setFirstName(profileModel.getFirstname());
        currentUser.setLastName(profileModel.getLastname());

        return currentUser;
    }

    /**
     * The owner flag is stored as 1 or 0 in a long column; _id is not written here.
     */
    private void fillTuple(Tuple row, Member member) {
        row.setField(row.getColIndexOrThrow(LABEL_ID), member.getGroupId());
        row.setField(row.getColIndexOrThrow(USER_ID), member.getUserId());
        row.setField(row.getColIndexOrThrow(USER_FIRST_NAME), member.getFirstName());
        row.setField(row.getColIndexOrThrow(USER_LAST_NAME), member.getLastName());
        row.setField(row.getColIndexOrThrow(USER_IS_LABEL_OWNER), member.isOwner() ? 1L : 0L);
    }

    /**
     * Reverses fillTuple: only a stored flag of exactly 1 reads as owner.
     */
    private Member convertTupleToPOJO(Tuple row) {
        long labelId = row.getLongField(row.getColIndexOrThrow(LABEL_ID));
        String userId = row.getStringField(row.getColIndexOrThrow(USER_ID));
        Member member = new Member(userId, labelId);
        member.setFirstName(row.getStringField(row.getColIndexOrThrow(USER_FIRST_NAME)));
        member.setLastName(row.getStringField(row.getColIndexOrThrow(USER_LAST_NAME)));
        member.setIsLabelOwner(row.getLongField(row.getColIndexOrThrow(USER_IS_LABEL_OWNER)) == 1);
        return member;
    }
}
