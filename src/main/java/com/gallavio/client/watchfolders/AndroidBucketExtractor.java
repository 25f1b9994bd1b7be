/*
 * Queries each of the given content URIs for bucket id and name pairs, grouped by bucket, and
 * gathers them into one set. Rows whose bucket name is empty or starts with dsc_, img_ or vid_ in
 * any letter case are skipped. The set is returned as a Vector, in no guaranteed order.
 */
package com.gallavio.client.watchfolders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.gallavio.util.StringUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class AndroidBucketExtractor implements BucketExtractor {

    private Uri[] uris;
    private String bucketIdColumn;
    private String bucketNameColumn;
    private Context context;

    public AndroidBucketExtractor(Context context, Uri[] uris, String bucketIdColumn, String bucketNameColumn) {
        this.uris = uris;
        this.bucketIdColumn = bucketIdColumn;
        this.bucketNameColumn = bucketNameColumn;
        this.context = context;
    }

    @Override
    public Vector<WatchFolderBucket> extractBucketList() {
        // A set rather than a list, so a bucket found under more than one URI is kept once, as far
        // as WatchFolderBucket's equality allows.
        Set<WatchFolderBucket> buckets = new HashSet<WatchFolderBucket>();
        for (Uri uri : uris) {
            // With bucketIdColumn "bucket_id", the selection below becomes "1) GROUP BY
            // (bucket_id", so each bucket comes back as one row.
            String[] projection = new String[] {bucketIdColumn, bucketNameColumn};
            // The selection closes the provider's WHERE clause to group the rows by bucket
            Cursor cur = context.getContentResolver().query(uri, projection,
                    "1) GROUP BY (" + bucketIdColumn, null, null);
            if (cur != null) {
                try {
                    while (cur.moveToNext()) {
                        String name = cur.getString(cur.getColumnIndex(bucketNameColumn));
                        // The name is checked before the id is read, so filtered rows cost no
                        // further column lookups.
                        if (!isValidBucket(name)) {
                            continue;
                        }
                        Integer id = cur.getInt(cur.getColumnIndex(bucketIdColumn));
                        if (name != null) {
                            buckets.add(new WatchFolderBucket(id, name));
                        }
                    }
                } finally {
                    // Runs even if reading a row throws, so the cursor is released on every path.
                    cur.close();
                }
            }
        }
        return new Vector<WatchFolderBucket>(buckets);
    }

    /**
     * For example, "IMG_2041" and "vid_clip" are rejected, while "Camera" is kept.
     */
    private boolean isValidBucket(String name) {
        return StringUtil.isNotNullNorEmpty(name)
                && !name.toLowerCase().startsWith("dsc_") && !name.toLowerCase().startsWith("img_")
                && !name.toLowerCase().startsWith("vid_");
    }
}
