/*
 * Publishes the configuration's roaming saver status as a RoamingConstraint to Rx subscribers.
 * getInstance builds one shared instance from the Controller's configuration. init subscribes it
 * to configuration change messages on the bus, and each matching message pushes a recomputed value
 * into a PublishSubject. dispose unregisters it and completes that subject.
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

public class RoamingConstraintObserver implements BusMessageHandler, Disposable {

    private static RoamingConstraintObserver instance;

    private final Configuration configuration;
    private final Subject<RoamingConstraint> roamingConstraintSubject;

    public synchronized static RoamingConstraintObserver getInstance() {
        if (instance == null) {
            instance = new RoamingConstraintObserver(Controller.getInstance().getConfiguration());
        }
        return instance;
    }

    protected RoamingConstraintObserver(final Configuration configuration) {
        this.configuration = configuration;
        this.roamingConstraintSubject = PublishSubject.create();
    }

    /**
     * Until this is called no change messages arrive, so subscribers only ever see the value read
     * when they subscribe. Returning this lets the caller dispose it later.
     */
    public Disposable init() {
        BusService.registerMessageHandler(Configuration.ConfigurationChangeMessage.class, this);
        return this;
    }

    @Override
    public void dispose() {
        BusService.unregisterMessageHandler(Configuration.ConfigurationChangeMessage.class, this);
        roamingConstraintSubject.onComplete();
    }

    /**
     * getStatus runs once per subscription, so a late subscriber sees the current setting first.
     * distinctUntilChanged suppresses repeats, such as two changes that both resolve to OFF.
     */
    public Observable<RoamingConstraint> asObservable() {
        return roamingConstraintSubject
                .startWith(Observable.fromCallable(this::getStatus))
                .distinctUntilChanged();
    }

    @Override
    public void receiveMessage(BusMessage busMessage) {
        // type 5: roaming saver setting changed
        if (busMessage instanceof Configuration.ConfigurationChangeMessage &&
            ((Configuration.ConfigurationChangeMessage) busMessage).getType() == 5) {
            roamingConstraintSubject.onNext(getStatus());
        }
    }

    /**
     * Only status 1 yields ON. Any other value, such as 0 or 2, yields OFF.
     */
    public RoamingConstraint getStatus() {
        if (configuration.getRoamingSaverStatus() == 1) {
            return RoamingConstraint.ON;
        }
        return RoamingConstraint.OFF;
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
