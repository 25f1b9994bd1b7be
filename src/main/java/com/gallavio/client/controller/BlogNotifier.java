/*
 * Shows the create-blog notification through the notification controller whenever triggered. It
 * reports itself enabled only while the blog availability repository says no blog exists; the
 * second constructor accepts another callback.
 */
package com.gallavio.client.controller;

import com.gallavio.dal.BlogAvailabilityRepository;

/**
 * Trigger for the notification that invites the user to create a blog; enabled while the user has
 * no blog.
 */
public class BlogNotifier extends NotificationTrigger {

    public BlogNotifier(Controller controller) {
        this(controller, new NotificationTriggerCallback(
                () -> controller.getNotificationController().showNotificationCreateBlog(), true));
    }

    public BlogNotifier(Controller controller, NotificationTriggerCallback callback) {
        super(controller, callback);
    }

    @Override
    public void trigger() {
        triggerCallback();
    }

    @Override
    public boolean isEnabled() {
        return !BlogAvailabilityRepository.getInstance().isBlogExists();
    }
}
