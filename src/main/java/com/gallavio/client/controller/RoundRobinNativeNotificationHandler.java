/*
 * Picks at most one native notification per run, rotating through the trigger types in enum order.
 * getTodayNotificationType returns nothing unless NotificationTrigger says the last notification
 * is older than a week, then walks forward from the stored last type, wrapping around, to the
 * first type whose trigger is enabled. checkAndNotifyIfNeeded stores that type and the current
 * time in the configuration, posts a NewTodayFeatureMessage on the bus, and fires the trigger.
 * Discard state for the old and new types is reset while the type is chosen.
 */
package com.gallavio.client.controller;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.NotificationTriggerFactory.Type;
import com.gallavio.dal.DiscardedFeatureRepository;
import com.gallavio.dal.DiscardedTodayFeatureRepository;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;
import com.gallavio.util.bus.Bus;

import io.reactivex.Maybe;

import java.util.HashMap;

public class RoundRobinNativeNotificationHandler {

    private static final String TAG_LOG = RoundRobinNativeNotificationHandler.class.getSimpleName();


    private Configuration getConfiguration() {
        return Controller.getInstance().getConfiguration();
    }

    /**
     * Built by the factory from the controller; a type with no entry here counts as disabled.
     */
    private HashMap<Type, NotificationTrigger> notificationProviders;

    public RoundRobinNativeNotificationHandler(Controller controller) {
        this.notificationProviders = NotificationTriggerFactory.getNotificationsProvidersMap(controller);
    }

    public void checkAndNotifyIfNeeded() {
        Log.info(TAG_LOG, "Running native notification checker");

        // The Maybe is empty when no type is due, so this subscriber runs at most once per call;
        // errors are only logged.
        getTodayNotificationType().toObservable().subscribe(type -> {
            // Saving the type before triggering makes the next run rotate on from this type.
            getConfiguration().setLastNativeNotificationUserAlertType(type);
            getConfiguration().setLastNativeNotificationUserAlertTimestamp(System.currentTimeMillis());

            Bus.getInstance().sendMessage(new NewTodayFeatureMessage());
            handleNativeNotification(type);

        }, RXUtils.LOG_ERROR);
    }

    private void handleNativeNotification(Type type) {
        if (notificationProviders.containsKey(type)) {
            NotificationTrigger trigger = getNotificationTrigger(type);
            if (trigger.isEnabled()) {
                trigger.trigger();
            }
        }
    }

    private Type getNextType(Type currentType) {
        // Wraps past the last constant: with three types, ordinal 2 gives (2 + 1) % 3 = 0, the
        // first type.
        int nextIdx = (currentType.ordinal() + 1) % Type.values().length;
        return Type.values()[nextIdx];
    }

    public NotificationTrigger getNotificationTrigger(Type type) {
        return notificationProviders.get(type);
    }

    protected boolean isNotificationTypeEnabled(Type type) {
        if(notificationProviders.containsKey(type)) {
            return getNotificationTrigger(type).isEnabled();
        }
        return false;
    }

    protected Maybe<Type> getTodayNotificationType() {
        if (!NotificationTrigger.isLastNotificationOlderThanAWeek()) {
            Log.debug(TAG_LOG, "not passed enough time since last notification");
            return Maybe.empty();
        }

        Type lastType = getConfiguration().getLastNativeNotificationUserAlertType();

        Log.debug(TAG_LOG, "last notification type was "+lastType);
        // The search stops after one full lap back at lastType, so if no other type is enabled the
        // last type itself is checked and can be returned again.
        Type candidateType = getNextType(lastType);
        // search next candidate if it is not enabled
        while(candidateType != lastType && !isNotificationTypeEnabled(candidateType)) {
            candidateType = getNextType(candidateType);
            Log.debug(TAG_LOG, "possible next candidate: "+candidateType);
        }

        // Reached either with an enabled candidate or with lastType after a full lap; empty here
        // means no type is enabled at all.
        if(isNotificationTypeEnabled(candidateType)) {
            Log.debug(TAG_LOG, candidateType+" is enabled, returning it");

            handleHintDiscarding(lastType, candidateType);

            return Maybe.just(candidateType);
        } else {
            Log.debug(TAG_LOG, candidateType+" is not enabled, returning empty");

            return Maybe.empty();
        }
    }

    /**
     * The chosen type is always un-discarded, the previous type only if it was not discarded
     * today, and then today's discard list is emptied.
     */
    private void handleHintDiscarding(Type currentType, Type candidateType) {
        if (!DiscardedTodayFeatureRepository.getInstance().isFeatureDiscarded(currentType)) {
            DiscardedFeatureRepository.getInstance().undoDiscard(currentType);
        }

        DiscardedFeatureRepository.getInstance().undoDiscard(candidateType);
        DiscardedTodayFeatureRepository.getInstance().clear();
    }
}
