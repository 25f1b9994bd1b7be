package com.gallavio.android.activities.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;

import com.gallavio.client.ui.view.ThumbnailView;

/**
 * Contains all the reference to an item's stateful views.
 * <br>It's also responsible for curating UI changes when view recycling takes place
 * (views must be repainted to be reused).
 */
public class LabelViewHolder extends RecyclerView.ViewHolder {

    /**
     * The ID of the label
     */
    public long labelId;

    public TextView titleView;
    public ThumbnailView coverView;
    public ActionMenuView menuView;

    /**
     * The shared flag starts false and keeps its last value across recycling until the next bind
     * sets it again.
     */
    private boolean isSharedLabel = false;

    public LabelViewHolder(View itemView) {
        super(itemView);
    }

    public void setIsSharedLabel(boolean isSharedLabel) {
        this.isSharedLabel = isSharedLabel;
    }

    public boolean isSharedLabel() {
        return this.isSharedLabel;
    }
}
