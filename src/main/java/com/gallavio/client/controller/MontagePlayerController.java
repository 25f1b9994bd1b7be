/*
 * Drives the montage button and its hint for a MontageContainer. The constructor subscribes to the
 * feature-support stream, and each change of support value is delivered to showMontageFeature on
 * the main thread. When the stream completes, its last value decides whether the hint is shown.
 * The hint needs three things: montages are supported, no montage has been played, and more than a
 * day has passed since the hint time stored in the controller cache. Showing the hint updates that
 * time. onDestroy disposes both subscriptions.
 */
package com.gallavio.client.controller;

import com.gallavio.dal.MontagesFeatureCompat;
import com.gallavio.util.Log;

import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observables.ConnectableObservable;

public class MontagePlayerController {

    private static final String TAG_LOG = "MontagePlayerController";

    CompositeDisposable compositeDisposable = new CompositeDisposable();

    private MontageContainer montageContainer;

    /**
     * One day, 86,400,000 ms, is the minimum gap between two hints.
     */
    private static final long PLAY_MONTAGE_TOOLTIP_TIME_DISTANCE = TimeUnit.DAYS.toMillis(1);
    protected static final String LAST_POPUP_SHOWN_CACHE_ENTRY_KEY = "LAST_POPUP_SHOWN_CACHE_ENTRY_KEY";


    public MontagePlayerController(MontageContainer montageContainer) {
        this.montageContainer = montageContainer;
        setupMontageButton();
    }


    private void setupMontageButton() {
        // startWith(false) makes the container see false before the real status.
        // distinctUntilChanged drops repeats, so false, true, true reaches the container as false,
        // true. publish lets both subscribers share one upstream subscription.
        ConnectableObservable<Boolean> montageFeatureObservable = new MontagesFeatureCompat().isMontageFeatureSupported()
                .startWith(false)
                .distinctUntilChanged()
                .doOnNext(isMontageFeatureSupported -> Log.debug(TAG_LOG, "received montage feature status change: " + isMontageFeatureSupported))
                .observeOn(AndroidSchedulers.mainThread())
                .publish();

        compositeDisposable.add(montageFeatureObservable.subscribe(isMontageFeatureSupported -> montageContainer.showMontageFeature(isMontageFeatureSupported),
                e -> Log.error(TAG_LOG, "error listening to montage feature observable", e)));

        // last emits only when the upstream completes, so the hint is never checked while the
        // support stream stays open.
        compositeDisposable.add(montageFeatureObservable.last(false)
                .subscribe(isMontageFeatureSupported -> {
                    if (isMontageFeatureSupported && isShowMontagesTooltip()) {
                        montageContainer.showMontageHint(true);
                        Controller.getInstance().getCache().put(LAST_POPUP_SHOWN_CACHE_ENTRY_KEY, System.currentTimeMillis());
                    }
                }, e -> Log.error(TAG_LOG, "error listening to montage feature observable", e)));

        //connect after we have subscribed
        montageFeatureObservable.connect();
    }

    /**
     * With no cached timestamp, lastPopupShown is 0, so the elapsed time is the whole epoch time,
     * and only a played montage can hide the hint. A hint shown 23 hours ago gives false, one
     * shown 25 hours ago gives true.
     */
    public boolean isShowMontagesTooltip() {
        Controller controller = Controller.getInstance();
        boolean montagePlayed = controller.getConfiguration().getMontagePlayed();

        Long lastPopupShownTimeStamp = (Long) controller.getCache().get(LAST_POPUP_SHOWN_CACHE_ENTRY_KEY);
        long lastPopupShown = lastPopupShownTimeStamp == null ? 0 : lastPopupShownTimeStamp;

        long timeElapsed = System.currentTimeMillis() - lastPopupShown;
        return (!montagePlayed && (timeElapsed > PLAY_MONTAGE_TOOLTIP_TIME_DISTANCE));
    }


    /**
     * On destroy, all resources must be released.
     */
    public void onDestroy() {

        if (compositeDisposable != null && !compositeDisposable.isDisposed())
            compositeDisposable.dispose();

        // Drops the reference to the container once the subscriptions that call it are disposed.
        montageContainer = null;
    }
}
