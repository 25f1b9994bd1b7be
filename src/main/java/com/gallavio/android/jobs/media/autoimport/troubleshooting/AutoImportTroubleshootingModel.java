/*
 * Derives one current trouble status from three sources and holds it as a process-wide singleton.
 * The sources are the platform battery saver status, an in-memory flag raised by
 * newAutoImportTrouble, and a stream of troubles the user closed. Each call to
 * getTroubleShootingStatus builds a fresh combined stream over the shared subjects and maps every
 * combination to one status. That status is dropped unless the user is logged in, auto import is
 * enabled and the status was not closed for good in configuration.
 */
package com.gallavio.android.jobs.media.autoimport.troubleshooting;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.BatteryLevelController.BatterySaverStatus;
import com.gallavio.client.controller.Controller;
import com.gallavio.platform.PlatformFactory;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import static com.gallavio.android.jobs.media.autoimport.troubleshooting.TroubleShootingStatus.ALL_RIGHT;
import static com.gallavio.android.jobs.media.autoimport.troubleshooting.TroubleShootingStatus.AUTO_IMPORT_TROUBLE;
import static com.gallavio.android.jobs.media.autoimport.troubleshooting.TroubleShootingStatus.BATTERY_SAVER_TROUBLE;

public class AutoImportTroubleshootingModel {

    /**
     * The enum name is filled in; a stored true marks that status as closed for good.
     */
    private static final String CONF_KEY_TROUBLE_CLOSED_FORMAT = "CONF_KEY_TROUBLE_CLOSED_%s";

    /**
     * Starts as false, so combined streams have a value right away. Once set to true, new
     * subscribers also receive true, because the subject replays its latest value.
     */
    private final Subject<Boolean> autoImportTrouble = BehaviorSubject.createDefault(false);
    /**
     * Only live subscribers see a close; later subscribers rely on the persisted flag.
     */
    private final Subject<TroubleShootingStatus> troublesClosed = PublishSubject.create();

    private static AutoImportTroubleshootingModel instance;

    private AutoImportTroubleshootingModel() {
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized AutoImportTroubleshootingModel getInstance() {
        if (instance == null) {
            instance = new AutoImportTroubleshootingModel();
        }
        return instance;
    }

    /**
     * combineLatest emits only after every source has produced a value. The flag and the closed
     * stream have one immediately, so the first output waits on the battery controller; after
     * that, a new value from any source recomputes the status. The filters read configuration on
     * every emission.
     */
    public Observable<TroubleShootingStatus> getTroubleShootingStatus() {
        return Observable.combineLatest(
                                        batterySaverStatusIntents(),
                                        autoImportTroubleIntents(),
                                        troublesClosedIntents(),
                                        this
                                            ::troubleshooting
                                    )
                                    .filter(this::isUserLoggedIn)
                                    .filter(this::isAutoImportEnabled)
                                    .filter(this::isTroubleOpen)
                                ;
    }

    public void newAutoImportTrouble() {
        autoImportTrouble.onNext(true);
    }

    /**
     * startWith supplies ALL_RIGHT, so combineLatest is not blocked until the first close.
     */
    private Observable<TroubleShootingStatus> troublesClosedIntents() {
        return troublesClosed.startWith(ALL_RIGHT);
    }

    private Observable<Boolean> autoImportTroubleIntents() {
        return autoImportTrouble;
    }

    private Observable<BatterySaverStatus> batterySaverStatusIntents() {
        return PlatformFactory.getBatteryLevelController().getBatterySaverStatusObserver();
    }

    /**
     * The stored flag removes this status from later emissions and from new subscriptions. The
     * emitted value makes live streams recompute at once, and the closed status is replaced by
     * ALL_RIGHT.
     */
    public void closeTrouble(final TroubleShootingStatus troubleShootingStatus) {
        final Configuration configuration = Controller.getInstance().getConfiguration();
        configuration.saveBooleanKey(
                String.format(CONF_KEY_TROUBLE_CLOSED_FORMAT, troubleShootingStatus.toString()),
                true);
        configuration.save();
        troubleClosed(troubleShootingStatus);
    }

    private void troubleClosed(final TroubleShootingStatus troubleShootingStatus) {
        troublesClosed.onNext(troubleShootingStatus);
    }

    /**
     * Battery saver ON wins over the auto-import flag. OFF gives AUTO_IMPORT_TROUBLE only if the
     * flag is set, and any other status gives ALL_RIGHT. A result equal to the most recently
     * closed status becomes ALL_RIGHT: for example, battery ON right after BATTERY_SAVER_TROUBLE
     * was closed yields ALL_RIGHT, which subscribers use to clear the notification.
     */
    private TroubleShootingStatus troubleshooting(
            final BatterySaverStatus batterySaverStatus,
            final Boolean isAutoImportTrouble,
            final TroubleShootingStatus troubleShootingStatusClosed
    ) {
        TroubleShootingStatus result;
        switch (batterySaverStatus) {
            case ON:
                result = BATTERY_SAVER_TROUBLE;
                break;
            case OFF:
                result = isAutoImportTrouble ? AUTO_IMPORT_TROUBLE : ALL_RIGHT;
                break;
            default:
                result = ALL_RIGHT;
                break;
        }
        if (!result.equals(ALL_RIGHT)) {
            result = troubleShootingStatusClosed.equals(result) ? ALL_RIGHT : result;
        }
        return result;
    }

    /**
     * Ignores its argument; passes while no credentials check is pending.
     */
    private boolean isUserLoggedIn(final TroubleShootingStatus troubleShootingStatus) {
        return !Controller.getInstance().getConfiguration().isCredentialsCheckPending();
    }

    private boolean isAutoImportEnabled(final TroubleShootingStatus troubleShootingStatus) {
        return Controller.getInstance().getConfiguration().isAutomaticImportItemsIntoDigitalLife();
    }

    /**
     * ALL_RIGHT passes unless a closed flag was stored under its own name.
     */
    private boolean isTroubleOpen(final TroubleShootingStatus troubleShootingStatus) {
        return !isTroubleClosed(troubleShootingStatus);
    }

    private boolean isTroubleClosed(final TroubleShootingStatus troubleShootingStatus) {
        return Controller.getInstance().getConfiguration()
                .loadBooleanKey(
                        String.format(CONF_KEY_TROUBLE_CLOSED_FORMAT, troubleShootingStatus.toString()),
                        false);
    }
}
