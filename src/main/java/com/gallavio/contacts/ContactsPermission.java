package com.gallavio.contacts;

import android.content.Context;

/**
 * Represents a class designed to allow to interact with the Android Permission subsystem
 */
public interface ContactsPermission {
    /**
     * @param context android context of operation
     * @return {@code true} if the contacts permission is granted
     */
    boolean isGranted(Context context);
}
