/*
 * Records when family content was last synced and last read as millisecond timestamps in the
 * shared Store, and reports through shouldDisplayFamilySnackbar whether a sync happened after the
 * last read. Both writes run on the io scheduler, and the read side zips the two stored values.
 */
package com.gallavio.client.controller;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class FamilySnackbarNotificationController {
    protected static final String STORE_SYNC_KEY = FamilySnackbarNotificationController.class.getSimpleName()+ "STORE_SYNC_KEY";
    protected static final String STORE_READ_KEY = FamilySnackbarNotificationController.class.getSimpleName() + "STORE_READ_KEY";

    private Store store;

    public FamilySnackbarNotificationController(Store store) {
        this.store = store;
    }

    public FamilySnackbarNotificationController() {
        this(Controller.getInstance().getStore());
    }

    public Completable updateFamilySyncTimestamp(){
        return Completable.fromAction(()-> store.put(STORE_SYNC_KEY, System.currentTimeMillis()))
                .subscribeOn(Schedulers.io());
    }
    public Completable updateFamilyReadTimestamp(){
        return Completable.fromAction(()->store.put(STORE_READ_KEY,System.currentTimeMillis()))
                .subscribeOn(Schedulers.io());
    }
    private Maybe<Long> getFamilySyncTimestamp() {
        return store.get(STORE_SYNC_KEY, Long.class);
    }
    private Maybe<Long> getFamilyReadTimestamp(){
        return store.get(STORE_READ_KEY, Long.class);
    }
    /**
     * A missing timestamp counts as 0, so with nothing stored the result is false (0 < 0), while a
     * sync at time 1000 with no read yields true until updateFamilyReadTimestamp stores a later
     * time.
     */
    public Single<Boolean> shouldDisplayFamilySnackbar(){
        return Single.zip(getFamilyReadTimestamp().defaultIfEmpty(0l).toSingle(),getFamilySyncTimestamp().defaultIfEmpty(0l).toSingle(),
        (readTime,syncTime)-> readTime < syncTime);
    }
}
