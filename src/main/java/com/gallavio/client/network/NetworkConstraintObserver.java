/*
 * Turns the configuration's bandwidth saver status into a NetworkConstraint and streams it to Rx
 * subscribers. getInstance builds one shared instance from the Controller's configuration. init
 * registers it for configuration change messages, and each matching message pushes a recomputed
 * constraint into a PublishSubject. dispose unregisters it and completes that subject.
 */
package com.gallavio.client.network;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;
import com.gallavio.util.bus.BusService;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class NetworkConstraintObserver implements BusMessageHandler, Disposable {

    private static NetworkConstraintObserver instance;

    private final Configuration configuration;
    private final Subject<NetworkConstraint> networkConstraintSubject;

    public synchronized static NetworkConstraintObserver getInstance() {
        if (instance == null) {
            instance = new NetworkConstraintObserver(Controller.getInstance().getConfiguration());
        }
        return instance;
    }

    protected NetworkConstraintObserver(final Configuration configuration) {
        this.configuration = configuration;
        this.networkConstraintSubject = PublishSubject.create();
    }

    /**
     * Until this is called no change messages arrive, so subscribers only see the value read when
     * they subscribe. Returning this lets the caller dispose it later.
     */
    public Disposable init() {
        BusService.registerMessageHandler(Configuration.ConfigurationChangeMessage.class, this);
        return this;
    }

    @Override
    public void dispose() {
        BusService.unregisterMessageHandler(Configuration.ConfigurationChangeMessage.class, this);
        networkConstraintSubject.onComplete();
    }

    /**
     * getStatus runs once per subscription, so a late subscriber still gets the current constraint
     * first. distinctUntilChanged drops repeats, so two changes that both resolve to WIFI_ONLY
     * emit once. After dispose, a new subscriber gets the current value and then completion.
     */
    public Observable<NetworkConstraint> asObservable() {
        return networkConstraintSubject
                .startWith(Observable.fromCallable(this::getStatus))
                .distinctUntilChanged();
    }

    @Override
    public void receiveMessage(BusMessage busMessage) {
        // type 6: bandwidth saver setting changed
        if (busMessage instanceof  Configuration.ConfigurationChangeMessage &&
            ((Configuration.ConfigurationChangeMessage) busMessage).getType() == 6) {
            networkConstraintSubject.onNext(getStatus());
        }
    }

    /**
     * Status 1 gives WIFI_ONLY and 2 gives WIFI_ONLY_LARGE_ITEMS. Any other value, such as 0,
     * gives ANY.
     */
    public NetworkConstraint getStatus() {
        if (configuration.getBandwidthSaverStatus() == 1) {
            return NetworkConstraint.WIFI_ONLY;
        } else if (configuration.getBandwidthSaverStatus() == 2) {
            return NetworkConstraint.WIFI_ONLY_LARGE_ITEMS;
        } else {
            return NetworkConstraint.ANY;
        }
    }

    @Override
    public boolean isDisposed() {
        return false;
    }

    @Override
    public boolean runOnSeparateThread() {
        return false;
    }

}
