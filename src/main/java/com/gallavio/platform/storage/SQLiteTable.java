/*
 * Stores one table of the storage layer in a SQLite database shared through DatabaseHelper,
 * translating QueryFilter objects, tuples and keys into Android SQLite calls. Every operation
 * reaches the database through getDb, which opens it on first use and creates the table if needed,
 * so callers need not call open first. Queries build SQL with SQLiteQueryBuilder and wrap the
 * resulting cursor in a CursorQueryResult whose schema is this table's or one derived from the
 * cursor. SQLException from the platform surfaces as IOException, and constraint failures on
 * insert and update as ConstraintViolationException carrying the key index.
 */
package com.gallavio.platform.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.gallavio.dal.DatabaseHelper;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.SQLTable;
import com.gallavio.storage.TableSchema;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A table stored in the application's SQLite database (shared by all tables through
 * {@link DatabaseHelper}).
 */
public class SQLiteTable extends SQLTable {

    private static final String TAG_LOG = "SQLiteTable";

    /**
     * Directory of the database file; null for the application's default database directory.
     */
    private static String dbPath = null;

    /** The last key given to a new row of an autoincrement table. */
    private static final AtomicLong lastKey = new AtomicLong();

    private final Context context;
    private final String dbName;

    /**
     * Set only after the table has been created; null or closed means the next access reopens it.
     */
    private SQLiteDatabase db = null;

    public SQLiteTable(Context context, String dbName, String tableName, int[] colsType, int keyIdx) {
        this(context, dbName, tableName, null, colsType, null, keyIdx, false);
    }

    public SQLiteTable(Context context, String dbName, String tableName, String[] colsName, int[] colsType,
            int keyIdx) {
        this(context, dbName, tableName, colsName, colsType, null, keyIdx, false);
    }

    public SQLiteTable(Context context, String dbName, String tableName, String[] colsName, int[] colsType,
            int keyIdx, boolean autoincrement) {
        this(context, dbName, tableName, colsName, colsType, null, keyIdx, autoincrement);
    }

    public SQLiteTable(Context context, String dbName, String tableName, String[] colsName, int[] colsType,
            int[] colsConstraint, int keyIdx, boolean autoincrement) {
        super(tableName, colsName, colsType, colsConstraint, keyIdx, autoincrement);
        this.context = context;
        this.dbName = dbName;
    }

    /**
     * Sets the directory where the database file is kept (null for the default one).
     */
    public static void setDBPath(String path) {
        dbPath = path;
    }

    /**
     * Example: with path "/data/x" and name "app.db" the file is "/data/x/app.db"; with no path
     * the bare name goes to DatabaseHelper.
     */
    private String getDbFile() {
        return dbPath == null ? dbName : new File(dbPath, dbName).getPath();
    }

    /**
     * Opens the database and creates the table if it does not exist yet.
     */
    @Override
    public synchronized void open() throws IOException {
        // Together with synchronized, this check lets concurrent first accesses open the database
        // only once per instance.
        if (db != null && db.isOpen()) {
            return;
        }
        try {
            DatabaseHelper helper = DatabaseHelper.getInstance(context, getDbFile());
            SQLiteDatabase database = helper.getWritableDatabase();
            // Tables used to live in a database file of their own, named after the table
            String oldDbName = getName().equals(dbName) ? getName() + "_old" : getName();
            helper.createTableIfNeeded(database, oldDbName, this);
            // Assigned last, so a failure above leaves db null and the next call retries the whole
            // open.
            db = database;
        } catch (SQLException e) {
            Log.error(TAG_LOG, "Cannot open table " + getName(), e);
            throw new IOException("Cannot open table " + getName() + ": " + e.getMessage());
        }
    }

    /** Does nothing: the shared database stays open for the other tables. */
    @Override
    public void close() {
    }

    /**
     * Every operation goes through here, which makes open implicit and reopens a database closed
     * elsewhere.
     */
    private SQLiteDatabase getDb() throws IOException {
        if (db == null || !db.isOpen()) {
            open();
        }
        return db;
    }

    @Override
    public int getSize() throws IOException {
        try {
            return (int) DatabaseUtils.queryNumEntries(getDb(), getName());
        } catch (SQLException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Returns the number of rows matching the given SQL selection.
     */
    public int getCountOfField(String selection) throws IOException {
        try {
            // selection is raw SQL without arguments; null counts every row.
            return (int) DatabaseUtils.queryNumEntries(getDb(), getName(), selection);
        } catch (SQLException e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public QueryResult query(QueryFilter filter, int orderByColIdx, boolean ascending, int limit, boolean ordered)
            throws IOException {
        return queryWithWhere(filter, null, orderByColIdx, ascending, limit, ordered);
    }

    @Override
    public QueryResult queryWithRawSelection(QueryFilter filter, String rawSelection) throws IOException {
        // Raw selections come unsorted and unlimited: -1 and false turn off both ordering paths
        // and the limit.
        return queryWithWhere(filter, rawSelection, -1, false, -1, false);
    }

    private QueryResult queryWithWhere(QueryFilter filter, String rawSelection, int orderByColIdx, boolean ascending,
            int limit, boolean ordered) throws IOException {
        String[] projection = null;
        Map<String, String> projectionMap = null;
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        if (filter != null) {
            projection = filter.getProjection();
            projectionMap = filter.getProjectionMap();
            groupBy = filter.getGroupByColumn();
            // A count filter appends one computed column to whatever the projection would
            // otherwise be.
            if (filter.isCountFilterAdded()) {
                String countCol = filter.getCountColumn();
                // Example: count column "n" with expression "COUNT(*)" gives "COUNT(*) AS n".
                String countExpr = filter.getCountColumnProjectionMap() + " AS " + countCol;
                List<String> cols = new ArrayList<String>();
                if (projection != null) {
                    for (String p : projection) {
                        cols.add(p);
                    }
                } else {
                    // With no projection the count column must still follow all table columns, so
                    // every column name is listed explicitly instead of null.
                    for (int i = 0; i < getArity(); ++i) {
                        cols.add(getColName(i));
                    }
                }
                if (projectionMap != null) {
                    // Copied so the filter's own map is not changed. With a map the builder
                    // replaces each requested name with its mapped expression, so the alias goes
                    // in the projection and the full expression in the map.
                    projectionMap = new HashMap<String, String>(projectionMap);
                    projectionMap.put(countCol, countExpr);
                    cols.add(countCol);
                } else {
                    // Without a map the aliased expression is used as a projection entry directly.
                    cols.add(countExpr);
                }
                projection = cols.toArray(new String[cols.size()]);
            }
            QueryFilter.WhereClause where = filter.getSQLWhereClause(this);
            if (where != null) {
                selection = where.getSelection();
                selectionArgs = where.getSelectionArgs();
            }
        }
        if (rawSelection != null) {
            // Both parts are parenthesised so an OR in either cannot bind across the AND; example:
            // "a=1 OR b=2" and "c=3" become "(a=1 OR b=2) AND (c=3)".
            selection = selection == null ? rawSelection : "(" + selection + ") AND (" + rawSelection + ")";
        }
        String sortOrder = null;
        // An explicit column wins; otherwise ordered sorts by the key column; with neither, no
        // ORDER BY is emitted.
        if (orderByColIdx >= 0) {
            sortOrder = getColName(orderByColIdx) + (ascending ? " ASC" : " DESC");
        } else if (ordered) {
            sortOrder = getColName(getKeyIdx()) + (ascending ? " ASC" : " DESC");
        }
        // Zero or a negative limit means no LIMIT clause.
        String limitStr = limit > 0 ? String.valueOf(limit) : null;
        return query(projection, projectionMap, selection, selectionArgs, null, groupBy, null, sortOrder,
                limitStr, false);
    }

    /**
     * Runs the query made of the given parts. tables is the FROM part (null for this table),
     * projectionMap maps the requested columns to the expressions computing them.
     */
    @Override
    public Cursor rawQuery(String[] projection, Map<String, String> projectionMap, String selection,
            String[] selectionArgs, String tables, String groupBy, String having, String sortOrder,
            String limit, boolean isDistinct) throws IOException {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // tables lets callers query joins or other tables through this table's database.
        builder.setTables(tables != null ? tables : getName());
        builder.setDistinct(isDistinct);
        if (projectionMap != null) {
            builder.setProjectionMap(projectionMap);
        }
        try {
            // selectionArgs are bound to the ? placeholders by rawQuery, not pasted into the SQL.
            String sql = builder.buildQuery(projection, selection, groupBy, having, sortOrder, limit);
            return getDb().rawQuery(sql, selectionArgs);
        } catch (SQLException e) {
            Log.error(TAG_LOG, "Query failed on " + getName(), e);
            throw new IOException("Query failed on " + getName() + ": " + e.getMessage());
        }
    }

    @Override
    public QueryResult query(String[] projection, Map<String, String> projectionMap, String selection,
            String[] selectionArgs, String tables, String groupBy, String having, String sortOrder,
            String limit, boolean isDistinct) throws IOException {
        Cursor c = rawQuery(projection, projectionMap, selection, selectionArgs, tables, groupBy, having,
                sortOrder, limit, isDistinct);
        // The cursor is handed to the result, which closes it on its own close.
        return new CursorQueryResult(c, schemaFor(c));
    }

    /**
     * Returns the schema of the cursor's columns: columns of this table keep their type,
     * other ones (aliases, counts) get the type of their first value.
     */
    private TableSchema schemaFor(Cursor c) {
        String[] cols = c.getColumnNames();
        // The table's schema is reused only when the cursor has exactly its columns in its order,
        // names compared ignoring case.
        boolean sameAsTable = cols.length == getArity();
        for (int i = 0; sameAsTable && i < cols.length; ++i) {
            sameAsTable = cols[i].equalsIgnoreCase(getColName(i));
        }
        if (sameAsTable) {
            return getSchema();
        }
        int[] types = new int[cols.length];
        int keyIdx = -1;
        boolean hasRow = c.moveToFirst();
        for (int i = 0; i < cols.length; ++i) {
            // Table columns keep their declared type and the key keeps its role: a key projected
            // at position 2 gives the derived schema key index 2, and -1 when the key is not
            // selected.
            if (getSchema().containsColumn(cols[i])) {
                int idx = getColIndexOrThrow(cols[i]);
                types[i] = getColType(idx);
                if (idx == getKeyIdx()) {
                    keyIdx = i;
                }
            } else {
                // Computed columns are typed from row 0 only, as integers or else strings; with no
                // rows they are strings.
                types[i] = hasRow && c.getType(i) == Cursor.FIELD_TYPE_INTEGER ? TYPE_LONG : TYPE_STRING;
            }
        }
        // moveToFirst above moved the cursor; -1 puts it back before row 0 so the cursor is handed
        // over in its fresh state.
        c.moveToPosition(-1);
        return new TableSchema(getName(), cols, types, new int[cols.length], keyIdx, false);
    }

    @Override
    protected void insertTuple(Tuple tuple) throws IOException, ConstraintViolationException {
        try {
            // Only an autoincrement table with no key given gets one here; a tuple with its own
            // key keeps it.
            if (tuple.isUndefined(getKeyIdx()) && getSchema().getAutoincrement()) {
                // A new key follows every key the database's tables have held (sqlite_sequence) and
                // this process has given, so a row moved with its key between its source's metadata
                // and excluded tables finds it free in either
                long used = DatabaseUtils.longForQuery(getDb(), "SELECT IFNULL(MAX(seq), 0) FROM sqlite_sequence", null);
                // Example: lastKey 10 and sequence 7 give 11; lastKey 3 and sequence 7 give 8. The
                // atomic update keeps concurrent inserts from taking the same value.
                tuple.setField(getKeyIdx(), lastKey.accumulateAndGet(used, (last, seq) -> Math.max(last, seq) + 1));
            }
            // insertOrThrow raises on failure rather than returning -1, so constraint errors reach
            // the catch below.
            getDb().insertOrThrow(getName(), null, toContentValues(tuple, true));
        } catch (SQLiteConstraintException e) {
            // Caught before SQLException, its superclass, so constraint conflicts are reported
            // apart from other failures.
            throw new ConstraintViolationException(e.getMessage(), getKeyIdx());
        } catch (SQLException e) {
            throw new IOException("Cannot insert into " + getName() + ": " + e.getMessage());
        }
    }

    /**
     * Updates the defined fields of the tuple in the row with the tuple's key.
     */
    @Override
    protected void updateTuple(Tuple tuple) throws IOException, ConstraintViolationException {
        if (tuple.isUndefined(getKeyIdx())) {
            throw new IOException("Cannot update a tuple without key in " + getName());
        }
        // The key is left out of the values and used only in the WHERE clause, so an update never
        // changes a row's key.
        ContentValues values = toContentValues(tuple, false);
        // A tuple with only its key defined has nothing to write, and update is not called.
        if (values.size() == 0) {
            return;
        }
        try {
            // A key matching no row updates nothing and raises no error.
            getDb().update(getName(), values, getColName(getKeyIdx()) + "=?",
                    new String[] { tuple.getKey().toString() });
        } catch (SQLiteConstraintException e) {
            throw new ConstraintViolationException(e.getMessage(), getKeyIdx());
        } catch (SQLException e) {
            throw new IOException("Cannot update " + getName() + ": " + e.getMessage());
        }
    }

    private ContentValues toContentValues(Tuple tuple, boolean withKey) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < getArity(); ++i) {
            // Undefined fields are left out, so an insert lets columns take their defaults and an
            // update leaves them unchanged.
            if (tuple.isUndefined(i) || (i == getKeyIdx() && !withKey)) {
                continue;
            }
            Object value = tuple.getField(i);
            if (value instanceof Long) {
                values.put(getColName(i), (Long) value);
            } else {
                // Anything not a Long is stored as its toString text.
                values.put(getColName(i), value.toString());
            }
        }
        return values;
    }

    @Override
    protected void deleteTuple(Object key) throws IOException {
        try {
            // The key is bound as text; a key matching no row deletes nothing.
            getDb().delete(getName(), getColName(getKeyIdx()) + "=?", new String[] { key.toString() });
        } catch (SQLException e) {
            throw new IOException("Cannot delete from " + getName() + ": " + e.getMessage());
        }
    }

    @Override
    protected int deleteMatchingInt(QueryFilter filter) throws IOException {
        // A null filter, or one producing no where clause, passes a null selection, which deletes
        // every row; the result is the number of rows removed.
        QueryFilter.WhereClause where = filter == null ? null : filter.getSQLWhereClause(this);
        try {
            return getDb().delete(getName(), where == null ? null : where.getSelection(),
                    where == null ? null : where.getSelectionArgs());
        } catch (SQLException e) {
            throw new IOException("Cannot delete from " + getName() + ": " + e.getMessage());
        }
    }

    @Override
    protected void resetTable() throws IOException {
        try {
            // Removes all rows but keeps the table and its columns.
            getDb().delete(getName(), null, null);
        } catch (SQLException e) {
            throw new IOException("Cannot reset " + getName() + ": " + e.getMessage());
        }
    }

    @Override
    public void beginTransaction() throws IOException {
        // Calls must be paired with endTransaction; setTransactionSuccessful in between makes the
        // end commit, otherwise it rolls back.
        getDb().beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() throws IOException {
        getDb().setTransactionSuccessful();
    }

    @Override
    public void endTransaction() throws IOException {
        getDb().endTransaction();
    }

    @Override
    public void execSQL(String query) throws IOException {
        try {
            getDb().execSQL(query);
        } catch (SQLException e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public boolean columnExists(String columnName) throws IOException {
        Cursor c = null;
        try {
            // table_info returns one row per column, its name in the "name" column.
            c = getDb().rawQuery("PRAGMA table_info(" + getName() + ")", null);
            int nameIdx = c.getColumnIndex("name");
            while (c.moveToNext()) {
                // Compared ignoring case, as SQLite column names are.
                if (columnName.equalsIgnoreCase(c.getString(nameIdx))) {
                    return true;
                }
            }
            return false;
        } catch (SQLException e) {
            throw new IOException(e.getMessage());
        } finally {
            // Runs on the early return too, so the cursor is always closed.
            if (c != null) {
                c.close();
            }
        }
    }
}
