/*
 * Runs one media-store import pass for a given content URI and emits whether that pass must be
 * rescheduled. asSingle fetches the controller lazily inside the Single, so no application state
 * is touched until someone subscribes. It then answers false while a credentials check is pending.
 * Otherwise it picks the ImportHandler whose URI equals the argument and runs that handler's
 * call() as a second Single.
 */
package com.gallavio.android.jobs.media.autoimport.handler;

import android.content.Context;
import android.net.Uri;

import com.gallavio.android.AppInitializer;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.util.Log;

import io.reactivex.Single;

public class AutoImportHandler {

    private static final String LOG_TAG = AutoImportHandler.class.getSimpleName();

    private final Context appContext;

    public AutoImportHandler(Context appContext) {
        this.appContext = appContext;
    }

    public Single<Boolean> asSingle(Uri uri) {
        return Single.fromCallable(() -> AppInitializer.i(appContext).getController())
            .flatMap(controller -> {
                if (canExecuteImport(controller.getConfiguration())) {
                    return importHandlerObservable(controller, uri);
                }
                return Single.just(false);
            });
    }

    private Single<Boolean> importHandlerObservable(Controller controller, Uri uri) {
        return Single.fromCallable(importHandler(controller, uri));
    }

    /**
     * The argument is matched by Uri equality against each subclass's static URI, checked in the
     * order pictures, videos, files.
     */
    private ImportHandler importHandler(Controller controller, Uri uri) {
        if (PictureImportHandler.URI.equals(uri)) {
            return new PictureImportHandler(appContext, controller);
        } else if (VideoImportHandler.URI.equals(uri)) {
            return new VideoImportHandler(appContext, controller);
        } else if(FileImportHandler.URI.equals(uri)){
            return new FileImportHandler(appContext, controller);
        }
        return null;
    }

    /**
     * A pending credentials check is treated as the user not being logged in, so the pass ends
     * with false and is not rescheduled.
     */
    private Boolean canExecuteImport(Configuration configuration) {
        if (configuration.isCredentialsCheckPending()) {
            Log.info(LOG_TAG, () -> "Cannot import the item because user is not logged in");
            return false;
        }
        return true;
    }
}
