/*
 * Keeps one SQLiteOpenHelper per database file name and creates tables in that shared database,
 * carrying over tables kept in older separate database files. getInstance caches helpers by file
 * name in a static map. createTableIfNeeded either attaches the table's old file, rebuilds the
 * table from the old columns, copies the rows and deletes the file once every step succeeded, or
 * runs the statement that getCreateSQLCommand builds from the Table definition.
 */
package com.gallavio.dal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gallavio.storage.Table;
import com.gallavio.storage.TableUtils;
import com.gallavio.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG_LOG = DatabaseHelper.class.getSimpleName();

	private static final int GALLAVIO_DATABASE_VERSION = 3;

	/**
	 * Helpers keyed by database file name; this map is only touched inside the synchronized
	 * getInstance, so callers asking for the same file share one helper.
	 */
	private static Map<String, DatabaseHelper> dbHelpers = new HashMap<String, DatabaseHelper>();

	private Context context;

	/**
	 * The first call for a file creates the helper with that context; later calls return the
	 * cached helper and do not use their context argument.
	 */
	public static synchronized DatabaseHelper getInstance(Context context, String databaseFile) {
		if (!dbHelpers.containsKey(databaseFile)) {
			dbHelpers.put(databaseFile, new DatabaseHelper(context, databaseFile));
		}
		return dbHelpers.get(databaseFile);
	}

	private DatabaseHelper(Context context, String databaseFile) {
		super(context, databaseFile, null, GALLAVIO_DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (!db.isReadOnly()) {
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Create the table in the database. If an old per-table database file
	 * exists, the table and its data are migrated from it and the old file is
	 * deleted once migration succeeds; otherwise the table is created if it does not exist.
	 */
	public synchronized void createTableIfNeeded(SQLiteDatabase db, String oldDatabaseName, Table table) {
		// The old file is looked up in the app's database directory, and its existence alone
		// selects the migration path.
		File databaseFile = context.getDatabasePath(oldDatabaseName);
		if (databaseFile.exists()) {
			// migrate table
			String tableName = table.getName();
			if (Log.isLoggable(Log.INFO)) {
				Log.info(TAG_LOG, "Found old db file " + oldDatabaseName + " for table " + tableName
						+ ". Migrating it to single db.");
			}
			Cursor c = null;
			boolean migrated = false;
			String attachedDatabaseAlias = "db_" + tableName;
			try {
				db.execSQL("ATTACH DATABASE \"" + databaseFile.getPath() + "\" AS " + attachedDatabaseAlias + ";");
				// Returns one row per column, with name, type and pk. Zero rows means the old file
				// lacks this table, and then it is created from the Table definition.
				c = db.rawQuery("PRAGMA " + attachedDatabaseAlias + ".table_info(" + tableName + ");", null);
				if (c.moveToFirst()) {
					// Columns are copied in table_info order, which keeps them aligned with the
					// positional SELECT * used for the data copy.
					TableUtils.TableField[] fields = new TableUtils.TableField[c.getCount()];
					for (int i = 0; i < fields.length; i++) {
						c.moveToPosition(i);
						String name = c.getString(c.getColumnIndex("name"));
						String type = c.getString(c.getColumnIndex("type"));
						// table_info reports 1, 2, ... for the columns of a composite key, so only
						// the first key column gets isPk here.
						boolean isPk = c.getInt(c.getColumnIndex("pk")) == 1;
						fields[i] = new TableUtils.TableField(name, type, isPk);
					}
					// The new table follows the old file's schema rather than the Table
					// definition, so the copied rows fit its columns.
					String tableCreationQuery = TableUtils.generateCreateTableQuery(tableName, fields);
					if (Log.isLoggable(Log.INFO)) {
						Log.info(TAG_LOG, "Creating table in new db with query: " + tableCreationQuery);
					}
					db.execSQL(tableCreationQuery);

					if (Log.isLoggable(Log.INFO)) {
						Log.info(TAG_LOG, "Migrating data");
					}
					db.execSQL("INSERT INTO " + tableName + " SELECT * FROM " + attachedDatabaseAlias + "." + tableName
							+ ";");
				} else {
					db.execSQL(getCreateSQLCommand(table));
				}
				if (Log.isLoggable(Log.INFO)) {
					Log.info(TAG_LOG, "Migrating succeeded");
				}
				migrated = true;
			} catch (Exception e) {
				Log.error(TAG_LOG, "Failed to migrate table " + tableName, e);
			} finally {
				// Cleanup runs on success and failure alike, and the detach releases the alias
				// before the method returns.
				if (c != null) {
					try {
						c.close();
					} catch (Exception e) {
						// ignore this one
					}
				}
				try {
					db.execSQL("DETACH " + attachedDatabaseAlias + ";");
				} catch (Exception e) {
					Log.error(TAG_LOG, "Failed to detach table " + tableName, e);
				}
			}

			// On failure the old file stays on disk, so the next call for this table takes the
			// migration path again.
			if (migrated) {
				if (Log.isLoggable(Log.INFO)) {
					Log.info(TAG_LOG, "Deleting " + oldDatabaseName + " after migration");
				}
				databaseFile.delete();
			}
		} else {
			db.execSQL(getCreateSQLCommand(table));
		}
	}

	/**
	 * Get the create SQL command for the given table definition
	 * 
	 * @param t
	 *            the table definition
	 * @return The create SQL command
	 */
	protected String getCreateSQLCommand(Table t) {
		// Example: table items with columns id (type 1, key index 0) and title (type 2, unique bit
		// set) gives CREATE TABLE IF NOT EXISTS items (id integer PRIMARY KEY, title text collate
		// nocase, UNIQUE(title));
		StringBuffer tableCreationQuery = new StringBuffer();
		tableCreationQuery.append("CREATE TABLE IF NOT EXISTS ");
		tableCreationQuery.append(t.getName());
		tableCreationQuery.append(" (");

		int uniqueCount = 0;
		List<String> uniqueFields = new ArrayList<String>();
		for (int idx = 0; idx < t.getArity(); ++idx) {
			String name = t.getColName(idx);

			if (idx > 0) {
				tableCreationQuery.append(", ");
			}

			int[] constraints = t.getColsConstraint();
			// bit 1 marks a unique column
			if (constraints != null && (constraints[idx] & 1) != 0) {
				uniqueFields.add(name);
			}

			tableCreationQuery.append(name);
			tableCreationQuery.append(" ");

			// Only type codes 0, 1 and 2 add a type; any other code leaves the column without a
			// declared type.
			switch (t.getColType(idx)) {
			case 0:
				tableCreationQuery.append("text");
				break;
			case 1:
				tableCreationQuery.append("integer");
				break;
			case 2:
				tableCreationQuery.append("text collate nocase");
				break;
			}

			if (idx == t.getKeyIdx()) {
				tableCreationQuery.append(" PRIMARY KEY");

				if (t.getSchema().getAutoincrement()) {
					// AUTOINCREMENT requires the key to use type code 1; otherwise building the
					// command throws before any SQL runs.
					if (t.getColType(t.getKeyIdx()) != 1) {
						throw new IllegalArgumentException("Autoincrement can only be applied to long keys");
					}
					tableCreationQuery.append(" AUTOINCREMENT");
				}

			}
		}

		// All unique columns go into one UNIQUE clause, so the constraint applies to their
		// combination, not to each column alone.
		if (uniqueFields.size() > 0) {
			tableCreationQuery.append(", UNIQUE(");
			for (String uniqueField : uniqueFields) {
				if (uniqueCount > 0) {
					tableCreationQuery.append(", ");
				}
				tableCreationQuery.append(uniqueField);
				uniqueCount++;
			}
			tableCreationQuery.append(")");
		}

		tableCreationQuery.append(");");

		return tableCreationQuery.toString();
	}
}
