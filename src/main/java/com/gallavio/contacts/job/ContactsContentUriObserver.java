/*
 * Turns content changes under one Uri, including its descendants, into an RxJava stream. The
 * constructor registers the observer with a main-looper Handler, so onChange runs on the main
 * thread and pushes the Uri into a subject.
 */
package com.gallavio.contacts.job;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

public class ContactsContentUriObserver extends ContentObserver {
    /**
     * PublishSubject keeps no history, so a change that arrives before anyone subscribes is lost.
     */
    final private PublishSubject<Uri> changes = PublishSubject.create();
    final private Uri uri;

    public ContactsContentUriObserver(Context context, Uri uri) {
        super(new Handler(Looper.getMainLooper()));
        this.uri = uri;
        context.getContentResolver().registerContentObserver(uri, true, ContactsContentUriObserver.this);
    }

    @Override
    public void onChange(boolean selfChange) {
        changes.onNext(uri);
    }

    public Observable<Uri> getChanges() {
        // Emits a Uri only after 5 seconds pass with no newer change, so a burst of edits yields
        // one emission.
        return changes.debounce(5, TimeUnit.SECONDS);
    }
}
