package com.gallavio.android.fragments;

import android.view.View;

import androidx.annotation.MainThread;

import com.gallavio.client.controller.LabelsViewController;
import com.gallavio.client.source.Labels;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.ui.Screen;
import com.gallavio.util.Log;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A row of the search suggestions for the labels of one origin (places, scenes, faces): shown
 * only when the source has labels of that origin; a click on it shows all of them.
 */
class OriginThumbSuggestionRow {

    private static final String TAG_LOG = OriginThumbSuggestionRow.class.getSimpleName();

    protected final View containerView;
    protected final String origin;
    protected final SourcePlugin sourcePlugin;
    protected final Screen screen;
    protected LabelsViewController.LabelClickHandler labelClickHandler;

    public OriginThumbSuggestionRow(View containerView, String origin, View.OnClickListener onSeeMoreClickListener,
                                    SourcePlugin sourcePlugin, Screen screen) {
        this.containerView = containerView;
        this.origin = origin;
        this.sourcePlugin = sourcePlugin;
        this.screen = screen;
        containerView.setOnClickListener(onSeeMoreClickListener);
        showContainer(false);
    }

    public OriginThumbSuggestionRow withLabelClickHandler(LabelsViewController.LabelClickHandler labelClickHandler) {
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
    }

    public void onStart() {
    }

    public void onResume() {
        updateUi();
    }

    public void onDetach() {
    }
}
