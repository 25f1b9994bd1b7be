package com.gallavio.ui.common.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView holder bound to one item of type T, laid out for the adapter's current number of
 * columns.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setCurrentItem(T item, int columnCount);

    public abstract T getCurrentItem();
}
