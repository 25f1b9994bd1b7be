package com.gallavio.contacts.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gallavio.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ContactsDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG_LOG = 
    "ContactsDatabaseHelper";
	
	private Context context;
	
    private final static int GALLAVIO_DATABASE_VERSION = 3;
    
    /**
     * Holds one helper per file-name string; different strings naming the same file get separate
     * helpers.
     */
    private static Map<String, ContactsDatabaseHelper> dbHelpers = new HashMap<String, ContactsDatabaseHelper>();
    
    /**
     * Returns the singleton instance of a ContactsDatabaseHelper instance, for the given database
     * @param context the current context
     * @param dbFileName the name or path to the database file
     * @return the helper associated to the given database
     */
    public static synchronized ContactsDatabaseHelper getInstance(Context context, String dbFileName) {
    	// The first context given for a name is kept; contexts passed in later calls are ignored.
    	if (!dbHelpers.containsKey(dbFileName)) {
    		dbHelpers.put(dbFileName, new ContactsDatabaseHelper(context, dbFileName));
    	}
    	return dbHelpers.get(dbFileName);
    }
    
    /**
     * Default constructor
     * @param context the current context
     * @param dbFileName the name or path to the database file to open
     */
    private ContactsDatabaseHelper(Context context, String dbFileName) {
        super(context, dbFileName, null, GALLAVIO_DATABASE_VERSION);
        this.context = context;
    }
    
    public void onCreate(SQLiteDatabase db) {
        // foreign_keys is a per-connection SQLite setting, and it is issued only here, when the
        // file is first created.
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * Raising the version triggers no schema change.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// nothing now
    }
    
    /**
     * Create the given table if not exist. If an old standalone db file exists
     * for it, its table is migrated into the given database and the file is deleted.
     * @param db the database where the table is created
     * @param dbFileName name of the old db file containing the table
     * @param table the table to create 
     */
    public synchronized void createTableIfNeeded(SQLiteDatabase db, String dbFileName, ContactsTable table) {
        File oldDb = context.getDatabasePath(dbFileName);
    	if (oldDb.exists()) {
    		String tableName = table.getName();
        	// We found an existing database, with the old style
        	if (Log.isLoggable(Log.INFO)) {
        		Log.info(TAG_LOG, "Found old db file " + dbFileName + " for table " + tableName + ". Migrating it to single db.");
        	}

    		// change the table name because it is possible that we have more databases
    		// and sqlite doesn't allow to have the same alias
    		String alias = "db_" + tableName; //default alias
			Cursor cursor = null;
			boolean migrated = false;
        	try {
        		db.execSQL("ATTACH DATABASE \"" + oldDb.getPath() + "\" AS " + alias + ";");
        		cursor = db.rawQuery("PRAGMA " + alias + ".table_info(" + tableName + ");", null);
        		// table_info returns one row per column. If the old file has no such table,
        		// it is created from the table definition and nothing is copied.
        		if(cursor.moveToFirst()) {
        			// get structure
                    ContactsTableUtils.TableField[] tableFields = new ContactsTableUtils.TableField[cursor.getCount()];
                    for (int i = 0; i < tableFields.length; i++) {
                    	cursor.moveToPosition(i);
        				// SQLite reports pk as the column's 1-based position in the primary key,
        				// so with a composite key only the first key column is flagged.
        				tableFields[i] = new ContactsTableUtils.TableField(
        						cursor.getString(cursor.getColumnIndex("name")),
        						cursor.getString(cursor.getColumnIndex("type")),
        						(cursor.getInt(cursor.getColumnIndex("pk")) == 1));
                    }

        			// create table
                    String createTableQuery = ContactsTableUtils.generateCreateTableQuery(tableName, tableFields);
                    if (Log.isLoggable(Log.INFO)) {
                    	Log.info(TAG_LOG, "Creating table in new db with query: " + createTableQuery);
                    }
                    db.execSQL(createTableQuery);
        			
        			// copy data
                    if (Log.isLoggable(Log.INFO)) {
                    	Log.info(TAG_LOG, "Migrating data");
                    }
        			// SELECT * relies on positional column order, which holds because the new
        			// table was built from the same table_info rows.
        			db.execSQL("INSERT INTO " + tableName + " SELECT * FROM " + alias + "." + tableName + ";");
        		} else {
        			db.execSQL(getCreateSQLCommand(table));
        		}
        		if (Log.isLoggable(Log.INFO)) {
        			Log.info(TAG_LOG, "Migrating succeeded");
        		}
        		migrated = true;
        	} catch (Exception e) {
    			Log.error(TAG_LOG, "Failed to migrate table " + tableName, e);
    			throw e;
        	} finally {
        		if (cursor != null) {
        			try {
        				cursor.close();
        			} catch (Exception e1) {
        			}
        		}
        		try {
        			// Detaching always runs, so the alias is free for the next table's migration.
        			db.execSQL("DETACH " + alias + ";");
        		} catch (Exception e) {
        			Log.error(TAG_LOG, "Failed to detach table " + tableName, e);
        		}
        	}
        	// delete database file
        	if (migrated) {
        		if (Log.isLoggable(Log.INFO)) {
        			Log.info(TAG_LOG, "Deleting " + dbFileName + " after migration");
        		}
        		// Runs only after a successful migration.
        		oldDb.delete();
        	}
    	} else {
    		// create the new table
	        String createSQL = getCreateSQLCommand(table);
	        // IF NOT EXISTS in the generated command makes repeated calls harmless.
	        db.execSQL(createSQL);
    	}
    }
       
    /**
     * Returns the "create" SQL command for the given table schema.
     * @param table a database table
     * @return the table's create command in SQL format 
     */
    protected String getCreateSQLCommand(ContactsTable table) {
        // Worked example: key id (type 1, autoincrement) and name (type 2, constraint bit 1) give
        // "CREATE TABLE IF NOT EXISTS t (id integer PRIMARY KEY AUTOINCREMENT, name text collate
        // nocase, UNIQUE(name));".
        StringBuffer command = new StringBuffer();
        command.append("CREATE TABLE IF NOT EXISTS ");
        command.append(table.getName());
        command.append(" (");
        // The keys that require a unique constraint in the table
        List<String> uniqueKeys = new ArrayList<String>();
         
        final int count = table.getArity();
        for (int i = 0; i<count; ++i) {
            String col_name = table.getColName(i);
            
            // Put a comma for all subsequent columns
            if (i > 0) {
                command.append(", ");
            }
            // Add unique constraint
            int[] constraints = table.getColsConstraint();
            if (constraints != null) {
                // Columns with bit 1 set are gathered into one combined UNIQUE(...) clause, not a
                // per-column constraint.
                if ((constraints[i] & ContactsTable.CONSTRAINT_UNIQUE) != 0) {
                    uniqueKeys.add(col_name);
                }
            }
            command.append(col_name);
            command.append(" ");
            // A column type other than 0, 1 or 2 is written with no declared type.
            switch (table.getColType(i)) {
                case ContactsTable.TYPE_STRING_NO_CASE:
                	String type = "text";
                    // Collate case-insensitive text fields
                    type += " collate nocase";
                    command.append(type);
                    break;
                case ContactsTable.TYPE_STRING:
                    command.append("text");
                    break;
                case ContactsTable.TYPE_LONG:
                    command.append("integer");
                    break;
            }
            if (i == table.getKeyIdx()) {
                command.append(" PRIMARY KEY");
                if (table.getSchema().getAutoincrement()) {
                    // SQLite accepts AUTOINCREMENT only on an INTEGER PRIMARY KEY.
                    if (table.getColType(table.getKeyIdx()) == ContactsTable.TYPE_LONG) {
                        command.append(" AUTOINCREMENT");
                    } else {
                        throw new IllegalArgumentException("Autoincrement can only be applied to long keys");
                    }
                }
            }
        }
        if (uniqueKeys.size() > 0) {
            command.append(", UNIQUE(");
            Iterator<String> iter = uniqueKeys.iterator();
            int j = 0;
            while (iter.hasNext()) {
                if (j > 0) {
                    command.append(", ");
                }
                command.append(iter.next());
                j++;
            }
            command.append(")");
        }
        command.append(");");
        return command.toString();
    }
    
    
}
