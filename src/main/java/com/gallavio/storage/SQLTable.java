package com.gallavio.storage;

import java.io.IOException;

/**
 * Base for tables backed by an SQL database, which lets the schema be altered in place.
 */
public abstract class SQLTable extends Table {
	
	/**
     * Create a new table with the given structure and name.
     *
     * @param colsType an array defining the columns type. See TYPE_LONG and
     * TYPE_STRING
     * @param keyIdx the index of the column to be used as the key for indexing
     * the content of the table
     */
    public SQLTable(String name, int[] colsType, int keyIdx, boolean autoincrement) {
    	super(name, colsType, keyIdx, autoincrement);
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
    public SQLTable(String tableName,
    		String[] colsName, int[] colsType, int keyIdx, boolean autoincrement) {
        
    	super(tableName, colsName, colsType, keyIdx, autoincrement);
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
    public SQLTable(String tableName,
            String[] colsName, int[] colsType, int[] colsConstraint, int keyIdx, boolean autoincrement) {
     
    	super(tableName, colsName, colsType, colsConstraint, keyIdx, autoincrement);
    }

    
    /**
     * Adds a column with no default, so existing rows get the database's null for it.
     */
    public void addColumn(String col, String type) throws IOException {
        // Add column to table
        String createTableQuery = String.format("ALTER TABLE %s ADD %s %s;", getName(), col, type);
        execSQL(createTableQuery);
    }

    public void addColumn(String col, String type, String defaultValue) throws IOException {
        // Add column to table
        String createTableQuery = String.format("ALTER TABLE %s ADD %s %s DEFAULT %s;", getName(), col, type, defaultValue);
        execSQL(createTableQuery);
    }
    
    /**
     * Runs a statement that returns no rows; subclasses bind this to their database and report
     * failures as IOException.
     */
    public abstract void execSQL(String query) throws IOException;

    /**
     * Returns whether the table in the database has a column with the given name.
     */
    public abstract boolean columnExists(String columnName) throws IOException;
}
