package com.gallavio.android.activities.adapter;

import android.database.Cursor;
import android.database.DataSetObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.gallavio.util.Log;

/**
 * Cursor based adapter for a {@link MultipleRVAdapterWrapper.ViewTypeMappedAdapter} class,
 * to be used with {@code RecyclerView}.
 */
public abstract class CursorRVAdapter<VH extends RecyclerView.ViewHolder> extends MultipleRVAdapterWrapper.ViewTypeMappedAdapter<VH> {

    private static final String TAG_LOG = CursorRVAdapter.class.getSimpleName();

    protected Cursor mCursor;
    protected boolean mDataValid;
    private final DataSetObserver mDataSetObserver;

    /**
     * Cursors passed in must have the item id in column 0 and the media type in column 1.
     */
    private static final int ITEM_ID_COLUMN_NUMBER = 0;
    private static final int ITEM_MEDIA_TYPE_COLUMN_NUMBER = 1;

    public CursorRVAdapter(final Cursor c) {
        mCursor = c;
        // A null cursor gives an empty adapter until one is supplied through changeCursor.
        mDataValid = c != null;
        mDataSetObserver = new CursorDataSetObserver();
        if (mCursor != null) {
            mCursor.registerDataSetObserver(mDataSetObserver);
        }
        setHasStableIds(true);
    }

    public Cursor getCursor() {
        return mCursor;
    }

    protected Long getItemId(Cursor cursor) {
        return cursor.getLong(ITEM_ID_COLUMN_NUMBER);
    }

    @Override
    public int getItemCount() {
        if(isCursorOperable()) {
            return mCursor.getCount();
        } else {
            return 0;
        }
    }

    /**
     * Change the underlying cursor to a new cursor. If there is an existing cursor it will be
     * closed.
     *
     * @param cursor The new cursor to be used
     */
    public void changeCursor(Cursor cursor) {
        final Cursor old = swapCursor(cursor);
        // The old cursor is not closed when the same cursor is passed in again, because it is
        // still in use.
        if (old != null && !old.equals(cursor)) {
            old.close();
        }
    }

    /**
     * Swap in a new Cursor, returning the old Cursor.  Unlike
     * {@link #changeCursor(Cursor)}, the returned old Cursor is <em>not</em>
     * closed.
     *
     * @param newCursor The new cursor to be used.
     * @return Returns the previously set Cursor, or null if there was not one.
     * If the given new Cursor is the same instance as the previously set
     * Cursor, that Cursor is returned.
     */
    private Cursor swapCursor(final Cursor newCursor) {
        // The observer moves to the new cursor and the list is always notified whenever the cursor
        // instance actually changes.
        if ((newCursor == null) && (mCursor == null)) {
            // No change
            return null;
        } else if ((newCursor != null) && newCursor.equals(mCursor)) {
            // No change
            return mCursor;
        } else {
            // We replace the cursor only if it's new
            final Cursor oldCursor = mCursor;
            if (oldCursor != null && mDataSetObserver != null) {
                oldCursor.unregisterDataSetObserver(mDataSetObserver);
            }
            mCursor = newCursor;
            if (mCursor != null) {
                if (mDataSetObserver != null) {
                    mCursor.registerDataSetObserver(mDataSetObserver);
                }
                mDataValid = true;
                // notify the observers about the new cursor
                notifyDataSetChanged();
            } else {
                mDataValid = false;
                // notify the observers about the lack of a data set
                notifyDataSetChanged();
            }

            return oldCursor;
        }
    }

    protected String getItemType(final Cursor cursor) {
        String itemType = null;
        try {
            /*
             * Try to get the column containing the data type; if the column
             * is not there, an exception will be thrown and managed just below.
             */
            itemType = cursor.getString(ITEM_MEDIA_TYPE_COLUMN_NUMBER);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Failed to read item type", e);
            // Do not throw any exception
        }
        return itemType;
    }

    @Override
    public long getItemId(int position) {
        // An unusable cursor or an out-of-range position throws, but a failed read only logs and
        // falls back to the default id.
        if(isCursorOperable() && mCursor.moveToPosition(position)) {
            try {
                return mCursor.getLong(ITEM_ID_COLUMN_NUMBER);
            } catch (Exception e) {
                Log.error(TAG_LOG, () -> "Failed to read item id", e);
            }
        } else {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        return super.getItemId(position);
    }


    protected boolean isCursorOperable() {
        // A closed cursor is treated as empty even when no invalidation was received.
        return mDataValid && mCursor != null && !mCursor.isClosed();
    }

    private class CursorDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // Content changes re-enable the data and refresh the list; invalidation makes the
            // adapter report no items until the cursor changes again.
            super.onChanged();
            mDataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            mDataValid = false;
            notifyDataSetChanged();
        }

    }
}
