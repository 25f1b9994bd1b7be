package com.gallavio.android.activities;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.gallavio.util.Log;

/**
 * Fragment state pager adapter whose pages are built from the rows of a cursor.
 * Instantiated pages are kept by position so they can be looked up later.
 */
public abstract class CursorFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Keeps its pages in sync with the rows of a cursor.
     */
    private static final String TAG_LOG = CursorFragmentStatePagerAdapter.class.getSimpleName();

    protected Cursor mCursor;
    protected Context mContext;
    protected int mRowIDColumn;
    protected boolean mDataValid;

    private SparseArray<Object> mPageReferences;

    /**
     * Class constructor
     * @param context context of the activity
     * @param fragmentManager fragment manager of the container Activity or Fragment
     * @param cursor cursor with valid data. Throws NPE if cursor is null.
     */
    public CursorFragmentStatePagerAdapter(Context context, FragmentManager fragmentManager, Cursor cursor) {
        super(fragmentManager);
        // Dereferences the cursor here, so a null cursor throws before init runs, even though init
        // itself handles null.
        Log.debug(TAG_LOG, "created " + getClass().getSimpleName() + " with cursor at position " + cursor.getPosition() + "/" + cursor.getCount());
        init(context, cursor);
    }

    void init(Context context, Cursor c) {
        // With a null cursor the adapter reports zero pages and getItem returns null.
        boolean cursorPresent = c != null;
        mCursor = c;
        mDataValid = cursorPresent;
        mContext = context;
        mRowIDColumn = findRowIdColumn(c);
        // Tracks instantiated pages by position; getFragment uses it to return live pages instead
        // of building new ones.
        mPageReferences = new SparseArray<>(getCount());
    }

    public Cursor getCursor() {
        return mCursor;
    }

    @Override
    public int getItemPosition(Object object) {
        int index = mPageReferences.indexOfValue(object);
        return index >= 0 ? mPageReferences.keyAt(index) : POSITION_NONE;
    }

    /**
     * The row id column is looked up as "_id" and then as "id"; when neither exists, the second
     * lookup throws.
     */
    private int findRowIdColumn(Cursor c) {
        if (c == null) {
            return -1;
        }
        try {
            return c.getColumnIndexOrThrow("_id");
        } catch (Exception e) {
            return c.getColumnIndexOrThrow("id");
        }
    }

    /**
     * Returns the fragment to display for this position.
     */
    @Override
    public Fragment getItem(int position) {
        if (mDataValid) {
            // Positions past the end are clamped to the last row, e.g. position 5 with 5 rows
            // moves to row 4.
            if(position >= mCursor.getCount()){
                position = mCursor.getCount() - 1;
            }
            mCursor.moveToPosition(position);
            Fragment fragment = getItem(mContext, mCursor);
            return fragment;
        } else {
            return null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The reference is dropped before the superclass call, so it is removed even if that call
        // fails.
        mPageReferences.remove(position);

        // An IllegalStateException from the fragment manager while removing a page is swallowed.
        try {
            super.destroyItem(container, position, object);
        } catch (IllegalStateException e) {
        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        // The cursor is moved to the position here so that the row stays current when the
        // superclass calls getItem.
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        Object createdFragment = super.instantiateItem(container, position);

        mPageReferences.put(position, createdFragment);
        return createdFragment;

    }

    /**
     * Returns the number of views avaliable.
     */
    @Override
    public int getCount() {
        if (mDataValid) {
            return mCursor.getCount();
        } else {
            return 0;
        }
    }

    /**
     * Returns the live page at this position, or builds a new, unattached fragment when none is
     * held.
     */
    public Fragment getFragment(int position){
        Fragment f = (Fragment) mPageReferences.get(position, null);
        if(f == null){
            f = getItem(position);
        }
        return f;
    }

    /**
     * Returns a new Fragment for the row the cursor is positioned at.
     */
    public abstract Fragment getItem(Context context, Cursor cursor);
}
