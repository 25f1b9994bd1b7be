/*
 * Holds the platform-independent parts of the Controller: a notification controller that the
 * subclass sets, a labels sync manager built lazily, and a per-session set of item ids. The set is
 * synchronized and returned as is, so callers add to it and query it directly.
 */
package com.gallavio.client.controller;

import com.gallavio.client.source.LabelsSyncManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The parts of the Controller that do not depend on the platform: the notification controller,
 * the labels sync manager and the ids of the items whose face hint was already shown.
 */
public abstract class BasicController {

    /** Set by the subclass constructor. */
    protected NotificationController notificationController;

    private LabelsSyncManager labelsSyncManager;

    /** Ids of the items whose "faces detected" hint was shown in this session. */
    private final Set<Long> faceHintDisplayedSet = Collections.synchronizedSet(new HashSet<Long>());

    public NotificationController getNotificationController() {
        return notificationController;
    }

    /** Built on first use, when the labels are available through the Controller. */
    public synchronized LabelsSyncManager getLabelsSyncManager() {
        // The method is synchronized, so concurrent first calls still build only one manager.
        if (labelsSyncManager == null) {
            labelsSyncManager = new LabelsSyncManager();
        }
        return labelsSyncManager;
    }

    public Set<Long> getFaceHintDisplayedSet() {
        return faceHintDisplayedSet;
    }
}
