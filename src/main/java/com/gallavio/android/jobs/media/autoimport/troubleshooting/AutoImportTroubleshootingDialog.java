/*
 * Shows an in-app alert for the trouble status reported by the shared model. init subscribes to
 * the model's status stream and drops any status whose dialog was dismissed within the last day.
 * It then moves to the main thread, skips statuses while a dialog is up, and renders one. Each
 * dialog button does one of three things: it clears the shown flag only, stores a per-status
 * dismissal time in configuration that starts a one-day silence, or closes the trouble for good
 * through the model. Rendering also cancels the matching system notification.
 */
package com.gallavio.android.jobs.media.autoimport.troubleshooting;

import android.content.Intent;
import android.os.Build;

import com.gallavio.android.AndroidLocalization;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.Screen;
import com.gallavio.platform.AndroidDialogManager;
import com.gallavio.platform.DialogManager;
import com.gallavio.util.RXUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import static com.gallavio.android.jobs.media.autoimport.troubleshooting.TroubleShootingStatus.AUTO_IMPORT_TROUBLE;
import static com.gallavio.android.jobs.media.autoimport.troubleshooting.TroubleShootingStatus.BATTERY_SAVER_TROUBLE;

public class AutoImportTroubleshootingDialog {

    /**
     * The enum name is filled in, giving one stored timestamp per status, separate from the
     * notification's own keys.
     */
    private static final String CONF_KEY_DIALOG_LAST_DISMISSED_FORMAT = "AUTO_IMPORT_DIALOG_LAST_DISMISSED_%s";
    /**
     * One day: a dialog dismissed at time T stays silent until the current time passes T plus this
     * many milliseconds.
     */
    private static final long SILENT_PERIOD_MILLIS = TimeUnit.DAYS.toMillis(1);

    private final Screen screen;

    /**
     * Set after a dialog is shown and cleared by every dialog action, so statuses that arrive
     * while a dialog is open are ignored.
     */
    private boolean isShown = false;

    private AutoImportTroubleshootingDialog(final Screen screen) {
        this.screen = screen;
    }

    public static AutoImportTroubleshootingDialog from(final Screen screen) {
        return new AutoImportTroubleshootingDialog(screen);
    }

    public Disposable init() {
        // The caller must dispose the returned Disposable to stop listening. The silence check
        // runs on the thread the model emits on, while the shown-flag check runs after observeOn,
        // on the main thread where render sets the flag.
        return AutoImportTroubleshootingModel
                .getInstance()
                .getTroubleShootingStatus()
                .filter(this::notInSilentPeriod)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(this::isNotShown)
                .subscribe(this::render, RXUtils.LOG_ERROR);
    }

    /**
     * Ignores the status; only the flag decides.
     */
    private boolean isNotShown(final TroubleShootingStatus troubleShootingStatus) {
        return !isShown;
    }

    /**
     * Cancels the system notification first, so the same trouble is not shown twice. For ALL_RIGHT
     * this cancels the notification and stamps its dismissal, but no case matches and no dialog
     * appears.
     */
    private void render(final TroubleShootingStatus troubleShootingStatus) {
        dismissNotification(troubleShootingStatus);
        switch (troubleShootingStatus) {
            case BATTERY_SAVER_TROUBLE:
                showBatterySaverDialog();
                break;
            case AUTO_IMPORT_TROUBLE:
                showAutoImportDialog();
                break;
        }
    }

    /**
     * Positive only clears the flag, so the trouble can reappear on the next emission. Negative
     * closes it for good, and back or outside cancel starts the one-day silence.
     */
    private void showAutoImportDialog() {
        final Localization localization = new AndroidLocalization(screen.getUiScreen());

        final DialogManager.AlertDialogConfig config = new DialogManager.AlertDialogConfig();
        config.title = localization.getLanguage("autoimport_troubleshooting_dialog_generic_title");
        config.message = localization.getLanguage("autoimport_troubleshooting_dialog_generic_message");
        config.positiveActionText = localization.getLanguage("autoimport_troubleshooting_dialog_generic_positive_action");
        config.positiveActionRunnable = () -> isShown = false;
        config.negativeActionText = localization.getLanguage("autoimport_troubleshooting_dialog_generic_negative_action");
        config.cancelable = true;
        config.negativeActionRunnable = closeTrouble(AUTO_IMPORT_TROUBLE);
        config.cancelActionRunnable = dismissTrouble(AUTO_IMPORT_TROUBLE);
        new AndroidDialogManager().showAlertDialog(screen, config);
        isShown = true;
    }

    /**
     * Positive silences the trouble and opens settings, negative closes it for good, and neutral
     * and cancel both start the one-day silence.
     */
    private void showBatterySaverDialog() {
        final Localization localization = new AndroidLocalization(screen.getUiScreen());

        final DialogManager.AlertDialogConfig config = new DialogManager.AlertDialogConfig();
        config.title = localization.getLanguage("autoimport_troubleshooting_dialog_battery_saver_title");
        config.message = localization.getLanguage("autoimport_troubleshooting_dialog_battery_saver_message");
        config.positiveActionText = localization.getLanguage("autoimport_troubleshooting_dialog_battery_saver_positive_action");
        config.negativeActionText = localization.getLanguage("autoimport_troubleshooting_dialog_battery_saver_negative_action");
        config.neutralActionText = localization.getLanguage("autoimport_troubleshooting_dialog_battery_saver_neutral_action");
        config.cancelable = true;
        config.positiveActionRunnable = goToBatterySaverSettings();
        config.negativeActionRunnable = closeTrouble(BATTERY_SAVER_TROUBLE);
        config.neutralActionRunnable = dismissTrouble(BATTERY_SAVER_TROUBLE);
        config.cancelActionRunnable = dismissTrouble(BATTERY_SAVER_TROUBLE);
        new AndroidDialogManager().showAlertDialog(screen, config);
        isShown = true;
    }

    private void dismissNotification(final TroubleShootingStatus troubleShootingStatus) {
        AutoImportTroubleshootingNotification.getInstance().dismissNotification(troubleShootingStatus);
    }

    /**
     * Dismisses first, so the trouble is silenced even if opening settings fails.
     */
    private Runnable goToBatterySaverSettings() {
        return () -> {
            dismissTrouble(BATTERY_SAVER_TROUBLE).run();

            // The battery saver settings screen is tried only from API 22 (LOLLIPOP_MR1). If
            // starting it throws, the general settings screen is opened instead; older versions go
            // straight there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (!goToBatterySaverSettingsNative()) {
                    goToBatterySaverSettingsCompat();
                }
            } else {
                goToBatterySaverSettingsCompat();
            }
        };
    }

    /**
     * Returns false when startActivity throws, for example when no activity handles the action, so
     * the caller can fall back.
     */
    private boolean goToBatterySaverSettingsNative(){
        try {
            screen.getUiScreen().startActivity(new Intent(android.provider.Settings.ACTION_BATTERY_SAVER_SETTINGS));
            return true;
        } catch (Exception e) {
            //TODO: manage exception
        }
        return false;
    }

    /**
     * Last resort; the caller does not check its result.
     */
    private boolean goToBatterySaverSettingsCompat(){
        try {
            screen.getUiScreen().startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
            return true;
        } catch (Exception e) {
            //TODO: manage exception
        }
        return false;
    }

    /**
     * Clears the flag, cancels the notification and stamps both the notification and the dialog
     * dismissal times, so both stay silent for a day.
     */
    private Runnable dismissTrouble(final TroubleShootingStatus troubleShootingStatus) {
        return () -> {
            isShown = false;
            dismissNotification(troubleShootingStatus);
            saveDialogLastDismissed(troubleShootingStatus, System.currentTimeMillis());
        };
    }

    /**
     * Persists the close through the model, which drops this status from every subscriber's
     * stream. No silence timestamp is written.
     */
    private Runnable closeTrouble(final TroubleShootingStatus troubleShootingStatus) {
        return () -> {
            isShown = false;
            AutoImportTroubleshootingModel.getInstance().closeTrouble(troubleShootingStatus);
        };
    }

    /**
     * Writing 0 makes notInSilentPeriod treat the status as never dismissed, so the next emission
     * can show the dialog at once.
     */
    public static void resetDialogLastDismissed(final TroubleShootingStatus troubleShootingStatus) {
        saveDialogLastDismissed(troubleShootingStatus, 0);
    }

    /**
     * Example key: AUTO_IMPORT_DIALOG_LAST_DISMISSED_BATTERY_SAVER_TROUBLE. save() persists the
     * change.
     */
    private static void saveDialogLastDismissed(final TroubleShootingStatus troubleShootingStatus, final long timestamp) {
        final Configuration configuration = Controller.getInstance().getConfiguration();
        configuration.saveLongKey(
                String.format(CONF_KEY_DIALOG_LAST_DISMISSED_FORMAT, troubleShootingStatus.toString()),
                timestamp);
        configuration.save();
    }

    /**
     * A missing key reads as -1 and the reset value is 0; both pass. Otherwise a dismissal at T
     * passes only once now exceeds T plus one day: at T plus 23 hours the status is filtered out,
     * at T plus 25 hours it passes.
     */
    private boolean notInSilentPeriod(final TroubleShootingStatus troubleShootingStatus) {
        long lastDismissedTimestamp;
        final Configuration configuration = Controller.getInstance().getConfiguration();
        lastDismissedTimestamp = configuration.loadLongKey(
                String.format(CONF_KEY_DIALOG_LAST_DISMISSED_FORMAT, troubleShootingStatus.toString()), -1);
        if (lastDismissedTimestamp > 0) {
            return !((lastDismissedTimestamp + SILENT_PERIOD_MILLIS) >= System.currentTimeMillis());
        } else {
            return true;
        }
    }
}
