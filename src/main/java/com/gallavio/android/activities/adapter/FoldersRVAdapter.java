/*
 * Adapts a cursor of folder rows for a RecyclerView. Each row is turned into a Tuple using the
 * table's schema, and a FolderViewBinder fills a view made by a FolderViewFactory. Every position
 * reports one view type, whose name-to-number entry is exposed to the wrapper through
 * getViewTypeMap. The constructor passes no cursor to the superclass, so mCursor must be available
 * before any bind.
 */
package com.gallavio.android.activities.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gallavio.client.ui.view.FolderView;
import com.gallavio.client.ui.view.FolderViewBinder;
import com.gallavio.client.ui.view.FolderViewFactory;
import com.gallavio.platform.storage.CursorQueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.TableSchema;
import com.gallavio.storage.Tuple;

import java.util.HashMap;
import java.util.Map;

public class FoldersRVAdapter extends CursorRVAdapter<FoldersRVAdapter.FolderViewHolder> {

    private final FolderViewFactory mFolderViewFactory;
    private final FolderViewBinder mFolderViewBinder;
    /**
     * The schema is taken once from the table and used for every row to map the cursor's columns
     * into a Tuple.
     */
    private final TableSchema mTableSchema;

    private static final Map<String, Integer> PLUGIN_TO_VIEW_TYPE_MAP = new HashMap<>();
    private static final int FOLDER_VIEW_TYPE = 21;
    private static final String FOLDER_VIEW_TYPE_STRING = "folder_view";

    /**
     * Initializes the static view type name to view type map.
     */
    static {
        // With this single entry, getViewTypeCount returns 1 and the wrapper can find type 21
        // under its name.
        PLUGIN_TO_VIEW_TYPE_MAP.put(FOLDER_VIEW_TYPE_STRING, FOLDER_VIEW_TYPE);
    }

    public FoldersRVAdapter(FolderViewFactory folderViewFactory, FolderViewBinder folderViewBinder, Table table) {
        super(null);
        mFolderViewFactory = folderViewFactory;
        mFolderViewBinder = folderViewBinder;
        mTableSchema = table.getSchema();
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(mFolderViewFactory.createFolderView());
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        // createTuple reads whatever row the shared cursor is on, so the cursor is moved to this
        // position first.
        mCursor.moveToPosition(position);
        Tuple tuple = CursorQueryResult.createTuple(mCursor, mTableSchema);
        mFolderViewBinder.bindFolderView(holder.getFolderView(), tuple);
    }

    @Override
    public MultipleRVAdapterWrapper.ViewTypeMap getViewTypeMap() {
        return new MultipleRVAdapterWrapper.ViewTypeMap(PLUGIN_TO_VIEW_TYPE_MAP);
    }

    @Override
    public int getViewTypeCount() {
        return PLUGIN_TO_VIEW_TYPE_MAP.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Returns the same type for every position, matching the only entry in the map.
        return FOLDER_VIEW_TYPE;
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {

        public FolderViewHolder(FolderView folderView) {
            // The folder view is cast to View to become itemView, and getFolderView casts it back,
            // so factories must return View instances.
            super((View) folderView);
        }

        public FolderView getFolderView() {
            return (FolderView) itemView;
        }
    }
}
