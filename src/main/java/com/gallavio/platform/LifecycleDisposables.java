/*
 * Groups RxJava subscriptions by lifecycle state, keeping one CompositeDisposable per state that
 * is created the first time that state is requested. Disposing a state clears its group and every
 * group above it, and drops the map entries so later requests start fresh groups. get and dispose
 * must run on the main thread.
 */
package com.gallavio.platform;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;

import com.gallavio.util.RXUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is not thread-safe class.
 */
public class LifecycleDisposables {

    private HashMap<Lifecycle.State, CompositeDisposable> disposables = new HashMap<>();

    public CompositeDisposable get(Lifecycle.State state) {
        ensureUiThread();
        if (!disposables.containsKey(state)) {
            disposables.put(state, new CompositeDisposable());
        }
        return disposables.get(state);
    }

    public void dispose(Lifecycle.State state) {
        ensureUiThread();
        // Lifecycle states are ordered, so dispose(STARTED) clears the STARTED and RESUMED groups,
        // while CREATED and lower keep their subscriptions.
        for (Lifecycle.State s : Lifecycle.State.values()) {
            if (s.isAtLeast(state)) {
                disposeOnly(s);
            }
        }
    }

    private void disposeOnly(Lifecycle.State state) {
        if (disposables.containsKey(state)) {
            RXUtils.dispose(disposables.get(state));
            // Removing the entry lets a later get build a fresh group, since a disposed
            // CompositeDisposable disposes anything added to it.
            disposables.remove(state);
        }
    }

    public void disposeAll() {
        // Iterate over a copy since disposeOnly removes entries from the map
        for (Lifecycle.State state : new ArrayList<>(disposables.keySet())) {
            disposeOnly(state);
        }
        disposables.clear();
    }

    protected void ensureUiThread() {
        // Compares loopers to detect the main thread; a call from any other thread throws
        // RuntimeException.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("It's not possible to retrieve composite disposable from non-ui thread.");
        }
    }
}
