/*
 * Adds the clear-task and new-task flags so the started activity replaces the whole back stack.
 */
package com.gallavio.client.ui;

import android.content.Intent;

public class ClearStackIntentDecorator {
    public static void decorate(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
