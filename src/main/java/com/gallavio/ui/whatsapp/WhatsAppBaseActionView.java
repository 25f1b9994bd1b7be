/*
 * Shared MVI plumbing for the WhatsApp fragments: user actions go into a PublishSubject exposed as
 * intents(), the view model consumes them, and its state stream is rendered by the subclass's
 * render. onCreateView must run first; it creates the subject and pulls the configuration and the
 * dialog, bandwidth-saver and display managers from CompositionRoot. onViewCreated then obtains
 * the view model and binds the two streams. Subclasses get helpers for dialogs, toasts,
 * connectivity checks, closing and bandwidth-saver confirmation.
 */
package com.gallavio.ui.whatsapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.BasicFragment;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.BandwidthSaverController;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.platform.DialogManager;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.ui.common.MviView;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;
import com.gallavio.whatsapp.ui.WhatsAppViewIntent;
import com.gallavio.whatsapp.ui.WhatsAppViewModel;
import com.gallavio.whatsapp.ui.WhatsAppViewState;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

public abstract class WhatsAppBaseActionView extends BasicFragment implements MviView<WhatsAppViewIntent, WhatsAppViewState> {

    private static final String TAG_LOG = "WhatsAppBaseActionView";

    private DisplayManager displayManager;
    private DialogManager dialogManager;
    private BandwidthSaverController bandwidthSaverController;

    private Configuration configuration;

    private WhatsAppViewModel viewModel;
    private PublishSubject<WhatsAppViewIntent> intentPublishSubject;

    /**
     * Cleared in onDestroyView so it can take the next bind, and disposed only in onDestroy.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set only while a dialog opened by showProgressDialog is showing; null otherwise.
     */
    private DialogManager.ProgressDialogHandler progressHandler;

    public WhatsAppBaseActionView() {
        super();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new subject on each view creation; PublishSubject does not replay, so intents sent
        // before bind hands it to the view model are dropped.
        this.intentPublishSubject = PublishSubject.create();
        injectDependencies();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The factory throws for any class but WhatsAppViewModel. ViewModelProviders calls it only
        // when this fragment has no stored model yet, so CompositionRoot is asked once per
        // fragment scope.
        viewModel = (ViewModelProviders.of(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                if (modelClass != WhatsAppViewModel.class) {
                    throw new IllegalArgumentException("unknown model class " + modelClass);
                }
                return (T) CompositionRoot.getWhatsAppViewModel();
            }
        }).get(WhatsAppViewModel.class));

        bind();
    }

    @Override
    public void onDestroyView() {
        // Ends the state subscription made for this view; bind() adds a new one when the view is recreated.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After dispose, any disposable added to the composite is disposed at once.
        disposables.dispose();
    }

    @Override
    public Observable<WhatsAppViewIntent> intents() {
        return intentPublishSubject;
    }

    protected void triggerIntent(WhatsAppViewIntent intent) {
        if (intentPublishSubject != null) {
            intentPublishSubject.onNext(intent);
        } else {
            // Reached when called before onCreateView has created the subject.
            Log.error(TAG_LOG, () -> "Cannot trigger intent because PublishSubject is null");
        }
    }

    protected void showToastMessage(@StringRes int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_LONG).show();
    }

    protected void dismissProgressDialog() {
        if (progressHandler != null) {
            progressHandler.dismiss();
            progressHandler = null;
        }
    }

    protected void showProgressDialog(String message) {
        if (progressHandler == null) {
            // The title is null; the handler is kept so that dismissProgressDialog closes this
            // same dialog.
            progressHandler = dialogManager.showProgressDialog(getActivity(), null, message);
        }
    }

    protected void close() {
        getActivity().finish();
    }

    protected boolean isConnectedToInternet() {
        return displayManager.isConnectionAvailableOrDisplayMessage(
                getActivity(),
                getResources().getString(R.string.no_connection_toast));
    }

    /**
     * The dialog appears only when the bandwidth saver status equals 1 and the controller reports
     * that saving is needed; otherwise the action runs at once. The negative button does nothing,
     * leaving the screen as it was.
     */
    protected  void triggerActionAfterUserConfirmation(String bwsMessage, Runnable runnable) {
        if (configuration.getBandwidthSaverStatus() == 1
                && bandwidthSaverController.isBandwidthSaverNeeded()) {
            dialogManager.showAlertDialog(getActivity(),
                    "",
                    bwsMessage,
                    getResources().getString(R.string.whatsapp_action_positive_bws_button),
                    runnable,
                    getResources().getString(R.string.whatsapp_action_negative_bws_button),
                    () -> {
                    });
        } else {
            runnable.run();
        }
    }

    private void injectDependencies() {
        this.configuration = CompositionRoot.getConfiguration();
        this.dialogManager = CompositionRoot.getDialogManager();
        this.bandwidthSaverController = CompositionRoot.getBandwidthSaverController();
        this.displayManager = CompositionRoot.getDisplayManager();
    }

    private void bind() {
        // States go to the subclass's render; stream errors go to RXUtils.LOG_ERROR instead of
        // RxJava's default error handler.
        disposables.add(viewModel.states().subscribe(this::render, RXUtils.LOG_ERROR));
        // Each bind hands the view model the subject that is current at that time.
        viewModel.processIntents(intents());
    }
}
