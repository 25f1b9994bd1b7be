/*
 * Exercises SQLiteTable on a Robolectric SQLite database. Every test gets the items table in
 * test.db, emptied in setUp, and works through bulk inserts, filtered and ordered queries, partial
 * updates by key, deletes, grouped count projections, undefined fields and observer callbacks.
 * Other tests check that a row keeps its key when it moves between two tables of one file, that
 * version 2 picture and video metadata survive upgradeMetadata, and that a database file lacking
 * the table still yields a working table. The name and size column indexes are looked up once per
 * test and used by the row and names helpers.
 */
package com.gallavio.platform.storage;

import android.database.Cursor;


import com.gallavio.client.source.metadata.MediaMetadata;
import com.gallavio.client.source.metadata.MediaMetadataVersion2;
import com.gallavio.client.source.metadata.PictureMetadata;
import com.gallavio.client.source.metadata.PictureMetadataVersion2;
import com.gallavio.client.source.metadata.VideoMetadata;
import com.gallavio.client.source.metadata.VideoMetadataVersion2;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.SQLTable;
import com.gallavio.storage.Table;
import com.gallavio.storage.TableObserver;
import com.gallavio.storage.TableUtils;
import com.gallavio.storage.Tuple;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SQLiteTableTest {

    private SQLiteTable table;
    /**
     * Column indexes looked up in setUp; every Tuple read or write in these tests goes through
     * them rather than through column names.
     */
    private int name;
    private int size;

    @Before
    public void setUp() throws Exception {
        // As PlatformFactoryImpl.createTable creates the tables: id is an autoincrement key
        table = autoincrementTable("items");
        table.open();
        // The first-commit DatabaseHelper keeps one helper per file for the whole process, so
        // the rows of earlier tests are still there
        table.reset();
        name = table.getColIndexOrThrow("name");
        size = table.getColIndexOrThrow("size");
    }

    /**
     * Every table built here shares the file test.db under its own table name, so a test that
     * needs a second table gets one in the same file without touching items.
     */
    private static SQLiteTable autoincrementTable(String name) {
        return new SQLiteTable(RuntimeEnvironment.getApplication(), "test.db", name,
                new String[] { "id", "name", "size" },
                new int[] { Table.TYPE_LONG, Table.TYPE_STRING, Table.TYPE_LONG }, 0, true);
    }

    /**
     * Builds an unsaved row with only name and size set and no key, so the insert assigns the key,
     * which tests read back through getKey afterwards.
     */
    private Tuple row(String n, long s) {
        Tuple t = table.createNewRow();
        t.setField(name, n);
        t.setField(size, s);
        return t;
    }

    /**
     * Drains a result into its name fields in order and closes it in finally, so a failing read
     * still closes the result.
     */
    private List<String> names(QueryResult result) {
        List<String> out = new ArrayList<String>();
        try {
            while (result.hasMoreElements()) {
                out.add(result.nextElement().getStringField(name));
            }
        } finally {
            result.close();
        }
        return out;
    }

    @Test
    public void roundTripWithFilter() throws Exception {
        // Empty because setUp reset the table.
        assertTrue(TableUtils.isEmpty(table));

        // All three rows go in through one bulkOperations call; the third name holds an
        // apostrophe, which the later filter must still match as a string value.
        Vector<Table.BulkOperation> ops = new Vector<Table.BulkOperation>();
        ops.add(table.new BulkOperation(Table.BulkOperation.INSERT, row("a.jpg", 10)));
        ops.add(table.new BulkOperation(Table.BulkOperation.INSERT, row("b.png", 20)));
        ops.add(table.new BulkOperation(Table.BulkOperation.INSERT, row("O'Brien.jpg", 30)));
        table.bulkOperations(ops);
        assertEquals(3, table.getSize());
        assertFalse(TableUtils.isEmpty(table));

        // The inserted tuples got their keys
        long idB = (Long) ops.get(1).getTuple().getKey();

        QueryFilter filter = table.createQueryFilter();
        // Sizes are 10, 20 and 30, so size >= 20 keeps the second and third rows; the pattern
        // %.jpg then keeps only the third, leaving one name.
        filter.addValueFilter(size, true, QueryFilter.GREATER_EQUAL, 20L);
        filter.addValueFilter(name, true, QueryFilter.EQUAL_STRING, "%.jpg");
        assertEquals(java.util.Arrays.asList("O'Brien.jpg"), names(table.query(filter)));

        // Ordered by size, descending, at most two
        assertEquals(java.util.Arrays.asList("O'Brien.jpg", "b.png"),
                names(table.query(new QueryFilter(), size, false, 2, false)));

        // Partial update through the key: only the size changes
        Tuple update = table.createNewRow(idB);
        // The row made from idB carries only its key and size, so update changes size alone;
        // reading it back shows the name is still b.png.
        update.setField(size, 99L);
        table.update(update);
        // A filter built from a key selects only the row with that key.
        QueryResult byKey = table.query(table.createQueryFilter(Long.valueOf(idB)));
        Tuple b = byKey.nextElement();
        byKey.close();
        assertEquals("b.png", b.getStringField(name));
        assertEquals(Long.valueOf(99), b.getLongField(size));

        // Deleting b leaves two rows; an empty QueryFilter matches both, and deleteMatching
        // returns that count, 2.
        table.delete(idB);
        assertFalse(table.contains(idB));
        assertEquals(2, table.deleteMatching(new QueryFilter()));
        assertTrue(TableUtils.isEmpty(table));
    }

    /** A source's two tables, as MediaMetadata makes them: a row moves between them with its key. */
    @Test
    public void rowMovesWithItsKeyBetweenTheTwoTablesOfASource() throws Exception {
        // Both tables share test.db. local takes its key from the insert into excluded; inserting
        // the same tuple into metadata keeps that key, so the later delete by getKey from excluded
        // still finds the row, and metadata ends with two rows.
        SQLiteTable metadata = autoincrementTable("gallery_metadata");
        SQLiteTable excluded = autoincrementTable("gallery_excluded_metadata");
        metadata.insert(row("CLOUD_A.jpg", 1));
        Tuple local = row("IMG_2401.jpg", 2);
        excluded.insert(local);
        // uploaded, the phone's picture moves to the metadata table with its key
        metadata.insert(local);
        excluded.delete(local.getKey());
        assertEquals(2, metadata.getSize());
    }

    /**
     * A pictures source on the version 2 layout: the upgrade keeps its picture and the EXIF width;
     * a videos source keeps its video and the duration.
     */
    @Test
    public void version2PicturesAndVideosKeepTheirRowsThroughTheUpgrade() throws Exception {
        upgradeFromVersion2(new PictureMetadataVersion2("pictures"), new PictureMetadata(), "IMG_2401.jpg", "exif_width", 4032L);
        upgradeFromVersion2(new VideoMetadataVersion2("videos"), new VideoMetadata(), "VID_2401.mp4", "duration", 12000L);
    }

    /** One row with the name and a value in the column on the version 2 layout: the upgrade keeps both. */
    private static void upgradeFromVersion2(MediaMetadataVersion2 version2, MediaMetadata metadata, String name,
            String column, long value) throws Exception {
        // The version 2 table is written and closed before the upgrade runs; order_date is filled
        // as well as the column under test.
        SQLTable v2 = version2.getMetadataTable();
        v2.open();
        Tuple old = v2.createNewRow();
        old.setField(v2.getColIndexOrThrow("name"), name);
        old.setField(v2.getColIndexOrThrow("order_date"), 1500000000000L);
        old.setField(v2.getColIndexOrThrow(column), value);
        v2.insert(old);
        v2.close();

        // Upgrades from the layout named by the string "2", the one just written.
        metadata.upgradeMetadata("2");

        SQLTable current = metadata.getMetadataTable();
        current.open();
        QueryResult all = current.query();
        // Asserted first, so a missing row fails here instead of inside nextElement.
        assertTrue(all.hasMoreElements());
        Tuple upgraded = all.nextElement();
        all.close();
        current.close();
        assertEquals(name, upgraded.getStringField(current.getColIndexOrThrow("name")));
        assertEquals(Long.valueOf(value), upgraded.getLongField(current.getColIndexOrThrow(column)));
    }

    /** An old per-table database file that lacks the table: the table is made and works. */
    @Test
    public void oldDatabaseFileWithoutTheTableStillGivesTheTable() throws Exception {
        // Creates an empty database file named like the table, albums, so the helper for legacy.db
        // finds an old per-table file that holds no such table and must create it on open.
        RuntimeEnvironment.getApplication().openOrCreateDatabase("albums", 0, null).close();
        // A database file of its own, so its helper looks for old files where this test made one
        SQLiteTable albums = new SQLiteTable(RuntimeEnvironment.getApplication(), "legacy.db", "albums",
                new String[] { "id", "name", "size" },
                new int[] { Table.TYPE_LONG, Table.TYPE_STRING, Table.TYPE_LONG }, 0, true);
        albums.open();
        albums.insert(row("Summer", 1));
        // One row counted shows the table was created and accepts inserts.
        assertEquals(1, albums.getSize());
    }

    @Test
    public void countProjectionAsNativeFolderThumbnailView() throws Exception {
        table.insert(row("x", 1));
        table.insert(row("x", 2));
        table.insert(row("y", 3));

        // The projection maps id to _id and keeps name. With name equal to x and grouping by name,
        // the two x rows fold into one group; COUNT(name) gives 2 in the third column, index 2,
        // and the y row is filtered out, so the cursor has one row.
        QueryFilter filter = table.createQueryFilter();
        filter.setProjection(new String[] { "_id", "name" });
        Map<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "id AS _id");
        projectionMap.put("name", "name");
        filter.setProjectionMap(projectionMap);
        filter.addValueFilter(name, false, QueryFilter.EQUAL_STRING, "x");
        filter.setGroupByColumn("name");
        filter.setCountColumn("count", "COUNT(name)");

        QueryResult result = table.query(filter);
        // The grouped row is read through the underlying Cursor, by column position.
        Cursor cursor = ((CursorQueryResult) result).getCursor();
        assertTrue(cursor.moveToFirst());
        assertEquals(2, cursor.getLong(2));
        assertEquals(1, cursor.getCount());
        result.close();
    }

    @Test
    public void undefinedFieldsStayNull() throws Exception {
        // Only name is set, so on reading size is undefined: the OrNull getter gives null and the
        // OrDefault getter falls back to 7.
        Tuple t = table.createNewRow();
        t.setField(name, "only name");
        table.insert(t);
        QueryResult all = table.query();
        Tuple read = all.nextElement();
        all.close();
        assertTrue(read.isUndefined(size));
        assertNull(read.getLongFieldOrNullIfUndefined(size));
        assertEquals(Long.valueOf(7), read.getLongFieldOrDefault(size, 7L));
    }

    @Test
    public void observersSeeTheTablesOperations() throws Exception {
        final List<String> seen = new ArrayList<String>();
        // Records inserts, each bulk operation as its type and delete key, and resets; updates,
        // single deletes and drops are ignored.
        TableObserver observer = new TableObserver() {
            public void tupleInserted(Tuple tuple) { seen.add("insert " + tuple.getStringField(name)); }
            public void tupleUpdated(Tuple tuple) { }
            public void tupleDeleted(Object tupleKey) { }
            public void operationsPerformed(List<Table.BulkOperation> operations) {
                for (Table.BulkOperation op : operations) {
                    seen.add(op.getType() + " " + op.getDeleteKey());
                }
            }
            public void tableReset() { seen.add("reset"); }
            public void tableDropped() { }
        };
        // Registered twice, yet the final list holds one insert entry, so a second registration of
        // the same observer must not double its callbacks.
        table.registerObserver(observer);
        table.registerObserver(observer);
        Tuple a = row("a", 1);
        table.insert(a);
        // The key is read from the tuple after insert, since the database assigned it.
        long idA = (Long) a.getKey();
        // deleteMatching tells of each deleted key as a delete operation
        assertEquals(1, table.deleteMatching(table.createQueryFilter(Long.valueOf(idA))));
        // Unregistering before reset means the reset adds nothing; the final list has no reset
        // entry.
        table.unregisterObserver(observer);
        table.reset();
        assertEquals(java.util.Arrays.asList("insert a", Table.BulkOperation.DELETE + " " + idA), seen);
    }
}
