/*
 * Looks up the id of the item near the Pic of the Day on the io scheduler and delivers it to the
 * caller's callback on the Android main thread. A lookup failure ends without a value, so the
 * callback is not called.
 */
package com.gallavio.android.controller.picoftheday;

import com.gallavio.client.controller.picoftheday.PicOfTheDayManager;
import com.gallavio.functional.Consumer;
import com.gallavio.util.Log;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PicOfTheDayGoToDateController {

    private static final String TAG_LOG = "PicOfTheDayGoToDateController";

    private final PicOfTheDayManager picOfTheDayManager;

    private PicOfTheDayGoToDateController(PicOfTheDayManager picOfTheDayManager) {
        this.picOfTheDayManager = picOfTheDayManager;
    }

    public static PicOfTheDayGoToDateController getNewInstance() {
        return new PicOfTheDayGoToDateController(PicOfTheDayManager.getNewInstance());
    }

    /**
     * This catch covers only errors raised while setting up the subscription; asynchronous errors
     * reach the error handler in internalHandleGoToDate.
     */
    public void handleGoToDate(Consumer<Long> callback) {
        try {
            internalHandleGoToDate(callback);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error in go to date logic");
        }
    }

    private void internalHandleGoToDate(Consumer<Long> callback) {
        getIdOfItemNearPicOfTheDay()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(idOfItemNearPicOfTheDay -> {
                    if (callback != null) {
                        callback.accept(idOfItemNearPicOfTheDay);
                    }
                }, e -> Log.error(TAG_LOG, () -> "Error handling 'go to date' for pic of the day"));
    }

    private Maybe<Long> getIdOfItemNearPicOfTheDay() {
        // An exception from the manager becomes an empty completion, silently skipping the
        // callback. A null id passed to onSuccess is turned by RxJava 2 into an error, which is
        // then logged.
        return Maybe.<Long>create(emitter -> {
            try {
                Long idOfItemNearPicOfTheDay = picOfTheDayManager.getIdOfItemNearPicOfTheDay();
                emitter.onSuccess(idOfItemNearPicOfTheDay);
            } catch (Exception e) {
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

}
