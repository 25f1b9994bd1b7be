package com.gallavio.android.adapters

import com.gallavio.client.controller.NotificationTriggerFactory
import io.reactivex.Observable

/**
 * A feature hint with its image, texts and action.
 */
class FeatureHint(
    val featureId: NotificationTriggerFactory.Type,
    var imageID: Int,
    val title: Observable<String>,
    var description: Observable<String>,
    var buttonText: Observable<String>,
    val action: Runnable
) {
    /**
     * Constructor for simple labels or Strings
     */
    constructor(
        featureId: NotificationTriggerFactory.Type,
        imageID: Int,
        title: String,
        description: String,
        buttonText: String,
        action: Runnable
    ) : this(
        featureId,
        imageID,
        Observable.just(title),
        Observable.just(description),
        Observable.just(buttonText),
        action
    )
}
