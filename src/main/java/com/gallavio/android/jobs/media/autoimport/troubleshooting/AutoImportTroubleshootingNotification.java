/*
 * Mirrors the model's current trouble status as a single system notification and records when the
 * user dismissed it. init keeps the application context and subscribes to the status stream,
 * dropping statuses dismissed within the last day. Each status maps to a notification, or to none
 * for ALL_RIGHT, and on the main thread one fixed notification id is posted or cancelled. Tapping
 * or swiping the notification sends broadcasts back through handle, which stamps the dismissal
 * time and, on tap, clears the dialog's silence and opens the app. init must run before
 * dismissNotification or render, because both use the stored context.
 */
package com.gallavio.android.jobs.media.autoimport.troubleshooting;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.MainThread;
import androidx.core.app.NotificationCompat;

import be.basecompany.basecloud.R;

import com.gallavio.android.AndroidLocalization;
import com.gallavio.android.receivers.AutoImportTroubleshootingIntentReceiver;
import com.gallavio.android.receivers.StartApplicationIntentReceiver;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.MainScreenController;
import com.gallavio.client.localization.Localization;
import com.gallavio.domain.service.notification.ChannelIdProvider;
import com.gallavio.functional.Optional;
import com.gallavio.util.RXUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import static com.gallavio.android.jobs.media.autoimport.troubleshooting.TroubleShootingStatus.AUTO_IMPORT_TROUBLE;
import static com.gallavio.android.jobs.media.autoimport.troubleshooting.TroubleShootingStatus.BATTERY_SAVER_TROUBLE;

public class AutoImportTroubleshootingNotification {

    /**
     * One id serves every status, so posting a new trouble replaces the previous notification and
     * cancel removes whichever one is shown.
     */
    private static final int NOTIFICATION_ID = 9998777;
    /**
     * Separate from the dialog's key, so the notification and the dialog keep independent one-day
     * silences.
     */
    private static final String CONF_KEY_LAST_DISMISSED_FORMAT = "AUTO_IMPORT_NOTIFICATION_LAST_DISMISSED_%s";
    private static final String EXTRA_NOTIFICATION_DISMISSED = "EXTRA_NOTIFICATION_DISMISSED";
    private static final String EXTRA_OPEN_APP = "EXTRA_OPEN_APP";
    private static final String EXTRA_TROUBLESHOOTING_STATUS = "EXTRA_TROUBLESHOOTING_STATUS";
    private static final long SILENT_PERIOD_MILLIS = TimeUnit.DAYS.toMillis(1);

    private static AutoImportTroubleshootingNotification instance;
    /**
     * Set only by init; null until then.
     */
    private Context appContext;

    /**
     * Created lazily; the same instance serves init, handle and the dialog.
     */
    public static AutoImportTroubleshootingNotification getInstance() {
        if (instance == null) {
            instance = new AutoImportTroubleshootingNotification();
        }
        return instance;
    }

    private AutoImportTroubleshootingNotification() {

    }

    /**
     * The application context is kept rather than the one passed in, so the long-lived singleton
     * does not hold an activity. Mapping to a notification happens before observeOn; posting
     * happens on the main thread. The caller must dispose the result.
     */
    public Disposable init(final Context context) {
        appContext = context.getApplicationContext();
        final AutoImportTroubleshootingModel model = AutoImportTroubleshootingModel.getInstance();
        return model.getTroubleShootingStatus()
                .filter(this::notInSilentPeriod)
                .map(this::notification)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::render, RXUtils.LOG_ERROR);
    }

    /**
     * Handles the broadcasts built below. Both the dismissed and status extras are on swipe and
     * tap intents; the open-app extra is only on tap.
     */
    @MainThread
    public void handle(final Intent intent) {
        if (intent != null) {
            final Bundle bundle = intent.getExtras();
            // A swipe or a tap starts the notification's one-day silence for the status carried in
            // the intent.
            if (bundle.containsKey(EXTRA_NOTIFICATION_DISMISSED) && bundle.containsKey(EXTRA_TROUBLESHOOTING_STATUS)) {
                final Serializable status = bundle.getSerializable(EXTRA_TROUBLESHOOTING_STATUS);
                if (status instanceof TroubleShootingStatus) {
                    saveLastDismissed((TroubleShootingStatus) status);
                }
            }
            // On tap the dialog's silence is cleared too, so the dialog can appear once the app
            // opens.
            if (bundle.containsKey(EXTRA_OPEN_APP)) {
                if (bundle.containsKey(EXTRA_TROUBLESHOOTING_STATUS)) {
                    final Serializable status = bundle.getSerializable(EXTRA_TROUBLESHOOTING_STATUS);
                    if (status instanceof TroubleShootingStatus) {
                        AutoImportTroubleshootingDialog.resetDialogLastDismissed((TroubleShootingStatus) status);
                    }
                }
                try {
                    // If the open-app PendingIntent was cancelled, the exception is caught and
                    // ignored.
                    createOpenAppIntent().send();
                } catch (PendingIntent.CanceledException e) {
                    //TODO: manage exception
                }
            }
        }
    }

    /**
     * Called by the dialog. Cancelling and stamping keeps the notification from reappearing for a
     * day after the user has seen the dialog.
     */
    public void dismissNotification(final TroubleShootingStatus troubleShootingStatus) {
        ((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        saveLastDismissed(troubleShootingStatus);
    }

    private void saveLastDismissed(final TroubleShootingStatus troubleShootingStatus) {
        final Configuration configuration = Controller.getInstance().getConfiguration();
        configuration.saveLongKey(
                String.format(CONF_KEY_LAST_DISMISSED_FORMAT, troubleShootingStatus.toString()),
                System.currentTimeMillis());
        configuration.save();
    }

    /**
     * Same rule as the dialog's check: -1 (missing) or 0 passes, and a stamp at T blocks emissions
     * until now passes T plus one day.
     */
    private boolean notInSilentPeriod(final TroubleShootingStatus troubleShootingStatus) {
        long lastDismissedTimestamp;
        final Configuration configuration = Controller.getInstance().getConfiguration();
        lastDismissedTimestamp = configuration.loadLongKey(
                String.format(CONF_KEY_LAST_DISMISSED_FORMAT, troubleShootingStatus.toString()), -1);
        if (lastDismissedTimestamp > 0) {
            return !((lastDismissedTimestamp + SILENT_PERIOD_MILLIS) >= System.currentTimeMillis());
        } else {
            return true;
        }
    }

    /**
     * ALL_RIGHT, and any value without a case, maps to empty, which render turns into a cancel.
     */
    private Optional<Notification> notification(final TroubleShootingStatus troubleShootingStatus) {
        Optional<Notification> result;
        switch (troubleShootingStatus) {
            case BATTERY_SAVER_TROUBLE:
                result = Optional.of(batterySaverNotification(BATTERY_SAVER_TROUBLE));
                break;
            case AUTO_IMPORT_TROUBLE:
                result = Optional.of(autoImportTroubleNotification(AUTO_IMPORT_TROUBLE));
                break;
            default:
                result = Optional.empty();
                break;
        }
        return result;
    }

    /**
     * Runs on the main thread; an empty value clears any shown notification.
     */
    private void render(final Optional<Notification> notification) {
        final NotificationManager notificationManager
                = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notification.isPresent()) {
            notificationManager.notify(NOTIFICATION_ID, notification.get());
        } else {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Both the content and delete intents carry this status, so handle knows which silence to
     * stamp.
     */
    private Notification batterySaverNotification(final TroubleShootingStatus troubleShootingStatus) {
        final Localization localization = new AndroidLocalization(appContext);
        final String contentTitle = localization.getLanguage("autoimport_troubleshooting_notification_battery_saver_title");
        final String contentText = localization.getLanguage("autoimport_troubleshooting_notification_battery_saver_message");
        return builder()
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(createDismissAndOpenAppIntent(troubleShootingStatus))
                .setDeleteIntent(createDismissIntentFor(troubleShootingStatus))
                .build();
    }

    private Notification autoImportTroubleNotification(final TroubleShootingStatus troubleShootingStatus) {
        final Localization localization = new AndroidLocalization(appContext);
        final String contentTitle = localization.getLanguage("autoimport_troubleshooting_notification_generic_title");
        final String contentText = localization.getLanguage("autoimport_troubleshooting_notification_generic_message");
        return builder()
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(createDismissAndOpenAppIntent(troubleShootingStatus))
                .setDeleteIntent(createDismissIntentFor(troubleShootingStatus))
                .build();
    }

    /**
     * The channel is the auto-import trouble channel. The tint color is set only from API 21
     * (LOLLIPOP), and auto-cancel removes the notification when it is tapped.
     */
    private NotificationCompat.Builder builder() {
        final ChannelIdProvider channelIdProvider =
                ChannelIdProvider.from(appContext, new AndroidLocalization(appContext));

        final String notificationChannelId = channelIdProvider.getNotificationChannelId(
                ChannelIdProvider.Channel.AUTO_IMPORT_TROUBLE_NOTIFICATION_CHANNEL);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, notificationChannelId);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(appContext.getResources().getColor(R.color.notification_background_color));
        }

        return builder
                .setShowWhen(false)
                .setAutoCancel(true)
                .setOngoing(false)
                .setSmallIcon(R.drawable.ic_logo_notify)
                .setPriority(Notification.PRIORITY_DEFAULT);
    }

    /**
     * Broadcast to the start-application receiver, asking it to show the highlight widget.
     */
    private PendingIntent createOpenAppIntent() {

        final Intent openAppIntent =
                StartApplicationIntentReceiver.getIntentBuilder()
                        .withWidget(MainScreenController.WidgetId.HIGHLIGHT_WIDGET)
                        .build(appContext);

        // Distinct request codes keep the three PendingIntents apart, because Android matches
        // PendingIntents without comparing extras. With FLAG_UPDATE_CURRENT, each rebuild replaces
        // the extras with the latest status.
        final int requestCode = 1111;
        return PendingIntent.getBroadcast(
                appContext,
                requestCode,
                openAppIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The delete intent fires when the user swipes the notification away.
     */
    private PendingIntent createDismissIntentFor(final TroubleShootingStatus troubleShootingStatus) {
        final Intent dismissIntent = new Intent(appContext, AutoImportTroubleshootingIntentReceiver.class);
        dismissIntent.putExtra(EXTRA_NOTIFICATION_DISMISSED, true);
        dismissIntent.putExtra(EXTRA_TROUBLESHOOTING_STATUS, troubleShootingStatus);

        final int requestCode = 2222;
        return PendingIntent.getBroadcast(
                appContext,
                requestCode,
                dismissIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The content intent fires on tap; it adds EXTRA_OPEN_APP to the dismissal extras.
     */
    private PendingIntent createDismissAndOpenAppIntent(final TroubleShootingStatus troubleShootingStatus) {
        final Intent dismissAndOpenAppIntent = new Intent(appContext, AutoImportTroubleshootingIntentReceiver.class);
        dismissAndOpenAppIntent.putExtra(EXTRA_NOTIFICATION_DISMISSED, true);
        dismissAndOpenAppIntent.putExtra(EXTRA_TROUBLESHOOTING_STATUS, troubleShootingStatus);
        dismissAndOpenAppIntent.putExtra(EXTRA_OPEN_APP, true);

        final int requestCode = 3333;
        return PendingIntent.getBroadcast(
                appContext,
                requestCode,
                dismissAndOpenAppIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
