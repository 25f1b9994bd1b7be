/*
 * Binds a list of suggestion items to RecyclerView rows that are each a single TextView.
 * onCreateViewHolder inflates row_search_suggestion. onBindViewHolder puts the item's title and
 * icon on the row and wires its click to the item's action, and getItemCount reports the list
 * size. The constructor keeps the caller's list itself, so later changes to that list show only
 * after the adapter is notified.
 */
package com.gallavio.android.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import be.basecompany.basecloud.R;

import com.gallavio.client.controller.ListItem;

import java.util.List;

/**
 * The rows of the search suggestions (favorites, shared, videos, file types): the icon and title of
 * each item; a tap runs the item's action.
 */
public class SearchSuggestionsListAdapter extends RecyclerView.Adapter<SearchSuggestionsListAdapter.SuggestionViewHolder> {

    private final Context context;
    private final List<ListItem> items;

    public SearchSuggestionsListAdapter(Context context, List<ListItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root must be a TextView or this cast fails; attachToRoot is false because
        // the RecyclerView adds the row itself.
        TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.row_search_suggestion, parent, false);
        return new SuggestionViewHolder(row);
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, int position) {
        ListItem item = items.get(position);
        holder.title.setText(item.getTitle());
        // Only the start (left) drawable is set, and the zeros clear the other three sides, so a
        // recycled row keeps no stale icon there.
        holder.title.setCompoundDrawablesWithIntrinsicBounds(item.getIconId(), 0, 0, 0);
        // The listener is set again on every bind, so a recycled row runs the action of the item
        // now shown; an item whose action is null makes the tap do nothing.
        holder.title.setOnClickListener(v -> {
            Runnable action = item.getAction();
            if (action != null) {
                action.run();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class SuggestionViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        SuggestionViewHolder(TextView title) {
            super(title);
            this.title = title;
        }
    }
}
