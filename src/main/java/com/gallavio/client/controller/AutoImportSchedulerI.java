package com.gallavio.client.controller;

import android.net.Uri;

public interface AutoImportSchedulerI {
    /**
     * Schedules an import run now.
     */
    void scheduleNow();
    /**
     * Same as scheduleNow(), limited to the given content URI.
     */
    void scheduleNow(Uri uri);
    /**
     * Schedules the trigger on content URI changes.
     */
    void scheduleContentUriTrigger();
}
