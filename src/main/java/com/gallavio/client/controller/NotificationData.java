package com.gallavio.client.controller;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Holds informations about displaying a notification to the user.
 * <b>Note:</b> This class uses a builder design pattern so it's better to
 *              create an instance using the factory.
 *              E.g.:
 *              <pre>NotificationData.Factory.create(...).&lt;property&gt;(value)</pre>
 */
public class NotificationData {

    /**
     * Normal severity: generic message
     */
    public static final int SEVERITY_NORMAL  = 0;
    /**
     * Warning severity: warning message
     */
    public static final int SEVERITY_WARNING = 1;
    /**
     * Error severity: error message
     */
    public static final int SEVERITY_ERROR   = 2;

    private int     id;
    private int     severity;
    private String  ticker;
    private String  title;
    private String  message;
    private int     iconResource;
    private Class   activityClass;
    /**
     * Notifications are persistent by default. Every notification built in NotificationController
     * turns this off.
     */
    private boolean persistent = true;
    private boolean makeSound  = false;
    private Bitmap  bitmapPreview = null;

    // Attached data (used for later retrieving)
    private Object tag;

    /**
     * Never null after construction. The null checks in setExtra and getExtra* are only defensive.
     */
    private HashMap<String, Object> extras = new HashMap<>();

    public int getId() {
        return id;
    }

    public NotificationData setId(int id) {
        this.id = id;
        return this;
    }

    public NotificationData setActivityClass(Class activityClass) {
        this.activityClass = activityClass;
        return this;
    }

    public Class getActivityClass() {
        return activityClass;
    }

    public int getSeverity() {
        return severity;
    }

    public NotificationData setSeverity(int severity) {
        this.severity = severity;
        return this;
    }

    public int getIconResource() {
        return iconResource;
    }

    public NotificationData setIconResource(int iconResource) {
        this.iconResource = iconResource;
        return this;
    }

    public String getTicker() {
        return ticker;
    }

    public NotificationData setTicker(String ticker) {
        this.ticker = ticker;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public NotificationData setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public NotificationData setMessage(String message) {
        this.message = message;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public NotificationData setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    private NotificationData() {
        // Intentionally empty: use a NotificationData.Factory instead.
    }

    public NotificationData setPersistent(boolean persistent) {
        this.persistent = persistent;
        return this;
    }

    /**
     * Whether this notification is persistent.
     * @return Whether this notification is persistent.
     */
    public boolean isPersistent() {
        return persistent;
    }

    /**
     * Set whether making a sound or not when showing this notification.
     * @param makeSound Whether making a sound or not when showing this notification.
     * @return The same instance on which is possible to add any other property.
     */
    public NotificationData setMakeSound(boolean makeSound) {
        this.makeSound = makeSound;
        return this;
    }

    /**
     * If true, this notification will make a sound.
     * @return if true, this notification will make a sound.
     */
    public boolean getMakeSound() {
        return makeSound;
    }

    /**
     * Set the bitmap that will be used for the notification preview.
     * @param bitmapPreview the bitmap that will be used for the notification preview.
     * @return The same instance on which is possible to add any other property.
     */
    public NotificationData setBitmapPreview(Bitmap bitmapPreview) {
        this.bitmapPreview = bitmapPreview;
        return this;
    }

    /**
     * Get the bitmap that will be used for the notification preview.
     * @return the bitmap that will be used for the notification preview.
     */
    public Bitmap getBitmapPreview() {
        return bitmapPreview;
    }

    /**
     * Set the notification extras.
     * @param extras the entries to add to the notification extras.
     * @return The same instance on which is possible to add any other property.
     */
    public NotificationData setExtras(HashMap<String, Object> extras) {
        // A null argument adds nothing. The entries are merged into the existing map, so keys
        // already set are overwritten and other keys are kept.
        HashMap<String, Object> _extras = (extras == null)? new HashMap<String, Object>() : extras;
        this.extras.putAll(_extras);
        return this;
    }

    /**
     * Return the extras associated to this notification data.
     * @return the extras associated to this notification data
     */
    public HashMap<String, Object> getExtras() {
        // This returns the internal map itself, so changes made by the caller affect this
        // notification.
        return extras;
    }

    /**
     * Add the extras parameter to the notification data.
     *
     * @return The same instance on which is possible to add any other property.
     */
    public NotificationData setExtra(String key, String value) {
        if(extras == null) {
            extras = new HashMap<String, Object>();
        }
        extras.put(key, value);
        return this;
    }

    /**
     * Add the boolean extras parameter to the notification data.
     *
     * @return The same instance on which is possible to add any other property.
     */
    public NotificationData setExtra(String key, Boolean value) {
        if(extras == null) {
            extras = new HashMap<>();
        }
        extras.put(key, value);
        return this;
    }

    /**
     * Add the integer extras parameter to the notification data.
     *
     * @return The same instance on which is possible to add any other property.
     */
    public NotificationData setExtra(String key, Integer value) {
        if(extras == null) {
            extras = new HashMap<String, Object>();
        }
        extras.put(key, value);
        return this;
    }

    /**
     * Add the long extras parameter to the notification data.
     *
     * @return The same instance on which is possible to add any other property.
     */
    public NotificationData setExtra(String key, Long value) {
        if(extras == null) {
            extras = new HashMap<String, Object>();
        }
        extras.put(key, value);
        return this;
    }

    /**
     * Add the Serializable values parameter to the notification data.
     *
     * @return The same instance on which is possible to add any other property.
     */
    public NotificationData setExtra(String key, Serializable value) {
        if(extras == null) {
            extras = new HashMap<String, Object>();
        }
        extras.put(key, value);
        return this;
    }

    public Boolean getExtraBoolean(String key) {
        if(extras != null) {
            Object tmp = extras.get(key);
            // The lookup is typed. A value stored under another type, such as an Integer read as
            // Boolean, gives null, just like a missing key.
            if(tmp != null && tmp instanceof Boolean) {
                return (Boolean) extras.get(key);
            }
        }
        return null;
    }

    public Integer getExtraInteger(String key) {
        if(extras != null) {
            Object tmp = extras.get(key);
            // An Integer is not widened from or narrowed to a Long. getExtraInteger returns null
            // for a Long value.
            if(tmp != null && tmp instanceof Integer) {
                return (Integer) extras.get(key);
            }
        }
        return null;
    }

    public String getExtraString(String key) {
        if(extras != null) {
            Object tmp = extras.get(key);
            if(tmp != null && tmp instanceof String) {
                return (String)extras.get(key);
            }
        }
        return null;
    }

    public Long getExtraLong(String key) {
        if(extras != null) {
            Object tmp = extras.get(key);
            // A value stored as an Integer gives null here, not a widened Long.
            if(tmp != null && tmp instanceof Long) {
                return (Long) extras.get(key);
            }
        }
        return null;
    }

    public Serializable getExtraSerializable(String key) {
        if(extras != null) {
            Object tmp = extras.get(key);
            // Strings, Booleans and boxed numbers are all Serializable, so this getter returns any
            // of them.
            if(tmp != null && tmp instanceof Serializable) {
                return (Serializable)extras.get(key);
            }
        }
        return null;
    }

    /**
     * Every overload ends in the eight-argument create. Arguments it does not take default to id
     * 0, icon 0, null tag and no extras.
     */
    public static class Factory {

        public static NotificationData create(int id, int severity, String ticker, String title, String message, int iconResource,
                                              Object tag, HashMap<String, Object> extras) {
            return new NotificationData()
                    .setId(id)
                    .setSeverity(severity)
                    .setTicker(ticker)
                    .setTitle(title)
                    .setMessage(message)
                    .setIconResource(iconResource)
                    .setTag(tag)
                    .setExtras(extras);
        }

        public static NotificationData create(int id, int severity, String title, String message) {
            return create(id, severity, null, title, message, 0, null, null);
        }

        public static NotificationData create(int id, String title, String message) {
            // The severity defaults to SEVERITY_NORMAL.
            return create(id, SEVERITY_NORMAL, null, title, message, 0, null, null);
        }

        /**
         * Without an id argument, every notification built this way gets id 0 and so replaces the
         * others that share that id.
         */
        public static NotificationData create(int severity, String ticker, String title, String message, Object tag) {
            return create(0, severity, ticker, title, message, 0, tag, null);
        }

        public static NotificationData create(int id, int severity, String ticker, String title, String message, Object tag) {
            return create(id, severity, ticker, title, message, 0, tag, null);
        }

        public static NotificationData create(int id, int severity, String ticker, String title, String message, Object tag, HashMap<String, Object> extras) {
            return create(id, severity, ticker, title, message, 0, tag, extras);
        }
    }
}
