package com.gallavio.android.jobs.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

/**
 * Observes changes on a given {@link Uri}.
 */
public class ContentUriObserver extends ContentObserver {

    private final PublishSubject<Uri> changes = PublishSubject.create();

    private final Uri uri;

    public ContentUriObserver(Context context, Uri uri) {
        // The handler uses the main looper, so onChange runs on the main thread whatever thread
        // built the observer.
        super(new Handler(Looper.getMainLooper()));
        this.uri = uri;
        ContentResolver resolver = context.getContentResolver();
        // Registering with descendants enabled also reports changes to child URIs; nothing here
        // unregisters it.
        resolver.registerContentObserver(uri, true, this);
    }

    @Override
    public void onChange(boolean selfChange) {
        // Just notify changes
        this.changes.onNext(uri);
    }

    /**
     * All the observed changes are passed through a 5 seconds debounce.
     *
     * @return The {@link Observable} emitting a {@link Uri} object every time a change is detected.
     */
    public Observable<Uri> getChanges() {
        // A burst of changes produces a single emission, 5 seconds after the last change in the
        // burst.
        return changes.debounce(5, TimeUnit.SECONDS);
    }
}
