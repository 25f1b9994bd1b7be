package com.gallavio.android.activities.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * In addition to cover and title, it also holds references to the number of items text view,
 * the date range text view and the new badge.
 */
public class DetailedLabelViewHolder extends LabelViewHolder {

    public TextView countView;
    public TextView itemsRangeDates;
    /**
     * newBadge is never assigned in this class, so setNewBadgeVisibility throws unless some other
     * code sets it first.
     */
    public LinearLayout newBadge;

    /**
     * @param itemView The view holder base: contains label cover and name
     */
    public DetailedLabelViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Overrides {@link LabelViewHolder#setIsSharedLabel(boolean)}.
     *
     * @param isSharedLabel true if the label is a shared label, false otherwise
     */
    @Override
    public void setIsSharedLabel(boolean isSharedLabel) {
        // This only delegates to LabelViewHolder and adds no behaviour of its own.
        super.setIsSharedLabel(isSharedLabel);
    }

    public void setNewBadgeVisibility(boolean show) {
        newBadge.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
