/*
 * Shows download transfer state as one system notification under a fixed id, so each update
 * replaces the last one. bind subscribes to the download view model's states and throttles them.
 * It builds each notification on the computation scheduler, then posts or cancels it on the main
 * thread. A chain of instanceof checks picks one renderer per view state. Each renderer fills a
 * fresh TransferNotificationBuilder with text, icons, a tap intent and sometimes an action that
 * broadcasts a TransferViewIntent to a receiver. A dismissed flag kept by
 * DownloadNotificationDismissedReceiver hides the failed, paused and blocked states after a swipe;
 * a running state clears it.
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
import com.gallavio.android.receivers.DownloadNotificationDismissedReceiver;
import com.gallavio.android.receivers.DownloadTransferViewIntentReceiver;
import com.gallavio.android.receivers.StartApplicationIntentReceiver;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.MainScreenController;
import com.gallavio.client.transfer.TransferCompositionRoot;
import com.gallavio.client.ui.transfer.DownloadTransferViewStateFactory;
import com.gallavio.client.ui.transfer.ITransferView;
import com.gallavio.client.ui.transfer.TransferState;
import com.gallavio.client.ui.transfer.TransferStatus;
import com.gallavio.client.ui.transfer.TransferViewIntent;
import com.gallavio.client.ui.transfer.TransferViewModel;
import com.gallavio.client.ui.transfer.TransferViewState;
import com.gallavio.domain.service.notification.ChannelIdProvider;
import com.gallavio.functional.Optional;
import com.gallavio.util.RXUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

public class DownloadTransferNotification implements ITransferView {

    /**
     * Every notify and cancel in this class uses this id, so it only ever shows one download
     * notification at a time.
     */
    public static final int NOTIFICATION_ID = 4587775;
    /**
     * Extra key under which createPendingIntentFor stores the TransferViewIntent for the broadcast
     * receiver.
     */
    public static final String EXTRA_VIEW_INTENT = "EXTRA_VIEW_INTENT";

    /**
     * Lazily created singleton; the first caller's context is held by this static field for as
     * long as the class stays loaded.
     */
    private static DownloadTransferNotification instance;

    private final Context context;
    private final NotificationManager notificationManager;
    /**
     * Source of intents() for the view model. A PublishSubject forwards only to current
     * subscribers, so an intent sent while nothing is subscribed is dropped.
     */
    private final PublishSubject<TransferViewIntent> intentsSubject =
            PublishSubject.create();

    private final TransferViewModel transferViewModel;

    /**
     * Private, so instances come only from getInstance. intentsSubject is already set by its field
     * initialiser before this body runs, so intents() hands a live subject to the view model.
     */
    private DownloadTransferNotification(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        transferViewModel = TransferCompositionRoot
                .createDownloadTransferViewModel(context, intents());
    }

    /**
     * Later calls ignore their context argument and return the first instance.
     */
    public static DownloadTransferNotification getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadTransferNotification(context);
        }
        return instance;
    }

    /**
     * throttleLast emits only the latest state in each 100 ms window, so fast progress updates
     * collapse into one render. The builder work runs on the computation scheduler and
     * notify/cancel on the main thread. An error is logged by RXUtils.LOG_ERROR and ends the
     * stream. The caller owns the returned Disposable.
     */
    @Override
    public Disposable bind() {
        return transferViewModel
                .states()
                .throttleLast(100, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.computation())
                .map(this::notification)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::render, RXUtils.LOG_ERROR);
    }

    /**
     * Builds the Pending notification synchronously, without the view model. A fresh
     * DownloadTransferViewStateFactory turns a Pending TransferState into a view state using the
     * Controller's localization, and the result goes through the same Pending renderer as a
     * streamed state.
     */
    @NonNull
    public Optional<Notification> getPreparingDownloadsNotification() {
        TransferState transferState = TransferState.fromStatus(TransferStatus.Pending);

        TransferViewState transferViewState = new DownloadTransferViewStateFactory(
                Controller.getInstance().getLocalization())
                .createViewState(transferState);
        return notification(transferViewState);
    }

    /**
     * Pushes the intent into intentsSubject, where the view model sees it through intents().
     */
    public void sendTransferViewIntent(final TransferViewIntent transferViewIntent) {
        intentsSubject.onNext(transferViewIntent);
    }

    @Override
    public Observable<TransferViewIntent> intents() {
        return intentsSubject;
    }

    /**
     * A present notification replaces whatever is shown under NOTIFICATION_ID; an absent one
     * cancels it.
     */
    private void render(Optional<Notification> notification) {
        if (notification.isPresent()) {
            notificationManager.notify(NOTIFICATION_ID, notification.get());
        } else {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * There is one implementation per view state subtype; a null result means that state shows no
     * notification.
     */
    private interface TransferNotificationRenderer<T extends TransferViewState> {
        Notification render(@NonNull T t, @NonNull TransferNotificationBuilder builder);
    }

    /**
     * Picks the renderer for the runtime type of status and hands it a new builder from builder(),
     * so no setting carries over from the previous render.
     */
    private Optional<Notification> notification(@NonNull TransferViewState status) {
        TransferNotificationRenderer<TransferViewState> transferNotificationRenderer = createTransferNotificationRenderer(status);

        TransferNotificationBuilder notificationBuilder = TransferNotificationBuilder.from(builder());

        return Optional.of(transferNotificationRenderer.render(status, notificationBuilder));
    }

    /**
     * The raw return type lets the caller treat each typed renderer as taking any
     * TransferViewState. This stays consistent because each branch pairs a state subtype with the
     * renderer typed for it. The checks run in order, the first match wins, and a state matching
     * none gets null.
     */
    private TransferNotificationRenderer createTransferNotificationRenderer(@NonNull TransferViewState status) {
        if (status instanceof TransferViewState.Idle) {
            return new TransferNotificationRenderer_Idle();
        } else if (status instanceof TransferViewState.Pending) {
            return new TransferNotificationRenderer_Pending();
        } else if (status instanceof TransferViewState.Running) {
            return new TransferNotificationRenderer_Running();
        } else if (status instanceof TransferViewState.Failed) {
            return new TransferNotificationRenderer_Failed();
        } else if (status instanceof TransferViewState.NoConnection) {
            return new TransferNotificationRenderer_NoConnection();
        } else if (status instanceof TransferViewState.Roaming) {
            return new TransferNotificationRenderer_Roaming();
        } else if (status instanceof TransferViewState.NeedWifi) {
            return new TransferNotificationRenderer_NeedWifi();
        } else if (status instanceof TransferViewState.NeedStorage) {
            return new TransferNotificationRenderer_NeedStorage();
        } else if (status instanceof TransferViewState.Paused) {
            return new TransferNotificationRenderer_Paused();
        } else if (status instanceof TransferViewState.AutoPaused) {
            return new TransferNotificationRenderer_AutoPaused();
        }

        return null;
    }

    /**
     * Idle gives no notification.
     */
    private class TransferNotificationRenderer_Idle
            implements TransferNotificationRenderer<TransferViewState.Idle> {

        @Override
        public Notification render(@NonNull TransferViewState.Idle status,
                                   @NonNull TransferNotificationBuilder builder) {
            return null;
        }
    }

    /**
     * Pending: indeterminate bar, can be swiped away, tap opens the app, and a pause action. It
     * neither checks nor resets the dismissed flag.
     */
    private class TransferNotificationRenderer_Pending
            implements TransferNotificationRenderer<TransferViewState.Pending> {

        @Override
        public Notification render(@NonNull TransferViewState.Pending status,
                                   @NonNull TransferNotificationBuilder builder) {

            return builder
                    .setTitle(status.title())
                    .setSubtitle(status.details())
                    .setProgressIndeterminate()
                    .setSmallIcon(R.drawable.ic_logo_notify)
                    .setLargeIcon(status.thumbnailPath())
                    .setOngoing(false)
                    .setActionIntent(openAppIntent())
                    .addAction(
                            new NotificationCompat.Action(
                                    R.drawable.ic_pause_circle_filled_black_24dp,
                                    getPauseActionText(),
                                    getPauseIntent()))
                    .build();
        }
    }

    /**
     * Running is the only state marked ongoing, so it cannot be swiped away; it sets no delete
     * intent and shows real progress with a pause action.
     */
    private class TransferNotificationRenderer_Running
            implements TransferNotificationRenderer<TransferViewState.Running> {

        @Override
        public Notification render(@NonNull TransferViewState.Running status,
                                   @NonNull TransferNotificationBuilder builder) {

            // Clearing the flag here lets a later failure or pause show again, even if an earlier
            // one was dismissed.
            resetDismissedTransferStatus();

            return builder
                    .setTitle(status.title())
                    .setSubtitle(status.details())
                    .setProgress(status.progress())
                    .setSmallIcon(R.drawable.ic_logo_notify)
                    .setLargeIcon(status.thumbnailPath())
                    .setOngoing(true)
                    .setActionIntent(openAppIntent())
                    .addAction(
                        new NotificationCompat.Action(
                                R.drawable.ic_pause_circle_filled_black_24dp,
                                getPauseActionText(),
                                getPauseIntent()))
                    .build();
        }
    }

    /**
     * Failed: returns null while the dismissed flag is set. Otherwise it shows details with an
     * empty subtitle, a retry action and a delete intent for the dismiss receiver.
     */
    private class TransferNotificationRenderer_Failed
            implements TransferNotificationRenderer<TransferViewState.Failed> {

        @Override
        public Notification render(@NonNull TransferViewState.Failed status,
                                   @NonNull TransferNotificationBuilder builder) {
            if (isTransferNotificationDismissed()) {
                return null;
            }

            return builder
                    .setTitle(status.title())
                    .setSubtitle("")
                    .setDetails(status.details())
                    .setSmallIcon(R.drawable.ic_logo_notify)
                    .setLargeIcon(status.thumbnailPath())
                    .setOngoing(false)
                    .setActionIntent(openAppIntent())
                    .setDeleteIntent(getTransferNotificationDismissedIntent())
                    .addAction(
                        new NotificationCompat.Action(
                                R.drawable.ic_restart_black_24dp,
                                getRetryActionText(),
                                getRetryIntent())
                    ).build();
        }
    }

    /**
     * NoConnection shows title, subtitle and details with no action button; a tap opens the app.
     */
    private class TransferNotificationRenderer_NoConnection
            implements TransferNotificationRenderer<TransferViewState.NoConnection> {

        @Override
        public Notification render(@NonNull TransferViewState.NoConnection status,
                                   @NonNull TransferNotificationBuilder builder) {
            if (isTransferNotificationDismissed()) {
                return null;
            }

            return builder
                    .setTitle(status.title())
                    .setSubtitle(status.subtitle())
                    .setDetails(status.details())
                    .setSmallIcon(R.drawable.ic_logo_notify)
                    .setLargeIcon(status.thumbnailPath())
                    .setOngoing(false)
                    .setActionIntent(openAppIntent())
                    .setDeleteIntent(getTransferNotificationDismissedIntent())
                    .build();
        }
    }

    /**
     * Roaming's tap sends a ChangeSettingsIntent through the view-intent receiver instead of
     * opening the app.
     */
    private class TransferNotificationRenderer_Roaming
            implements TransferNotificationRenderer<TransferViewState.Roaming> {

        @Override
        public Notification render(@NonNull TransferViewState.Roaming status,
                                   @NonNull TransferNotificationBuilder builder) {
            if (isTransferNotificationDismissed()) {
                return null;
            }

            return builder
                    .setTitle(status.title())
                    .setSubtitle(status.subtitle())
                    .setDetails(status.details())
                    .setSmallIcon(R.drawable.ic_logo_notify)
                    .setLargeIcon(status.thumbnailPath())
                    .setOngoing(false)
                    .setActionIntent(getChangeSettingsIntent())
                    .setDeleteIntent(getTransferNotificationDismissedIntent())
                    .build();
        }
    }

    /**
     * NeedWifi is built exactly like Roaming, including the ChangeSettingsIntent tap.
     */
    private class TransferNotificationRenderer_NeedWifi
            implements TransferNotificationRenderer<TransferViewState.NeedWifi> {

        @Override
        public Notification render(@NonNull TransferViewState.NeedWifi status,
                                   @NonNull TransferNotificationBuilder builder) {
            if (isTransferNotificationDismissed()) {
                return null;
            }

            return builder
                    .setTitle(status.title())
                    .setSubtitle(status.subtitle())
                    .setDetails(status.details())
                    .setSmallIcon(R.drawable.ic_logo_notify)
                    .setLargeIcon(status.thumbnailPath())
                    .setOngoing(false)
                    .setActionIntent(getChangeSettingsIntent())
                    .setDeleteIntent(getTransferNotificationDismissedIntent())
                    .build();
        }
    }

    /**
     * NeedStorage's tap sends a GetStorageIntent; it has no action button.
     */
    private class TransferNotificationRenderer_NeedStorage
            implements TransferNotificationRenderer<TransferViewState.NeedStorage> {

        @Override
        public Notification render(@NonNull TransferViewState.NeedStorage status,
                                   @NonNull TransferNotificationBuilder builder) {
            if (isTransferNotificationDismissed()) {
                return null;
            }

            return builder
                    .setTitle(status.title())
                    .setSubtitle(status.subtitle())
                    .setDetails(status.details())
                    .setSmallIcon(R.drawable.ic_logo_notify)
                    .setLargeIcon(status.thumbnailPath())
                    .setOngoing(false)
                    .setActionIntent(getGetStorageIntent())
                    .setDeleteIntent(getTransferNotificationDismissedIntent())
                    .build();
        }
    }

    /**
     * Paused offers a resume action that sends a PlayIntent.
     */
    private class TransferNotificationRenderer_Paused
        implements TransferNotificationRenderer<TransferViewState.Paused> {

        @Override
        public Notification render(@NonNull TransferViewState.Paused status,
                                   @NonNull TransferNotificationBuilder builder) {
            if (isTransferNotificationDismissed()) {
                return null;
            }

            return builder
                .setTitle(status.title())
                .setSubtitle("")
                .setDetails(status.details())
                .setSmallIcon(R.drawable.ic_logo_notify)
                .setLargeIcon(status.thumbnailPath())
                .setOngoing(false)
                .setActionIntent(openAppIntent())
                .setDeleteIntent(getTransferNotificationDismissedIntent())
                .addAction(
                    new NotificationCompat.Action(
                                    R.drawable.ic_play_circle_filled_black_24dp,
                                    getResumeActionText(),
                                    getPlayIntent()))
                .build();
        }
    }

    /**
     * AutoPaused differs from Paused only in its resume action, which sends a ForcePlayIntent
     * instead of a PlayIntent.
     */
    private class TransferNotificationRenderer_AutoPaused
            implements TransferNotificationRenderer<TransferViewState.AutoPaused> {

        @Override
        public Notification render(@NonNull TransferViewState.AutoPaused status,
                                   @NonNull TransferNotificationBuilder builder) {
            if (isTransferNotificationDismissed()) {
                return null;
            }

            return builder
                    .setTitle(status.title())
                    .setSubtitle("")
                    .setDetails(status.details())
                    .setSmallIcon(R.drawable.ic_logo_notify)
                    .setLargeIcon(status.thumbnailPath())
                    .setOngoing(false)
                    .setActionIntent(openAppIntent())
                    .setDeleteIntent(getTransferNotificationDismissedIntent())
                    .addAction(
                            new NotificationCompat.Action(
                                    R.drawable.ic_play_circle_filled_black_24dp,
                                    getResumeActionText(),
                                    getForcePlayIntent()))
                    .build();
        }
    }

    /**
     * Action labels are looked up by key through AndroidLocalization each time a notification is
     * rendered.
     */
    private String getResumeActionText() {
        return AndroidLocalization
                .from(context)
                .getLanguage("native_notification_action_resume");
    }

    private String getPauseActionText() {
        return AndroidLocalization
                .from(context)
                .getLanguage("native_notification_action_pause");
    }

    private String getRetryActionText() {
        return AndroidLocalization
                .from(context)
                .getLanguage("native_notification_action_retry");
    }

    /**
     * Base builder shared by every renderer: channel id from ChannelIdProvider, no timestamp and
     * low priority. The accent colour is applied only on API 21 and above.
     */
    private NotificationCompat.Builder builder() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context,
                getNotificationChannelId());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(context.getResources().getColor(R.color.notification_background_color));
        }

        return builder
                .setShowWhen(false)
                .setPriority(NotificationCompat.PRIORITY_LOW);
    }

    /**
     * Tap target for most states: a broadcast to StartApplicationIntentReceiver built with
     * HIGHLIGHT_WIDGET as the widget to open.
     */
    private PendingIntent openAppIntent() {

        MainScreenController.WidgetId uuidWidgetToOpen = MainScreenController.WidgetId.HIGHLIGHT_WIDGET;

        Intent intent = StartApplicationIntentReceiver.getIntentBuilder()
                .withWidget(uuidWidgetToOpen).build(context.getApplicationContext());

        // With request code 0 and FLAG_UPDATE_CURRENT, Android reuses an existing PendingIntent
        // for an equal Intent and replaces its extras with this one's.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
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

    /**
     * Wraps a TransferViewIntent as an extra in a broadcast to DownloadTransferViewIntentReceiver.
     * putExtra accepting it means TransferViewIntent is Serializable or Parcelable.
     */
    private PendingIntent createPendingIntentFor(TransferViewIntent intent) {
        Intent i = new Intent(context.getApplicationContext(), DownloadTransferViewIntentReceiver.class);
        i.putExtra(EXTRA_VIEW_INTENT, intent);
        return PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Resolved again through ChannelIdProvider on every builder() call, passing a new
     * AndroidLocalization.
     */
    private String getNotificationChannelId() {
        ChannelIdProvider channelIdProvider = ChannelIdProvider.from(
                context,
                new AndroidLocalization(context));

        return channelIdProvider
                .getNotificationChannelId(ChannelIdProvider.Channel.DOWNLOAD_TRANSFER_NOTIFICATION_CHANNEL);
    }

    /**
     * Used as the delete intent of the states that can be dismissed, so swiping one broadcasts to
     * DownloadNotificationDismissedReceiver.
     */
    private PendingIntent getTransferNotificationDismissedIntent() {
        Intent intent = new Intent(context.getApplicationContext(), DownloadNotificationDismissedReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The flag lives in DownloadNotificationDismissedReceiver and is read during map, which runs
     * on the computation thread.
     */
    private boolean isTransferNotificationDismissed() {
        return DownloadNotificationDismissedReceiver.isTransferNotificationDismissed();
    }

    /**
     * Called only from the Running renderer, so it also runs on the computation thread.
     */
    private void resetDismissedTransferStatus() {
        DownloadNotificationDismissedReceiver.resetDismissedTransferStatus();
    }
}
