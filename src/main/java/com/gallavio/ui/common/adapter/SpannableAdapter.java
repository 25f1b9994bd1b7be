package com.gallavio.ui.common.adapter;

/**
 * A RecyclerView adapter whose layout depends on the number of columns (spans) of its grid.
 */
public interface SpannableAdapter {
    void setSpanCount(int spanCount);
}
