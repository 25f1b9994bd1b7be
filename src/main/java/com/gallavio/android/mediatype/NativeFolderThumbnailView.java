/*
 * Thumbnail tile for a native folder that shows the folder's name and how many items the
 * controller's data table holds for it. buildView looks up the two labels after the base view is
 * inflated. setItemMetadata then counts the matching rows synchronously on the calling thread and
 * posts the label update to the UI thread. The bind token is checked there, so a tile that has
 * been rebound before the post runs hides its labels instead of showing stale values.
 */
package com.gallavio.android.mediatype;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.AndroidChronologicalSelectiveUploadViewController;
import com.gallavio.android.source.media.MediaThumbnailView;
import com.gallavio.client.collection.MetadataItem;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.platform.storage.CursorQueryResult;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The NativeFolderThumbnailView provides a view for the native_folder mediatype.
 */
public class NativeFolderThumbnailView extends MediaThumbnailView {

    private static final String TAG_LOG = NativeFolderThumbnailView.class.getSimpleName();
    private TextView mFolderName;
    private TextView mFilesCounter;
    /**
     * The count is read from the third cursor column, after _id and media_type in the projection.
     */
    private static final int COUNT_COLUMN_INDEX = 2;
    /**
     * Supplies the data table queried for the per-folder counts.
     */
    private AndroidChronologicalSelectiveUploadViewController mController;

    public NativeFolderThumbnailView(Activity activity, AndroidChronologicalSelectiveUploadViewController controller) {
        super(activity);
        this.mController = controller;
    }

    @Override
    protected ImageView buildView(Activity activity) {
        // The base class inflates thumbContainer, so the labels can only be looked up after
        // super.buildView; setItemMetadata depends on them being set here.
        ImageView imageView = super.buildView(activity);
        mFolderName = thumbContainer.findViewById(R.id.native_folder_name);
        mFilesCounter = thumbContainer.findViewById(R.id.native_folder_files_counter);
        return imageView;
    }

    @Override
    public void setItemMetadata(MetadataItem item, ThumbnailView.BindToken bindToken) {
        // The base metadata binding runs first, before the folder-specific labels are filled.
        super.setItemMetadata(item, bindToken);
        String nativeFolderName = item.getNativeFolderName();
        // This table query runs on the caller's thread; only the label update is moved to the UI
        // thread.
        String filesInFolderCount = getFilesInFolderCount(nativeFolderName);
        updateOnUiThread(nativeFolderName, filesInFolderCount, bindToken);
    }

    private String getFilesInFolderCount(String nativeFolderName) {
        // Returns 0 when the query finds no row or fails, so the tile then shows "0".
        long count = countItemsByStringColumn(nativeFolderName, "native_folder_name", mController.getDataTable());
        return String.valueOf(count);
    }

    private void updateOnUiThread(final String nativeFolderName, final String filesInFolderCount,
                                  final ThumbnailView.BindToken bindToken){
        runOnUiThread(() -> {
            // A null token counts as valid. A token that is no longer valid means this view now
            // belongs to another binding, so the labels are hidden instead of written.
            if (bindToken != null && !bindToken.isValid()) {
                Log.error(TAG_LOG, () -> {
                    return "native folder item is invalid, going to hide placeholder";
                });
                hideView();
                return;
            }
            mFolderName.setText(nativeFolderName);
            mFilesCounter.setText(filesInFolderCount);
            // Visibility is set again each time because hideView may have set it to GONE on an
            // earlier binding.
            mFolderName.setVisibility(View.VISIBLE);
            mFilesCounter.setVisibility(View.VISIBLE);
        });
    }

    private void hideView() {
        mFolderName.setVisibility(View.GONE);
        mFilesCounter.setVisibility(View.GONE);
    }

    private long countItemsByStringColumn(String value, String columnName, Table table){
        long count = 0;
        QueryResult queryResult = null;
        try {
            // Opening the table comes first; an IOException from any step below is logged and
            // leaves count at 0.
            table.open();

            QueryFilter filter = table.createQueryFilter();
            filter.setProjection(
                    new String[]{
                            "_id",
                            "media_type",
                    });

            Map<String, String> projectionMap = new HashMap<>();
            projectionMap.put("_id", "id AS _id");
            projectionMap.put("media_type", "media_type");

            filter.setProjectionMap(projectionMap);
            filter.addValueFilter(table.getColIndexOrThrow(columnName), false, 6, value);
            // Rows are grouped by the folder column, and COUNT gives the number of rows in the
            // group. Since the value filter keeps one folder, at most one group row comes back,
            // and the first row holds the count.
            filter.setGroupByColumn(columnName);
            filter.setCountColumn("count", "COUNT(" + columnName + ")");

            queryResult = table.query(filter);

            // A null or empty result leaves the count at 0.
            if (queryResult != null && queryResult.hasMoreElements()) {
                Cursor cursor = ((CursorQueryResult) queryResult).getCursor();
                if(cursor.moveToFirst()){
                    count = cursor.getLong(COUNT_COLUMN_INDEX);
                }
            }

        } catch (IOException e) {
            Log.error(e::getMessage);
        } finally {
            // The query result is closed on every path, including after an IOException.
            if (queryResult != null) {
                queryResult.close();
            }
        }
        return count;
    }

    @Override
    protected int getThumbnailImageResourceId() {
        return R.id.native_folder_cover_thumbnail;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.lay_native_folder_thumbnail;
    }

    @Override
    protected int getThumbnailFixedImageResourceId() {
        return -1;
    }

    @Override
    protected int getPlaceHolderResourceId() {
        return 0;
    }

    @Override
    protected Bitmap getThumbnailFromProvider(long id) {
        // No provider lookup is made: every id yields a null bitmap.
        return null;
    }
}
