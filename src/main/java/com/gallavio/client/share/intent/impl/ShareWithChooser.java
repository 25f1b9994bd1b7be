/*
 * Runs an IIntentProvider and shows the resulting share intent in the system chooser. show()
 * subscribes and displays a progress message as the subscription starts, then moves the outcome to
 * the main thread. There, a present intent opens the chooser and sends a success notification,
 * while an empty result or an error shows a message. A RemoteContentMismatchException also
 * reschedules upload of the local items it lists through ItemUploadRescheduler.
 */
package com.gallavio.client.share.intent.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.notification.SuccessNotification;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.share.common.NoNetworkException;
import com.gallavio.client.share.common.RemoteContentMismatchException;
import com.gallavio.client.share.intent.ShareIntent;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.functional.Optional;
import com.gallavio.util.ItemUploadRescheduler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class ShareWithChooser {

    private final IIntentProvider intentProvider;
    private final Context appContext;
    private final DisplayManager displayManager;
    private final Localization localization;
    private final Controller controller;

    private final ItemUploadRescheduler uploadRescheduler;

    public static ShareWithChooser with(IIntentProvider intentProvider, Context context, DisplayManager displayManager, Localization localization, Controller controller) {
        return new ShareWithChooser(
                intentProvider,
                context,
                displayManager,
                localization,
                controller,
                new ItemUploadRescheduler(controller)
        );
    }

    protected ShareWithChooser(IIntentProvider intentProvider,
                               Context context,
                               DisplayManager displayManager,
                               Localization localization,
                               Controller controller,
                               ItemUploadRescheduler uploadRescheduler) {
        this.intentProvider = intentProvider;
        this.appContext = context;
        this.displayManager = displayManager;
        this.localization = localization;
        this.controller = controller;
        this.uploadRescheduler = uploadRescheduler;
    }

    /**
     * The returned Disposable lets the caller stop the callbacks below. doOnSubscribe sits before
     * observeOn, so the progress message is shown on the thread that calls show().
     */
    public Disposable show() {
        return intentProvider.getIntent()
                .doOnSubscribe(this::onSubscribe)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onComplete, this::onError);
    }

    /**
     * LocalContentNotReadyException and any other unlisted type fall through to the generic
     * failure text.
     */
    private void onError(Throwable throwable) {
        if (throwable instanceof NoNetworkException) {
            displayManager.showMessage(localization.getLanguage("no_connection_toast"));
        } else if (throwable instanceof RemoteContentMismatchException) {
            RemoteContentMismatchException exception = (RemoteContentMismatchException) throwable;

            int refreshablePluginId = exception.getRefreshablePluginId();
            // The plugin is looked up by the id carried on the exception, not taken from this
            // object.
            RefreshablePlugin plugin = controller.getRefreshablePluginManager().getRefreshablePlugin(refreshablePluginId);

            uploadRescheduler.rescheduleLocalItemUpload(exception.getLocalItemIds(), plugin);

            displayManager.showMessage(localization.getLanguageWithNumber("native_share_local_only_items", exception.getLocalItemsCount()));
        } else {
            showGenericErrorMessage();
        }
    }

    private void showGenericErrorMessage() {
        displayManager.showMessage(localization.getLanguage("native_share_sent_to_message_content_failed"));
    }

    private void onSubscribe(Disposable disposable) {
        displayManager.showMessage(localization.getLanguage("native_share_sent_to_message_content"));
    }

    private void onComplete(Optional<ShareIntent> shareIntent) {
        if (shareIntent.isPresent()) {
            shareIntent.ifPresent(si -> {
                Intent chooser = Intent.createChooser(si.getMainIntent(), localization.getLanguage("share_via"));
                // NEW_TASK is needed because the chooser is started from a context that may not be
                // an activity. The read grant lets the chosen app open the shared content Uris.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        .addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                if (si.areOptionsAvailable()) {
                    // Intent implements Parcelable, so the Intent array can be cast. These extra
                    // intents are listed in the chooser ahead of the targets it resolves.
                    Parcelable[] alternates = (Parcelable[]) si.getOptionsIntents().toArray(new Intent[0]);
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, alternates);
                }
                appContext.startActivity(chooser);
                // The notification is sent once the chooser is launched, not when a target is
                // picked.
                SuccessNotification.sendNew();
            });
        } else {
            // An empty result, such as an empty item list or an absent link, gets the generic
            // failure message.
            showGenericErrorMessage();
        }
    }

}
