/*
 * Emits the localized splash messages for the keys splashscreen_loading_message_1 to _5 in order.
 * concatMap delays each by 5 seconds after the previous one, so the fifth arrives after 25
 * seconds.
 */
package com.gallavio.client.controller;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class SplashScreenController {

    private static final String TAG_LOG = SplashScreenController.class.getSimpleName();

    public Observable<String> userMessages() {

        return Observable.just("1", "2", "3", "4", "5")
                .concatMap(x -> Observable.just(x).delay(5, TimeUnit.SECONDS))
                .map(index -> Controller.getInstance().getLocalization().getLanguage("splashscreen_loading_message_" + index));


    }
}
