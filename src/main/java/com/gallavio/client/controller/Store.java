/*
 * Keyed settings store that serializes values to JSON strings and delegates string storage to
 * subclasses. put writes the JSON and then emits the original object on a PublishSubject.
 * getObservable combines the current stored value with those emissions for the same key. A null or
 * empty stored string reads as absent.
 */
package com.gallavio.client.controller;

import androidx.annotation.NonNull;

import com.gallavio.functional.Optional;
import com.gallavio.util.JsonParser;
import com.gallavio.util.JsonParserImpl;
import com.gallavio.util.Pair;
import com.gallavio.util.StringUtil;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.lang.reflect.Type;

public abstract class Store {

    private final JsonParser parser = JsonParserImpl.getNewInstance();

    private final PublishSubject<Pair<String, Object>> publishSubject = PublishSubject.create();

    public abstract void reset();


    protected abstract String retrieveStringValue(String property);

    protected abstract void storeStringValue(String property, String value);

    public final <T> void put (String property, T valueToBeStored) {
        String storedValue = parser.toJson(valueToBeStored);
        storeStringValue(property, storedValue);

        // Emits after storing, so a subscriber that reads the store on this event sees the new
        // value. Only puts through this instance are emitted; direct storeStringValue calls are
        // not.
        publishSubject.onNext(new Pair<>(property, valueToBeStored));
    }

    public <T> T  get (String representedBy, final Type clazz, @NonNull T defaultValue) {
        // Blocks the calling thread until the read on the io scheduler finishes. It returns
        // defaultValue when the stored string is null or empty, or when parsing yields null.
        return this.<T>get(representedBy, clazz).blockingGet(defaultValue);
    }

    public <T> Optional<T> getOptional(String property, final Type clazz) {
        String storedValue = retrieveStringValue(property);

        return StringUtil.isNotNullNorEmpty(storedValue) ? Optional.of(parser.fromJson(storedValue, clazz)) : Optional.empty();
    }

    public <T> Maybe<T> get (String property, final Class<T> clazz) {
        return get(property, (Type)clazz);
    }

    public <T> Maybe<T> get (String property, final Type type) {

        return Maybe.<T>fromCallable(() ->  {
            String storedValue = retrieveStringValue(property);

            // A null here makes Maybe.fromCallable complete empty rather than emit a value.
            return StringUtil.isNotNullNorEmpty(storedValue) ? parser.fromJson(storedValue, type) : null;
        })
        .subscribeOn(Schedulers.io());
    }

    public <T> Observable<T> getObservable (String property, Class<T> type, T initialValue) {
        // The initial value is read by a blocking call when getObservable is invoked, not at
        // subscription. A put between that call and subscribing is not replayed by the
        // PublishSubject.
        return getInitialValue(property, type, initialValue)
                .concatWith(getUpdates(property))
                .distinctUntilChanged();
    }

    private <T> Observable<T> getInitialValue(String property, Class<T> type, T initialValue) {
        return Observable.just(get(property, type, initialValue));
    }

    private <T> Observable<T> getUpdates(String property) {
        return publishSubject
                .filter(pair -> pair.getLeft().equals(property))
                .map(pair -> (T)pair.getRight()); // here we lose the type of value
    }
}
