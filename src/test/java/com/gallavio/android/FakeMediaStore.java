/*
 * Stands in for the device's image media store: a content provider whose query returns one row for
 * each test photo that exists on disk. The rows come from the static photo and more fields, which
 * the test sets. query puts photo first and the files in more after it, numbering them from 1 in
 * that order, and row fills each requested column from the file itself. delete removes only the
 * file in photo, so a later query no longer lists it.
 */
package com.gallavio.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Test helper: the device's media store, holding the photos of a test (none while deleted). */
public class FakeMediaStore extends ContentProvider {

    /**
     * The first photo, with id 1. It may be null; id 1 is then skipped while the other photos keep
     * their ids.
     */
    public static File photo;
    /** The test's further photos, after the one above. */
    public static final List<File> more = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // With no projection, the rows carry only id, path and size.
        String[] columns = projection != null ? projection : new String[] {"_id", "_data", "_size"};
        MatrixCursor cursor = new MatrixCursor(columns);
        // Any other URI gets an empty cursor with the same columns rather than null.
        if (!uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
            return cursor;
        }
        // Copying leaves the test's list untouched. Ids follow list position, so a null or deleted
        // photo leaves a gap: with photo deleted and two files in more, the rows have ids 2 and 3.
        List<File> photos = new ArrayList<>(more);
        photos.add(0, photo);
        for (int id = 1; id <= photos.size(); id++) {
            File photo = photos.get(id - 1);
            if (photo != null && photo.exists()) {
                cursor.addRow(row(columns, id, photo));
            }
        }
        return cursor;
    }

    private static Object[] row(String[] columns, long id, File photo) {
        // Whole seconds, used for the added and modified dates; datetaken multiplies them back to
        // milliseconds, so the sub-second part is lost.
        long seconds = photo.lastModified() / 1000;
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            switch (columns[i]) {
                case "_id": row[i] = id; break;
                case "_data": row[i] = photo.getAbsolutePath(); break;
                case "_size": row[i] = photo.length(); break;
                // The bucket comes from the lower-cased parent folder path, so photos in one
                // folder share a bucket id.
                case "bucket_id": row[i] = (long) photo.getParentFile().getAbsolutePath().toLowerCase().hashCode(); break;
                case "bucket_display_name": row[i] = "Camera"; break;
                case "_display_name": case "title": row[i] = photo.getName(); break;
                case "mime_type": row[i] = "image/jpeg"; break;
                case "date_added": case "date_modified": row[i] = seconds; break;
                case "datetaken": row[i] = seconds * 1000; break;
                case "width": row[i] = 64; break;
                case "height": row[i] = 48; break;
                // Columns not listed above come back null.
                default: row[i] = null;
            }
        }
        return row;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // the media store deletes the file with its row
        return photo != null && photo.delete() ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
