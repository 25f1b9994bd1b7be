/*
 * Maps each Type to a concrete NotificationTrigger subclass. One overload passes only the
 * controller and the other also forwards a caller-supplied callback. The map builder uses the
 * controller-only overload to create one fresh trigger per type on each call.
 */
package com.gallavio.client.controller;

import java.util.HashMap;

public class NotificationTriggerFactory {

    /**
     * Covers every current Type constant, so the null default is reached only by a constant added
     * without a case here; a null type throws NullPointerException at the switch.
     */
    public static NotificationTrigger getNotificationProviderForType(
        Type type, Controller controller) {
        switch (type) {
            case THIS_DEVICE:
                return new UnprotectedItemsNotifier(controller);
            case MY_CONNECTION:
                return new UnconnectedServiceNotifier(controller);
            case FAMILY:
                return new CreateFamilyNotifier(controller);
            case EXPAND_PHONE:
                return new ExpandPhoneNotifier(controller);
            case ENABLE_FACE_CONSENT:
                return new EnableFaceNotifier(controller);
            case BLOG:
                return new BlogNotifier(controller);
            default:
                return null;
        }
    }

    /**
     * Same mapping as the two-argument overload, but the callback is forwarded so the caller
     * decides the action and whether the alert timestamp is updated.
     */
    public static NotificationTrigger getNotificationProviderForType(
        Type type, Controller controller, NotificationTrigger.NotificationTriggerCallback callback) {
        switch (type) {
            case THIS_DEVICE:
                return new UnprotectedItemsNotifier(controller, callback);
            case MY_CONNECTION:
                return new UnconnectedServiceNotifier(controller, callback);
            case FAMILY:
                return new CreateFamilyNotifier(controller, callback);
            case EXPAND_PHONE:
                return new ExpandPhoneNotifier(controller, callback);

            case ENABLE_FACE_CONSENT:
                return new EnableFaceNotifier(controller, callback);
            case BLOG:
                return new BlogNotifier(controller, callback);
            default:
                return null;
        }
    }

    /**
     * Returns new instances on every call, never cached; keys are enum constants, so each of the
     * six puts adds a distinct entry.
     */
    public static HashMap<Type, NotificationTrigger> getNotificationsProvidersMap(
        Controller controller) {
        HashMap<Type, NotificationTrigger> notificationProviders = new HashMap<>();
        notificationProviders.put(
            Type.THIS_DEVICE, getNotificationProviderForType(Type.THIS_DEVICE, controller));
        notificationProviders.put(
            Type.MY_CONNECTION, getNotificationProviderForType(Type.MY_CONNECTION, controller));
        notificationProviders.put(
            Type.FAMILY, getNotificationProviderForType(Type.FAMILY, controller));
        notificationProviders.put(
            Type.EXPAND_PHONE, getNotificationProviderForType(Type.EXPAND_PHONE, controller));
        notificationProviders.put(
            Type.ENABLE_FACE_CONSENT, getNotificationProviderForType(Type.ENABLE_FACE_CONSENT, controller));
        notificationProviders.put(
            Type.BLOG, getNotificationProviderForType(Type.BLOG, controller));
        return notificationProviders;
    }

    /**
     * A new constant needs a case in both overloads and a put in the map builder, or the overloads
     * return null for it and the map lacks it.
     */
    public enum Type {
        EXPAND_PHONE,
        THIS_DEVICE,
        MY_CONNECTION,
        FAMILY,
        ENABLE_FACE_CONSENT,
        BLOG
    }
}
