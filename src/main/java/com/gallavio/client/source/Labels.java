/*
 * Stores and queries labels, which are named groups of items, in a local table that is joined to a
 * membership table linking label ids to item guids. Origin strings read from the table map to the
 * Origin enum, which holds each origin's supported sources and capabilities; the helper predicates
 * return false for unknown origins. Some methods only build SQL WHERE or ORDER BY strings for
 * callers to pass to table queries. Others open the labels table, read or update rows by id or
 * guid, and often close it again. Schema upgrade methods add columns and backfill origins, and
 * reset empties both tables and the label users repository.
 */
package com.gallavio.client.source;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.dal.CoverRepository;
import com.gallavio.dal.LabelUsersRepository;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapi.models.label.Cover;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.SQLTable;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Each instance owns one labels table and one membership helper, both created in the constructor;
 * the static helpers use neither.
 */
public class Labels {


    private static final String TAG_LOG = "Labels";

    /**
     * Values of the type column. getLabelTypeFromMediaTypes derives them, and
     * getSourcePluginForLabel maps three of them to source plugins; collection has no plugin.
     */
    public static final String LABEL_TYPE_COLLECTION = "collection";
    public static final String LABEL_TYPE_GALLERY = "gallery";
    public static final String LABEL_TYPE_MUSIC = "music";
    public static final String LABEL_TYPE_DOCS = "docs";

    public static final String LABEL_TABLE_NAME = "labels";

    /**
     * Column names of the labels table. Queries that join the membership table qualify them with
     * the table name, because both tables are in the FROM list.
     */
    public static final String LABEL_ID = "_id";
    public static final String LABEL_NAME = "name";
    public static final String LABEL_GUID = "guid";
    public static final String LABEL_SETID = "set_id";
    public static final String LABEL_ITEM_COUNT = "item_count";
    public static final String LABEL_ORIGIN = "origin";
    public static final String LABEL_DIRTY = "dirty";
    public static final String LABEL_SYNCHRONIZED = "synchronized";
    public static final String LABEL_DELETED = "deleted";
    public static final String LABEL_LAST_UPDATED = "last_updated";
    public static final String LABEL_COVERID = "cover_id";
    public static final String LABEL_COVER_BOUNDARY = "cover_boundary";
    public static final String LABEL_SUGGESTED = "suggested";
    public static final String LABEL_TYPE = "type";
    public static final String LABEL_COLLABORATIVE = "collaborative";

    /**
     * Origins whose labels count as highlights for isHighlightOrigin.
     */
    public static List<Origin> HighlightsOrigins = Arrays.asList(Origin.FLASHBACK, Origin.EVENT);

    /**
     * Returns false instead of throwing when the origin is null or unknown to Origin.from, because
     * the exception is swallowed. For example, "event" gives true, "EVENT" also gives true because
     * from lowercases, and "face" gives false.
     */
    public static boolean isHighlightOrigin(String origin) {
        try {
            Origin labelOrigin = Origin.from(origin);
            return HighlightsOrigins.contains(labelOrigin);
        } catch (Exception e) {
            //avoid problem of wrong "origin"
        }
        return false;
    }

    /**
     * Uses the same fallback as isHighlightOrigin: only a string that from maps to FACE, in any
     * letter case, gives true.
     */
    public static boolean isFaceOrigin(String origin) {
        try {
            Origin labelOrigin = Origin.from(origin);
            return Origin.FACE.equals(labelOrigin);
        } catch (Exception e) {
            //avoid problem of wrong "origin"
        }
        return false;
    }

    /**
     * True for "omh" and for the empty string, since from maps both to DEFAULT; null or unknown
     * origins give false.
     */
    public static boolean isDefaultOrigin(String origin) {
        try {
            Origin labelOrigin = Origin.from(origin);
            return Origin.DEFAULT.equals(labelOrigin);
        } catch (Exception e) {
            //avoid problem of wrong "origin"
        }
        return false;
    }

    /**
     * Maps the media types of a label's items to a label type. A single type decides directly, and
     * picture or video gives gallery. Two types give gallery only when they are picture and video;
     * any other pair, and any list of three or more, gives collection. For example, [audio] gives
     * music, [picture, video] gives gallery, and both [picture, audio] and [video, video] give
     * collection. A null or empty list returns null.
     */
    public static String getLabelTypeFromMediaTypes(List<String> types) {

        if (types == null || types.isEmpty()) {
            return null;
        }

        if (types.size() == 1) {
            if (types.get(0).equals("picture") || types.get(0).equals("video")) {
                return LABEL_TYPE_GALLERY;
            } else if (types.get(0).equals("audio")) {
                return LABEL_TYPE_MUSIC;
            } else if (types.get(0).equals("file")) {
                return LABEL_TYPE_DOCS;
            } else {
                return LABEL_TYPE_COLLECTION;
            }
        } else {
            if (types.size() == 2) {
                if (types.contains("picture") && types.contains("video")) {
                    return LABEL_TYPE_GALLERY;
                } else {
                    return LABEL_TYPE_COLLECTION;
                }
            } else {
                return LABEL_TYPE_COLLECTION;
            }
        }

    }

    /**
     * Columns created by the constructor. COL_TYPES is read position by position against this
     * array, so when a column is added both arrays must keep the same length and order.
     */
    protected static final String[] COL_NAMES = {
            LABEL_ID, LABEL_NAME, LABEL_GUID, LABEL_SETID, LABEL_ITEM_COUNT, LABEL_ORIGIN,
            LABEL_DIRTY, LABEL_SYNCHRONIZED, LABEL_DELETED, LABEL_LAST_UPDATED, LABEL_COVERID,
            LABEL_SUGGESTED, LABEL_TYPE, LABEL_COLLABORATIVE, LABEL_COVER_BOUNDARY
    };
    /**
     * One type code for each column of COL_NAMES, in the same order, passed to
     * PlatformFactory.createTable.
     */
    protected static final int[] COL_TYPES = {
            1, 2, 0, 1,
            1, 0, 1, 1,
            1, 1, 1, 1,
            0, 1, 0
    };

    /**
     * Labels table built in the constructor; most instance methods open it before use, and many
     * close it afterwards.
     */
    protected Table table;

    /**
     * Owns the membership table that links labels to items; it is used in joins and for item
     * counts.
     */
    private LabelsMembership labelsMembership;

    /**
     * Kinds of label origin. Each constant keeps the string stored in the origin column, the
     * sources its labels may hold, and the capabilities allowed on them. GEOLOCALIZED, SHARED and
     * TAGGED pass no capabilities, so their sets stay empty.
     */
    public enum Origin {
        DEFAULT(Constants.OMH,
                new Label.SupportedSource[]{
                        Label.SupportedSource.GALLERY,
                        Label.SupportedSource.FILES,
                        Label.SupportedSource.MUSIC
                },
                Label.Capability.DELETE_LABEL,
                Label.Capability.ADD_ITEMS_TO_LABEL,
                Label.Capability.REMOVE_ITEMS_FROM_LABEL),
        GEOLOCALIZED(Constants.GEOLOCALIZED,
                new Label.SupportedSource[]{
                        Label.SupportedSource.GALLERY
                }),
        EVENT(Constants.EVENT,
                new Label.SupportedSource[]{
                        Label.SupportedSource.GALLERY
                },
                Label.Capability.DELETE_LABEL,
                Label.Capability.REMOVE_ITEMS_FROM_LABEL),
        FLASHBACK(Constants.FLASHBACK,
                new Label.SupportedSource[]{
                        Label.SupportedSource.GALLERY
                },
                Label.Capability.DELETE_LABEL,
                Label.Capability.REMOVE_ITEMS_FROM_LABEL),
        SHARED(Constants.SHARED_LABEL,
                new Label.SupportedSource[]{
                        Label.SupportedSource.GALLERY,
                        Label.SupportedSource.FILES
                }
        ),
        TAGGED(Constants.TAGGED,
                new Label.SupportedSource[]{
                        Label.SupportedSource.GALLERY
                }
        ),
        FACE(Constants.FACE,
                new Label.SupportedSource[]{
                        Label.SupportedSource.GALLERY
                },
                Label.Capability.DELETE_LABEL,
                Label.Capability.REMOVE_ITEMS_FROM_LABEL
        );

        private Set<Label.Capability> capabilities = new HashSet<>();
        private Label.SupportedSource[] supportedSources = new Label.SupportedSource[0];
        private final String name;

        /**
         * The capabilities varargs are added to the constant's own set, so passing none leaves
         * that set empty.
         */
        Origin(String originName, Label.SupportedSource[] aMasks, Label.Capability... capabilities) {
            name = originName;
            this.capabilities.addAll(Arrays.asList(capabilities));
            supportedSources = aMasks;
        }

        /**
         * Lowercases the input before matching, so "FACE" and "face" both give FACE, and "omh" and
         * the empty string give DEFAULT. Null and any other value throw InvalidOriginException,
         * which callers such as isFaceOrigin turn into false.
         */
        public static Origin from(String origin) throws InvalidOriginException {
            if (origin == null) {
                throw new InvalidOriginException("unsupported null origin");
            }
            switch (origin.toLowerCase()) {
                case "omh":
                case "":
                    return DEFAULT;
                case Constants.EVENT:
                    return EVENT;
                case Constants.FLASHBACK:
                    return FLASHBACK;
                case Constants.SHARED_LABEL:
                    return SHARED;
                case Constants.TAGGED:
                    return TAGGED;
                case Constants.GEOLOCALIZED:
                    return GEOLOCALIZED;
                case Constants.FACE:
                    return FACE;
                default:
                    throw new InvalidOriginException("unsupported origin " + origin);
            }

        }

        public static class InvalidOriginException extends Exception {
            public InvalidOriginException(String message) {
                super(message);
            }
        }

        /**
         * Returns every constant in declaration order, as a list backed by a new values() array.
         */
        public static List<Origin> getAllOrigins() {
            return Arrays.asList(Origin.values());
        }

        /**
         * Lowercase origin strings. from compares its lowercased input against them, and toString
         * returns them, so these are the values the origin column and the SQL built here contain.
         */
        public static class Constants {
            public static final String OMH = "omh";
            public static final String SHARED_LABEL = "shared_label";
            public static final String TAGGED = "tagged";
            public static final String GEOLOCALIZED = "geolocalized";
            public static final String EVENT = "event";
            public static final String FLASHBACK = "flashback";
            public static final String FACE = "face";
        }

        /**
         * Returns the stored origin string, not the constant name, so appending an Origin to SQL
         * writes shared_label rather than SHARED.
         */
        @Override
        public String toString() {
            return name;
        }

        public Set<Label.Capability> getCapabilities() {
            return capabilities;
        }

        public Label.SupportedSource[] getSupportedSource() {
            return supportedSources;
        }
    }

    /**
     * Creates the labels table with the column layout above and a new membership helper; nothing
     * is opened here.
     */
    public Labels() {
        table = PlatformFactory.createTable(LABEL_TABLE_NAME, COL_NAMES, COL_TYPES,
                0,
                true);

        labelsMembership = new LabelsMembership();
    }

    public Table getTable() {
        return table;
    }

    public LabelsMembership getLabelsMemberShip() {
        return labelsMembership;
    }

    public Table getLabelsMemberShipTable() {
        return labelsMembership.getTable();
    }

    /**
     * construct the query for selecting all the collaborative labels
     */
    public String createSelectionForCollaborativeLabels() {

        // Only gallery and docs labels are selected as collaborative; this list becomes the IN
        // clause below.
        List<String> types = new ArrayList<String>();
        types.add(LABEL_TYPE_GALLERY);
        types.add(LABEL_TYPE_DOCS);

        Table labelsMemberShipTable = getLabelsMemberShipTable();
        Table labelsTableMeta = this.table;
        String labelsTableName = labelsTableMeta.getName();
        String labelsMemberShipTableName = labelsMemberShipTable.getName();

        StringBuffer selection = new StringBuffer();

        // labelsTableMeta._id = labelsTableMembership.label_id
        selection.append(labelsTableName).append('.').append(LABEL_ID).append('=')
                .append(labelsMemberShipTableName).append('.').append("label_id")
                .append(" AND ");

        // The finished string reads: <labels>._id=<membership>.label_id AND <labels>.deleted = 0
        // AND <labels>.type IN ("gallery", "docs") AND (<labels>.origin = "shared_label" OR
        // (<labels>.origin = "omh" AND <labels>.set_id <> -1)). Values here are written in double
        // quotes, unlike the single-quoted literals built by quoteSqlLiteral.
        selection.append(labelsTableName).append('.').append(LABEL_DELETED)
                .append(" = 0").append(" AND ");

        selection.append(labelsTableName).append('.').append(LABEL_TYPE)
                .append(" IN (");
        for (int i = 0; i < types.size(); ++i) {
            if (i > 0) {
                selection.append(", ");
            }
            selection.append("\"")
                    .append(types.get(i))
                    .append("\"");
        }
        selection.append(") AND ");

        // Shared labels qualify whatever their set id; DEFAULT labels qualify only when set_id is
        // not -1. The outer parentheses stop this OR from binding with the ANDs before it.
        selection.append("(");
        selection.append(labelsTableName).append('.').append(LABEL_ORIGIN)
                .append(" = \"").append(Origin.SHARED).append("\"")
                .append(" OR ");
        selection.append("(");
        selection.append(labelsTableName).append('.').append(LABEL_ORIGIN)
                .append(" = \"").append(Origin.DEFAULT).append("\"")
                .append(" AND ");
        selection.append(labelsTableName).append('.').append(LABEL_SETID)
                .append(" <> -1)");
        selection.append(")");

        return selection.toString();
    }

    /**
     * Given a list of origins for labels, construct a query to pass to Table.query() to select
     * all the labels given a specific label type.
     * The simplest query has this format:
     * SELECT <label columns>
     * FROM <label table>, <label membership table>
     * WHERE labels.origin IN (<origin1>, <origin2>, ...) AND
     * labelsMembership.label_id = labels._id AND
     * labels.deleted = 0
     *
     * @param origins the value for which the origin field should be limited.
     * @param labelType the value for which the type field should be limited.
     */
    public String createMembershipAndMetadataSelection(String[] origins, String labelType) {
        // Delegates with includeShared false and excludeLabelid -1, so neither the shared branch
        // nor the id exclusion is added.
        return createMembershipAndMetadataSelection(origins, labelType, false, -1);
    }

    /**
     * Returns the labels an item belongs to by joining the labels and membership tables on the
     * label id and matching the item guid; deleted labels are not filtered out. Null or empty
     * origins drop the origin filter. Any failure is logged and gives an empty list, so callers
     * cannot tell an error from an item with no labels.
     */
    public List<Label> getLabelsByItemGuid(String itemGuid, List<String> origins) {
        Log.debug(TAG_LOG, () -> "Loading labels given an item guid and origins: itemGuid: " + itemGuid);
        List<Label> labels;
        QueryResult queryResult = null;

        try {
            Table labelsTable = getTable();
            Table labelsMemberShipTable = getLabelsMemberShipTable();

            StringBuilder selection = new StringBuilder();

            // With origins [omh, face] and guid g1, the selection is: <labels>.origin IN
            // ('omh','face') AND <membership>.label_id = <labels>._id AND <membership>.item_guid =
            // 'g1'.
            if (origins != null && !origins.isEmpty()) {
                selection.append(labelsTable.getName()).append('.').append(LABEL_ORIGIN);
                selection.append(" IN (");
                for (int i = 0; i < origins.size(); ++i) {
                    if (i > 0) {
                        selection.append(",");
                    }
                    selection.append(quoteSqlLiteral(origins.get(i)));
                }
                selection.append(") ");
                selection.append("AND ");
            }

            // labelsTableMembership.label_id = labelsTableMeta._id AND
            selection.append(labelsMemberShipTable.getName()).append('.').append("label_id");
            selection.append(" = ").append(labelsTable.getName()).append('.').append(LABEL_ID).append(" AND ");

            // labelsTableMembership.item_guid = itemguid;"
            selection.append(labelsMemberShipTable.getName()).append('.').append("item_guid");
            selection.append(" = ").append(quoteSqlLiteral(itemGuid));

            // Both tables are opened because the query reads them together through the
            // comma-separated FROM list built next.
            labelsTable.open();
            labelsMemberShipTable.open();

            String tables = labelsTable.getName() + ", " + labelsMemberShipTable.getName();
            queryResult = labelsTable.query(null, null, selection.toString(), null, tables,
                    labelsTable.getName() + '.' + LABEL_ID, null, null, null, true);

            labels = new ArrayList<>();
            // Null tuples are skipped rather than converted.
            while (queryResult.hasMoreElements()) {
                Tuple tuple = queryResult.nextElement();
                if (tuple != null) {
                    labels.add(getLabel(tuple));
                }
            }
        } catch (Exception ex) {
            Log.error(TAG_LOG, () -> "Error getting the labels from DB by item guid: " + itemGuid, ex);
            return new ArrayList<>();
        } finally {
            // The result is closed on every path, including the early return from the catch block;
            // both tables stay open.
            if (queryResult != null) {
                queryResult.close();
            }
        }

        return labels;
    }

    /**
     * Given a list of origins for labels, construct a query to pass to Table.query() to select
     * all the labels given a specific label type and skipping a label if equal to excludeLabel.
     * The simplest query has this format:
     * SELECT <label columns>
     * FROM <label table>, <label membership table>
     * WHERE labels.origin IN (<origin1>, <origin2>, ...) AND
     * labelsMembership.label_id = labels._id AND
     * labels.deleted = 0 AND
     * labels._id != excludeLabelid
     *
     * @param origins the value for which the origin field should be limited.
     * @param labelType the value for which the type field should be limited.
     */
    public String createMembershipAndMetadataSelection(String[] origins, String labelType,
            boolean includeShared, long excludeLabelid) {
        // origins must be non-null, because its length is read. includeShared wraps the origin
        // test and a shared-and-collaborative test in one parenthesised OR, so the ANDs that
        // follow apply to both. Example: origins [tagged], type gallery, includeShared true and
        // exclude 7 give ( <labels>.origin IN ('tagged') OR ( <labels>.origin = "shared_label" AND
        // <labels>.collaborative = 1 )) AND type LIKE 'gallery' AND
        // <membership>.label_id=<labels>._id AND <labels>.deleted = 0 AND <labels>.suggested = 1
        // AND <labels>._id != 7.
        Table labelsMemberShipTable = getLabelsMemberShipTable();
        Table labelsTableMeta = this.table;
        String labelsTableName = labelsTableMeta.getName();
        String labelsMemberShipTableName = labelsMemberShipTable.getName();

        StringBuffer selection = new StringBuffer();
        if (includeShared) {
            selection.append("( ");
        }
        // labelsTableMeta.origin IN (<list of origins>)
        selection.append(labelsTableName).append('.').append(LABEL_ORIGIN)
                .append(" IN (");
        for (int i = 0; i < origins.length; ++i) {
            if (i > 0) {
                selection.append(",");
            }
            selection.append(quoteSqlLiteral(origins[i]));
        }
        selection.append(") ");
        if (includeShared) {
            selection.append("OR ( ");
            selection.append(labelsTableName).append('.').append(LABEL_ORIGIN)
                    .append(" = ").append("\"").append(Origin.SHARED.toString()).append("\"")
                    .append(" AND ");
            selection.append(labelsTableName).append('.').append(LABEL_COLLABORATIVE)
                    .append(" = 1").append(" )) ");
        }

        selection.append("AND ");

        // type like <labelType>
        if (StringUtil.isNotNullNorEmpty(labelType))  {
            selection.append(LABEL_TYPE)
                    .append(" LIKE ").append(quoteSqlLiteral(labelType))
                    .append(" AND ");
        }
        // labelsTableMembership.label_id = labelsTableMeta._id
        // labelsTableMeta.deleted = 0
        selection.append(labelsMemberShipTableName).append('.').append("label_id")
                .append('=')
                .append(labelsTableName).append('.').append(LABEL_ID)
                .append(" AND ");

        selection.append(labelsTableName).append('.').append(LABEL_DELETED)
                .append(" = 0");

        // When tagged is among the origins, only rows with suggested = 1 pass. The condition
        // applies to every row the query selects, not just tagged ones.
        if (containsTaggedOrigin(origins)) {
            selection.append(" AND ");
            // labelsTableMeta.suggested = 1
            selection.append(labelsTableName).append('.').append(LABEL_SUGGESTED)
                    .append(" = 1");
        }

        // Any negative id, such as the -1 passed by the two-argument overload, leaves the
        // exclusion out; 0 and above exclude that id.
        if (excludeLabelid >= 0) {
            selection.append(" AND ");
            selection.append(labelsTableName).append('.').append(LABEL_ID)
                    .append(" != ").append(excludeLabelid);
        }

        return selection.toString();
    }

    /**
     * Wraps a value in single quotes and doubles each quote inside it, so O'Hara becomes
     * 'O''Hara'; null becomes the bare keyword NULL.
     */
    private static String quoteSqlLiteral(String value) {
        if (value == null) {
            return "NULL";
        }
        return "'" + value.replace("'", "''") + "'";
    }

    /**
     * Exact, case-sensitive match against the stored string, so a capitalised TAGGED is not
     * detected here, unlike in Origin.from.
     */
    private boolean containsTaggedOrigin(String[] origins) {
        boolean containsTagged = false;
        for (String origin : origins) {
            if (Origin.TAGGED.toString().equals(origin)) {
                containsTagged = true;
                break;
            }
        }
        return containsTagged;
    }

    /**
     * Schema upgrade that adds the collaborative column with default 0, so existing rows read as
     * not collaborative in getLabel. The table must be an SQLTable or the cast throws.
     * setTransactionSuccessful is reached only when addColumn succeeds, endTransaction always
     * runs, and failures are logged and rethrown.
     */
    public void addCollaborativeColumn() throws Exception {

        SQLTable labelsTable = (SQLTable) this.table;
        labelsTable.open();
        labelsTable.beginTransaction();

        try {
            labelsTable.addColumn(LABEL_COLLABORATIVE,
                    "long", "0");

            labelsTable.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.error(TAG_LOG, () -> "Error adding 'collaborative' column to database.", ex);
            throw ex;
        } finally {
            try {
                labelsTable.endTransaction();
            } catch (IOException e) {
                // do nothing
            }
        }
    }

    /**
     * Same upgrade pattern for the cover boundary column, added as a string with no default value;
     * failures are logged and rethrown.
     */
    public void addBoundaryColumn() throws Exception {

        SQLTable labelsTable = (SQLTable) this.table;
        labelsTable.open();
        labelsTable.beginTransaction();

        try {
            labelsTable.addColumn(LABEL_COVER_BOUNDARY,
                    "string", null);

            labelsTable.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.error(TAG_LOG, () -> "Error adding 'cover_boundary' column to database.", ex);
            throw ex;
        } finally {
            try {
                labelsTable.endTransaction();
            } catch (IOException e) {
                // do nothing
            }
        }
    }

    /**
     * Backfills rows whose origin is NULL or empty with the DEFAULT origin string, then clears the
     * configuration's pending-upgrade flag.
     */
    public void addOriginToOldLabels(Controller controller) {
        Configuration configuration = controller.getConfiguration();

        // All the labels without origin are set as omh.
        // QUERY: SELECT * FROM labels WHERE origin IS NULL OR origin LIKE ''
        SQLTable labelsTable = (SQLTable) this.table;
        StringBuffer selection = new StringBuffer();
        // Labels for omh
        selection.append(LABEL_ORIGIN).append(" IS NULL ")
                .append(" OR ")
                .append(LABEL_ORIGIN).append(" LIKE ").append("''");

        QueryResult result = null;
        try {
            labelsTable.open();
            QueryFilter queryFilter = labelsTable.createQueryFilter();
            result = labelsTable.queryWithRawSelection(queryFilter, selection.toString());

            // Each update uses a new row that carries only the fetched label id and the new
            // origin, rather than the fetched tuple.
            while (result.hasMoreElements()) {
                Tuple tuple = result.nextElement();
                Tuple newRow = labelsTable.createNewRow(
                        tuple.getLongField(tuple.getColIndexOrThrow(LABEL_ID)));
                newRow.setField(newRow.getColIndexOrThrow(LABEL_ORIGIN),
                        Origin.DEFAULT.toString());
                labelsTable.update(newRow);
            }
            result.close();
        } catch (IOException | Table.ConstraintViolationException e) {
            Log.error(TAG_LOG, "Error adding omh to old labels existence", e);
        } finally {
            try {
                labelsTable.close();
            } catch (IOException e) {
            }

            // result may already be closed, or still null if the query failed, so this second
            // close is wrapped in a catch-all.
            try {
                result.close();
            } catch (Exception e) {}
        }

        // Reached after a completed backfill or a caught error, so the flag is cleared and saved
        // even when the backfill stopped part way.
        configuration.setOldLabelsUpgradePending(false);
        configuration.save();
    }

    /**
     * Get the label given its label local id. Null is returned if not found
     */
    public Tuple getLabelWithLabelId(long labelId) {
        // Returns whatever retrieveItemTuple finds for the key, or null when it finds nothing.
        Tuple tuple = MediaMetadataUtils.retrieveItemTuple(labelId, table);
        if (tuple != null) {
            // The item was successfully retrieved
            return tuple;
        }
        return null;
    }

    /**
     * Returns the Label object corresponding to the given ID from the label table.
     * (see labelTable in labels class). Null is returned if not found.
     * @param labelId
     * @return Label with labelId
     */
    public Label getLabel(long labelId) {
        Tuple labelTuple= getLabelWithLabelId(labelId);
        if(labelTuple == null) {
            return null;
        } else {
            return getLabel(labelTuple);
        }
    }

    /**
     * Finds a row whose guid column equals guid, using findItemWithValue, and converts it; returns
     * null when none matches.
     */
    public Label getLabelByGuid(String guid) {
        Tuple labelTuple = MediaMetadataUtils.findItemWithValue(
                Labels.LABEL_GUID, guid, getTable());
        if(labelTuple == null) {
            return null;
        }
        return getLabel(labelTuple);
    }

    /**
     * Converts a row to a Label. A missing item count becomes 0. Collaborative is true only when
     * the column holds exactly 1, so a missing value reads as false. The row key must be a Long.
     * The cover comes from CoverRepository, which is given the whole tuple.
     */
    public static Label getLabel(Tuple labelTuple) {
        Long numberOfItems = labelTuple.getLongFieldOrNullIfUndefined(
                labelTuple.getColIndexOrThrow(Labels.LABEL_ITEM_COUNT));
        if (numberOfItems == null) {
            numberOfItems = new Long(0);
        }

        Long isCollaborative = labelTuple.getLongFieldOrNullIfUndefined(
                labelTuple.getColIndexOrThrow(Labels.LABEL_COLLABORATIVE));
        boolean isCollab = (isCollaborative != null) && isCollaborative.longValue() == 1;

        Cover currentCover = CoverRepository.getInstance().getCover(labelTuple);

        return new Label(((Long) labelTuple.getKey()).longValue(),
                labelTuple.getStringFieldOrNullIfUndefined(
                        labelTuple.getColIndexOrThrow(Labels.LABEL_GUID)),
                labelTuple.getStringFieldOrNullIfUndefined(
                        labelTuple.getColIndexOrThrow(Labels.LABEL_NAME)),
                labelTuple.getLongFieldOrNullIfUndefined(
                        labelTuple.getColIndexOrThrow(Labels.LABEL_SETID)),
                labelTuple.getStringFieldOrNullIfUndefined(
                        labelTuple.getColIndexOrThrow(Labels.LABEL_ORIGIN)),
                currentCover,
                labelTuple.getStringFieldOrNullIfUndefined(
                        labelTuple.getColIndexOrThrow(Labels.LABEL_TYPE)),
                numberOfItems.intValue(),
                isCollab);
    }

    /**
     * Reads through the Labels owned by the Controller singleton, not this instance, and needs the
     * label to exist, since getLabel returns null otherwise.
     */
    public long getCoverId(long labelId) {
        return Controller.getInstance().getLabels().getLabel(labelId).getCoverId();
    }

    /**
     * A label without a type is reloaded from the table by id to get one. If the reload finds
     * nothing, the error is logged and null is returned.
     */
    public SourcePlugin getSourcePluginForLabel(RefreshablePluginManager refreshablePluginManager, Label label) {
        if(StringUtil.isNullOrEmpty(label.getLabelType())) {
            label = getLabel(label.getId());
        }
        if(label == null) {
            Log.error(TAG_LOG, () -> "getLabel from DB returned null: label cannot be found!");
            return null;
        }
        return getSourcePluginForLabel(refreshablePluginManager, label.getLabelType());
    }

    /**
     * Docs, gallery and music map to the files, gallery and music plugins; collection and any
     * other type log an error and return null. A null labelType throws NullPointerException, as
     * any switch on a null String does.
     */
    public SourcePlugin getSourcePluginForLabel(RefreshablePluginManager refreshablePluginManager, String labelType) {
        SourcePlugin sourcePlugin = null;
        switch (labelType) {
            case Labels.LABEL_TYPE_DOCS:
                sourcePlugin = refreshablePluginManager.getSourcePlugin(RefreshablePluginManager.FILES_ID);
                break;
            case Labels.LABEL_TYPE_GALLERY:
                sourcePlugin = refreshablePluginManager.getSourcePlugin(RefreshablePluginManager.GALLERY_ID);
                break;
            case Labels.LABEL_TYPE_MUSIC:
                sourcePlugin = refreshablePluginManager.getSourcePlugin(RefreshablePluginManager.MUSIC_ID);
                break;
            default:
                sourcePlugin = null;
                Log.error(TAG_LOG, () -> "Cannot get the SourcePlugin for the label because the labelType is unknown: " + labelType);
                break;
        }
        return sourcePlugin;
    }
    // sets the given long column of the label with the given id

    private void changeLongField(long labelId, String colName, long value) {
        Table labelTable = getTable();
        QueryResult queryResult = null;
        Tuple labelTuple = null;
        try {
            labelTable.open();
            // The filter selects by key, and only the first row returned is used.
            queryResult = labelTable.query(labelTable.createQueryFilter(Long.valueOf(labelId)));
            try {
                if (queryResult.hasMoreElements()) {
                    labelTuple = queryResult.nextElement();
                }
                if (labelTuple == null) {
                    if (Log.isLoggable(Log.DEBUG)) {
                        Log.debug(TAG_LOG, "Unable to retrieve label from table");
                    }
                    return;
                }

                labelTuple.setField(labelTable.getColIndexOrThrow(colName), value);
                labelTable.update(labelTuple);

                // The table is closed here only after a successful update; the inner finally
                // closes the query result in every case.
                labelTable.close();
            } finally {
                if (queryResult != null) {
                    queryResult.close();
                }
            }
        } catch (Exception ex) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.error(TAG_LOG, "Unable to set value of \"" + colName +
                        "\" to " + value + " : ", ex);
            }
        }
    }

    /**
     * Writes 1 for true and 0 for false; the selections built above keep only rows with deleted =
     * 0.
     */
    public void changeLabelDeleteField(long labelId, boolean allow) {
        changeLongField(labelId, LABEL_DELETED, allow ? 1 : 0);
    }

    /**
     * Writes 1 for true and 0 for false into the dirty column.
     */
    public void changeLabelDirtyField(long labelId, boolean allow) {
        changeLongField(labelId, LABEL_DIRTY, allow ? 1 : 0);
    }

    /**
     * Same load, set and update sequence as changeLongField, but it writes the name column;
     * unknown ids return without any change.
     */
    public void renameLabel(long labelId, String labelName) {
        Table labelTable = getTable();
        QueryResult queryResult = null;
        Tuple labelTuple = null;

        try{
            labelTable.open();
            queryResult = labelTable.query(labelTable.createQueryFilter(Long.valueOf(labelId)));
            try {
                if (queryResult.hasMoreElements()) {
                    labelTuple = queryResult.nextElement();
                }
                if (labelTuple == null) {
                    if (Log.isLoggable(Log.DEBUG)) {
                        Log.debug(TAG_LOG, "Unable to retrieve label from table");
                    }
                    return;
                }

                labelTuple.setField(labelTable.getColIndexOrThrow(LABEL_NAME), labelName);
                labelTable.update(labelTuple);

                labelTable.close();
            } finally {
                if (queryResult != null) {
                    queryResult.close();
                }
            }
        } catch (Exception ex) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.error(TAG_LOG, "Unable to rename label locally", ex);
            }
        }
    }

    //Set cover global ID;
    @Deprecated
    public void setCover(Long rowId, long labelId) {
        // Builds a cover that carries only the item id and hands it to CoverRepository for this
        // label.
        Cover cover = new Cover();
        cover.setCoverItemId(rowId);
        CoverRepository.getInstance().updateCover(labelId, cover);
    }

    /**
     * Empties the labels table, then the membership table, then the label users repository. A
     * failure stops the remaining steps and is only logged.
     */
    public void reset() {
        try {
            table.open();
            table.reset();

            // This local shadows the table field only inside the try block, so the finally block
            // below closes the labels table.
            Table table = getLabelsMemberShipTable();
            table.open();
            table.reset();

            LabelUsersRepository.getInstance().reset();
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to reset labels table", e);
        } finally {
            try {
                table.close();
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /**
     * Joins one clause per map entry, in the map's insertion order, separated by commas; an empty
     * map gives an empty string through blockingGet's default. Example: table labels with
     * {name=true, type=false} gives labels.name IS NULL OR labels.name='', labels.name COLLATE
     * LOCALIZED ASC, followed by the same pair for type ending in DESC.
     */
    public static String computeSortOrder(String tableName, LinkedHashMap<String, Boolean> fieldSortFields) {

        return Observable.fromIterable(fieldSortFields.entrySet())
                .map(mapEntry -> singleFieldOrder(tableName, mapEntry.getKey(), mapEntry.getValue()))
                .reduce((s1, s2) -> s1 + ", " + s2)
                .blockingGet("");
    }

    /**
     * Each field sorts first on whether it is null or empty, a test that evaluates to 0 or 1 and
     * places those rows after filled ones. It then sorts by value under the LOCALIZED collation in
     * the requested direction.
     */
    private static String singleFieldOrder(String tableName, String fieldName, boolean ascending) {
        return tableName + "." + fieldName + " IS NULL OR " + tableName + "." + fieldName
                + "='', "
                + tableName + "." + fieldName + " COLLATE LOCALIZED " + (ascending ? "ASC" : "DESC");
    }


    /**
     * Single-field form that wraps the field and its direction in a one-entry map.
     */
    public static String computeSortOrder(String tableName, String sortField, boolean sortAscending) {

        LinkedHashMap<String, Boolean> fieldSortFields = new LinkedHashMap<>();
        fieldSortFields.put(sortField, sortAscending);

        return computeSortOrder(tableName, fieldSortFields);
    }

    /**
     * Reads every label row with the given projection into a list. The result and the table are
     * closed even if reading fails, and IOExceptions propagate to the caller.
     */
    private List<Tuple> getAllLabelsFromDB(String[] projection) throws IOException {
        List<Tuple> labels = new ArrayList<>();

        try {
            table.open();
            QueryFilter queryFilter = table.createQueryFilter();
            queryFilter.setProjection(projection);
            QueryResult queryResult = table.query(queryFilter);
            try {
                while (queryResult.hasMoreElements()) {
                    labels.add(queryResult.nextElement());
                }
            } finally {
                queryResult.close();
            }
        } finally {
            if (table != null) {
                table.close();
            }
        }
        return labels;
    }

    /**
     * Recounts the label's items from the membership table, then stores that count in item_count.
     * A missing label leaves the tuple null, which ends in the catch block and is only logged.
     */
    public void updateLabelCount(long labelId) {
        int newCount = labelsMembership.countItemsForLabel(labelId);
        try {
            table.open();
            Tuple tuple = MediaMetadataUtils.retrieveItemTuple(labelId, table);
            tuple.setField(tuple.getColIndexOrThrow(LABEL_ITEM_COUNT), newCount);
            table.update(tuple);
        } catch (Exception e) {
            Log.error(TAG_LOG, "Error while updating label count");
        } finally {
            try {
                table.close();
            } catch (Exception ex) {
                // do nothing
            }
        }
    }

    /**
     * Counts labels with the given origin that are not deleted, using value filters on the origin
     * and deleted columns and the result's getCount. Returns -1 when an IOException occurs.
     */
    public Integer getLabelCountForOrigin(String origin) {
        String sql = "SELECT COUNT(*) FROM " + LABEL_TABLE_NAME +
                " WHERE " + LABEL_ORIGIN + " = '" + origin + "' " +
                "AND " + LABEL_DELETED + " = 0";
        Table table = getTable();
        int result = -1;
        try {
            table.open();
            QueryFilter queryFilter = this.table.createQueryFilter();
            queryFilter.setProjection(new String[]{LABEL_ORIGIN, LABEL_DELETED});
            queryFilter.addValueFilter(this.table.getColIndexOrThrow(LABEL_ORIGIN),
                    true, 0, origin);

            queryFilter.addValueFilter(this.table.getColIndexOrThrow(LABEL_DELETED),
                    true, 0, 0);
            QueryResult queryResult = table.query(queryFilter);
            result = queryResult.getCount();
            queryResult.close();
        } catch (IOException e) {
            Log.error(TAG_LOG, () -> "Error label count", e);
        }
        return result;
    }

    /**
     * Writes the label's set id through a new row keyed by the label id, on which only set_id is
     * set. Errors are logged and rethrown, and the table is left open.
     */
    public void updateSetIdInDB(Label label) throws Exception {
        Table labelsTable = getTable();
        try {
            labelsTable.open();
            Tuple labelTuple = labelsTable.createNewRow(label.getId());
            labelTuple.setField(labelTuple.getColIndexOrThrow(Labels.LABEL_SETID), label.getSetId());
            labelsTable.update(labelTuple);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error updating the label setId", e);
            throw e;
        }
    }

}
