/*
 * Builds the Notification that ContactsSync hands out as its foreground notification.
 */
package com.gallavio.contacts;

import android.app.Notification;
import android.content.Context;

public interface ForegroundNotificationBuilder {
    Notification build(Context context);
}
