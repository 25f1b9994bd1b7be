/*
 * Hands out the single ChromecastController as the app's Cast, passing it the caller's context on
 * every call.
 */
package com.gallavio.android.cast;

import android.content.Context;

import com.gallavio.android.cast.chromecast.ChromecastController;
import com.gallavio.client.controller.Cast;

/**
 * Gives the cast controller of the app (Chromecast), bound to the application context.
 */
public class CastControllerFactory {

    /**
     * Created eagerly, and shared by all callers.
     */
    private static final CastControllerFactory FACTORY = new CastControllerFactory();

    public static CastControllerFactory getFactory() {
        return FACTORY;
    }

    public Cast getCastByFactory(Context context) {
        ChromecastController controller = ChromecastController.getInstance();
        controller.setContext(context);
        return controller;
    }
}
