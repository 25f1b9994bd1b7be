/*
 * Exposes a RecyclerView adapter as a MediaSetView: each item is the adapter's item id at that
 * position, boxed to Long, and the count is the adapter's item count.
 */
package com.gallavio.android.controller;

import androidx.recyclerview.widget.RecyclerView;

import com.gallavio.client.source.MediaSetView;

public class AdapterMediaSetView implements MediaSetView {

    private final RecyclerView.Adapter adapter;

    public AdapterMediaSetView(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Long getItemAt(int index) {
        return adapter.getItemId(index);
    }

    @Override
    public int getCount() {
        return adapter.getItemCount();
    }
}
