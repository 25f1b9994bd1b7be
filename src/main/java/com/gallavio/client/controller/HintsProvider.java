/*
 * Supplies notification hint types: at most one high-priority hint, and a list of low-priority
 * ones.
 */
package com.gallavio.client.controller;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.List;

public interface HintsProvider {

    Maybe<NotificationTriggerFactory.Type> getHighPriorityHint();

    Single<List<NotificationTriggerFactory.Type>> getLowPriorityHints();

}
