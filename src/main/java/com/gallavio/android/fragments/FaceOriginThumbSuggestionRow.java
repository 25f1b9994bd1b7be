/*
 * Drives the face section of a suggestion row through five visual states: hidden, showing faces,
 * not yet accepted, import in progress and activating. States from any thread go into one subject.
 * A single subscription starts at HIDDEN, drops repeats and applies each state on the main thread,
 * so only one state's views show at a time. updateUi reads the server feature status and maps it
 * to a state. The enable button and the consent dialog's OK both go through proceedActivation,
 * which shows ACTIVATING and then refreshes from the feature whether activation succeeds or fails.
 */
package com.gallavio.android.fragments;

import android.view.View;
import android.widget.Button;

import be.basecompany.basecloud.R;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.source.Labels;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.view.FaceView;
import com.gallavio.dal.FaceFeatureCompat;
import com.gallavio.platform.DialogManager;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapi.models.features.Feature;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

class FaceOriginThumbSuggestionRow extends OriginThumbSuggestionRow implements FaceView {

    private String TAG_LOG = FaceOriginThumbSuggestionRow.class.getSimpleName();

    /**
     * Fed by the activation path and by updateUi; its only subscriber is the one set up in the
     * constructor.
     */
    Subject<State> faceStateSubject = PublishSubject.create();

    public FaceOriginThumbSuggestionRow(View containerView, String title, View.OnClickListener onAllItemsClickListener, SourcePlugin
            plugin, Screen screen) {
        super(containerView, title, onAllItemsClickListener, plugin, screen);
        // Subscribed before the button listener is attached, so the first state the row shows is
        // HIDDEN.
        initFaceViewStateMagic();

        containerView.<Button>findViewById(R.id.btn_enable_face)
                .setOnClickListener(l -> proceedActivation());
    }

    protected void proceedActivation() {
        // With no connection, this call shows its own message, and neither the state nor the
        // feature changes.
        if (Controller.getInstance().getDisplayManager().isConnectionAvailableOrDisplayMessage()) {
            faceStateSubject.onNext(State.ACTIVATING);
            new FaceFeatureCompat()
                    .activateFaceFeature()
                    .subscribe(() -> updateUi(), e -> onActivationError());
        }
    }

    private void onActivationError() {
        updateUi();
        Controller.getInstance().getDisplayManager().showMessage(
                Controller.getInstance().getLocalization().getLanguage("enable_face_recognition_error_enabling")
        );
    }


    /**
     * This magic is needed to ensure that states are handled synchronously, no matter how may threads are emitting them
     */
    private void initFaceViewStateMagic() {
        // startWith makes HIDDEN the first state, and distinctUntilChanged skips a state equal to
        // the last one, so identical updates don't redraw. observeOn then runs setState on the
        // main thread whatever thread emitted.
        faceStateSubject
                .startWith(FaceView.State.HIDDEN)
                .distinctUntilChanged()
                .doOnNext(state -> Log.debug(TAG_LOG, "face state changed: "+state))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setState, RXUtils.LOG_ERROR);
    }

    public void setState(FaceView.State state) {
        // Each visible case starts from hideAll, so views of the previous state never stay
        // visible; HIDDEN hides everything, including the outer container.
        switch (state) {
            case HIDDEN:
                hideAll();
                break;
            case SHOW_FACES:
                hideAll();
                showContainer(true);
                showFacesContainer(true);
                break;
            case NOT_ACCEPTED:
                hideAll();
                showContainer(true);
                showNotAccepted(true);
                break;
            case IMPORT_IN_PROGRESS:
                hideAll();
                showContainer(true);
                showInProgress(true);
                break;
            case ACTIVATING:
                hideAll();
                showContainer(true);
                showActivating(true);
                break;
        }
    }

    private void hideAll() {
        // The outer container is hidden too; every visible state turns it back on.
        showContainer(false);
        showFacesContainer(false);
        showNotAccepted(false);
        showInProgress(false);
        showActivating(false);
    }

    private void showActivating(boolean show) {
        containerView.findViewById(R.id.faces_enabling_progress)
                .setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showInProgress(boolean show) {
        containerView.findViewById(R.id.faces_import_in_progress).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showNotAccepted(boolean show) {
        containerView.findViewById(R.id.faces_call_to_action_enable).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showFacesContainer(boolean show) {
        containerView.findViewById(R.id.faces_recycler_view_with_title).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void updateUi() {
        // This distinctUntilChanged only filters within one feature stream; the subject's own
        // filter also drops a state equal to the one already shown.
        new FaceFeatureCompat().getFaceFeature()
                .map(feature -> toState(feature))
                .distinctUntilChanged()
                .subscribe(faceStateSubject::onNext, RXUtils.LOG_ERROR);
    }

    private State toState(Feature feature) {
        // A missing status maps to HIDDEN, because switching on a null enum would throw a
        // NullPointerException.
        if (feature.getStatus() == null) {
            Log.error(TAG_LOG, "no status in feature, hiding the view");
            return State.HIDDEN;
        }
        switch (feature.getStatus()) {
            case ACTIVATABLE:
                return State.NOT_ACCEPTED;
            case ACTIVATING:
                return State.IMPORT_IN_PROGRESS;
            case ACTIVE:
                // An active feature with no face-origin labels yet still shows progress, since
                // there are no faces to list.
                if (!sourcePlugin.hasLabelsWithOrigin(Labels.Origin.FACE)) {
                    return State.IMPORT_IN_PROGRESS;
                } else {
                    return State.SHOW_FACES;
                }
            // Any other status hides the section.
            default:
                return State.HIDDEN;
        }
    }

    /**
     * Show a dialog asking for consent to enable face recognition
     */
    void showFaceConsentDialog() {
        DialogManager dialogManager = PlatformFactory.getDialogManager();
        String title = Controller.getInstance().getLocalization().getLanguage("enable_face_consent_dialog_title");
        String message = Controller.getInstance().getLocalization().getLanguage("enable_face_consent_dialog_message");
        String ok = Controller.getInstance().getLocalization().getLanguage("enable_face_consent_dialog_ok");
        String skip = Controller.getInstance().getLocalization().getLanguage("enable_face_consent_dialog_later");
        String enabling = Controller.getInstance().getLocalization().getLanguage("enable_face_consent_enabling");
        String laterToast = Controller.getInstance().getLocalization().getLanguage("enable_face_consent_later");

        // OK shows the enabling message and then activates the same way the button does.
        Runnable onOkClicked = () -> {
            Controller.getInstance().getDisplayManager().showMessage(enabling);
            proceedActivation();
        };

        Runnable onLaterClicked = () -> {
            Controller.getInstance().getDisplayManager().showMessage(laterToast);
            updateUi(); // resets UI
        };

        // Without a screen, no dialog is shown and neither callback runs.
        if (screen != null) {
            // onLaterClicked is passed again as the final argument, so that path also shows the
            // later message and refreshes the UI.
            dialogManager.showAlertDialog(screen, title, message, ok, onOkClicked, skip, onLaterClicked, null, null, onLaterClicked);
        }
    }


}
