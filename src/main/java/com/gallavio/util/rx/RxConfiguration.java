/*
 * Wraps an Android SharedPreferences in RxSharedPreferences so that configuration entries, keyed
 * by the Field enum, can be observed as RxJava streams. A flag set after construction decides
 * whether boolean entries are read as native booleans or as strings parsed into booleans.
 */
package com.gallavio.util.rx;

import android.content.SharedPreferences;

import com.f2prateek.rx.preferences2.RxSharedPreferences;

import io.reactivex.Observable;

public class RxConfiguration {
    private final RxSharedPreferences rxSharedPreferences;
    private boolean valuesSavedAsString = false;

    protected RxConfiguration(SharedPreferences sharedPreferences) {
        rxSharedPreferences = RxSharedPreferences.create(sharedPreferences);
    }

    public static RxConfiguration from(SharedPreferences sharedPreferences) {
        return new RxConfiguration(sharedPreferences);
    }

    /**
     * The flag is read each time observeBoolean is called, so it must be set before that call;
     * streams already returned keep the mode they were created with.
     */
    public RxConfiguration withValuesSavedAsString(boolean value){
        this.valuesSavedAsString = value;
        return this;
    }

    public enum Field {
        CREDENTIALS_CHECK_PENDING("CRED_CHECK_PENDING");

        final String confKey;

        Field(String confKey) {
            this.confKey = confKey;
        }
    }

    public Observable<Boolean> observeBoolean(final Field field, final Boolean defaultValue) {
        if (valuesSavedAsString){
            // On this path defaultValue must not be null, because toString is called on it.
            // Boolean.parseBoolean turns only "true" (in any letter case) into true, so "yes" or
            // "1" become false.
            return observeString(field, defaultValue.toString())
                    .map(s -> Boolean.parseBoolean(s));
        } else {
            return rxSharedPreferences.getBoolean(field.confKey, defaultValue).asObservable();
        }
    }

    public Observable<String> observeString(final Field field, final String defaultValue) {
        return rxSharedPreferences.getString(field.confKey, defaultValue).asObservable();
    }

}
