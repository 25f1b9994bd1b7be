/*
 * Debounces query text changes on the main looper. Each change replaces the pending delayed call,
 * and a submit cancels that call before passing straight through.
 */
package com.gallavio.android.activities.view;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.SearchView;

/**
 * Passes the query text changes on to the given listener only once the user has stopped typing
 * for a moment, so a filter runs once per pause rather than once per key. Submits pass at once.
 */
public class DelayedOnQueryTextListener implements SearchView.OnQueryTextListener {

    private static final long DELAY_MILLIS = 400;

    private final SearchView.OnQueryTextListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingChange;

    public DelayedOnQueryTextListener(SearchView.OnQueryTextListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        cancelPendingChange();
        return listener.onQueryTextSubmit(query);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Example: typing c, a and t 100 ms apart. Each call removes the previous runnable, so
        // only "cat" reaches the listener, 400 ms after the last key.
        cancelPendingChange();
        pendingChange = () -> listener.onQueryTextChange(newText);
        handler.postDelayed(pendingChange, DELAY_MILLIS);
        // Returns true at once, because the wrapped listener's answer is not known until the delay
        // ends.
        return true;
    }

    private void cancelPendingChange() {
        if (pendingChange != null) {
            handler.removeCallbacks(pendingChange);
            pendingChange = null;
        }
    }
}
