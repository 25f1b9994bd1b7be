/*
 * Adapts the contacts SQL table to this package's types: Tuple rows, QueryFilter filters,
 * QueryResult results, TableSchema, and its own BulkOperation and TableObserver. Inherited entry
 * points that take contacts types cast their arguments down and forward to abstract methods that
 * subclasses implement on Tuple and QueryFilter, so every row or filter reaching them must have
 * been made by a Table. All filtered queries funnel into the five-argument query, whose int
 * arguments mean the column to order by and a tuple limit, and any positive offset is refused.
 * Observers are wrapped in an adapter that turns contacts notifications back into this package's
 * ones.
 */
package com.gallavio.storage;

import com.gallavio.contacts.storage.ContactsDbResult;
import com.gallavio.contacts.storage.ContactsFilter;
import com.gallavio.contacts.storage.ContactsSQLTable;
import com.gallavio.contacts.storage.ContactsTable;
import com.gallavio.contacts.storage.ContactsTableObserver;
import com.gallavio.contacts.storage.ContactsTableRow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A table implementation that is backed up by a persistent storage and provides
 * some basic operations like querying, inserting, deleting and ordering.
 *
 * The storing, the observers, the bulk operations and the exceptions are those of
 * {@link ContactsTable}; every table here is kept in an SQL database, so it stands on
 * {@link ContactsSQLTable}. What is written here is what differs: the tuples, filters, results
 * and bulk operations are this package's types, and the int arguments of the filtered queries
 * mean the column to order by and the number of tuples (the contacts table takes the number of
 * items and an offset).
 */
public abstract class Table extends ContactsSQLTable {

    /**
     * Create a new table with the given structure and name.
     *
     * @param colsType an array defining the columns type. See TYPE_LONG and
     * TYPE_STRING
     * @param keyIdx the index of the column to be used as the key for indexing
     * the content of the table
     */
    public Table(String tableName, int[] colsType, int keyIdx, boolean autoincrement) {
        // Chains with null column names, and the next constructor adds null column constraints, so
        // every table is built by the six-argument constructor.
        this(tableName, null, colsType, keyIdx, autoincrement);
    }

    public Table(String tableName, String[] colsName, int[] colsType, int keyIdx, boolean autoincrement) {
        this(tableName, colsName, colsType, null, keyIdx, autoincrement);
    }

    public Table(String tableName, String[] colsName, int[] colsType,
            int [] colsConstraint, int keyIdx, boolean autoincrement) {
        super(tableName, colsName, colsType, colsConstraint, keyIdx, autoincrement);
        // Builds a TableSchema from the same arguments and stores it in the inherited schema field
        // after the superclass constructor has run, which is what lets getSchema cast that field
        // to TableSchema.
        schema = new TableSchema(tableName, colsName, colsType, colsConstraint, keyIdx, autoincrement);
    }

    @Override
    public Tuple createNewRow(long key) {
        // Narrows the return type; if the superclass hands back a row that is not a Tuple, the
        // cast throws ClassCastException.
        return (Tuple) super.createNewRow(key);
    }

    @Override
    public Tuple createNewRow() {
        return (Tuple) super.createNewRow();
    }

    @Override
    public Tuple createNewRow(Object key) {
        // Builds the row directly on this table's TableSchema, so this overload always returns a
        // Tuple.
        Tuple row = new Tuple(getSchema());
        // A null key leaves the key field undefined, so Tuple.getKey returns null for this row
        // until the key is set.
        if (key != null) {
            // The key goes into the schema's key column, which need not be column 0.
            row.setField(getKeyIdx(), key);
        }
        return row;
    }

    @Override
    public QueryFilter createQueryFilter() {
        return new QueryFilter();
    }

    @Override
    public QueryFilter createQueryFilter(Object substringKeyCriteria) {
        return new QueryFilter(substringKeyCriteria);
    }

    @Override
    public QueryFilter createQueryFilter(Vector keys) {
        return new QueryFilter(keys);
    }

    @Override
    public TableSchema getSchema() {
        // Holds because the constructor stored a TableSchema in this field.
        return (TableSchema) schema;
    }

    /**
     * Runs the given operations, made by this table (see {@link BulkOperation}), as the contacts
     * table does.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void bulkOperations(Vector operations) throws BulkOperationException {
        // The vector is passed through unchanged; its elements are expected to be this table's
        // BulkOperation instances.
        super.bulkOperations(operations);
    }

    /**
     * Returns an iterator over the table content.
     */
    @Override
    public QueryResult query() throws IOException {
        // Null filter, no order column, no limit and no key ordering: the whole table, unordered.
        return query((QueryFilter) null, -1, false, -1, false);
    }

    /**
     * Returns an iterator over the table content filtered with the provided
     * filter.
     */
    public QueryResult query(QueryFilter filter) throws IOException {
        return query(filter, -1, false, -1, false);
    }

    /**
     * Returns an iterator over the table content filtered with the provided
     * filter, ordered by key (descending) if ordered is true.
     */
    public QueryResult query(QueryFilter filter, boolean ordered) throws IOException {
        // The ordered flag asks for key ordering while orderByColIdx stays -1, so the key is the
        // only sort.
        return query(filter, -1, false, -1, ordered);
    }

    /**
     * Returns an iterator over the table content filtered with the provided
     * filter and ordered by the column orderByColIdx (-1 for no ordering).
     */
    public QueryResult query(QueryFilter filter, int orderByColIdx, boolean ascending) throws IOException {
        // Limit -1 and ordered false, so only the given column, if any, sorts the result.
        return query(filter, orderByColIdx, ascending, -1, false);
    }

    /**
     * Returns an iterator over the table content filtered with the provided filter,
     * ordered by the column orderByColIdx, or by the key if orderByColIdx is -1 and
     * ordered is true, and limited to limit tuples (-1 for no limit).
     */
    public abstract QueryResult query(QueryFilter filter, int orderByColIdx, boolean ascending, int limit, boolean ordered) throws IOException;

    /**
     * The contacts table's own methods (deleteMatching, getDeleteOperations) query through here,
     * with the filters made by this table and no offset.
     */
    @Override
    public QueryResult query(ContactsFilter filter, int numItems, boolean ascending, int offset, boolean ordered) throws IOException {
        // Only a positive offset is refused; 0 and negative values pass and are dropped, since the
        // filter query has no offset argument. Example: query(f, 10, true, 0, false) becomes
        // query(f, -1, true, 10, false).
        if (offset > 0) {
            throw new IOException("A table of " + getName() + " takes no offset");
        }
        // numItems becomes the limit and the order column is -1, so ordering comes from the
        // ordered flag alone; a filter that is not a QueryFilter fails the cast, while null
        // passes.
        return query((QueryFilter) filter, -1, ascending, numItems, ordered);
    }

    /**
     * Runs a query built from the given parts (as in SQL: tables is the FROM part, null for
     * this table) and returns the raw result of the underlying storage. Same signature as the
     * contacts table's, whose ninth argument is the offset: here the fifth one is the FROM part.
     */
    @Override
    public abstract Object rawQuery(String[] projection, Map<String, String> projectionMap,
        String selection, String[] selectionArgs, String tables, String groupBy, String having,
        String sortOrder, String limit, boolean isDistinct) throws IOException;

    /**
     * Same as rawQuery, returning the result as tuples.
     */
    @Override
    public abstract QueryResult query(String[] projection, Map<String, String> projectionMap,
        String selection, String[] selectionArgs, String tables, String groupBy, String having,
        String sortOrder, String limit, boolean isDistinct) throws IOException;

    /**
     * Returns the tuples matching both the filter and the given SQL selection.
     */
    public abstract QueryResult queryWithRawSelection(QueryFilter filter, String rawSelection) throws IOException;

    @Override
    public QueryResult queryWithRawSelection(ContactsFilter filter, String rawSelection) throws IOException {
        // Bridges the contacts signature to the abstract one; the cast requires a filter made by
        // this table.
        return queryWithRawSelection((QueryFilter) filter, rawSelection);
    }

    /**
     * Not kept by these tables: they take no offset.
     */
    @Override
    public ContactsDbResult queryWithRawSelection(ContactsFilter filter, String rawSelection, int numItems,
            boolean ascending, int offset) throws IOException {
        // Throws on every call, whatever the offset, so callers wanting a raw selection must use
        // the two-argument form.
        throw new IOException("A table of " + getName() + " takes no offset");
    }

    /**
     * Returns whether the table contains a tuple having the given key (in its key column, which
     * need not be the first one as for the contacts table's key filter).
     */
    @Override
    public boolean contains(Object key) throws IOException {
        // Runs an unfiltered-by-other-criteria key query; true as soon as a first tuple exists.
        QueryResult result = query(createQueryFilter(key));
        // The result is closed on every path, including when hasMoreElements throws, so it is
        // never left open.
        try {
            return result.hasMoreElements();
        } finally {
            result.close();
        }
    }

    /**
     * Nothing to migrate: the table is created when opened.
     */
    @Override
    public void checkMigration() throws IOException {
    }

    public void registerPrioritizedObserver(TableObserver observer) {
        // Wraps the observer so it receives this package's types; the superclass only takes
        // contacts observers.
        registerPrioritizedObserver(new ObserverAdapter(observer));
    }

    public void registerObserver(TableObserver observer) {
        registerObserver(new ObserverAdapter(observer));
    }

    public void unregisterObserver(TableObserver observer) {
        // A new adapter matches the one made at registration because the adapter's equals and
        // hashCode compare the wrapped observer.
        unregisterObserver(new ObserverAdapter(observer));
    }

    @Override
    protected void insertTuple(ContactsTableRow tuple) throws IOException, ConstraintViolationException {
        // Bridges the contacts hook to the abstract Tuple version; rows not made by this table
        // fail the cast.
        insertTuple((Tuple) tuple);
    }

    @Override
    protected void updateTuple(ContactsTableRow tuple) throws IOException, ConstraintViolationException {
        updateTuple((Tuple) tuple);
    }

    @Override
    protected int deleteMatchingInt(ContactsFilter filter) throws IOException {
        // Same bridge for deletes; the count from the subclass is returned unchanged.
        return deleteMatchingInt((QueryFilter) filter);
    }

    protected abstract void insertTuple(Tuple tuple) throws IOException, ConstraintViolationException;

    protected abstract void updateTuple(Tuple tuple) throws IOException, ConstraintViolationException;

    protected abstract int deleteMatchingInt(QueryFilter filter) throws IOException;

    /**
     * Returns a vector of delete operations matching the provided filter.
     */
    public Vector<BulkOperation> getDeleteOperations(QueryFilter filter) throws IOException {
        // The superclass builds the delete operations from the filter; they are then converted so
        // callers get this package's BulkOperation.
        return toBulkOperations(super.getDeleteOperations(filter));
    }

    /**
     * Returns the given operations as this table's; the contacts table makes its own delete
     * operations (deleteMatching, getDeleteOperations).
     */
    private Vector<BulkOperation> toBulkOperations(List<ContactsTable.BulkOperation> operations) {
        // Sized to the input: exactly one operation out per operation in, in the same order.
        Vector<BulkOperation> ops = new Vector<BulkOperation>(operations.size());
        for (ContactsTable.BulkOperation op : operations) {
            // Already this table's type, so it is reused as is.
            if (op instanceof BulkOperation) {
                ops.addElement((BulkOperation) op);
            } else if (op.getTuple() != null) {
                // An operation carrying a tuple is rebuilt around it, with the same type; the
                // tuple must be a Tuple.
                ops.addElement(new BulkOperation(op.getType(), (Tuple) op.getTuple()));
            } else {
                // Otherwise the operation is rebuilt from its delete key, with the same type.
                ops.addElement(new BulkOperation(op.getType(), op.getDeleteKey()));
            }
        }
        return ops;
    }

    /**
     * An operation of {@link #bulkOperations(Vector)}, on this package's tuples.
     */
    public class BulkOperation extends ContactsTable.BulkOperation {

        /**
         * As an inner class, each operation needs an enclosing Table instance, which is why
         * toBulkOperations can create them with a plain new.
         */
        public BulkOperation(int type, Tuple tuple) {
            super(type, tuple);
        }

        public BulkOperation(int type, Object key) {
            super(type, key);
        }

        @Override
        public Tuple getTuple() {
            // Narrows the return type; a null tuple passes the cast unchanged.
            return (Tuple) super.getTuple();
        }
    }

    /**
     * Hands the contacts table's notifications on to a {@link TableObserver}. Two adapters of one
     * observer are equal, so registering it twice or unregistering it finds the first adapter.
     */
    private class ObserverAdapter implements ContactsTableObserver {

        /**
         * The wrapped observer; it also decides adapter equality.
         */
        private final TableObserver observer;

        ObserverAdapter(TableObserver observer) {
            this.observer = observer;
        }

        @Override
        public void tupleInserted(ContactsTableRow tuple) {
            // Rows reaching observers are cast to Tuple, so they must be this table's rows.
            observer.tupleInserted((Tuple) tuple);
        }

        @Override
        public void tupleUpdated(ContactsTableRow tuple) {
            observer.tupleUpdated((Tuple) tuple);
        }

        @Override
        public void tupleDeleted(Object tupleKey) {
            observer.tupleDeleted(tupleKey);
        }

        @Override
        public void operationsPerformed(List<ContactsTable.BulkOperation> operations) {
            // Batches go through toBulkOperations, so the observer sees this package's operations
            // in the same order.
            observer.operationsPerformed(toBulkOperations(operations));
        }

        @Override
        public void tableReset() {
            observer.tableReset();
        }

        @Override
        public void tableDropped() {
            observer.tableDropped();
        }

        @Override
        public boolean equals(Object o) {
            // Two adapters are equal when their wrapped observers are equal, which keeps
            // registering and unregistering consistent.
            return o instanceof ObserverAdapter && ((ObserverAdapter) o).observer.equals(observer);
        }

        @Override
        public int hashCode() {
            // Consistent with equals: equal observers give equal adapter hashes.
            return observer.hashCode();
        }
    }
}
