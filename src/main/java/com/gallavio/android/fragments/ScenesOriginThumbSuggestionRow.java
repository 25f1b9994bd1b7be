/*
 * A suggestion row for the scenes origin that, depending on the scenes feature status, hides
 * itself or shows its container with either a scenes list or an in-progress indicator. updateUi
 * reads the feature status, maps it to a ScenesView.State and pushes that state into a
 * PublishSubject. The subject's pipeline, subscribed once in the constructor, drops repeated
 * states and applies the rest on the main thread through setState. setState hides every part first
 * and then shows only what the new state needs.
 */
package com.gallavio.android.fragments;

import android.view.View;

import androidx.annotation.MainThread;

import be.basecompany.basecloud.R;

import com.gallavio.client.source.Labels;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.view.ScenesView;
import com.gallavio.dal.ScenesFeatureCompat;
import com.gallavio.sapi.models.features.Feature;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

class ScenesOriginThumbSuggestionRow extends OriginThumbSuggestionRow {

    private static final String TAG_LOG = ScenesOriginThumbSuggestionRow.class.getSimpleName();

    /**
     * A PublishSubject does not replay, so states pushed before a subscription would be lost; the
     * constructor subscribes before any updateUi call can push one.
     */
    private PublishSubject<ScenesView.State> scenesStateSubject = PublishSubject.create();

    public ScenesOriginThumbSuggestionRow(View containerView, String origin,
                                          View.OnClickListener onSeeMoreClickListener,
                                          SourcePlugin sourcePlugin, Screen screen) {
        super(containerView,  origin, onSeeMoreClickListener, sourcePlugin, screen);

        initScenesObservable();
    }

    private void initScenesObservable() {
        // startWith makes the row begin hidden. distinctUntilChanged here works across separate
        // updateUi calls: two calls that both yield WAITING_FOR_SCENES redraw the row only once.
        scenesStateSubject
                .startWith(ScenesView.State.HIDDEN)
                .distinctUntilChanged()
                .doOnNext(state -> Log.debug(TAG_LOG, "scenes state changed: " + state))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setState, RXUtils.LOG_ERROR);
    }

    @Override
    protected void updateUi() {
        // Each call creates a new ScenesFeatureCompat and a new subscription. This
        // distinctUntilChanged only filters within that one stream, and the subject pipeline
        // filters across calls.
        new ScenesFeatureCompat().getScenesFeatureStatus()
                .map(this::toState)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(scenesStateSubject::onNext, e -> Log.error(TAG_LOG, "error updating ui", e));
    }

    @MainThread
    private void setState(ScenesView.State state) {
        // Resetting first means that moving from SHOW_SCENES to WAITING_FOR_SCENES leaves only the
        // waiting view visible.
        hideAll();
        switch (state) {
            case HIDDEN:
                // nothing to do, already hidden
                break;
            case SHOW_SCENES:
                showContainer(true);
                showScenes(true);
                break;
            case WAITING_FOR_SCENES:
                showContainer(true);
                showWaiting(true);
                break;
        }
    }

    @MainThread
    private void showScenes(boolean show) {
        containerView.findViewById(R.id.scenes_recycler_view_with_title).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @MainThread
    private void showWaiting(boolean show) {
        containerView.findViewById(R.id.scenes_import_in_progress).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @MainThread
    private void hideAll() {
        showContainer(false);
        showScenes(false);
        showWaiting(false);
    }

    /**
     * Traced: ACTIVE with TAGGED labels gives SHOW_SCENES; ACTIVE without them gives
     * WAITING_FOR_SCENES; ACTIVATING gives WAITING_FOR_SCENES; any other status falls through to
     * HIDDEN.
     */
    private ScenesView.State toState(Feature.Status featureStatus) {
        switch (featureStatus) {
            case ACTIVE:
                return sourcePlugin.hasLabelsWithOrigin(Labels.Origin.TAGGED) ?
                        ScenesView.State.SHOW_SCENES :
                        ScenesView.State.WAITING_FOR_SCENES;
            case ACTIVATING:
                return ScenesView.State.WAITING_FOR_SCENES;
        }

        return ScenesView.State.HIDDEN;
    }

}
