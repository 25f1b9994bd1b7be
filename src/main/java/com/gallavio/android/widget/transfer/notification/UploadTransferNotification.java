/*
 * Shows upload progress as one system notification driven by a transfer view model, and carries
 * the user's taps on it back to that model as view intents. bind() subscribes to the view model's
 * states, throttles them, turns each into a notification on a background thread, and posts or
 * cancels it under one fixed id on the main thread. Each state subtype has its own renderer, which
 * fills a freshly made builder with title, progress, ongoing flag, tap target and at most one
 * action button. Once the user swipes the notification away, every renderer except Idle, Pending
 * and Running returns null until a Running state clears that flag.
 */
package com.gallavio.android.widget.transfer.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import be.basecompany.basecloud.R;

import com.gallavio.android.AndroidLocalization;
import com.gallavio.android.receivers.StartApplicationIntentReceiver;
import com.gallavio.android.receivers.UploadNotificationDismissedReceiver;
import com.gallavio.android.receivers.UploadTransferViewIntentReceiver;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.MainScreenController;
import com.gallavio.client.transfer.TransferCompositionRoot;
import com.gallavio.client.ui.transfer.ITransferView;
import com.gallavio.client.ui.transfer.TransferState;
import com.gallavio.client.ui.transfer.TransferStatus;
import com.gallavio.client.ui.transfer.TransferViewIntent;
import com.gallavio.client.ui.transfer.TransferViewModel;
import com.gallavio.client.ui.transfer.TransferViewState;
import com.gallavio.client.ui.transfer.UploadTransferViewStateFactory;
import com.gallavio.domain.service.notification.ChannelIdProvider;
import com.gallavio.functional.Optional;
import com.gallavio.util.RXUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

public class UploadTransferNotification implements ITransferView {

    /**
     * Public key under which createPendingIntentFor stores the TransferViewIntent in the broadcast
     * to UploadTransferViewIntentReceiver.
     */
    public static final String EXTRA_VIEW_INTENT = "EXTRA_VIEW_INTENT";

    /**
     * Every post and cancel uses this one id, so each new state replaces the previous upload
     * notification instead of adding another.
     */
    public static final int NOTIFICATION_ID = 987450;

    private final Context context;
    private final NotificationManager notificationManager;
    private final TransferViewModel transferViewModel;
    /**
     * Lazily created by getInstance and set nowhere else.
     */
    private static UploadTransferNotification instance = null;

    /**
     * Input stream handed to the view model. A PublishSubject replays nothing, so intents sent
     * before anything subscribes are dropped.
     */
    private final PublishSubject<TransferViewIntent> intentsSubject = PublishSubject.create();

    /**
     * Only the context from the first call is kept. Later calls get the same instance whatever
     * context they pass, and that first context is held for as long as the instance lives.
     */
    public static UploadTransferNotification getInstance(Context context) {
        if (instance == null) {
            instance = new UploadTransferNotification(context);
        }
        return instance;
    }

    private UploadTransferNotification(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Field initializers run before the constructor body, so intentsSubject already exists
        // when intents() is passed to the view model here.
        this.transferViewModel = TransferCompositionRoot.creatUploadTransferViewModel(
                context, intents());
    }

    @Override
    public Disposable bind() {
        // throttleLast emits only the newest state in each 100 ms window, which caps fast progress
        // updates at about ten posts per second. notification() runs on the computation scheduler
        // because renderers decode thumbnail files, and render() runs on the main thread. An error
        // is handed to RXUtils.LOG_ERROR and ends the subscription. The caller owns the returned
        // Disposable and must dispose it to stop updates.
        return transferViewModel.states()
                .throttleLast(100, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.computation())
                .map(this::notification)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::render, RXUtils.LOG_ERROR);
    }

    /**
     * Gets the transfer notification indicating the application is preparing to upload some files.
     *
     * @return the transfer notification.
     */
    @NonNull
    public Optional<Notification> getPreparingUploadsNotification() {
        // Builds a view state from a bare Pending status, using the controller's localization
        // instead of going through the view model. It renders on the calling thread and posts
        // nothing, so the caller decides what to do with the result.
        final TransferStatus status = TransferStatus.Pending;
        final TransferState pendingTransferState = TransferState.fromStatus(status);
        final UploadTransferViewStateFactory transferStateFactory = new UploadTransferViewStateFactory(
                Controller.getInstance().getLocalization());
        final TransferViewState prepareTransferViewState = transferStateFactory
                .createViewState(pendingTransferState);
        return notification(prepareTransferViewState);
    }

    /**
     * Emits synchronously on the calling thread to whoever currently subscribes to intents().
     */
    public void sendTransferViewIntent(TransferViewIntent intent) {
        intentsSubject.onNext(intent);
    }

    @Override
    public Observable<TransferViewIntent> intents() {
        return intentsSubject;
    }

    private void render(Optional<Notification> notification) {
        // Present means post the notification under NOTIFICATION_ID or replace the one already
        // there; absent removes whatever is showing.
        if (notification.isPresent()) {
            notificationManager.notify(NOTIFICATION_ID, notification.get());
        } else {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    private Optional<Notification> notification(TransferViewState viewState) {
        TransferNotificationRenderer renderer = createTransferNotificationRenderer(viewState);
        // A new NotificationCompat.Builder is made for every state because addAction appends.
        // Reusing one builder would pile up pause, retry and resume buttons across updates and
        // carry over fields such as the delete intent from earlier states.
        return Optional.of(renderer.render(viewState, TransferNotificationBuilder.from(builder())));
    }

    /**
     * Picks the renderer from the state's runtime subtype, checked in this order. A state of any
     * other type leaves renderer null.
     */
    private TransferNotificationRenderer createTransferNotificationRenderer(TransferViewState state) {
        TransferNotificationRenderer renderer = null;
        if (state instanceof TransferViewState.Idle) {
            renderer = new TransferNotificationRenderer_Idle();
        } else if (state instanceof TransferViewState.Pending) {
            renderer = new TransferNotificationRenderer_Pending();
        } else if (state instanceof TransferViewState.Running) {
            renderer = new TransferNotificationRenderer_Running();
        } else if (state instanceof TransferViewState.Failed) {
            renderer = new TransferNotificationRenderer_Failed();
        } else if (state instanceof TransferViewState.NoConnection) {
            renderer = new TransferNotificationRenderer_NoConnection();
        } else if (state instanceof TransferViewState.Roaming) {
            renderer = new TransferNotificationRenderer_Roaming();
        } else if (state instanceof TransferViewState.NeedWifi) {
            renderer = new TransferNotificationRenderer_NeedWifi();
        } else if (state instanceof TransferViewState.NeedStorage) {
            renderer = new TransferNotificationRenderer_NeedStorage();
        } else if (state instanceof TransferViewState.NeedStorageNoUpgrade) {
            renderer = new TransferNotificationRenderer_NeedStorageNoUpgrade();
        } else if (state instanceof TransferViewState.Paused) {
            renderer = new TransferNotificationRenderer_Paused();
        } else if (state instanceof TransferViewState.AutoPaused) {
            renderer = new TransferNotificationRenderer_AutoPaused();
        }
        return renderer;
    }

    /**
     * Generic over the state subtype so each renderer can read that subtype's own accessors, such
     * as progress() on Running or subtitle() on NoConnection. The caller uses it raw, so matching
     * state to renderer depends only on createTransferNotificationRenderer.
     */
    private interface TransferNotificationRenderer<T extends TransferViewState> {

        Notification render(T state, TransferNotificationBuilder builder);
    }

    private class TransferNotificationRenderer_Idle implements
            TransferNotificationRenderer<TransferViewState.Idle> {

        @Override
        public Notification render(TransferViewState.Idle state,
                TransferNotificationBuilder builder) {
            // Idle yields no notification object.
            return null;
        }
    }

    private class TransferNotificationRenderer_Pending implements
            TransferNotificationRenderer<TransferViewState.Pending> {

        @Override
        public Notification render(TransferViewState.Pending state,
                TransferNotificationBuilder builder) {
            // Shows an indeterminate bar because no file is moving yet, with a pause button. It is
            // not ongoing, so it can be swiped away, but it sets no delete intent and neither
            // reads nor resets the dismissed flag.
            return builder
                    .setTitle(state.title())
                    .setSubtitle(state.details())
                    .setProgressIndeterminate()
                    .setSmallIcon(R.drawable.ic_logo_notify)
                    .setLargeIcon(state.thumbnailPath())
                    .setOngoing(false)
                    .setActionIntent(openAppIntent())
                    .addAction(new NotificationCompat.Action(
                            R.drawable.ic_pause_circle_filled_black_24dp,
                            getPauseActionText(),
                            getPauseIntent()))
                    .build();
        }
    }

    private class TransferNotificationRenderer_Running implements
            TransferNotificationRenderer<TransferViewState.Running> {

        @Override
        public Notification render(TransferViewState.Running state,
                TransferNotificationBuilder builder) {
            // Clearing the dismissed flag here lets a later Failed, Paused or other halted state
            // show again after the user swiped away an earlier one.
            resetDismissedTransferStatus();
            // Ongoing, so the user cannot swipe it away while uploading. A null progress() is
            // shown by the builder as an indeterminate bar.
            return builder
                    .setTitle(state.title())
                    .setSubtitle(state.details())
                    .setProgress(state.progress())
                    .setSmallIcon(R.drawable.ic_logo_notify)
                    .setLargeIcon(state.thumbnailPath())
                    .setOngoing(true)
                    .setActionIntent(openAppIntent())
                    .addAction(new NotificationCompat.Action(
                            R.drawable.ic_pause_circle_filled_black_24dp,
                            getPauseActionText(),
                            getPauseIntent()))
                    .build();
        }
    }

    private class TransferNotificationRenderer_Failed implements
            TransferNotificationRenderer<TransferViewState.Failed> {

        @Override
        public Notification render(TransferViewState.Failed state,
                TransferNotificationBuilder builder) {
            // Returns null once the user has swiped this notification away. The delete intent set
            // below is what reports that swipe to UploadNotificationDismissedReceiver.
            if (isTransferNotificationDismissed()) {
                return null;
            }
            // The empty subtitle clears the content text so the message sits only in the sub-text.
            // The button broadcasts a RetryIntent, while tapping the body opens the app.
            return builder
                    .setTitle(state.title())
                    .setSubtitle("")
                    .setDetails(state.details())
                    .setSmallIcon(R.drawable.ic_logo_notify)
                    .setLargeIcon(state.thumbnailPath())
                    .setOngoing(false)
                    .setActionIntent(openAppIntent())
                    .setDeleteIntent(getTransferNotificationDismissedIntent())
                    .addAction(new NotificationCompat.Action(
                            R.drawable.ic_restart_black_24dp,
                            getRetryActionText(),
                            getRetryIntent()))
                    .build();
        }
    }

    private class TransferNotificationRenderer_NoConnection implements
            TransferNotificationRenderer<TransferViewState.NoConnection> {

        @Override
        public Notification render(TransferViewState.NoConnection state,
                TransferNotificationBuilder builder) {
            if (isTransferNotificationDismissed()) {
                return null;
            }
            // No action button; tapping opens the app on the highlight widget.
            return builder
                    .setTitle(state.title())
                    .setSubtitle(state.subtitle())
                    .setDetails(state.details())
                    .setSmallIcon(R.drawable.ic_logo_notify)
                    .setLargeIcon(state.thumbnailPath())
                    .setOngoing(false)
                    .setActionIntent(openAppIntent())
                    .setDeleteIntent(getTransferNotificationDismissedIntent())
                    .build();
        }
    }

    private class TransferNotificationRenderer_Roaming implements
            TransferNotificationRenderer<TransferViewState.Roaming> {

        @Override
        public Notification render(TransferViewState.Roaming state,
                TransferNotificationBuilder builder) {
            if (isTransferNotificationDismissed()) {
                return null;
            }
            // Tapping sends a ChangeSettingsIntent through UploadTransferViewIntentReceiver
            // instead of opening the app.
            return builder
                    .setTitle(state.title())
                    .setSubtitle(state.subtitle())
                    .setDetails(state.details())
                    .setSmallIcon(R.drawable.ic_logo_notify)
                    .setLargeIcon(state.thumbnailPath())
                    .setOngoing(false)
                    .setActionIntent(getChangeSettingsIntent())
                    .setDeleteIntent(getTransferNotificationDismissedIntent())
                    .build();
        }
    }

    private class TransferNotificationRenderer_NeedWifi implements
            TransferNotificationRenderer<TransferViewState.NeedWifi> {

        @Override
        public Notification render(TransferViewState.NeedWifi state,
                TransferNotificationBuilder builder) {
            if (isTransferNotificationDismissed()) {
                return null;
            }
            // Same layout as Roaming, including the ChangeSettingsIntent tap target.
            return builder
                    .setTitle(state.title())
                    .setSubtitle(state.subtitle())
                    .setDetails(state.details())
                    .setSmallIcon(R.drawable.ic_logo_notify)
                    .setLargeIcon(state.thumbnailPath())
                    .setOngoing(false)
                    .setActionIntent(getChangeSettingsIntent())
                    .setDeleteIntent(getTransferNotificationDismissedIntent())
                    .build();
        }
    }

    private class TransferNotificationRenderer_NeedStorage implements
            TransferNotificationRenderer<TransferViewState.NeedStorage> {

        @Override
        public Notification render(TransferViewState.NeedStorage state,
                TransferNotificationBuilder builder) {
            if (isTransferNotificationDismissed()) {
                return null;
            }
            // Tapping sends a GetStorageIntent through UploadTransferViewIntentReceiver.
            return builder
                    .setTitle(state.title())
                    .setSubtitle(state.subtitle())
                    .setDetails(state.details())
                    .setSmallIcon(R.drawable.ic_logo_notify)
                    .setLargeIcon(state.thumbnailPath())
                    .setOngoing(false)
                    .setActionIntent(getGetStorageIntent())
                    .setDeleteIntent(getTransferNotificationDismissedIntent())
                    .build();
        }
    }

    private class TransferNotificationRenderer_NeedStorageNoUpgrade implements
            TransferNotificationRenderer<TransferViewState.NeedStorageNoUpgrade> {

        @Override
        public Notification render(TransferViewState.NeedStorageNoUpgrade state,
                TransferNotificationBuilder builder) {
            if (isTransferNotificationDismissed()) {
                return null;
            }
            // Unlike NeedStorage, tapping only opens the app and sends no storage intent.
            return builder
                    .setTitle(state.title())
                    .setSubtitle(state.subtitle())
                    .setDetails(state.details())
                    .setSmallIcon(R.drawable.ic_logo_notify)
                    .setLargeIcon(state.thumbnailPath())
                    .setOngoing(false)
                    .setActionIntent(openAppIntent())
                    .setDeleteIntent(getTransferNotificationDismissedIntent())
                    .build();
        }
    }

    private class TransferNotificationRenderer_Paused implements
            TransferNotificationRenderer<TransferViewState.Paused> {

        @Override
        public Notification render(TransferViewState.Paused state,
                TransferNotificationBuilder builder) {
            if (isTransferNotificationDismissed()) {
                return null;
            }
            // The resume button sends a PlayIntent.
            return builder
                    .setTitle(state.title())
                    .setSubtitle("")
                    .setDetails(state.details())
                    .setSmallIcon(R.drawable.ic_logo_notify)
                    .setLargeIcon(state.thumbnailPath())
                    .setOngoing(false)
                    .setActionIntent(openAppIntent())
                    .setDeleteIntent(getTransferNotificationDismissedIntent())
                    .addAction(new NotificationCompat.Action(
                            R.drawable.ic_play_circle_filled_black_24dp,
                            getResumeActionText(),
                            getPlayIntent()))
                    .build();
        }
    }

    private class TransferNotificationRenderer_AutoPaused implements
            TransferNotificationRenderer<TransferViewState.AutoPaused> {

        @Override
        public Notification render(TransferViewState.AutoPaused state,
                TransferNotificationBuilder builder) {
            if (isTransferNotificationDismissed()) {
                return null;
            }
            // Same as Paused except that the resume button sends a ForcePlayIntent rather than a
            // PlayIntent.
            return builder
                    .setTitle(state.title())
                    .setSubtitle("")
                    .setDetails(state.details())
                    .setSmallIcon(R.drawable.ic_logo_notify)
                    .setLargeIcon(state.thumbnailPath())
                    .setOngoing(false)
                    .setActionIntent(openAppIntent())
                    .setDeleteIntent(getTransferNotificationDismissedIntent())
                    .addAction(new NotificationCompat.Action(
                            R.drawable.ic_play_circle_filled_black_24dp,
                            getResumeActionText(),
                            getForcePlayIntent()))
                    .build();
        }
    }

    /**
     * Button labels are looked up by key through AndroidLocalization on every render.
     */
    private String getResumeActionText() {
        return AndroidLocalization.from(context).getLanguage(
                "native_notification_action_resume");
    }

    private String getPauseActionText() {
        return AndroidLocalization.from(context).getLanguage(
                "native_notification_action_pause");
    }

    private String getRetryActionText() {
        return AndroidLocalization.from(context).getLanguage(
                "native_notification_action_retry");
    }

    private NotificationCompat.Builder builder() {
        // Every notification goes to the upload transfer channel whose id ChannelIdProvider
        // supplies.
        String channelId = ChannelIdProvider
                .from(context, new AndroidLocalization(context))
                .getNotificationChannelId(
                        ChannelIdProvider.Channel.UPLOAD_TRANSFER_NOTIFICATION_CHANNEL);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, channelId);
        // The accent color is set only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(context.getResources().getColor(R.color.notification_background_color));
        }
        // showWhen false hides the timestamp. PRIORITY_LOW takes effect on devices before Android
        // 8, where the channel's importance governs instead.
        return builder
                .setShowWhen(false)
                .setPriority(NotificationCompat.PRIORITY_LOW);
    }

    private PendingIntent openAppIntent() {
        Intent intent = StartApplicationIntentReceiver
                .getIntentBuilder()
                .withWidget(MainScreenController.WidgetId.HIGHLIGHT_WIDGET)
                .build(context.getApplicationContext());
        // Broadcasts to StartApplicationIntentReceiver asking for the highlight widget. Request
        // code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this receiver.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent getPlayIntent() {
        return createPendingIntentFor(new TransferViewIntent.PlayIntent());
    }

    private PendingIntent getPauseIntent() {
        return createPendingIntentFor(new TransferViewIntent.PauseIntent());
    }

    private PendingIntent getRetryIntent() {
        return createPendingIntentFor(new TransferViewIntent.RetryIntent());
    }

    private PendingIntent getChangeSettingsIntent() {
        return createPendingIntentFor(new TransferViewIntent.ChangeSettingsIntent());
    }

    private PendingIntent getGetStorageIntent() {
        return createPendingIntentFor(new TransferViewIntent.GetStorageIntent());
    }

    private PendingIntent getForcePlayIntent() {
        return createPendingIntentFor(new TransferViewIntent.ForcePlayIntent());
    }

    private PendingIntent createPendingIntentFor(TransferViewIntent intent) {
        Intent retIntent = new Intent(context.getApplicationContext(),
                UploadTransferViewIntentReceiver.class);
        retIntent.putExtra(EXTRA_VIEW_INTENT, intent);
        // All view-intent PendingIntents share this receiver and request code 0, and extras do not
        // count when Android matches intents. So Android keeps one PendingIntent, and
        // FLAG_UPDATE_CURRENT overwrites its extra with the newest TransferViewIntent. Each
        // renderer uses at most one view intent, either as a button or as the tap target, so a
        // notification's single live intent is the one it set.
        return PendingIntent.getBroadcast(context, 0, retIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent getTransferNotificationDismissedIntent() {
        // No extras: the broadcast alone tells UploadNotificationDismissedReceiver that the user
        // swiped the notification away.
        Intent retIntent = new Intent(context.getApplicationContext(),
                UploadNotificationDismissedReceiver.class);
        return PendingIntent.getBroadcast(context, 0, retIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private boolean isTransferNotificationDismissed() {
        // Delegates to a static method of the receiver, so the dismissed state lives there, not in
        // this class.
        return UploadNotificationDismissedReceiver.isTransferNotificationDismissed();
    }

    private void resetDismissedTransferStatus() {
        // Called only by the Running renderer.
        UploadNotificationDismissedReceiver.resetDismissedTransferStatus();
    }
}
