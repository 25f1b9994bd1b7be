/*
 * Shows or hides a suggestion row for one label origin and fills it with that origin's labels. The
 * source plugin is queried on the io scheduler, and views are touched only on the main thread.
 * onResume drives the flow: updateUi checks whether any label of the origin exists, and
 * showContainer toggles the row and, when shown, loads the labels by name. showLabels then
 * rebuilds the list of name views. The row starts hidden, and the click handler may be set later,
 * since it is read at tap time.
 */
package com.gallavio.android.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.MainThread;

import be.basecompany.basecloud.R;

import com.gallavio.client.controller.LabelsViewController;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.ui.Screen;
import com.gallavio.storage.QueryResult;
import com.gallavio.util.Log;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the search suggestions for the labels of one origin (places, scenes, faces): shown
 * only when the source has labels of that origin, it lists them by name (a tap opens the label
 * through the click handler); a click on the row itself shows all of them.
 */
class OriginThumbSuggestionRow {

    private static final String TAG_LOG = OriginThumbSuggestionRow.class.getSimpleName();

    protected final View containerView;
    protected final String origin;
    protected final SourcePlugin sourcePlugin;
    protected final Screen screen;
    /**
     * Set after construction through the fluent setter; while null, label taps do nothing.
     */
    protected LabelsViewController.LabelClickHandler labelClickHandler;

    public OriginThumbSuggestionRow(View containerView, String origin, View.OnClickListener onSeeMoreClickListener,
                                    SourcePlugin sourcePlugin, Screen screen) {
        this.containerView = containerView;
        this.origin = origin;
        this.sourcePlugin = sourcePlugin;
        this.screen = screen;
        // A click on the row as a whole goes to the see-more listener; the label views take their
        // own taps.
        containerView.setOnClickListener(onSeeMoreClickListener);
        // Only sets the row to GONE; no query runs before updateUi.
        showContainer(false);
    }

    public OriginThumbSuggestionRow withLabelClickHandler(LabelsViewController.LabelClickHandler labelClickHandler) {
        // Returns this so the call can chain after the constructor.
        this.labelClickHandler = labelClickHandler;
        return this;
    }

    /**
     * Shows the row when the source has labels of this origin.
     */
    protected void updateUi() {
        Single.fromCallable(() -> sourcePlugin.hasLabelsWithOrigin(Labels.Origin.from(origin)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showContainer, e -> Log.error(TAG_LOG, "error updating ui", e));
    }

    @MainThread
    protected void showContainer(boolean show) {
        containerView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // Reloads on every show, so each resume with labels present runs two queries in
            // sequence.
            Single.fromCallable(this::getLabelsOfOrigin)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showLabels, e -> Log.error(TAG_LOG, "error loading the labels", e));
        }
    }

    private List<Label> getLabelsOfOrigin() {
        List<Label> labels = new ArrayList<>();
        // Queries the labels of this origin only, ordered by the name column.
        QueryResult qr = sourcePlugin.getLabelsForSource(new String[]{origin}, "name", true, null, false);
        try {
            while (qr.hasMoreElements()) {
                labels.add(Labels.getLabel(qr.nextElement()));
            }
        } finally {
            // Closed in finally, so the result is released even if parsing a label throws.
            qr.close();
        }
        return labels;
    }

    @MainThread
    private void showLabels(List<Label> labels) {
        ViewGroup list = containerView.findViewById(R.id.suggestion_labels);
        // Emptied first, so a repeated load replaces the list instead of appending to it.
        list.removeAllViews();
        for (Label label : labels) {
            TextView labelView = (TextView) LayoutInflater.from(list.getContext())
                    .inflate(R.layout.row_search_suggestion_label, list, false);
            labelView.setText(label.getName());
            // Each view keeps its own label, and the handler is read when the tap happens.
            labelView.setOnClickListener(v -> {
                if (labelClickHandler != null) {
                    labelClickHandler.handleLabelClick(label);
                }
            });
            list.addView(labelView);
        }
    }

    public void onStart() {
    }

    public void onResume() {
        // Every resume checks the source again, so labels added meanwhile show the row.
        updateUi();
    }

    public void onDetach() {
    }
}
