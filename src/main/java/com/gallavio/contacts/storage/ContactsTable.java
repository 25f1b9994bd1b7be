package com.gallavio.contacts.storage;

import com.gallavio.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.Vector;

/**
 * A table implementation that is backed up by a persistent storage and provides
 * some basic operations like querying, inserting, deleting and ordering.
 */
public abstract class ContactsTable {

    /**
     * Column indicating a string field where a case sensitive ordering is used
     */
    public static final int TYPE_STRING = 0;
    /**
     * Column indicating a long field
     */
    public static final int TYPE_LONG = 1;

    /**
     * Column indicating a string field where a case insensitive ordering is used
     */
    public static final int TYPE_STRING_NO_CASE = 2;
    
    //
    // Fields Constraints
    //
    public static final int CONSTRAINT_NONE = 0;
    public static final int CONSTRAINT_UNIQUE = 1;
    
    private static final String TAG_LOG = "ContactsTable";

    protected ContactsTableSchema schema;
    
    private Vector<ContactsTableObserver> observers = new Vector<ContactsTableObserver>();

    /**
     * Create a new table with the given structure and name.
     *
     * @param colsType an array defining the columns type. See TYPE_LONG and
     * TYPE_STRING
     * @param keyIdx the index of the column to be used as the key for indexing
     * the content of the table
     */
    public ContactsTable(String tableName, int[] colsType, int keyIdx, boolean autoincrement) {
        // A null names array makes the schema generate names: "key" for the key column and
        // "value_<index>" for the others.
        this(tableName, null, colsType, keyIdx, autoincrement);
    }
    
    /**
     * Creates a new table with the given structure and name.
     *
     * @param tableName the name of the table in the database
     * @param colsName an array defining the columns names 
     * @param colsType an array defining the columns type. See TYPE_LONG and
     * TYPE_STRING
     * @param keyIdx the index of the column to be used as the key for indexing
     * the content of the table
     */
    public ContactsTable(String tableName, String[] colsName, int[] colsType, int keyIdx, boolean autoincrement) {
        // A null constraints array makes every column report CONSTRAINT_NONE.
        this(tableName,colsName, colsType, null, keyIdx, autoincrement); 
    }
    
    
    /**
     * Creates a new table with the given structure and name.
     *
     * @param tableName the name of the table in the database
     * @param colsName an array defining the columns names 
     * @param colsType an array defining the columns type. See TYPE_LONG and
     * TYPE_STRING
     * @param colsConstraint an array defining the contraints of the columns 
     * names 
     * @param keyIdx the index of the column to be used as the key for indexing
     * the content of the table
     */
    public ContactsTable(String tableName, String[] colsName, int[] colsType, 
    		int [] colsConstraint, int keyIdx, boolean autoincrement) {
    	
    	schema = new ContactsTableSchema(tableName, colsName, colsType, 
    			colsConstraint, keyIdx, autoincrement);
    }
    
    
    /**
     * Creates a new row with the given key.
     */
    public ContactsTableRow createNewRow(long key) {
        return createNewRow(Long.valueOf(key));
    }

    /**
     * Creates a new row without a key.
     */
    public ContactsTableRow createNewRow() {
        // The key field stays undefined, so an autoincrement table can assign it on insert.
        return createNewRow(null);
    }

    /**
     * Creates a new row with the given key.
     */
    public ContactsTableRow createNewRow(Object key) {
        ContactsTableRow row = new ContactsTableRow(getSchema());
        // A null key leaves the key field undefined, since passing null to setField would also
        // mark it undefined.
        if (key != null) {
            row.setField(getKeyIdx(), key);
        }

        return row;
    }

    /**
     * Creates a new filter.
     */
    public ContactsFilter createQueryFilter() {
        return new ContactsFilter();
    }

    /**
     * Creates a new filter with the given criteria.
     */
    public ContactsFilter createQueryFilter(Object substringKeyCriteria) {
        return new ContactsFilter(substringKeyCriteria);
    }

    /**
     * Creates a new filter for the given vector of keys.
     */
    public ContactsFilter createQueryFilter(Vector keys) {
        return new ContactsFilter(keys);
    }
    
    public ContactsTableSchema getSchema() {
    	return schema;
    }

    /**
     * Returns the name of the table
     */
    public String getName() {
        return schema.getName();
    }
    
    /**
     * Returns the arity of the table
     */
    public int getArity() {
        return schema.getArity();
    }

    /**
     * Returns the type of the i-th column.
     */
    public int getColType(int i) {
       return schema.getColType(i);
    }

    /**
     * Returns the name of the i-th column.
     */
    public String getColName(int i) {
    	return schema.getColName(i);
    }

    /**
     * Return an array defining the type of all the columns of the
     * table. See TYPE_LONG and  TYPE_STRING.
     */
    public int [] getColsType(){
    	return schema.getColsType();
    }
    /**
     * Return an array defining the constraints of all the columns of the
     * table.
     */
    public int [] getColsConstraint(){
    	return schema.getColsConstraint();
    }

    /**
     * Returns the index of the column used as a key for this table.
     */
    public int getKeyIdx() {
    	return schema.getKeyIdx();
    }
    
    /**
     * Returns the index of the column with given name  or throw
     * an {@link IllegalArgumentException} if such column is not part of the
     * schema.
     */
    public int getColIndexOrThrow(String name) {
    	return schema.getColIndexOrThrow(name);
    }
    
    /**
     * Returns whether the given column type is a long type.
     */
    public static boolean isLongColumn(int type) {
        return (type == TYPE_LONG);
    }
    
    /**
     * Returns whether the given column type is a string type.
     */
    public static boolean isStringColumn(int type) {
        return (type == TYPE_STRING || type == TYPE_STRING_NO_CASE);
    }

    /**
     * Inserts a new tuple in the table.
     */
    public void insert(ContactsTableRow t) throws IOException, ConstraintViolationException {
        insert(t, true);
    }
    
    /**
     * Inserts a new tuple in the table and notifies the observer if requested.
     */
    public void insert(ContactsTableRow t, boolean notifyObservers) throws IOException, ConstraintViolationException {
        // Observers are told only after the tuple is stored; a failing insertTuple throws before
        // any notification.
        insertTuple(t);
        if (notifyObservers) {
            // One failing observer stops the loop, so observers after it are not notified, but the
            // insert itself is not rolled back.
            try {
                for (ContactsTableObserver observer : observers) {
                    observer.tupleInserted(t);
                }
            } catch (Throwable t1) {
                Log.error(TAG_LOG, "Failed to notify observers", t1);
            }
        }
    }
    
    /**
     * Perform as many operations as possible within the boundaries of a 
     * transaction.
     * @param operations the list of operations to be performed
     * @throws BulkOperationException if not all operations are performed. The
     * exception includes the number of successful operations
     */
    public void bulkOperations(Vector<BulkOperation> operations) throws BulkOperationException{
        // Operations run one by one in a single transaction and never notify observers
        // individually; observers get one operationsPerformed call for the prefix that ran.
        Exception rootException = null;
        int i = 0;
        try {
            // First of all open a transaction
            beginTransaction();
            
            // i is kept outside the loop so that, after a failure, it equals the number of
            // operations that completed; for example a failure on the third operation leaves i at
            // 2.
            for (i=0;i<operations.size();++i) {
                BulkOperation op = operations.elementAt(i);
                // Operation types other than INSERT, UPDATE and DELETE are skipped without error.
                if (op.getType() == BulkOperation.INSERT) {
                    insert(op.getTuple(), false);
                    continue;
                }
                if (op.getType() == BulkOperation.UPDATE) {
                    update(op.getTuple(), false);
                    continue;
                }
                if (op.getType() == BulkOperation.DELETE) {
                    delete(op.getDeleteKey(), false);
                    continue;
                }                            
            }
        } catch (Exception e) {
            // The exception is held rather than rethrown so the transaction is always closed and
            // observers are always told first.
            rootException = e;
        }
        finally {
        	try { 
				// The transaction is marked successful even when an operation failed, so the
				// operations before the failure are committed and only the rest are missing.
				setTransactionSuccessful();
				endTransaction();
			} catch (Throwable t1) {
				Log.error(TAG_LOG, "Failed to commit transaction", t1);
				if (rootException == null) {
					rootException = (t1 instanceof Exception) ? (Exception) t1 : new Exception(t1);
				}
				i = 0;
			}
        	
            try {
                for (ContactsTableObserver observer : observers) {
                    // subList(0, i) covers exactly the completed operations; with an empty vector
                    // observers receive an empty list.
                    observer.operationsPerformed(operations.subList(0, i));
                }
            } catch (Throwable t1) {
                Log.error(TAG_LOG, "Failed to notify observers", t1);
            }
        }
        
        if (null != rootException) {
            // The count passed here is the number of operations done before the failure.
            throw new BulkOperationException(rootException.toString(), i, rootException);
        }
    }

    /**
     * Updates a tuple in the table.
     */
    public void update(ContactsTableRow t) throws IOException, ConstraintViolationException {
        update(t, true);
    }

    /**
     * Updates a tuple in the table and notifies the observer if requested.
     */
    public void update(ContactsTableRow t, boolean notifyObservers) throws IOException, ConstraintViolationException {
        updateTuple(t);
        if (notifyObservers) {
            try {
                for (ContactsTableObserver observer : observers) {
                    observer.tupleUpdated(t);
                }
            } catch (Throwable t1) {
                Log.error(TAG_LOG, "Failed to notify observers", t1);
            }
        }
    }
    
    /**
     * Deletes the tuple in the table having the provided key.
     */
    public void delete(Object key) throws IOException {
        delete(key, true);
    }

    /**
     * Deletes the tuple in the table having the provided key and notifies the
     * observer if requested.
     */
    public void delete(Object key, boolean notifyObservers) throws IOException {
        deleteTuple(key);
        if (notifyObservers) {
            try {
                for (ContactsTableObserver observer : observers) {
                    observer.tupleDeleted(key);
                }
            } catch (Throwable t1) {
                Log.error(TAG_LOG, "Failed to notify observers", t1);
            }
        }
    }
    
   /**
    * Returns an iterator over the table content.
    */
   public ContactsDbResult query() throws IOException {
       // A numItems of -1 means no limit on the number of results.
       return query(null, -1, false);
   }

   /**
    * Returns an iterator over the table content filtered with the provided
    * filter.
    */
   public ContactsDbResult query(ContactsFilter filter) throws IOException {
       return query(filter, -1, false);
   }
 
   
   /**
    * Returns an iterator over the table content filtered with the provided
    * filter
    */
   public ContactsDbResult query(ContactsFilter filter, boolean ordered) throws IOException {
       // ascending is passed as false and offset as -1; only the filter and ordering flag come
       // from the caller.
       return query(filter, -1, false, -1, ordered);
   }
 
   /**
    * Returns an iterator over the table content filtered with the provided
    * filter and blocked by numItems results
    */
   public ContactsDbResult query(ContactsFilter filter, int numItems, boolean ascending) throws IOException {
       return query(filter, numItems, ascending, -1, false);
   }
   
  /**
   * Returns an iterator over the table content filtered with the provided
   * filter and blocked by numItems results
   */
   public abstract ContactsDbResult query(ContactsFilter filter, int numItems, boolean ascending, int offset, boolean ordered) throws IOException ;

   public abstract Object rawQuery(String[] projection, Map<String, String> projectionMap,
       String selection, String[] selectionArgs, String groupBy, String having, String sortOrder,
       String limit, String offset, boolean isDistinct) throws IOException;

   public abstract ContactsDbResult query(String[] projection, Map<String, String> projectionMap,
       String selection, String[] selectionArgs, String groupBy, String having, String sortOrder,
       String limit, String offset, boolean isDistinct) throws IOException;

   public abstract ContactsDbResult queryWithRawSelection(ContactsFilter filter, String rawSelection) throws IOException;

   public abstract ContactsDbResult queryWithRawSelection(ContactsFilter filter, String rawSelection, int numItems, boolean ascending, int offset) throws IOException;

   /**
    * Closes the table. Does nothing.
    * @deprecated no resources need to be closed explicitely 
    */
   @Deprecated 
   public void close() throws IOException{ }
   
     
    /**
     * Returns whether the table contains a tuple having the given key.
     */
    public boolean contains(Object key) throws IOException {

        // The filter built from the key alone matches that key, so any result means the key
        // exists.
        ContactsDbResult queryResult = query(new ContactsFilter(key));

        try {
            return queryResult.hasMoreElements();
        } finally {
            // The result is closed even if hasMoreElements throws.
            queryResult.close();
        }
    }
    
    /**
     * Return the number of rows contained on the table
     */
    public abstract int getSize() throws IOException ;
    
    /**
     * Resets the table, that is delete all elements in the table.
     */
    public void reset() throws IOException{
        // Observers get tableReset only, never per-row deletions.
        resetTable();
        try {
            for (ContactsTableObserver observer : observers) {
                observer.tableReset();
            }
        } catch (Throwable t1) {
            Log.error(TAG_LOG, "Failed to notify observers", t1);
        }        
    }

    /**
     * In case the implementation supports transactions holds the starting point of the transaction.
     */
    public abstract void beginTransaction() throws IOException;

    /**
     * In case the implementation supports transactions marks it as successful, otherwise it is a nop.
     */
    public abstract void setTransactionSuccessful() throws IOException; 

    /**
     * In case the implementation supports transactions set the committed point, otherwise it is a nop.
     */
    public abstract void endTransaction() throws IOException;

    /**
     * This registers an Observer which will be triggered by changes performed
     * on this table. The observer is placed before all the others.
     * 
     * @param observer:
     *            the observer to be registered
     */
    public void registerPrioritizedObserver(ContactsTableObserver observer) {
        // The same observer is never registered twice; registering it again with either method
        // leaves its position unchanged.
        if(! observers.contains(observer)){
            observers.insertElementAt(observer, 0);
        }
    }
    
    /**
     * This registers an Observer which will be triggered by changes performed
     * on this table.
     * 
     * @param observer:
     *            the observer to be registered
     */
    public void registerObserver(ContactsTableObserver observer) {
        if(! observers.contains(observer)){
            observers.addElement(observer);
        }
    }    
    

    /**
     * This unregisters an Observer from this table.
     * 
     * @param observer:
     *            the observer to be removed
     */
    public void unregisterObserver(ContactsTableObserver observer) {
        if(observers.contains(observer)){
            observers.removeElement(observer);
        }
    }    
 
    
    /**
     * Default reset deletes row by row through delete(key), so each deletion also notifies
     * observers with tupleDeleted before tableReset is sent.
     */
    protected void resetTable() throws IOException{
        ContactsDbResult all = query();
        
        try {
            while (all.hasMoreElements()) {
                delete(all.nextElement().getKey());
            }
        } finally {
            all.close();
        }        
    }

    public abstract void open() throws IOException;

    /**
     * In case the schema of this table has changed the method takes care to perform the 
     * required actions to migrate the data.
     */
    public abstract void checkMigration() throws IOException;

	protected abstract void insertTuple(ContactsTableRow tuple) throws IOException, ConstraintViolationException;

	protected abstract void updateTuple(ContactsTableRow tuple) throws IOException, ConstraintViolationException;

	protected abstract void deleteTuple(Object key) throws IOException;
	
	protected abstract int deleteMatchingInt(ContactsFilter filter) throws IOException;
	   
    
    /**
     * Deletes from the table all elements matching the provided filter.
     */
    public int deleteMatching(ContactsFilter filter) throws IOException{
        return deleteMatching(filter, true);
    }
    
    /**
     * Deletes from the table all elements matching the provided filter.
     */
    public int deleteMatching(ContactsFilter filter, boolean notifyObservers) throws IOException{
        
        // Keys are collected before deleting, because after the delete the query can no longer
        // find them.
        Vector<BulkOperation> operations = new Vector<BulkOperation>();
        Vector keys = new Vector();
        ContactsDbResult deleteAll = query(filter);
         
        try {
            while (deleteAll.hasMoreElements()) {
                Object key = deleteAll.nextElement().getKey();
                keys.addElement(key);
                operations.addElement(new BulkOperation(BulkOperation.DELETE, key));
            }
        } finally {
            deleteAll.close();
        }
        // The actual removal is done in one call by the subclass, not by the collected operations.
        int result = deleteMatchingInt(filter);
        // Observers are notified only when the deleted count equals the number of keys found, so a
        // mismatch or an empty match sends no notification.
        if (notifyObservers && result == keys.size() && result > 0) {
            // Unlike the other notifications, an exception from an observer here is not caught and
            // reaches the caller after the rows are deleted.
            for (ContactsTableObserver observer : observers) {
                observer.operationsPerformed(operations);
            }
        }
        return result;
    }
    

    /**
     * Returns a vector of delete operations matching the provided filter.
     */
    public Vector<BulkOperation> getDeleteOperations(ContactsFilter filter) throws IOException{
        
        Vector<BulkOperation> operations = new Vector<BulkOperation>();
        Vector keys = new Vector();
        ContactsDbResult deleteAll = query(filter);
         
        try {
            while (deleteAll.hasMoreElements()) {
                Object key = deleteAll.nextElement().getKey();
                keys.addElement(key);
                operations.addElement(new BulkOperation(BulkOperation.DELETE, key));
            }
        } finally {
            deleteAll.close();
        }
        
        return operations;
    }
    
    /**
     * Exceptions thrown in case of error in a bulk operation
     */
    public class BulkOperationException extends Exception {
        /**
         * Stays -1 only if never set by the constructor.
         */
        private int numSuccess = -1;
        private Exception rootException;
        public BulkOperationException(String msg, int numSuccess, Exception e) {
            super(msg);
            this.numSuccess = numSuccess;
            rootException = e;
        }
        public Exception getRootException() {
            return rootException;
        }
        public int getNumSuccess() {
            return numSuccess;
        }
    }

    /**
     * Exceptions thrown in case of constraint violation
     */    
    public class ConstraintViolationException extends Exception {
        private int fieldIdx;
        public ConstraintViolationException(String msg, int fieldIdx) {
            super(msg);
            this.fieldIdx = fieldIdx;
        }
        public int getFieldIdx() {
            return fieldIdx;
        }
    }


    /**
     * Class used to create operations performed in a bulk method
     */
    public class BulkOperation {
        
        public static final int INSERT = 0;
        public static final int UPDATE = 1;
        public static final int DELETE = 2;
        
        private int type;
        private ContactsTableRow tuple;
        private Object deleteKey;
        
        public BulkOperation(int type, ContactsTableRow tuple) {
            this.type = type;
            this.tuple = tuple;
        }
        
        public BulkOperation(int type, Object key) {
            this.type = type;
            deleteKey = key;
        }
        
        public int getType() {
            return type;
        }
        
        public ContactsTableRow getTuple() {
            return tuple;
        }

        public Object getDeleteKey() {
            return deleteKey;
        }
    }    
}
